package com.privenor.saudiking.callLog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Looks up the phone contact that has the given number.
 */
public class PhoneContacts {

	Context context;
	String number;

	public PhoneContacts(Context context, String number) {
		this.context = context;
		this.number = number;
	}

	/*
	 * display name of the first phone contact with this number, or null
	 */
	public String getName() {
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		Cursor c = context.getContentResolver().query(uri,
				new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null);
		if (c == null) {
			return null;
		}
		String name = null;
		if (c.moveToFirst()) {
			name = c.getString(0);
		}
		c.close();
		return name;
	}
}
