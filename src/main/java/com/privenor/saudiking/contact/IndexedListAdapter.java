package com.privenor.saudiking.contact;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;

import com.privenor.saudiking.database.StoreContact;

import java.util.List;

/**
 * Cursor adapter of the phone-contacts list. The contact list argument is not used.
 */
public class IndexedListAdapter extends SimpleCursorAdapter {

	public IndexedListAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, List<StoreContact> items) {
		super(context, layout, c, from, to, 0);
	}

	/** A cursor already closed (the loader's, after the filter changed it) is passed over. */
	@Override
	public Cursor swapCursor(Cursor c) {
		if (c != null && c.isClosed()) {
			return null;
		}
		return super.swapCursor(c);
	}
}
