/*
 * Runs the contacts screen, which switches between a phone-contacts list and an app-contacts list
 * held as child fragments in one container. Each child is added once under a tag built from
 * FRAGMENT_TAG_FORMAT and an index, and later switches hide every child and show the chosen one,
 * so children are not rebuilt. Honeycomb and newer use index 0 for phone contacts and older
 * devices index 2, while app contacts is always index 1. The tab buttons, the options menu and the
 * search box each look up the phone child by tag and check whether it is visible to decide what to
 * show or filter. Several views sit in public static fields.
 */
package com.privenor.saudiking.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.privenor.saudiking.R;
import com.privenor.saudiking.contact.FragmentDbContacts;
import com.privenor.saudiking.contact.FragmentPhoneContacts;
import com.privenor.saudiking.contact.FragmentPhoneForSmallDevices;
import com.privenor.saudiking.mainui.MainActivity;

import java.util.List;

public class ContactsFragment extends Fragment implements OnClickListener {

	/**
	 * Static and public, and replaced each time onCreateView runs, so it refers to the button of
	 * the most recently built view.
	 */
	public static Button dbContact;
	Button phoneContact;
	View view;

	Button addContact;
	Button deleteContact;
	LinearLayout rowLayout;
	/**
	 * Replaced on every onCreateView, like dbContact; onStart and onStop attach and detach the
	 * search watcher on this field.
	 */
	public static EditText inputSearch;
	/**
	 * Assigned each time onCreateOptionsMenu runs; onClick toggles it, showing it only for the
	 * app-contacts list.
	 */
	public static MenuItem mn_addContact;
	/**
	 * Child tag pattern: index 1 gives "C_Fragment_1", the literal that onActivityResult searches
	 * for.
	 */
	private final String FRAGMENT_TAG_FORMAT = "C_Fragment_%s";
	/**
	 * Kept so onStop can remove the exact instance onStart added; removing a different watcher
	 * object would leave this one attached.
	 */
	private TextWatcher searchWatcher;

	public ContactsFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.contacts_fragment, container, false);
		rowLayout = (LinearLayout) view.findViewById(R.id.LinearLayout1);

		inputSearch = (EditText) view.findViewById(R.id.etSearchContacts);

		/* set text color of the search field */
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			inputSearch.setTextColor(getResources().getColor(R.color.white));

		} else {
			inputSearch.setTextColor(getResources().getColor(R.color.holo_blue));

		}

		dbContact = (Button) view.findViewById(R.id.DBContacts_btn);
		dbContact.setOnClickListener(this);

		phoneContact = (Button) view.findViewById(R.id.phone_contact_btn);
		phoneContact.setOnClickListener(this);

		// The first child shown depends on API level, index 0 from Honeycomb on and index 2 below,
		// so the phone list is visible first either way.
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			phoneContact.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.contact_phone_btn));
			addFragment(0);
		} else {
			phoneContact.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.contact_phone_btn_smaill_device));
			addFragment(2);
		}
		// hide the tab bar while the soft keyboard takes up the screen
		view.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					// Runs after every layout pass. The hidden height is the root height minus the
					// visible frame's bottom: a 1000 px root with r.bottom 600 gives 400, above
					// the 150 px threshold, so the keyboard counts as open.
					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						view.getWindowVisibleDisplayFrame(r);
						int screenHeight = view.getRootView().getHeight();

						int keypadHeight = screenHeight - r.bottom;
						if (keypadHeight > (screenHeight * 0.15)) {

							if (MainActivity.tabWidget != null) {

								MainActivity.tabWidget.setVisibility(View.GONE);
							}

						} else {
							if (MainActivity.tabWidget != null) {
								MainActivity.tabWidget
										.setVisibility(View.VISIBLE);
							}

						}

					}
				});

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the framework never calls onCreateOptionsMenu or onOptionsItemSelected for
		// this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.contact_fragment_menu, menu);
		mn_addContact = menu.findItem(R.id.action_add_contacts);
		// The add item is hidden while the phone child is visible and shown otherwise, the same
		// rule onClick applies when a tab button is tapped.
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {

			if (FragmentPhoneContacts.phn_adapter != null) {

			}

			Fragment f = getChildFragmentManager().findFragmentByTag(
					String.format(FRAGMENT_TAG_FORMAT, 0));
			if (f != null && f.isVisible()) {
				mn_addContact.setVisible(false);
			} else {
				mn_addContact.setVisible(true);
			}
		} else {

			if (FragmentPhoneForSmallDevices.phn_adapter != null) {

			}

			Fragment f = getChildFragmentManager().findFragmentByTag(
					String.format(FRAGMENT_TAG_FORMAT, 2));
			if (f != null && f.isVisible()) {
				mn_addContact.setVisible(false);
			} else {
				mn_addContact.setVisible(true);
			}
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection

		switch (item.getItemId()) {
		/*
		 * add contacts
		 */
		case R.id.action_add_contacts:
			// Resets the shared static fileCamera before a fresh FragmentDbContacts opens its add
			// dialog.
			FragmentDbContacts.fileCamera = null;
			FragmentDbContacts fm = new FragmentDbContacts();
			fm.dlgAddContacts(getActivity());

			return true;

		default:
			// False lets the item go on to other handlers.
			return false;
		}

	}

	@Override
	public void onStart() {

		// Routes search text to the list on screen. That is the phone adapter when its child is
		// visible, otherwise the app contacts adapter. onStop removes it again.
		inputSearch.addTextChangedListener(searchWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {

				Fragment f;
				// Uses the same API split as onCreateView, so the tag matches the phone child that
				// was actually added on this device.
				if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
					f = getChildFragmentManager().findFragmentByTag(
							String.format(FRAGMENT_TAG_FORMAT, 0));
				} else {
					f = getChildFragmentManager().findFragmentByTag(
							String.format(FRAGMENT_TAG_FORMAT, 2));
				}

				if (f != null && f.isVisible()) {

					if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
						FragmentPhoneContacts.phn_adapter.getFilter().filter(cs);
					} else {
						FragmentPhoneForSmallDevices.phn_adapter.getFilter().filter(cs);
					}

				}
				else {
					// When the phone child is hidden, or not yet added, the text goes to the
					// app-contacts adapter.
					FragmentDbContacts.db_adapter.getFilter().filter(cs);

				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		super.onStart();
	}

	@Override
	public void onStop() {
		// Pairs with onStart; without it each return to the screen would stack another watcher and
		// filter twice per keystroke.
		inputSearch.removeTextChangedListener(searchWatcher);
		super.onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Runs on both hide and show. Setting the text to null empties it, which fires the watcher
		// with empty text while it is attached.
		hideKeyboard();

		inputSearch.setText(null);
		super.onHiddenChanged(hidden);
	}

	public void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// HIDE_NOT_ALWAYS leaves a keyboard that was forced open in place.
		inputManager.hideSoftInputFromWindow(getView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Hides every child, then shows the tagged one, creating it on first use. Example: tapping app
	 * contacts after start hides C_Fragment_0 and adds C_Fragment_1; tapping phone again hides
	 * both and shows C_Fragment_0 without recreating it.
	 */
	private void addFragment(int index) {
		String tag = String.format(FRAGMENT_TAG_FORMAT, index);

		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		List<Fragment> fragments = manager.getFragments();

		// getFragments can return null before any child exists, as on the first call from
		// onCreateView.
		if (fragments != null) {
			for (Fragment f : fragments) {
				transaction.hide(f);
			}
		}

		Fragment fragment = manager.findFragmentByTag(tag);

		if (fragment == null) {
			fragment = createFragment(index);
			transaction.add(R.id.contacts_container, fragment, tag);
		} else {
			transaction.show(fragment);
		}

		// commit is scheduled, not run at once, so a tag lookup right after it may not see a newly
		// added child yet.
		transaction.commit();
	}

	/**
	 * Maps a tag index to a new child; any index other than 0, 1 or 2 returns null.
	 */
	private Fragment createFragment(int index) {
		Fragment fragment = null;
		switch (index) {
		case 0:
			fragment = new FragmentPhoneContacts();
			break;
		case 1:
			fragment = new FragmentDbContacts();
			break;
		case 2:
			fragment = new FragmentPhoneForSmallDevices();
			break;

		default:
			break;
		}

		return fragment;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone_contact_btn:

			// The other button loses its background, this one gets its drawable for the API level,
			// and the add item is hidden because it is shown only with the app-contacts list.
			dbContact.setBackgroundColor(Color.TRANSPARENT);
			if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				phoneContact.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.contact_phone_btn));
			} else {
				phoneContact.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.contact_phone_btn_smaill_device));
			}

			mn_addContact.setVisible(false);
			// Clearing the text fires the watcher while the old list is still the visible one, so
			// that list is left unfiltered before the switch.
			if (inputSearch.getVisibility() == View.VISIBLE) {
				inputSearch.setText("");
			}

			if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				addFragment(0);

			} else {
				addFragment(2);

			}

			break;

		case R.id.DBContacts_btn:

			phoneContact.setBackgroundColor(Color.TRANSPARENT);

			if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
				dbContact.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.contact_app_btn));
			} else {
				dbContact.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.contact_app_btn_smaill_device));
			}
			mn_addContact.setVisible(true);
			if (inputSearch.getVisibility() == View.VISIBLE) {
				inputSearch.setText("");
			}
			// App contacts uses index 1 on every API level.
			addFragment(1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		/*
		 * To retrieve the fragment and pass the onActivityResult from child
		 * fragment to this when we pick the image from gallery
		 */

		Fragment fragment = getChildFragmentManager().findFragmentByTag(
				"C_Fragment_1");
		// Every result is handed to the app-contacts child, found by the tag FRAGMENT_TAG_FORMAT
		// produces for index 1.
		fragment.onActivityResult(requestCode, resultCode, data);

	}

}
