/*
 * Checks the phone-contacts list of the contacts tab against two phone contacts whose numbers hold
 * spaces, a plus sign and a dash. The first test loads the list through its loader and filters by
 * name prefix. It then taps a row and checks the digits that reach the dial pad. After a
 * pause/stop/restart/resume cycle, it checks that the list and search still work and that the
 * search field has not gained watchers. The second test checks that the call log shows a phone
 * contact's name for a number that matches it.
 */
package com.privenor.saudiking.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoredData;
import com.privenor.saudiking.mainui.MainActivity;
import com.privenor.saudiking.ui.FragmentCallLog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ContactsStandIn;

/** Phone contacts: list, name-prefix search, tap → dial pad; their names in the call log. */
public class PhoneContactsTest extends AppTestBase {

    @Before
    public void twoPhoneContacts() {
        ContactsStandIn contacts = ContactsStandIn.register();
        // The number is written with spaces. In the call-log test it must match "055577788".
        contacts.add("Amina Saleh", "0555 777 88", null);
        // The plus sign, dash and space are dropped on the way to the dial pad, which leaves
        // "96650123".
        contacts.add("Salem Omar", "+966-50 123", null);
        storeLogin("10001", "s3cretA");
    }

    @Test
    public void phoneListSearchesAndSendsTheCleanedNumberToTheDialPad() throws Exception {
        // The controller is kept so the test can later drive the lifecycle through Home and back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        MainActivity.tabWidget.getChildAt(0).performClick();
        idle();
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag("Fragment_1");
        FragmentPhoneContacts phone = (FragmentPhoneContacts) contacts.getChildFragmentManager()
                .findFragmentByTag("C_Fragment_0");
        ListView list = phone.getListView();
        // The list fills from a loader off the main thread, so the test waits for both rows
        // instead of idling once.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Amina Saleh", row(list, 0, R.id.name));
        assertEquals("Salem Omar", row(list, 1, R.id.name));

        // a name prefix, not any part of the name: "Sa" is in both names but starts only one
        ((EditText) main.findViewById(R.id.etSearchContacts)).setText("Sa");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Salem Omar", row(list, 0, R.id.name));

        ListAdapter adapter = list.getAdapter();
        // The adapter's own item id is passed, as a real tap would pass it.
        list.performItemClick(adapter.getView(0, null, list), 0, adapter.getItemId(0));
        idle();
        assertEquals("96650123", ((TextView) main.findViewById(R.id.phonedialpad)).getText().toString());
        assertEquals(1, MainActivity.tabWidget.mSelectedTab);

        // Home and back: the loader hands its cursor, closed by the filter, to the list again, and
        // the search field keeps one watcher
        EditText search = (EditText) main.findViewById(R.id.etSearchContacts);
        // The watcher count is taken before the lifecycle cycle, so a second watcher added on
        // restart would show as a difference.
        int watchers = shadowOf(search).getWatchers().size();
        controller.pause().stop().restart().resume();
        idle();
        assertEquals(watchers, shadowOf(search).getWatchers().size());
        // After the restart, the list shows both contacts again.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Amina Saleh", row(list, 0, R.id.name));
        ((EditText) main.findViewById(R.id.etSearchContacts)).setText("Am");
        // Filtering still works after the restart: "Am" starts only "Amina Saleh".
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Amina Saleh", row(list, 0, R.id.name));
    }

    @Test
    public void callLogNamesTheMatchingPhoneContact() throws Exception {
        MainActivity main = startMain();
        DatabaseHandler db = new DatabaseHandler(app());
        // "055577788" is Amina's number with its spaces removed, so its row shows her name.
        // "0501112233" matches nobody and shows the number. The newer-added row comes first.
        db.addContactsData(new StoredData("call-1", "055577788", "Dialed", "00:00:12", "01/01/2024 10:00 AM"));
        db.addContactsData(new StoredData("call-2", "0501112233", "Dialed", "00:00:05", "01/01/2024 11:00 AM"));
        db.close();

        MainActivity.tabWidget.getChildAt(2).performClick();
        idle();
        FragmentCallLog log = (FragmentCallLog) main.getSupportFragmentManager().findFragmentByTag("Fragment_3");
        waitFor(() -> log.adapter != null);
        ListView list = (ListView) log.getView().findViewById(R.id.listView_calllog);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("0501112233", row(list, 0, R.id.name));
        assertEquals("Amina Saleh", row(list, 1, R.id.name));
    }

    private static String row(ListView list, int position, int id) {
        // A fresh row view is built for the position and the text of the given child is returned.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
