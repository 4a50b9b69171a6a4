package com.privenor.saudiking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;
import com.privenor.saudiking.mainui.MainActivity;
import com.privenor.saudiking.mainui.MyAccount;

import org.junit.Test;
import org.pjsip.pjsua2.FarEnd;

/** Settings tab: save → re-register with the caller ID; offline → check-internet status. */
public class SettingsTest extends AppTestBase {

    @Test
    public void saveReRegistersWithCallerIdAndOfflineShowsCheckInternet() throws Exception {
        // The same user and password go to FarEnd and to the stored login, so the registration
        // that startMain triggers succeeds.
        FarEnd.addUser("10001", "s3cretA");
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        waitFor(() -> "Registered".equals(text(main, R.id.status_text)));
        // Child 3 of the tab widget is clicked as the settings tab. Its fields are expected to
        // show the stored login and an empty caller ID.
        MainActivity.tabWidget.getChildAt(3).performClick();
        idle();
        assertEquals("10001", text(main, R.id.etSipUser));
        assertEquals("s3cretA", text(main, R.id.etSipPassword));
        assertEquals("", text(main, R.id.etCallerId));
        ((EditText) main.findViewById(R.id.etCallerId)).setText("Ahmad");

        // offline: no re-registration, the check-internet status in the error colour
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network info is kept so that it can be put back for the online step.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MyAccount before = MainActivity.account;
        main.findViewById(R.id.btnSaveSettings).performClick();
        idle();
        // The same object means the offline save built no new account.
        assertSame(before, MainActivity.account);
        assertEquals(main.getString(R.string.check_internet), text(main, R.id.status_text));
        assertEquals(main.getResources().getColor(R.color.account_error),
                ((TextView) main.findViewById(R.id.status_text)).getCurrentTextColor());

        // online: the account is made again with the caller ID in its identity and registers
        shadowOf(cm).setActiveNetworkInfo(online);
        main.findViewById(R.id.btnSaveSettings).performClick();
        waitFor(() -> "Registered".equals(text(main, R.id.status_text)));
        assertNotSame(before, MainActivity.account);
        assertEquals("Ahmad<sip:10001@" + SIP_SERVER + ">", MainActivity.account.cfg.getIdUri());
        assertEquals("10001", FarEnd.registeredUser());
        assertEquals("Registered", text(main, R.id.status_text));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
