/*
 * Binds a list of stored call records to list rows, one inflated row per record showing a photo,
 * name, number, status, duration, date and a relative "time ago" label. The adapter reads straight
 * from the list passed to its constructor, so changes to that list appear only after the caller
 * notifies the view. Each row's relative label is computed by lastCallTime from the record's date
 * string when the row is drawn, so it follows the current clock.
 */
package com.privenor.saudiking.callLog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenor.saudiking.R;
import com.privenor.saudiking.database.StoredData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ListAdapter extends BaseAdapter {

	Context context;
	List<StoredData> items;
	Activity myActivity;
	StoredData sd;
	String status;

	/**
	 * The application context is kept for inflating rows, and the activity is stored separately.
	 */
	public ListAdapter(Activity activity, List<StoredData> items) {
		this.context = activity.getApplicationContext();
		this.items = items;
		myActivity = activity;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so they do not stay with a record when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.row_list_item, parent, false);

		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
		TextView tv_name = (TextView) rowView.findViewById(R.id.name);
		TextView tv_number = (TextView) rowView.findViewById(R.id.number);
		TextView tv_callStatus = (TextView) rowView
				.findViewById(R.id.callerStatus);
		TextView tv_lastCall = (TextView) rowView
				.findViewById(R.id.lastCallHours);
		TextView tv_duration = (TextView) rowView.findViewById(R.id.duration);
		TextView tv_date = (TextView) rowView.findViewById(R.id.date);

		// sd is a field overwritten on every getView call, so it only holds the most recently
		// bound record.
		sd = items.get(position);
		System.out.println("position=========" + position);
		String name = sd.getName();
		// Names of 13 or more characters are cut to their first 13 plus an ellipsis. For example,
		// "Christopher Lee" (15 characters) becomes "Christopher L...", and a name exactly 13 long
		// also gains "...".
		if (name.length() >= 13) {
			name = name.subSequence(0, 13) + "...";
		}
		// Records without a bitmap fall back to the bundled placeholder icon.
		if (sd.getBitmap() != null) {
			imageView.setImageBitmap(sd.getBitmap());
		} else {
			imageView.setImageResource(R.drawable.empty_image_icon);
		}

		tv_name.setText(name);
		tv_number.setText(sd.getnumber());
		tv_callStatus.setText(sd.getcallerStatus());
		tv_lastCall.setText(lastCallTime(sd.getdate()));
		tv_duration.setText(sd.getduration());
		tv_date.setText(sd.getdate());
		return rowView;
	}

	/**
	 * Turns a date string in the form dd/MM/yyyy hh:mm a (12-hour clock with an AM/PM marker) into
	 * the coarsest fitting "N unit(s) ago" label. It returns null if the string does not parse, if
	 * the date is not before now, or if the gap reaches 20 of these years.
	 */
	public String lastCallTime(String date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd/MM/yyyy hh:mm a");
		try {
			Date oldDate = dateFormat.parse(date);
			Date currentDate = new Date();
			long diff = currentDate.getTime() - oldDate.getTime();
			// Each unit is truncated from the one before, with a month taken as 30 days and a year
			// as 12 such months. For example, a 45-day gap gives days=45 and month=1, so the label
			// is "1 month ago".
			long seconds = diff / 1000;
			long minutes = seconds / 60;
			long hours = minutes / 60;
			long days = hours / 24;
			long month = days / 30;
			long years = month / 12;
			if (oldDate.before(currentDate)) {
				// A gap under a minute reports "0 minute ago" rather than seconds.
				if (seconds < 60) 	// secs per min
					return "0" + " minute ago";
				 else if (minutes < 60) {   // minutes per hour
					// The singular form is used only for exactly 1, since each branch is reached
					// with a value of at least 1.
					return (minutes > 1) ? minutes + " minutes ago" : minutes
							+ " minute ago";
				} else if (hours < 24) {	// hours per day
					return (hours > 1) ? hours + " hours ago" : hours
							+ " hour ago";
				} else if (days < 30) {	// days per month
					return (days > 1) ? days + " days ago" : days + " day ago";
				} else if (month < 12) {	// months per year
					return (month > 1) ? month + " months ago" : month
							+ " month ago";
				} else if (years < 20) {
					return (years > 1) ? years + " years ago" : years
							+ " year ago";
				}
			}
		} catch (ParseException e) {
		
			e.printStackTrace();
		}
		return null;
	}
}
