/*
 * Shows the app's own contacts in a list and adds new ones through a dialog. onCreateView reads
 * every stored contact through SpCallContantProvider into a new CustomContactListAdapter and keeps
 * it in the static db_adapter. The dialog's photo view and files are also static, so
 * MainActivity.onActivityResult can fill them. On Save, the dialog's handler inserts a row through
 * the activity's content resolver. It then reloads the whole table into that shared adapter, so a
 * list built by another instance of this fragment shows the new contact.
 */
package com.privenor.saudiking.contact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privenor.saudiking.R;
import com.privenor.saudiking.contentprovider.SpCallContantProvider;
import com.privenor.saudiking.contentprovider.TaskContract;
import com.privenor.saudiking.database.StoreContact;
import com.privenor.saudiking.mainui.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lists the app's own contacts from the content provider and adds new ones through a dialog. The
 * row tap comes from FragmentPhoneForSmallDevices.onStart, which reads R.id.number of the row.
 */
public class FragmentDbContacts extends FragmentPhoneForSmallDevices {

	/**
	 * Static so that a dialog opened from an unattached instance can refresh the list built here.
	 * It stays null until the first onCreateView, and each later view creation replaces it with
	 * that view's adapter.
	 */
	public static CustomContactListAdapter db_adapter;

	/**
	 * The add dialog's photo view and files; MainActivity.onActivityResult fills them after the
	 * camera (request 1) or the gallery (request 2) and the crop.
	 */
	public static ImageView imgViewCamera;
	/**
	 * On Save, the absolute path of fileCamera goes into the IMAGR_PATH column. When fileCamera is
	 * null, an empty string is stored instead of null.
	 */
	public static File fileCamera;
	public static File fileCamera2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_phone_contacts,
				container, false);

		// pb is the inherited progress bar. The provider is queried right here on the calling
		// thread, so there is nothing to wait for and the bar stays hidden.
		pb = (ProgressBar) view.findViewById(R.id.progressBar1);
		pb.setVisibility(View.INVISIBLE);

		ListView list = (ListView) view.findViewById(android.R.id.list);
		// The data is read once at view creation. After that, the list changes only when the Save
		// handler below replaces the adapter's items.
		db_adapter = new CustomContactListAdapter(getActivity(),
				new SpCallContantProvider().getContactData(getActivity()),
				"DbFrag");
		list.setAdapter(db_adapter);

		return view;
	}

	/**
	 * Time-stamp used in the photo's file name, e.g. "20240131_142502".
	 */
	public static String getTimeDate() {
		// A new formatter is made on every call. Locale.US keeps the digits in the file name ASCII
		// whatever the device locale is.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss",
				Locale.US);
		return dateFormat.format(new Date());
	}

	/**
	 * Only uses the given activity, since the caller makes this instance without attaching it.
	 * Camera and gallery results go to the activity's onActivityResult.
	 */
	public void dlgAddContacts(final Activity activity) {
		// The layout is inflated with no parent because the dialog supplies its own container
		// through setView.
		View view = LayoutInflater.from(activity).inflate(
				R.layout.dlg_add_contact, null);
		view.setBackgroundColor(activity.getResources().getColor(R.color.white));

		final EditText etName = (EditText) view.findViewById(R.id.etContactName);
		final EditText etNumber = (EditText) view
				.findViewById(R.id.etContactNumber);
		final EditText etEmail = (EditText) view.findViewById(R.id.etContactEmail);

		// The static field is reassigned on every dialog open, so a camera or gallery result
		// updates the photo of the dialog opened last.
		imgViewCamera = (ImageView) view.findViewById(R.id.imgContactPhoto);
		// Starts from the placeholder so a new dialog does not show an earlier dialog's photo.
		imgViewCamera.setImageResource(R.drawable.empty_image_icon);

		Button camera = (Button) view.findViewById(R.id.btnCamera);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE), 1);
			}
		});

		Button gallery = (Button) view.findViewById(R.id.btnGallery);
		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			}
		});

		// The wrapper applies the app theme to the dialog built from the activity.
		AlertDialog.Builder adb = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, R.style.AppBaseTheme));

		adb.setView(view);
		adb.setTitle("Add Contact");
		adb.setCancelable(true);

		adb.setPositiveButton("Save", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ContentValues values = new ContentValues();
				// No field is checked: empty name, number or email are inserted as empty strings.
				values.put(TaskContract.Columns.NAME, etName.getText().toString());
				values.put(TaskContract.Columns.NUMBER, etNumber.getText()
						.toString());
				values.put(TaskContract.Columns.EMAIL, etEmail.getText()
						.toString());
				// The path stored is whatever fileCamera holds when Save is tapped.
				if (fileCamera != null) {
					values.put(TaskContract.Columns.IMAGR_PATH,
							fileCamera.getAbsolutePath());
				} else {
					values.put(TaskContract.Columns.IMAGR_PATH, "");
				}
				activity.getContentResolver().insert(TaskContract.CONTENT_URI,
						values);

				// The list may not exist yet; it then loads the new row when it is created.
				if (db_adapter != null) {
					// The whole table is queried again instead of appending one item, so the list
					// keeps the provider's order. Both items and filterItems get the same new list
					// before the redraw.
					List<StoreContact> items = new SpCallContantProvider()
							.getContactData(activity);
					db_adapter.items = items;
					db_adapter.filterItems = items;
					db_adapter.notifyDataSetChanged();
				}
			}
		});

		adb.setNegativeButton("Cancel", new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog ad = adb.create();

		// getButton returns the buttons only once show() has built the dialog, so the colouring
		// below must come after it.
		ad.show();

		MainActivity.brandAlertDialog(ad);

		Button no = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
		no.setTextColor(activity.getResources().getColor(R.color.dialog_text));

		Button yes = ad.getButton(DialogInterface.BUTTON_POSITIVE);
		yes.setTextColor(activity.getResources().getColor(R.color.dialog_text));
	}

}
