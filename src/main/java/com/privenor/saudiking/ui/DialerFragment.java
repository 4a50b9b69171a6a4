/*
 * Drives a phone dial pad. It inserts keypad characters at the cursor and turns the status bars
 * and call button green while the pad holds text. A call or IVR call is allowed only when the
 * stored registration code is 200. It builds a "sip:number@host" string from the first stored
 * account record, posts it as a MAKE_CALL message and opens CallActivity. A static Handler bound
 * to this fragment takes registration, header/footer, dial pad and balance-refresh messages from
 * other components. The balance comes by one of three routes chosen by the account's keep-alive
 * value: a Volley JSON request, or one of two AsyncTasks that fetch base64 text, decode it, write
 * it to a private file and parse it as XML.
 */
package com.privenor.saudiking.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.privenor.saudiking.R;
import com.privenor.saudiking.database.BalPxml;
import com.privenor.saudiking.database.Base64;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.XmlData;
import com.privenor.saudiking.database.zemSettings;
import com.privenor.saudiking.mainui.CallActivity;
import com.privenor.saudiking.mainui.MainActivity;
import com.privenor.saudiking.utils.Connectivity;
import com.privenor.saudiking.utils.DialingFeedback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements both interfaces so that one onClick serves the call, IVR and delete buttons, and
 * handleMessage receives everything posted to the static handler.
 */
public class DialerFragment extends Fragment implements OnClickListener,
		android.os.Handler.Callback {

	private TextView button_ivr;
	private EditText phoneDialPad;
	private ImageButton deleteDialpadDigit;
	private TextView header, footer;
	private TextView makeCallButton;
	View dialedStatus, dialedStatusLeft, dialedStatusRight;
	/**
	 * Equal to REG_STATE, so updateStatusText makes handleMessage refresh the registration status
	 * text.
	 */
	int UPDATE_REGISTRATION_STATUS = MainActivity.MSG_TYPE.REG_STATE;
	String CallDuration = "00:00:00";
	/**
	 * Must be set before an UPDATE_PHONE_DIALPAD message is sent, because handleMessage puts it in
	 * the pad and reads its length.
	 */
	public static String phoneNumberFromCallLog = null;
	/**
	 * updateFile writes and parseBalance reads this one private file, so both must keep using the
	 * same name.
	 */
	public static final String filebalance = "blalance.txt";
	private TextView statusView;
	/**
	 * Static and replaced on every onCreateView, so messages reach whichever fragment instance
	 * created its view most recently.
	 */
	public static Handler handler;
	private DialingFeedback dialFeedback;
	private TextView expiresOn, balanceText;
	/**
	 * While true, REG_STATE messages leave the status text as it is.
	 */
	private boolean isCallConfirmed = false;
	/**
	 * Set in onAttach and used by the background balance tasks for file access, since the
	 * application context outlives the activity.
	 */
	private Context appContext;

	/**
	 * Kept without the "sip:" prefix and host so a later press of the call button on an empty pad
	 * can put it back for redial.
	 */
	private String lastCallingNumber = null;
	/**
	 * Holds Currency and Balance from the last Volley reply; a field keeps its earlier value when
	 * a later reply lacks that key.
	 */
	ConfigInfo confInfo = new ConfigInfo();

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		zemSettings zemdata = new zemSettings(getActivity());
		View keyboard;
		// Created before any view is found, so senders that use the static handler get a handler
		// bound to this instance.
		handler = new Handler(this);
		View rootView;
		// Honeycomb and later use the dialpad layout, older devices use dialpad_2; both must
		// contain every id looked up below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			rootView = inflater.inflate(R.layout.dialpad, container, false);
		} else {
			rootView = inflater.inflate(R.layout.dialpad_2, container, false);
		}
		keyboard = rootView.findViewById(R.id.dialkeyboard);
		phoneDialPad = (EditText) rootView.findViewById(R.id.phonedialpad);
		deleteDialpadDigit = (ImageButton) rootView
				.findViewById(R.id.deletePhonepadDigit);
		deleteDialpadDigit.setOnClickListener(this);
		makeCallButton = (TextView) rootView
				.findViewById(R.id.make_call_button);
		makeCallButton.setOnClickListener(this);
		dialedStatus = rootView.findViewById(R.id.dialing_status);
		dialedStatusLeft = rootView.findViewById(R.id.dialing_left);
		dialedStatusRight = rootView.findViewById(R.id.dialing_right);
		statusView = (TextView) rootView.findViewById(R.id.status_text);
		header = (TextView) rootView.findViewById(R.id.header);
		footer = (TextView) rootView.findViewById(R.id.footer);

		expiresOn = (TextView) rootView.findViewById(R.id.expired_status);
		expiresOn.setText("Expiry Date: " + zemdata.get_expiresOn());
		// Needs header and footer already found, so this call has to stay after their lookups.
		UpdateHeaderFooter();
		balanceText = (TextView) rootView.findViewById(R.id.balance_text);
		button_ivr = (TextView) rootView.findViewById(R.id.ivr_button);
		button_ivr.setOnClickListener(this);

		// setButtonView fills index i with the key for digit i, then star at 10 and pound at 11;
		// the long press on btns[0] relies on index 0 being the zero key.
		TextView[] btns = new TextView[12];
		setButtonView(btns, keyboard);

		for (final TextView btn : btns) {
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialButtonPressed(v);
				}

			});
		}

		// Newer devices make the text selectable so the cursor can be placed; older ones set raw
		// input type 0 so no soft keyboard appears, while keeping focus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			phoneDialPad.setTextIsSelectable(true);
		} else {
			phoneDialPad.setRawInputType(0);
			phoneDialPad.setFocusable(true);
		}

		// Long press on zero inserts "+"; returning true consumes the long press so the normal
		// click does not also add a "0".
		btns[0].setOnLongClickListener(new OnLongClickListener() {

			public boolean onLongClick(View v) {
				dialFeedback.hapticFeedback();
				updatePhonePad("+");
				return true;
			}
		});
		// Long press on delete clears the whole pad instead of one character.
		deleteDialpadDigit.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				dialFeedback.hapticFeedback();
				deleteAllCharacterInDialpad();
				return true;
			}
		});

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without this the system never calls onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		appContext = activity.getApplicationContext();

		// The feedback object is made once per fragment object, resumed on every attach and paused
		// in onDetach.
		if (dialFeedback == null) {
			dialFeedback = new DialingFeedback(getActivity(), false);
		}
		dialFeedback.resume();
	}

	@Override
	public void onDetach() {
		dialFeedback.pause();

		super.onDetach();
	}

	/*
	 * refreshes the balance when the fragment becomes visible
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Does nothing offline, and returns quietly when no account record exists. The same
		// dispatch appears in handleMessage for UPDATE_BALANCE, so keep the two in step.
		if (Connectivity.isConnected(getActivity())) {
			zemSettings zem = new zemSettings(getActivity());
			DatabaseHandler db = new DatabaseHandler(getActivity()
					.getApplicationContext());
			List<XmlData> data = db.getXmlDataforAccount();
			db.close();
			if (data.size() == 0)
				return;
			XmlData data1 = data.get(0);
			// The "15" route fills the ##user## placeholder in the stored balance link with the
			// SIP user and uses Volley; "25" and any other value pick one of the two AsyncTasks.
			if (data1.getKeepAlive().equals("15")) {
				String balance = data1.getBalanceLink();
				balance = balance.replace("##user##", zem.getSipUser());
				getBalUsingVolleyLib(balance);
			} else if (data1.getKeepAlive().equals("25")) {
				// The null parameters are never read; doInBackground builds its own request from
				// settings.
				new backgrounbalance2()
						.execute(new String[] { null, null, null });
			} else {
				new backgrounbalance()
						.execute(new String[] { null, null, null });
			}
		}
	}

	/*
	 * to implement the soft keyboard functionality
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

	/*
	 * to update the edit text view based on clicked Button of soft keypad
	 */
	private void updatePhonePad(String pressedkeyVal) {
		// Inserts at the selection start, not the end: text "125" with the cursor at 2 and key "3"
		// gives "1235".
		int pos = phoneDialPad.getSelectionStart();
		phoneDialPad.getText().insert(pos, pressedkeyVal);

		// Any text in the pad turns the three status bars and the call button text green.
		if (phoneDialPad.getText().length() != 0) {
			dialedStatus.setBackgroundColor(getResources().getColor(
					R.color.green));
			dialedStatusLeft.setBackgroundColor(getResources().getColor(
					R.color.green));
			dialedStatusRight.setBackgroundColor(getResources().getColor(
					R.color.green));
			makeCallButton.setTextColor(getResources().getColor(R.color.green));
		}

	}

	/*
	 * to check if the softkeypad button pressed
	 */
	private void dialButtonPressed(View v) {
		// Stays empty if the view id matches none of the twelve keys.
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
		}
		System.out.println("pressed key" + pressedKey);
		updatePhonePad(pressedKey);

		// Star maps to tone 11, pound to tone 10, and each digit to its own value, so key "7"
		// plays tone 7.
		if (pressedKey == "*")
			dialFeedback.giveFeedback(11);
		else if (pressedKey == "#")
			dialFeedback.giveFeedback(10);
		else
			dialFeedback.giveFeedback(Integer.valueOf(pressedKey));
	}

	/**
	 * Also resets the cursor to 0 and returns the bars and call button to the bar colour.
	 */
	private void deleteAllCharacterInDialpad() {
		phoneDialPad.setText("");
		phoneDialPad.setSelection(0);
		dialedStatus.setBackgroundColor(getResources().getColor(
				R.color.bar_color));
		dialedStatusLeft.setBackgroundColor(getResources().getColor(
				R.color.bar_color));
		dialedStatusRight.setBackgroundColor(getResources().getColor(
				R.color.bar_color));
		makeCallButton.setTextColor(getResources()
				.getColor(R.color.bar_color));
	}

	private void deleteCharacterInDialpad() {
		// Deletes the character before the selection end: "1234" with the cursor at 4 becomes
		// "123". setText moves the cursor, hence setSelection(pos - 1). At position 0 nothing is
		// removed.
		int pos = phoneDialPad.getSelectionEnd();
		StringBuilder sb = new StringBuilder(phoneDialPad.getText().toString());
		if (pos > 0) {
			sb.deleteCharAt(pos - 1);
			phoneDialPad.setText(sb.toString());
			phoneDialPad.setSelection(pos - 1);
		}
		// Colours go back to the bar colour only once the pad is fully empty.
		if (phoneDialPad.getText().length() == 0) {
			dialedStatus.setBackgroundColor(getResources().getColor(
					R.color.bar_color));
			dialedStatusLeft.setBackgroundColor(getResources().getColor(
					R.color.bar_color));
			dialedStatusRight.setBackgroundColor(getResources().getColor(
					R.color.bar_color));
			makeCallButton.setTextColor(getResources().getColor(
					R.color.bar_color));
		}

	}

	@Override
	public void onClick(View v) {
		// Both call buttons check the stored registration code. 200 allows the call, 403 and 404
		// show the user/pass message, 408 shows the registration message, and any other code does
		// nothing.
		zemSettings zem = new zemSettings(getActivity());
		String msg, MSG_FORBIDDEN = "Please correct your user/pass";
		String MSG_NOT_FOUND = "Please correct your user/pass";
		String MSG_REQUEST_TIME_OUT = "Registation unsuccessful";
		switch (v.getId()) {
		case R.id.ivr_button:
			if (Connectivity.isConnected(getActivity())) {

				if (zem.getIsRegistered() == 200) {
					DatabaseHandler dbs = new DatabaseHandler(getActivity()
							.getApplicationContext());
					List<XmlData> datas = dbs.getXmlDataforAccount();
					dbs.close();
					if (datas.size() != 0) {
						XmlData dataw = datas.get(0);
						// Built from the account's IVR number and SIP host, for example IVR "100"
						// gives "sip:100@" followed by the host.
						String ivr_number = "sip:" + dataw.getIVR() + "@"
								+ dataw.getSipIp();
						// The sip string goes as the message obj with what MAKE_CALL, sent through
						// the handler field of a MainActivity object.
						MainActivity mncs = new MainActivity();
						Message mss = Message.obtain(mncs.handler,
								MainActivity.MSG_TYPE.MAKE_CALL,
								ivr_number);
						mncs.handler.sendMessage(mss);
						lastCallingNumber = dataw.getIVR();
						phoneDialPad.setText("");
						showCallActivity();
					}
				} else if (zem.getIsRegistered() == 403) {
					Toast.makeText(getActivity(), MSG_FORBIDDEN,
							Toast.LENGTH_SHORT).show();
				} else if (zem.getIsRegistered() == 408) {
					Toast.makeText(getActivity(), MSG_REQUEST_TIME_OUT,
							Toast.LENGTH_SHORT).show();
				} else if (zem.getIsRegistered() == 404) {
					Toast.makeText(getActivity(), MSG_NOT_FOUND,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				msg = getActivity().getResources().getString(R.string.netErrorMsg);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case R.id.make_call_button:
			if (Connectivity.isConnected(getActivity())) {

				if (zem.getIsRegistered() == 200) {
					// An empty pad with a previous number only refills the pad and turns it green;
					// a second press places the call.
					if (phoneDialPad.getText().length() == 0) {
						if (lastCallingNumber != null) {
							phoneDialPad.setText(lastCallingNumber);
							phoneDialPad.setSelection(lastCallingNumber.length());
							dialedStatus.setBackgroundColor(getResources()
									.getColor(R.color.green));
							dialedStatusLeft.setBackgroundColor(getResources()
									.getColor(R.color.green));
							dialedStatusRight.setBackgroundColor(getResources()
									.getColor(R.color.green));
							makeCallButton.setTextColor(getResources().getColor(
									R.color.green));
						}
					} else {
						DatabaseHandler db = new DatabaseHandler(getActivity()
								.getApplicationContext());
						List<XmlData> data = db.getXmlDataforAccount();
						db.close();
						if (data.size() != 0) {
							XmlData data1 = data.get(0);
							// Uses the pad text as typed, so any "*", "#" or "+" goes into the SIP
							// address unchanged.
							String number = "sip:"
									+ phoneDialPad.getText().toString() + "@"
									+ data1.getSipIp();
							MainActivity mnc = new MainActivity();
							Message ms = Message.obtain(mnc.handler,
									MainActivity.MSG_TYPE.MAKE_CALL,
									number);
							mnc.handler.sendMessage(ms);
							// Saved before the pad is cleared so the next empty-pad press can
							// redial it.
							lastCallingNumber = phoneDialPad.getText().toString();
							phoneDialPad.setText("");
							showCallActivity();
						}
					}

				} else if (zem.getIsRegistered() == 403) {
					Toast.makeText(getActivity(), MSG_FORBIDDEN,
							Toast.LENGTH_SHORT).show();
				} else if (zem.getIsRegistered() == 408) {
					Toast.makeText(getActivity(), MSG_REQUEST_TIME_OUT,
							Toast.LENGTH_SHORT).show();
				} else if (zem.getIsRegistered() == 404) {
					Toast.makeText(getActivity(), MSG_NOT_FOUND,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				msg = getActivity().getResources().getString(R.string.netErrorMsg);
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		case R.id.deletePhonepadDigit:
			deleteCharacterInDialpad();
			System.out.println("comes here");
			break;
		}

	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP makes an existing CallActivity in the task come forward, with
	 * activities above it removed.
	 */
	private void showCallActivity() {
		Intent intent = new Intent(getActivity(), CallActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/*
	 * checking for properties of header and footer and updating it
	 */
	public void UpdateHeaderFooter() {
		// Shows the first account record's header and footer and leaves both texts unchanged when
		// no record exists. Called from onCreateView and for UPDATE_HEADER_FOOTER messages.
		DatabaseHandler db = new DatabaseHandler(getActivity()
				.getApplicationContext());
		List<XmlData> Data = db.getXmlDataforAccount();
		db.close();
		if (Data.size() > 0) {
			XmlData data1 = Data.get(0);
			header.setText(data1.getHeader());
			footer.setText(data1.getFooter());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.callmediamenu, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves every menu item unhandled here, so other handlers may act on it.
		item.getItemId();
		return false;

	}

	/*
	 * Handles various messages from threads to update the UI
	 */
	@Override
	public boolean handleMessage(Message msg) {

		// Every branch returns false. Status text and colour come from static fields on
		// MainActivity, not from the message payload.
		if (msg.what == MainActivity.MSG_TYPE.REG_STATE) {
			if (!isCallConfirmed) {
				statusView.setText(MainActivity.lastRegStatus);
				statusView.setTextColor(MainActivity.lastStatusColor);
			}
		} else if (msg.what == MainActivity.MSG_TYPE.UPDATE_HEADER_FOOTER) {
			UpdateHeaderFooter();
		} else if (msg.what == MainActivity.MSG_TYPE.INCORRECT_OPARETOR_CODE) {
			// This text stays until the next UPDATE_HEADER_FOOTER message reloads the stored
			// header.
			header.setText("INCORRECT OPERATOR CODE");
		} else if (msg.what == MainActivity.MSG_TYPE.UPDATE_PHONE_DIALPAD) {
			phoneDialPad.setText(phoneNumberFromCallLog);
			phoneDialPad.setSelection(phoneNumberFromCallLog.length());
			dialedStatus.setBackgroundColor(getResources()
					.getColor(R.color.green));
			dialedStatusLeft.setBackgroundColor(getResources().getColor(
					R.color.green));
			dialedStatusRight.setBackgroundColor(getResources().getColor(
					R.color.green));
			makeCallButton.setTextColor(getResources().getColor(R.color.green));
		} else if (msg.what == MainActivity.MSG_TYPE.UPDATE_BALANCE) {
			if (Connectivity.isConnected(getActivity())) {
				zemSettings zem = new zemSettings(getActivity());
				DatabaseHandler db = new DatabaseHandler(getActivity()
						.getApplicationContext());
				List<XmlData> d = db.getXmlDataforAccount();
				db.close();
				// With no account record the refresh is skipped.
				if (d.size() == 0)
					return false;
				XmlData dat = d.get(0);
				if (dat.getKeepAlive().equals("15")) {
					String balance = dat.getBalanceLink();
					balance = balance.replace("##user##", zem.getSipUser());
					getBalUsingVolleyLib(balance);
				} else if (dat.getKeepAlive().equals("25")) {
					new backgrounbalance2()
							.execute(new String[] { null, null, null });
				} else {
					new backgrounbalance()
							.execute(new String[] { null, null, null });
				}
			}
		}

		return false;
	}

	public void updateStatusText() {

		// The message targets the static handler, so handleMessage runs on the thread that created
		// it, which is the UI thread in onCreateView.
		Message m = Message.obtain(handler, UPDATE_REGISTRATION_STATUS);
		handler.sendMessage(m);

	}

	/**
	 * Sends operator code, SIP user and password as query parameters, then decodes, stores and
	 * parses the reply like backgrounbalance; only the endpoint and parameter names differ.
	 */
	private class backgrounbalance2 extends AsyncTask<String, String, String> {
		String reply;
		/**
		 * Built when the task object is made on the UI thread, because getActivity must be
		 * non-null then.
		 */
		zemSettings zem = new zemSettings(getActivity().getApplicationContext());

		@Override
		protected String doInBackground(String... param) {
			// getHttpResponse returns an empty string on any failure, so the check below treats
			// failure and an empty reply alike.
			String balance = getHttpResponse("http://balance.example/balance.php?msk1="
					+ zem.getOperatorCode()
					+ "&msk2="
					+ zem.getSipUser()
					+ "&msk3="
					+ zem.getPWD());

			if (!balance.equals(""))
				reply = balance;
			else
				reply = "";

			System.out.println("FROM SERVER:" + reply);
			String out64 = null;
			// An empty reply skips decoding, the file and the parse, so the task returns the
			// balance already held in settings.
			if (!reply.equals("")) {
				try {

					// The reply is base64 text; its decoded bytes are read as UTF-8 and handed to
					// the XML parser through the balance file.
					byte[] decode = Base64.decode(reply);
					out64 = new String(decode, 0, decode.length, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Order matters: parseBalance reads the file this call has just overwritten.
				updateFile(out64);

				parseBalance();
			}
			return zem.getBalance();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}
		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread and strips CR and LF, so "12.50\r\n" is saved and shown as
			// "12.50".
			if (result.contains("\r"))
				result = result.replace("\r", "");
			if (result.contains("\n"))
				result = result.replace("\n", "");
			zem.setBalance(result);
			zem.save();
			balanceText.setText("Balance: " + zem.getBalance());
		}
	}

	/*
	 * class to check the uesr Balance
	 */
	private class backgrounbalance extends AsyncTask<String, String, String> {
		boolean dataNotReceived = false;
		String reply;
		zemSettings zem = new zemSettings(getActivity().getApplicationContext());

		@Override
		protected String doInBackground(String... param) {
			// Same request shape as backgrounbalance2 with a different endpoint and parameter
			// names aa1, aa2 and aa3.
			String balance = getHttpResponse("http://203.0.113.10/ad_a/ad_ab.php?aa1="
					+ zem.getOperatorCode()
					+ "&aa2="
					+ zem.getSipUser()
					+ "&aa3="
					+ zem.getPWD());
			if (!balance.equals(""))
				reply = balance;
			else
				reply = "";

			System.out.println("FROM SERVER:" + reply);
			String out64 = null;
			if (!reply.equals("")) {
				try {

					byte[] decode = Base64.decode(reply);
					out64 = new String(decode, 0, decode.length, "UTF-8");

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				updateFile(out64);

				parseBalance();
			}

			return zem.getBalance();
		}

		@Override
		protected void onProgressUpdate(String... progress) {
		}

		@Override
		protected void onPostExecute(String result) {
			// Same clean-up as backgrounbalance2: line breaks removed, the value saved to settings
			// and shown.
			if (result.contains("\r"))
				result = result.replace("\r", "");
			if (result.contains("\n"))
				result = result.replace("\n", "");
			zem.setBalance(result);
			zem.save();
			balanceText.setText("Balance: " + zem.getBalance());
		}
	}

	/*
	 * Updating file with balance
	 */
	public void updateFile(String inputdata) {
		// MODE_PRIVATE replaces any earlier content, so the file holds only the latest reply;
		// write errors are swallowed, and flush and close happen in finally.
		FileOutputStream fos = null;
		try {
			fos = appContext.openFileOutput(filebalance,
					Context.MODE_PRIVATE);
			fos.write(inputdata.getBytes());
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/*
	 * Parsing the balance response
	 */
	public void parseBalance() {
		// Feeds the balance file to a SAX parser whose content handler is BalPxml; parser and I/O
		// errors are printed and parsing stops, and the stream is closed in finally.
		FileInputStream fis = null;
		try {

			fis = appContext.openFileInput(filebalance);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = null;
			try {
				sp = spf.newSAXParser();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			XMLReader xr = null;
			try {
				xr = sp.getXMLReader();
			} catch (SAXException e) {
				e.printStackTrace();
			}
			// the parsed data comes from the server, so external entities are not resolved
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				e.printStackTrace();
			}
			// BalPxml gets the application context along with the parse events.
			xr.setContentHandler(new BalPxml(appContext));
			try {
				xr.parse(new InputSource(fis));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

		} catch (IOException e1) {

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {

				}
			}
		}
	}

	/*
	 * Calling website and getting contents
	 */
	String getHttpResponse(String location) {
		// Joins at most five lines of the reply with their line breaks removed, and returns "" for
		// a malformed URL or any I/O failure. Only the connect timeout of 2000 ms is set. It opens
		// a network connection, so it runs in the AsyncTasks' background method.
		URL url = null;
		String result = "";
		try {
			url = new URL(location);
		} catch (MalformedURLException e) {

		}
		try {
			if (url != null) {
				HttpURLConnection urlConn = (HttpURLConnection) url
						.openConnection();
				urlConn.setConnectTimeout(2000);
				BufferedReader in;
				try {
					in = new BufferedReader(new InputStreamReader(
							urlConn.getInputStream()));

					String inputLine;
					// A seven-line reply yields only its first five lines joined together.
					for (int i = 0; i < 5; i++) {
						inputLine = in.readLine();
						if (inputLine != null)
							result = result + inputLine;
						else
							break;
					}
					in.close();
					urlConn.disconnect();
				} catch (IOException e) {
					urlConn.disconnect();
				}
			}
		} catch (IOException e) {

		}
		return result;
	}

	/*
	 * function to get the balance response using Volley.
	 */
	void getBalUsingVolleyLib(String link) {
		// Each refresh makes its own queue, and both listeners stop it after one result.
		final RequestQueue queue = Volley.newRequestQueue(getActivity());
			StringRequest stringRequest = new StringRequest(Request.Method.GET,
					link, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							queue.stop();
							Log.e("response", response);
							try {
								// Reads the "Currency" and "Balance" keys:
								// {"Balance":"4.20","Currency":"USD"} shows "Balance: 4.20 USD".
								// Unlike the AsyncTask routes, this value is not saved to
								// settings.
								JSONObject jObject = new JSONObject(response);

								if (!jObject.isNull("Currency")) {
									confInfo.Currency = jObject
											.getString("Currency");

								}

								if (!jObject.isNull("Balance")) {
									confInfo.Balance = jObject
											.getString("Balance");

								}
								balanceText.setText("Balance: "
										+ confInfo.Balance + " "
										+ confInfo.Currency);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							Log.e("response", response);

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the queue is stopped and the balance text keeps whatever
							// it showed before.
							queue.stop();
						}
					});
			// Adding the request starts it; Volley delivers both listener callbacks on the main
			// thread, so they may touch views.
			queue.add(stringRequest);

	}

}
