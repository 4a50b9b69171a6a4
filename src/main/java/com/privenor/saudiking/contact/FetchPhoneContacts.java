/*
 * Reads contacts from the Android contacts provider into StoreContact entries, looks up contact
 * photos by phone number, and writes entries to the app's own provider. getAllContacts walks every
 * contact in display-name order and expands each into one entry per phone number, reusing that
 * contact's first email and photo. The two photo methods resolve a number to a contact through a
 * phone lookup, then decode either the thumbnail or the full display photo, falling back to the
 * bundled placeholder image. getAllContacts uses a local resolver, while the cr field is
 * reassigned by each photo method.
 */
package com.privenor.saudiking.contact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import com.privenor.saudiking.R;
import com.privenor.saudiking.contentprovider.TaskContract;
import com.privenor.saudiking.database.StoreContact;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FetchPhoneContacts {
	String contactName;
	ContentResolver cr;
	Context context_;
	Uri photoUri = null;

	public FetchPhoneContacts(Context mContext) {
		context_ = mContext;
	}

	/*
	 * Collect every phone number of every contact with name, first email and photo
	 */

	public List<StoreContact> getAllContacts() {

		List<StoreContact> list = new ArrayList<StoreContact>();
		StoreContact contact ;
		ContentResolver cr = context_.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		// Each pass handles one contact, and resetting phone, email and photo keeps one contact's
		// values from carrying into the next.
		while (cur.moveToNext()){
			String phone = null;
			String emailAddress = "";
			Bitmap photo = null;
			String image_uri = "";
			String id = cur.getString(cur
					.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			// The string id is turned into a number only to build the contact URI used for the
			// photo stream.
			long contactId = new Long(id);
			Uri contactUri = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, contactId);
			// Opens the contact's thumbnail photo, which is null when the contact has none.
			InputStream input = ContactsContract.Contacts
					.openContactPhotoInputStream(context_.getContentResolver(),
							contactUri);
			String name = cur
					.getString(cur
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

			// Get contact id
			String contact_id = cur.getString(cur
					.getColumnIndex(ContactsContract.Contacts._ID));

			// Only the first email row is used, and a contact with no email keeps the empty
			// string.
			Cursor emails = cr.query(
					ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = "
							+ contact_id, null, null);
			if (emails.moveToNext()) {
				emailAddress = emails
						.getString(emails
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				

			}
			emails.close();

			if (input != null) {
				System.out.println(Uri.parse(image_uri));
				// The photo is decoded once per contact, and the same Bitmap is shared by every
				// entry made from that contact's numbers.
				photo = BitmapFactory.decodeStream(input);
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			// Contacts whose HAS_PHONE_NUMBER is 0 produce no entry at all, even if they have an
			// email or a photo.
			if (Integer
					.parseInt(cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
				// Every phone row of the contact is read. A contact with both a home and a mobile
				// number therefore yields two entries with the same name, email and photo.
				Cursor pCur = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { id }, null);
				while (pCur.moveToNext()) {

					int contactType = pCur
							.getInt(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String phoneNo = pCur
							.getString(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Types other than home, mobile, other and work, such as main or custom, also
					// take the row's own number.
					switch (contactType) {
					case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
						phone = phoneNo;
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
						phone = phoneNo;
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
						phone = phoneNo;
						break;
					case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
						phone = phoneNo;
						break;
					default:
						phone = phoneNo;
						break;
					
					}
					
					// One new entry per phone row. The list keeps the query's name order, with a
					// contact's numbers in the order the phone rows are returned.
					contact = new StoreContact();
					contact.setName(name);
					contact.setnumber(phone);
					contact.setEmail(emailAddress);
					contact.setBitmap(photo);
					list.add(contact);
				}
				pCur.close();
			}
		}
		 cur.close();
		 return list;
	}

	/**
	 * Adds one row to the app's own provider at TaskContract.CONTENT_URI under the keys name,
	 * number and email. The URI returned by the insert is not kept.
	 */
	public void insertData(String name, String phoneNo, String email) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("number", phoneNo);
		values.put("email", email);
		context_.getContentResolver().insert(TaskContract.CONTENT_URI, values);
	}

	/*
	 * Get contact profile photo method
	 */

	public Bitmap getContactsPhoto(String phoneNumber) {
		// Finds the contact for the number through PhoneLookup and returns that contact's
		// thumbnail. When no contact matches or the contact has no photo, it returns the
		// placeholder decoded from resources.
		Uri person = null;
		Bitmap profilePic;
		// Uri.encode keeps characters such as + or spaces in the number from breaking the lookup
		// path segment.
		Uri phoneUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		cr = context_.getContentResolver();
		Cursor contact = cr.query(phoneUri, new String[] {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);

		// If several contacts share the number, only the first match is used.
		if (contact.moveToFirst()) {
			long userId = contact.getLong(contact
					.getColumnIndex(ContactsContract.Contacts._ID));
			person = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, userId);
			// The cursor is closed as soon as the id is read, and the else branch closes it too.
			contact.close();
			if (person != null) {
				InputStream input = ContactsContract.Contacts
						.openContactPhotoInputStream(cr, person);

				if (input != null) {
					profilePic = BitmapFactory.decodeStream(input);
					try {
						input.close();
					} catch (IOException e) {
					}
				} else {
					profilePic = BitmapFactory.decodeResource(context_
							.getResources(), R.drawable.empty_image_icon);
				}
			} else {
				profilePic = BitmapFactory.decodeResource(context_
						.getResources(), R.drawable.empty_image_icon);
			}
		} else {
			contact.close();

			profilePic = BitmapFactory.decodeResource(context_.getResources(),
					R.drawable.empty_image_icon);
		}
		return profilePic;
	}

	/*
	 * Get large display photo of the contact with the given number
	 */

	public Bitmap getLargeContactsPhoto(String phoneNumber) {
		// Uses the same lookup as getContactsPhoto but reads the full-size display photo through
		// an asset file descriptor instead of the thumbnail stream.
		Uri person = null;
		Uri photo_uri = null;
		Bitmap profilePic;
		Uri phoneUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		cr = context_.getContentResolver();
		Cursor contact = cr.query(phoneUri, new String[] {
				ContactsContract.Contacts._ID,
				ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);

		if (contact.moveToFirst()) {
			long userId = contact.getLong(contact
					.getColumnIndex(ContactsContract.Contacts._ID));
			person = ContentUris.withAppendedId(
					ContactsContract.Contacts.CONTENT_URI, userId);
			photo_uri = Uri.withAppendedPath(person,
					ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
			contact.close();
			if (photo_uri != null) {
				AssetFileDescriptor afd;
				try {
					profilePic = null;
					// If the contact has no display photo, opening the descriptor throws
					// FileNotFoundException, an IOException. The catch below then leaves the
					// result null rather than the placeholder.
					afd = context_.getContentResolver()
							.openAssetFileDescriptor(photo_uri, "r");

					InputStream input = afd.createInputStream();
					if (input != null) {
						profilePic = BitmapFactory.decodeStream(input);
					} else {
						profilePic = BitmapFactory.decodeResource(context_
								.getResources(), R.drawable.empty_image_icon);
					}
					afd.close();
				} catch (IOException e) {
					profilePic = null;
				}

			} else {
				profilePic = BitmapFactory.decodeResource(context_
						.getResources(), R.drawable.empty_image_icon);
			}
		} else {
			// A number that matches no contact gives the placeholder image.
			contact.close();

			profilePic = BitmapFactory.decodeResource(context_.getResources(),
					R.drawable.empty_image_icon);
		}
		return profilePic;
	}
}
