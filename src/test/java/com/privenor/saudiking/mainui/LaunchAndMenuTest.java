/*
 * Exercises how the main screen starts and what its tabs, menu and keys do. Without a stored login
 * the screen finishes at once and opens the login screen, with the SIP stack left off. With a
 * stored login it starts the stack, shows the dial pad tab and swaps in each tab's fragment.
 * Further tests open the About dialog and the store link from the menu. They also check that
 * logout, back and quit each ask first in a dialog. Logout clears the stored user, and quit clears
 * user and password, stops the stack and kills the process. Fragments are found by the tag
 * "Fragment_" plus the one-based tab number.
 */
package com.privenor.saudiking.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;
import com.privenor.saudiking.database.zemSettings;
import com.privenor.saudiking.ui.ContactsFragment;
import com.privenor.saudiking.ui.DialerFragment;
import com.privenor.saudiking.ui.FragmentCallLog;
import com.privenor.saudiking.ui.LoginFragment;

import org.junit.Test;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** Launch and tabs, menu and keys. */
public class LaunchAndMenuTest extends AppTestBase {

    @Test
    public void withoutStoredLoginTheLoginScreenOpens() {
        MainActivity main = startMain();
        // With no stored login the activity is already finishing right after start, and the stack
        // must not have been started.
        assertTrue(main.isFinishing());
        LoginActivity login = startNext(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.loginBtn));
        assertFalse(FarEnd.stackRunning());
    }

    @Test
    public void withStoredLoginTheDialPadShowsAndEachTabOpensItsFragment() {
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        assertTrue(FarEnd.stackRunning());
        // Index 1, the dial pad, is the tab selected on launch.
        assertEquals(1, MainActivity.tabWidget.mSelectedTab);
        assertTrue(fragment(main, 1) instanceof DialerFragment);
        assertTrue(fragment(main, 1).isVisible());

        Class<?>[] types = {ContactsFragment.class, DialerFragment.class, FragmentCallLog.class,
                LoginFragment.class};
        // Visits tabs 0, 2 and 3, then returns to 1, so that each switch away from the dial pad
        // and the way back are covered. After each click the tab's fragment must have the expected
        // type and be visible, and the selected index must follow.
        for (int i : new int[] {0, 2, 3, 1}) {
            MainActivity.tabWidget.getChildAt(i).performClick();
            idle();
            assertTrue(types[i].isInstance(fragment(main, i)));
            assertTrue(fragment(main, i).isVisible());
            assertEquals(i, MainActivity.tabWidget.mSelectedTab);
        }
        // After the return to the dial pad, the contacts fragment shown first is hidden, not just
        // left behind.
        assertFalse(fragment(main, 0).isVisible());
    }

    @Test
    public void aboutShowsVersionAndAppNameAndTheDownloadLinkOpensTheStore() {
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();

        shadowOf(main).clickMenuItem(R.id.action_acc_config);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Version 1.0", text(about, R.id.about_appversion));
        String description = text(about, R.id.about_description);
        assertTrue(description.contains(main.getString(R.string.app_name)));
        assertFalse(description.contains("~"));

        shadowOf(main).clickMenuItem(R.id.action_download_pointers);
        // The download item must start an ACTION_VIEW intent whose data is the store's details URI
        // for that package.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.kolpolok.pointers", store.getDataString());
    }

    @Test
    public void logoutClearsTheLoginAndOpensTheLoginScreen() {
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();

        shadowOf(main).clickMenuItem(R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to Logout Dialer?", text(dialog, android.R.id.text1));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // A cleared login shows up as an empty SIP user in newly read settings.
        assertEquals("", new zemSettings(app()).getSipUser());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAndQuitAskFirstThenClearTheLoginAndStopTheStack() {
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();

        main.onBackPressed();
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to exit Dialer?", text(back, android.R.id.text1));
        // Declining the exit question leaves the stack running.
        back.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(FarEnd.stackRunning());

        shadowOf(main).clickMenuItem(R.id.action_quit);
        idle();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // Quit must raise a dialog of its own, a new object distinct from the back dialog, and
        // that dialog must be showing.
        assertTrue(quit != back && quit.isShowing());
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming quit clears both user and password, stops the stack, finishes the activity
        // and kills the process.
        assertEquals("", new zemSettings(app()).getSipUser());
        assertEquals("", new zemSettings(app()).getPWD());
        assertFalse(FarEnd.stackRunning());
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    private static Fragment fragment(MainActivity main, int index) {
        // Tags are one-based, so tab index 0 maps to "Fragment_1" and index 2 to "Fragment_3".
        return main.getSupportFragmentManager().findFragmentByTag("Fragment_" + (index + 1));
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
