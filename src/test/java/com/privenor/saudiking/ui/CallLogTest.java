/*
 * Tests the call-log tab, which is the third tab and has the fragment tag "Fragment_3". The first
 * test seeds two log rows dated by ago. It checks the newest-first order and the relative times.
 * It checks that a tap puts the number on the dial pad and switches to tab 1, and that a long
 * press deletes one row after a confirmation. Last, the delete-all menu item must empty both the
 * list and the table and then hide itself. The second test places calls through call(), which
 * dials and hangs up at once, and checks that calls made before and after the first visit are each
 * listed once, newest first.
 */
package com.privenor.saudiking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoredData;
import com.privenor.saudiking.mainui.CallActivity;
import com.privenor.saudiking.mainui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.shadows.ShadowAlertDialog;

/** The call log tab lists, dials, deletes one and deletes all. */
public class CallLogTest extends AppTestBase {

    @Test
    public void listsNewestFirstTapDialsLongPressDeletesOneAndDeleteAllEmptiesIt() throws Exception {
        storeLogin("10001", "s3cretA");
        DatabaseHandler db = new DatabaseHandler(app());
        // The older row is inserted first, so a newest-first list must show the second insert,
        // 0502222, at position 0.
        db.addContactsData(new StoredData("call-1", "0501111", "Dialed", "00:00:10", ago(3 * 3600)));
        db.addContactsData(new StoredData("call-2", "0502222", "Dialed", "00:01:00", ago(5 * 60)));
        db.close();
        MainActivity main = startMain();

        MainActivity.tabWidget.getChildAt(2).performClick();
        idle();
        FragmentCallLog log = (FragmentCallLog) main.getSupportFragmentManager()
                .findFragmentByTag("Fragment_3");
        // The fragment sets its adapter only after loading, so the test waits for it before
        // reading the list.
        waitFor(() -> log.adapter != null);
        ListView list = (ListView) main.findViewById(R.id.listView_calllog);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(log.mn_allDelete.isVisible());
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("0502222", text(newest, R.id.number));
        // the stored date drops its seconds, so 5 min earlier reads as 5 or 6 minutes ago
        assertTrue(text(newest, R.id.lastCallHours).matches("[56] minutes ago"));
        // Three hours earlier reads as "3 hours ago" on the second row.
        assertEquals("3 hours ago", text(list.getAdapter().getView(1, null, list), R.id.lastCallHours));

        // Tapping a row copies its number to the dial pad and switches to the dial pad tab, index
        // 1.
        list.performItemClick(newest, 0, 0);
        idle();
        assertEquals("0502222", text(main.getWindow().getDecorView(), R.id.phonedialpad));
        assertEquals(1, MainActivity.tabWidget.mSelectedTab);

        MainActivity.tabWidget.getChildAt(2).performClick();
        idle();
        // The long press is sent straight to the listener; after the confirmation, one row remains
        // in both the list and the database.
        list.getOnItemLongClickListener().onItemLongClick(list, newest, 0, 0);
        yes(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new DatabaseHandler(app()).getContactsCount());

        // clickMenuItem returns true only when the item was handled.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_allDelete));
        yes(ShadowAlertDialog.getLatestAlertDialog());
        // Delete-all takes effect later, so the test polls until the adapter is empty.
        waitFor(() -> log.adapter.getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new DatabaseHandler(app()).getContactsCount());
        assertFalse(log.mn_allDelete.isVisible());
    }

    @Test
    public void callsMadeBeforeTheFirstVisitAreListedOnceOnTheNext() throws Exception {
        FarEnd.addUser("10001", "s3cretA");
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        call(main, "0501111");
        call(main, "0502222");
        MainActivity.tabWidget.getChildAt(2).performClick();
        idle();
        FragmentCallLog log = (FragmentCallLog) main.getSupportFragmentManager()
                .findFragmentByTag("Fragment_3");
        waitFor(() -> log.adapter != null);
        // Both calls made before the tab was first opened are listed.
        assertEquals(2, log.adapter.getCount());

        MainActivity.tabWidget.getChildAt(1).performClick();
        idle();
        call(main, "0503333");
        MainActivity.tabWidget.getChildAt(2).performClick();
        idle();
        ListView list = (ListView) main.findViewById(R.id.listView_calllog);
        // On the second visit the new call is added and the first two are not repeated, giving
        // three rows.
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++)
            assertEquals("050" + (3 - i) * 1111, text(list.getAdapter().getView(i, null, list), R.id.number));
    }

    private static void call(MainActivity main, String number) {
        ((TextView) main.findViewById(R.id.phonedialpad)).setText(number);
        main.findViewById(R.id.make_call_button).performClick();
        idle();
        // The call screen started for this call is created and hung up at once, which ends the
        // call and leaves a log row.
        startNext(CallActivity.class).findViewById(R.id.callview_hangup_button).performClick();
        idle();
    }

    private static void yes(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String ago(int seconds) {
        // The same minute-precision pattern with a 12-hour clock and AM/PM drops the seconds. For
        // example, ago(300) gives a time five minutes earlier.
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a")
                .format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
