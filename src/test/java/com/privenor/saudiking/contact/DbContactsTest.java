/*
 * Drives MainActivity under Robolectric through the app's own contacts. It adds two contacts
 * through the add dialog and checks the list, the search, the tap to the dial pad and the call-log
 * names. A second test checks lookup of a single contact by id. The photo path runs through
 * MainActivity's results: gallery (request 2), then crop (request 3), whose "data" bitmap is
 * written to FragmentDbContacts.fileCamera.
 */
package com.privenor.saudiking.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;
import com.privenor.saudiking.contentprovider.SpCallContantProvider;
import com.privenor.saudiking.contentprovider.TaskContract;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoredData;
import com.privenor.saudiking.mainui.MainActivity;
import com.privenor.saudiking.ui.ContactsFragment;
import com.privenor.saudiking.ui.FragmentCallLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ContactsStandIn;

/** In-app contacts: add with and without a photo, list, search, tap → dial pad, call log names. */
public class DbContactsTest extends AppTestBase {

    @Test
    public void addListSearchTapAndCallLogName() throws Exception {
        ContactsStandIn.register();
        // The user is known to the far end and stored as logged in before MainActivity starts.
        FarEnd.addUser("10001", "s3cretA");
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        // Tab 0 holds the contacts fragment. The DBContacts button switches its inner list to the
        // app's own contacts.
        MainActivity.tabWidget.getChildAt(0).performClick();
        idle();
        main.findViewById(R.id.DBContacts_btn).performClick();
        idle();

        // Zaid with a photo: Gallery (request 2) → crop (request 3) → the photo file
        AlertDialog dlg = openAddDialog(main);
        dlg.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning the picked image URI makes the activity start the crop request, which is
        // checked next.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(3, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(picked, crop.intent.getData());
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The crop result's bitmap is what the activity writes to fileCamera, so the file must
        // exist and be non-empty.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        File file = FragmentDbContacts.fileCamera;
        assertNotNull(file);
        assertTrue(file.isFile() && file.length() > 0);
        save(dlg, "Zaid Omar", "0551234567", "zaid@mail.example");

        // Amal without a photo: the add dialog starts with no file from the earlier one
        dlg = openAddDialog(main);
        assertNull(FragmentDbContacts.fileCamera);
        save(dlg, "Amal Saleh", "0501234567", "");

        ListView list = dbList(main);
        // Amal, added second, comes before Zaid.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Amal Saleh", rowText(list, 0, R.id.name));
        assertEquals("Zaid Omar", rowText(list, 1, R.id.name));
        CustomContactListAdapter adapter = (CustomContactListAdapter) list.getAdapter();
        // Zaid's row keeps the crop file's path. Amal, stored with an empty path, has no bitmap.
        assertEquals(file.getAbsolutePath(), adapter.items.get(1).getImgPath());
        assertNull(adapter.items.get(0).getBitmap());

        // search: a case-insensitive part of a name
        ContactsFragment.inputSearch.setText("AI");
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Zaid Omar", rowText(list, 0, R.id.name));

        // tap → the number on the dial pad, tab 1 selected
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(1, MainActivity.tabWidget.mSelectedTab);
        assertEquals("0551234567", ((EditText) main.findViewById(R.id.phonedialpad)).getText().toString());

        // call log: a number equal to or a prefix of an app contact's number shows its name
        String now = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());
        DatabaseHandler db = new DatabaseHandler(app());
        // c1 equals Amal's number. c2 "055123" is a prefix of Zaid's "0551234567". c3 "0599"
        // matches no contact, so its row shows the bare number.
        db.addContactsData(new StoredData("c1", "0501234567", "Dialed", "00:00:05", now));
        db.addContactsData(new StoredData("c2", "055123", "Dialed", "00:00:05", now));
        db.addContactsData(new StoredData("c3", "0599", "Dialed", "00:00:05", now));
        db.close();
        MainActivity.tabWidget.getChildAt(2).performClick();
        idle();
        FragmentCallLog log = (FragmentCallLog) main.getSupportFragmentManager()
                .findFragmentByTag("Fragment_3");
        waitFor(() -> log.adapter != null);
        ListView logList = (ListView) main.findViewById(R.id.listView_calllog);
        // The rows come in reverse order of insertion: c3, then c2 named Zaid, then c1 named Amal.
        assertEquals(3, logList.getAdapter().getCount());
        assertEquals("0599", rowText(logList, 0, R.id.name));
        assertEquals("Zaid Omar", rowText(logList, 1, R.id.name));
        assertEquals("Amal Saleh", rowText(logList, 2, R.id.name));
    }

    @Test
    public void aContactIsFetchedByItsOwnIdWithOrWithoutAPhoto() {
        MainActivity main = startMain();
        FetchPhoneContacts store = new FetchPhoneContacts(main);
        // Ten contacts go in on a fresh database with empty image paths. The first one is read
        // back with id 1.
        for (int i = 1; i <= 10; i++)
            store.insertData("Contact " + i, "05000000" + i, "");
        SpCallContantProvider provider = new SpCallContantProvider();
        // stored without an image path, and still found
        assertEquals("Contact 1", provider.getSingleContact(main, 1).getName());

        // once contact 1 is gone, asking for it gives nothing, not contact 10
        main.getContentResolver().delete(ContentUris.withAppendedId(TaskContract.CONTENT_URI, 1), null, null);
        // After row 1 is deleted, the lookup returns null instead of another row.
        assertNull(provider.getSingleContact(main, 1));
    }

    private static AlertDialog openAddDialog(MainActivity main) {
        // The dialog opens from the options menu. The newest AlertDialog is the one just shown.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_add_contacts));
        idle();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dlg.isShowing());
        return dlg;
    }

    private static void save(AlertDialog dlg, String name, String number, String email) {
        ((EditText) dlg.findViewById(R.id.etContactName)).setText(name);
        ((EditText) dlg.findViewById(R.id.etContactNumber)).setText(number);
        ((EditText) dlg.findViewById(R.id.etContactEmail)).setText(email);
        // Tapping Save runs the insert and the list reload. idle() then lets the list redraw.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static ListView dbList(MainActivity main) {
        // The app's own contacts live in child fragment C_Fragment_1 of the contacts tab,
        // Fragment_1.
        Fragment contacts = main.getSupportFragmentManager().findFragmentByTag("Fragment_1");
        return ((ListFragment) contacts.getChildFragmentManager().findFragmentByTag("C_Fragment_1"))
                .getListView();
    }

    private static String rowText(ListView list, int position, int id) {
        // getView with a null convertView builds a fresh row, so the text is read from the
        // adapter's current data.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id))
                .getText().toString();
    }
}
