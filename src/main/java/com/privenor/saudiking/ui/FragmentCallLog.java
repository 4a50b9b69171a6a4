/*
 * Shows stored call records in a list. An AsyncTask loads them from DatabaseHandler when the view
 * is built and again after a delete-all, and each load replaces Data, the list backing a newly
 * made adapter. A tap on a row switches to tab 1 and hands the number to DialerFragment through a
 * static field and a handler message; a long press asks before deleting that row from the database
 * and from Data. handleMessage puts new records at the top of Data. The delete-all item is shown
 * when Data has rows and hidden once deletes empty it.
 */
package com.privenor.saudiking.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privenor.saudiking.R;
import com.privenor.saudiking.callLog.ListAdapter;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoredData;
import com.privenor.saudiking.mainui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class FragmentCallLog extends Fragment implements Callback {

	ListView callList;
	ProgressBar pb;
	/**
	 * Each load replaces this list instead of filling it, and a new adapter is built on the
	 * replacement.
	 */
	List<StoredData> Data = new ArrayList<StoredData>();
	public ListAdapter adapter;
	MenuItem mn_allDelete;
	/**
	 * This fragment is the handler's callback, so messages sent to it arrive in handleMessage.
	 */
	public final Handler handler = new Handler(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_call_log, container,
				false);

		callList = (ListView) view.findViewById(R.id.listView_calllog);
		pb = (ProgressBar) view.findViewById(R.id.callLogProgressBar);
		// The load runs on a worker thread. The list stays empty until onPostExecute sets the
		// adapter. It reads every stored call, so the calls waiting in tempData are dropped.
		MainActivity.tempData.clear();
		new backgroundLoadListView().execute();

		callList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// The row position indexes Data directly, which holds because the adapter wraps
				// this same list.
				StoredData sd = Data.get(position);
				String phNumber = sd.getnumber();

				FragmentManager manager = getActivity()
						.getSupportFragmentManager();
				FragmentTransaction transaction = manager.beginTransaction();

				List<Fragment> fragments = manager.getFragments();

				if (fragments != null) {
					for (Fragment f : fragments) {

						transaction.hide(f);
					}
				}

				// Every fragment in the activity's manager, this one included, is hidden; then the
				// one tagged Fragment_2 is shown and tab 1 is selected to match.
				Fragment fragment = manager.findFragmentByTag("Fragment_2");
				transaction.show(fragment);
				transaction.commit();
				MainActivity.tabWidget.setCurrentTab(1);
				MainActivity.tabWidget.mSelectedTab = 1;

				// The number goes through a static field before UPDATE_PHONE_DIALPAD is sent, so the
				// dialer can read it while handling that message.
				DialerFragment.phoneNumberFromCallLog = phNumber;

				Message ms = Message.obtain(DialerFragment.handler,
						MainActivity.MSG_TYPE.UPDATE_PHONE_DIALPAD);
				DialerFragment.handler.sendMessage(ms);

			}
		});

		callList.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				dlgDeleteSingleContact(position);

				return true;
			}
		});
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.call_log_menu, menu);
		mn_allDelete = menu.findItem(R.id.action_allDelete);
		// When Data is empty the item keeps the state the menu resource gives it. The load can
		// finish after this point, which is why onPostExecute also shows the item.
		if (Data.size() > 0) {
			mn_allDelete.setVisible(true);
		}
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {
		/*
		 * delete all call logs
		 */
		case R.id.action_allDelete:

			dlgDeleteAllContact();
			return true;

		default:
			return false;
		}

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	private void dlgDeleteSingleContact(final int position) {

		AlertDialog.Builder adb = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));

		adb.setTitle("Do you want to delete " + Data.get(position).getName()
				+ "?");
		adb.setCancelable(true);

		adb.setPositiveButton("Yes", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The row leaves the database first and then Data at the same position, keeping
				// both in step; the item hides once the last row is gone.
				DatabaseHandler db = new DatabaseHandler(getActivity());
				db.deleteContact(Data.get(position));
				Data.remove(position);
				adapter.notifyDataSetChanged();
				if (Data.size() <= 0) {
					mn_allDelete.setVisible(false);
				}

			}
		});

		adb.setNegativeButton("No", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});

		AlertDialog ad = adb.create();

		ad.show();

		MainActivity.brandAlertDialog(ad);

		Button no = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
		no.setTextColor(getResources().getColor(R.color.dialog_text));

		Button yes = ad.getButton(DialogInterface.BUTTON_POSITIVE);
		yes.setTextColor(getResources().getColor(R.color.dialog_text));
	}

	private void dlgDeleteAllContact() {

		AlertDialog.Builder adb = new AlertDialog.Builder(
				new ContextThemeWrapper(getActivity(), R.style.AppBaseTheme));

		adb.setTitle("Do you really want to delete all call logs?");
		adb.setCancelable(true);

		adb.setPositiveButton("Yes", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				DatabaseHandler db = new DatabaseHandler(getActivity());
				// Data is not cleared here; the list is reloaded, so the screen shows whatever the
				// database holds after the delete.
				db.deleteAllContacts();
				new backgroundLoadListView().execute();
				mn_allDelete.setVisible(false);
			}
		});

		adb.setNegativeButton("No", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				return;
			}
		});

		AlertDialog ad = adb.create();

		ad.show();

		MainActivity.brandAlertDialog(ad);

		Button no = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
		no.setTextColor(getResources().getColor(R.color.dialog_text));

		Button yes = ad.getButton(DialogInterface.BUTTON_POSITIVE);
		yes.setTextColor(getResources().getColor(R.color.dialog_text));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

	}

	/**
	 * onPreExecute shows the spinner on the main thread, doInBackground reads the database, and
	 * onPostExecute swaps the new list in and hides the spinner.
	 */
	class backgroundLoadListView extends AsyncTask<Void, Void, Void> {
		List<StoredData> loaded;

		@Override
		protected Void doInBackground(Void... params) {

			DatabaseHandler dbs = new DatabaseHandler(getActivity());
			// Runs off the main thread and only reads the list; onPostExecute puts it in place of
			// Data and touches the views.
			loaded = dbs.getDataForCallLog(getActivity());
			dbs.close();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			Data = loaded;
			adapter = new ListAdapter(getActivity(), Data);
			callList.setAdapter(adapter);
			pb.setVisibility(View.INVISIBLE);
			// mn_allDelete is still null if the load finishes before the options menu has been
			// built.
			if (Data.size() > 0 && mn_allDelete != null) {
				mn_allDelete.setVisible(true);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

			pb.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// A what of 5 carries one StoredData in obj, inserted at index 0 so the newest call is on
		// top. Any other value puts the result of getData at the top and then clears
		// MainActivity.tempData.
		if (msg.what == 5) {
			StoredData sdds = (StoredData) msg.obj;
			Data.add(0, sdds);
			// adapter stays null until the first load has finished, so before then there is
			// nothing to refresh.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			System.out.println("comes in call log handler");
			System.out.println("comes in call log handler"
					+ new MainActivity().getData().size());
			Data.addAll(0, new MainActivity().getData());
			MainActivity.tempData.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

		}
		// Returning false lets the Handler's own handleMessage run as well after this callback.
		return false;
	}
}
