/*
 * Shows contacts in a list and narrows them by a case-insensitive name search. The constructor
 * stores the same list both as the displayed items and as the search source filterItems. Filtering
 * always searches filterItems and replaces items with the result, so each new query starts from
 * the complete set rather than the previous matches. The inner filter computes the matches, then
 * publishes them by swapping items and notifying the view.
 */
package com.privenor.saudiking.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenor.saudiking.R;
import com.privenor.saudiking.database.StoreContact;

import java.util.ArrayList;
import java.util.List;

public class CustomContactListAdapter extends BaseAdapter  implements Filterable {

	Context context;
	List<StoreContact> items;
	StoreContact sd;
	String status;
	/**
	 * Created lazily by getFilter and reused for every query.
	 */
	private ValueFilter valueFilter;
	/**
	 * Holds the full contact list for searching, while items is the list currently shown and may
	 * be a filtered subset.
	 */
	List<StoreContact>filterItems;
	String fragName;

	public CustomContactListAdapter(){
		
	}
	public CustomContactListAdapter(Context context, List<StoreContact> items,String fg ) {
		 this.context = context;
		 this.items = items;
		this.filterItems = items;
		this.fragName = fg;

	}

	@Override
	public int getCount() {
		// Counts the items currently shown, so after a search it equals the number of matches.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_list_item_for_contact, parent, false);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		TextView tv_name = (TextView) rowView.findViewById(R.id.name);
		TextView tv_number = (TextView) rowView.findViewById(R.id.number);
		TextView tv_email = (TextView) rowView.findViewById(R.id.email);
		sd = items.get(position);
		String name = sd.getName();
		// Contacts with no bitmap get the placeholder icon.
		if (sd.getBitmap() != null) {
			imageView.setImageBitmap(sd.getBitmap());
		} else {
			imageView.setImageResource(R.drawable.empty_image_icon);
		}
		
		tv_name.setText(name);
		tv_number.setText(sd.getnumber());
		tv_email.setText(sd.getEmail());
		
		
		return rowView;
	}

	@Override
	public Filter getFilter() {

		if (valueFilter == null) {
			valueFilter = new ValueFilter();

		}
		return valueFilter;
	}

	private class ValueFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();

			// A null or empty query restores the full list. Otherwise a contact matches when its
			// upper-cased name contains the upper-cased query, so "an" matches both "Dan" and
			// "ANNA".
			if (constraint != null && constraint.length() > 0) {
				List<StoreContact> filterList = new ArrayList<StoreContact>();

				for (int i = 0; i < filterItems.size(); i++) {
					if ((filterItems.get(i).getName().toUpperCase())
							.contains(constraint.toString().toUpperCase())) {

						// Each match is copied into a new StoreContact with its name, number,
						// email and bitmap, so the shown rows are separate objects from those in
						// filterItems.
						StoreContact contacts = new StoreContact();
						contacts.setName(filterItems.get(i).getName());
						contacts.setnumber(filterItems.get(i).getnumber());
						contacts.setEmail(filterItems.get(i).getEmail());
						contacts.setBitmap(filterItems.get(i).getBitmap());
						filterList.add(contacts);
					}
				}

				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = filterItems.size();
				results.values = filterItems;
			}
			return results;

		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the main thread, and the view reads the new list when it redraws after the
			// notification.
			items = (ArrayList<StoreContact>) results.values;
			notifyDataSetChanged();
		}
	}
}
