/*
 * Lists phone contacts built by FetchPhoneContacts in a CustomContactListAdapter, fetching them on
 * an AsyncTask started from onCreateView. The contact list and the adapter are static fields, so
 * the fetch runs only while Data is null and later views reuse both. Tapping a row hides every
 * fragment, shows "Fragment_2", selects tab 1, stores the cleaned number in DialerFragment and
 * posts UPDATE_PHONE_DIALPAD to its handler.
 */
package com.privenor.saudiking.contact;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privenor.saudiking.R;
import com.privenor.saudiking.database.StoreContact;
import com.privenor.saudiking.mainui.MainActivity;
import com.privenor.saudiking.ui.ContactsFragment;
import com.privenor.saudiking.ui.DialerFragment;

import java.util.List;

public class FragmentPhoneForSmallDevices extends ListFragment {

	ListView callList;
	/**
	 * Static and shared: the first completed task creates it, and later tasks only refresh it.
	 */
	public static CustomContactListAdapter phn_adapter;

	/**
	 * Filled once by doInBackground; while it is non-null, no new fetch is made.
	 */
	public static List<StoreContact> Data;
	ProgressBar pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_phone_contacts,
				container, false);

		pb = (ProgressBar) view.findViewById(R.id.progressBar1);

		// Starts the fetch; onPreExecute shows the progress bar and onPostExecute hides it.
		new backgroundLoadListView().execute();

		return view;
	}

	class backgroundLoadListView extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPostExecute(Void result) {

			// The first completion builds the adapter with the "PhoneFrag" tag and re-enables
			// ContactsFragment.dbContact. Later completions reuse the static adapter and only
			// notify it of changes.
			if (phn_adapter == null) {
				phn_adapter = new CustomContactListAdapter(getActivity(), Data,
						"PhoneFrag");
				ContactsFragment.dbContact.setEnabled(true);
			} else {
				phn_adapter.notifyDataSetChanged();
			}

			// Uses callList, which is assigned in onStart.
			callList.setAdapter(phn_adapter);
			pb.setVisibility(View.INVISIBLE);
		}

		@Override
		protected void onPreExecute() {
			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Skips the fetch when an earlier task already filled Data.
			if (Data == null) {
				Data = new FetchPhoneContacts(getActivity()).getAllContacts();
			}

			return null;
		}

	}

	public void onStart() {
		// Needs the view returned by onCreateView, so this runs before super.onStart.
		callList = getListView();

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

				MainActivity.tabWidget.setCurrentTab(1);
				MainActivity.tabWidget.mSelectedTab = 1;

				// Set before UPDATE_PHONE_DIALPAD is sent so the dialer's handler reads the new
				// number.
				DialerFragment.phoneNumberFromCallLog=removeUnnecessaryCharacter(phNumber);

				Message ms = Message.obtain(DialerFragment.handler,
						MainActivity.MSG_TYPE.UPDATE_PHONE_DIALPAD);
				DialerFragment.handler.sendMessage(ms);

				View view1 = getActivity().getCurrentFocus();
				if (view1 != null) {
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view1.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

			}
		});

		super.onStart();

	}

	/**
	 * Same cleaning as in FragmentPhoneContacts: keypad letters become digits, separators go, and
	 * a leading '+' or "00" is dropped, so "+966 501" and "00966 501" both become "966501".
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
	 * Checks only index 0. An empty string raises IndexOutOfBoundsException, which is caught,
	 * giving false.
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

}
