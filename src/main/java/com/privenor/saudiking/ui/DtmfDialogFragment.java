/*
 * Shows an in-call keypad as a cancelable dialog. newInstance stores the call id in the arguments
 * bundle. onCreateDialog wraps the keypad from getCustomView in an AlertDialog with a Done button.
 * Each of the twelve keys inserts its character at the cursor of the digits field and passes it to
 * CallActivity.sendDTMF.
 */
package com.privenor.saudiking.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privenor.saudiking.R;
import com.privenor.saudiking.mainui.CallActivity;

public class DtmfDialogFragment extends DialogFragment {

	private static final String EXTRA_CALL_ID = "call_id";
	EditText dialPadTextView;

	/**
	 * Putting the id in the arguments bundle rather than a field lets it survive the framework
	 * recreating the fragment.
	 */
	public static DtmfDialogFragment newInstance(int callId) {
		DtmfDialogFragment instance = new DtmfDialogFragment();

		Bundle args = new Bundle();
		args.putInt(EXTRA_CALL_ID, callId);
		instance.setArguments(args);

		return instance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The keypad is inflated with a null parent because the dialog, not a container, holds the
		// view.
		return new AlertDialog.Builder(getActivity())
				.setView(
						getCustomView(getActivity().getLayoutInflater(), null,
								savedInstanceState))
				.setCancelable(true)
				.setNeutralButton("Done", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dismiss();

					}
				}).create();
	}

	@SuppressLint("NewApi")
	
	public View getCustomView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.in_call_dialpad, container, false);

		View keyboard = v.findViewById(R.id.dialkeyboard);
		dialPadTextView = (EditText) v.findViewById(R.id.digitsText);

		TextView[] btns = new TextView[12];

		// All twelve slots must be filled before the loop, which calls setOnClickListener on every
		// entry.
		setButtonView(btns, keyboard);

		for (TextView btn : btns) {
			btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialButtonPressed(v);
				}
			});
		}

		// This call needs API 11, which the SuppressLint annotation allows; older devices skip it.
		if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
			dialPadTextView.setTextIsSelectable(true);
		}

		return v;
	}

	private void dialButtonPressed(View v) {
		// A view id outside the twelve keys leaves this empty, so an empty string is inserted and
		// sent.
		String pressedKey = "";
		switch (v.getId()) {
		case R.id.button1:

			pressedKey = "1";

			break;

		case R.id.button2:

			pressedKey = "2";

			break;

		case R.id.button3:

			pressedKey = "3";

			break;

		case R.id.button4:

			pressedKey = "4";

			break;

		case R.id.button5:

			pressedKey = "5";

			break;

		case R.id.button6:

			pressedKey = "6";

			break;

		case R.id.button7:

			pressedKey = "7";

			break;

		case R.id.button8:

			pressedKey = "8";

			break;

		case R.id.button9:

			pressedKey = "9";

			break;

		case R.id.buttonstar:

			pressedKey = "*";

			break;

		case R.id.button0:

			pressedKey = "0";

			break;

		case R.id.buttonpound:

			pressedKey = "#";

			break;

		default:
			break;

		}

		updatePhonePad(pressedKey);
	}

	private void updatePhonePad(String pressedkeyVal) {

		// Inserting at the selection start places the digit at the cursor rather than the end:
		// with "12" and the cursor after 1, pressing 5 gives "152".
		int pos = dialPadTextView.getSelectionStart();
		dialPadTextView.getText().insert(pos, pressedkeyVal);

		// Only the pressed character is sent, never the whole field.
		CallActivity.sendDTMF(pressedkeyVal);

	}

	/**
	 * Slots are ordered 0 to 9, star, pound; the order does not matter to clicks, because
	 * dialButtonPressed switches on the view id.
	 */
	private void setButtonView(TextView[] btns, View keyboard) {
		btns[0] = (TextView) keyboard.findViewById(R.id.button0);
		btns[1] = (TextView) keyboard.findViewById(R.id.button1);
		btns[2] = (TextView) keyboard.findViewById(R.id.button2);
		btns[3] = (TextView) keyboard.findViewById(R.id.button3);
		btns[4] = (TextView) keyboard.findViewById(R.id.button4);
		btns[5] = (TextView) keyboard.findViewById(R.id.button5);
		btns[6] = (TextView) keyboard.findViewById(R.id.button6);
		btns[7] = (TextView) keyboard.findViewById(R.id.button7);
		btns[8] = (TextView) keyboard.findViewById(R.id.button8);
		btns[9] = (TextView) keyboard.findViewById(R.id.button9);
		btns[10] = (TextView) keyboard.findViewById(R.id.buttonstar);
		btns[11] = (TextView) keyboard.findViewById(R.id.buttonpound);

	}

}
