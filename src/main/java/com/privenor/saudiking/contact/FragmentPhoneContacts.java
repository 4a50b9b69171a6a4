/*
 * Shows the device's phone contacts in a list and lets the user filter them by the start of the
 * name. The list is filled first by a direct query and then by a CursorLoader, and only when
 * READ_CONTACTS is granted. Tapping a row hides every fragment, shows the one tagged "Fragment_2"
 * and switches the main tab widget to tab 1. It then stores the cleaned number in DialerFragment's
 * static field and posts UPDATE_PHONE_DIALPAD to DialerFragment's handler. When the loader
 * finishes, it re-enables ContactsFragment.dbContact and hides the progress bar.
 */
package com.privenor.saudiking.contact;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenor.saudiking.R;
import com.privenor.saudiking.database.StoreContact;
import com.privenor.saudiking.mainui.MainActivity;
import com.privenor.saudiking.ui.ContactsFragment;
import com.privenor.saudiking.ui.DialerFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentPhoneContacts extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Column names bound, in order, to R.id.name, R.id.number and R.id.icon by the adapter built
	 * in onViewCreated.
	 */
	String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
	String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
	ListView callList;
	String photo = ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI;
	/**
	 * Static, so it is shared by every instance, and each call to onViewCreated replaces it with a
	 * new adapter.
	 */
	public static SimpleCursorAdapter phn_adapter;

	ProgressBar pb;

	private Cursor mCursor;

	/**
	 * Passed to IndexedListAdapter as it stands; this class never adds to it.
	 */
	List<StoreContact> strItems = new ArrayList<StoreContact>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_phone_contacts,
				container, false);
		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		return view;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {

		// Stays visible until onLoadFinished hides it, so it does not clear when permission is
		// missing and the loader never starts.
		pb.setVisibility(View.VISIBLE);
		callList = getListView();

		Cursor cursor = null;
		String[] PERMISSIONS = { Manifest.permission.READ_CONTACTS };
		// Both paths feed one adapter: the direct query fills it at once, and the loader later
		// puts in its own cursor, closing the one it replaces. Without permission the cursor stays
		// null and the list is empty.
		if (hasPermissions(getActivity(), PERMISSIONS)) {
			// Loader id 1, with this fragment as the callbacks; the loader's result comes back
			// through onLoadFinished.
			getLoaderManager().initLoader(1, null, this);
			cursor = getContacts();
		} else {
			Toast.makeText(getActivity(), "please allow contact permission",
					Toast.LENGTH_SHORT).show();
		}
		phn_adapter = new IndexedListAdapter(getActivity(),
				R.layout.row_list_item_for_contact, cursor, new String[] {
				DISPLAY_NAME, NUMBER, photo }, new int[] {
				R.id.name, R.id.number, R.id.icon }, strItems);

		callList.setAdapter(phn_adapter);

		callList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adp, View view, int arg2,
									long arg3) {
				TextView tv = (TextView) view.findViewById(R.id.number);
				String phNumber = tv.getText().toString();

				FragmentManager fManager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction fTransaction = fManager.beginTransaction();

				List<Fragment> allFragments = fManager.getFragments();
				if (allFragments != null) {
					for (Fragment fr : allFragments) {
						fTransaction.hide(fr);
					}
				}

				Fragment dFragment = fManager.findFragmentByTag("Fragment_2");

				fTransaction.show(dFragment);
				fTransaction.commit();

				// Both the widget's current tab and its mSelectedTab field are set to the dialer
				// tab.
				MainActivity.tabWidget.setCurrentTab(1);
				MainActivity.tabWidget.mSelectedTab = 1;

				// The number is stored before UPDATE_PHONE_DIALPAD is sent, so the dialer's handler
				// sees it when it runs.
				DialerFragment.phoneNumberFromCallLog =removeUnnecessaryCharacter(phNumber);

				Message ms = Message.obtain(DialerFragment.handler,
						MainActivity.MSG_TYPE.UPDATE_PHONE_DIALPAD);
				DialerFragment.handler.sendMessage(ms);

				// Hides the soft keyboard if some view still holds focus after the switch.
				View view1 = getActivity().getCurrentFocus();
				if (view1!= null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view1.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});

		// Runs on each filter request, so the typed text is sent to getCursor as a name prefix,
		// and empty text brings back the full list.
		phn_adapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				return getCursor(constraint.toString());
			}
		});


		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Returns true below API 23, because runtime grants are only checked from M on, and also when
	 * context or permissions is null. Otherwise it returns false at the first permission not
	 * granted.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	public void onStart() {
		super.onStart();
	}

	/**
	 * Maps keypad letters to digits and strips separators, then drops a leading '+' or "00". For
	 * example, "+966 501" becomes "+966501" and then "966501", and "00966 501" becomes "00966501"
	 * and then "966501", so both forms give the same digits.
	 */
	public String removeUnnecessaryCharacter(String inputNumber) {
		String tempStore = PhoneNumberUtils
				.convertKeypadLettersToDigits(inputNumber);
		tempStore = PhoneNumberUtils.stripSeparators(tempStore);

		// numbers starting with '+' lose every '-', '+', '.', '^', ':' and ','

		if (containsChar(tempStore, '+')) {

			tempStore = tempStore.replaceAll("[\\-\\+\\.\\^:,]", "");

		}
		if (tempStore.startsWith("00")) {

			tempStore = tempStore.substring(2, tempStore.length());
		}

		return tempStore;
	}

	/**
	 * Compares only the first character. An empty string throws IndexOutOfBoundsException, which
	 * is swallowed, so the result is false.
	 */
	public boolean containsChar(String s, char search) {
		boolean ret = false;

		try {

			if (s.charAt(0) == search) {
				ret = true;

			}
		} catch (IndexOutOfBoundsException e) {

		}

		return ret;
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	/**
	 * Keeps rows with a non-empty display name, a phone number and is_primary = 1, sorted by name
	 * under the device locale's collation.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String selection="((display_name NOTNULL) AND (has_phone_number=1) AND (display_name != '' ) AND (is_primary = 1))";
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		return new CursorLoader(getActivity(), CONTENT_URI, null, selection,
				null, sortOrder);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		ContactsFragment.dbContact.setEnabled(true);
		pb.setVisibility(View.INVISIBLE);

		// changeCursor closes the cursor it replaces, which is the direct query from onViewCreated
		// or an earlier load.
		phn_adapter.changeCursor(cursor);
	}

	public void onLoaderReset(Loader<Cursor> arg0) {
		// swapCursor does not close the old cursor, so the loader, which owns it, can release it.
		phn_adapter.swapCursor(null);
	}

	/**
	 * Returns the primary number of each visible contact that has one, sorted by name. The query
	 * result may be null.
	 */
	private Cursor getContacts() {

		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

		String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP
				+ " = 1 AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER
				+ " = 1 AND " + ContactsContract.CommonDataKinds.Phone.IS_PRIMARY
				+ " = 1";
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";
		return getActivity().getContentResolver().query(uri, null, selection,
				null, sortOrder);

	}

	/**
	 * Returns null without permission. With text, it matches names by LIKE prefix, so "Al" finds
	 * "Alice" and "Alan". Unlike getContacts, this selection has no is_primary clause, so a
	 * contact can appear once for each number.
	 */
	private Cursor getCursor(String value) {

		Cursor mCursor = null;

		String[] PERMISSIONS = { Manifest.permission.READ_CONTACTS };
		if (hasPermissions(getActivity(), PERMISSIONS)) {
			if (value != null && value.length() != 0) {

				Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

				String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP
						+ " = 1 AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER
						+ " = 1 AND " + ContactsContract.Contacts.DISPLAY_NAME
						+ " like ?";

				String sortOrder = ContactsContract.Contacts.DISPLAY_NAME
						+ " COLLATE LOCALIZED ASC";

				mCursor = getActivity().getContentResolver().query(uri, null,
						selection, new String[] { value + "%" }, sortOrder);

			} else {

				mCursor = getContacts();
			}
			if (mCursor != null) {

				// Positions the cursor on its first row, if there is one, before the adapter takes
				// it.
				mCursor.moveToFirst();
			}
		}
		if (mCursor != null) {
			System.out.println("cursor---------------------" + mCursor.getCount());
		}
		return mCursor;
	}
}
