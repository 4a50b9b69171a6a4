/*
 * Main tabbed screen of a SIP dialer built on pjsua2. On create it either sends the user to login,
 * when no SIP user and password are stored, or builds the tabs, lazily creates the shared MyApp
 * endpoint with a first account, and registers that account from the stored account data. Library
 * callbacks arrive through MyAppObserver and are posted as Message objects to `handler`;
 * handleMessage then runs them on the activity's thread and forwards them to the CallActivity and
 * DialerFragment handlers. Static fields (app, account, accCfg, currentCall, lastRegStatus,
 * lastStatusColor, tempData) hold state that other screens read. The activity also shows the
 * about, exit and logout dialogs and saves picked or cropped contact photos.
 */
package com.privenor.saudiking.mainui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenor.saudiking.R;
import com.privenor.saudiking.contact.FragmentDbContacts;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoredData;
import com.privenor.saudiking.database.XmlData;
import com.privenor.saudiking.database.xmlParser;
import com.privenor.saudiking.database.zemSettings;
import com.privenor.saudiking.image.ImageSettings;
import com.privenor.saudiking.ui.ContactsFragment;
import com.privenor.saudiking.ui.DialerFragment;
import com.privenor.saudiking.ui.FragmentCallLog;
import com.privenor.saudiking.ui.LoginFragment;
import com.privenor.saudiking.utils.Connectivity;
import com.privenor.saudiking.widget.SingleTabWidget;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pj_turn_tp_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_stun_use;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class MainActivity extends AppCompatActivity implements
		Handler.Callback, MyAppObserver {
	/**
	 * Assigned in initializeTabs; static so other classes can reach the tab strip.
	 */
	public static SingleTabWidget tabWidget;
	/**
	 * One endpoint per process: it is static so it survives activity recreation, and onCreate only
	 * builds and inits it while it is still null.
	 */
	public static MyApp app = null;
	/**
	 * Private internal-storage file that zemsave writes and zemparsing reads back.
	 */
	public final static String fileName = "zem.txt";
	private AudioManager audio;

	/**
	 * The single call in progress, or null. While it is set, new incoming calls are dropped,
	 * volume keys drive the call stream, and state callbacks for any other call id are ignored.
	 * notifyCallState clears it on DISCONNECTED.
	 */
	public static MyCall currentCall = null;
	/**
	 * registerAccount edits accCfg in place and then swaps account for a new one built from it, so
	 * the two must stay paired.
	 */
	public static MyAccount account = null;
	public static AccountConfig accCfg = null;
	Activity mActivity;

	/**
	 * The REG_STATE message sent to DialerFragment carries no object, so the status text and its
	 * color travel through these two fields instead.
	 */
	public static String lastRegStatus = "";
	public static int lastStatusColor = Color.WHITE;

	public static boolean isComeFromLogin = false;

	/**
	 * Sets a default output volume, then routes to login or builds the tabs and the SIP stack.
	 * Registration is attempted only when the database already holds account rows.
	 */
	@SuppressLint("NewApi")

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.tab_view_panel);
		zemSettings myprefs = new zemSettings(this.getApplicationContext());

		// A default of "60" is written only when the value is empty, so a value the user has
		// already chosen is never overwritten.
		if (myprefs.getOutputVol().equals("")) {
			myprefs.setOutputVol("60");
			myprefs.save();
		}

		// Login is shown only when both user and password are empty. finish() removes this screen
		// so that Back does not return to an unconfigured dialer.
		if (myprefs.getSipUser().equals("") && myprefs.getPWD().equals("")) {
			Intent loginIntent = new Intent(MainActivity.this,
					LoginActivity.class);
			startActivity(loginIntent);
			finish();
		} else {
			initializeTabs();
			if (app == null) {

				app = new MyApp();

				app.setActivity(this);
				if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				}

				app.init(this, this.getFilesDir().getAbsolutePath());
			}

			// With no accounts yet, a placeholder account (id sip:localhost, ICE off, media STUN
			// disabled) is added so that account and accCfg are non-null before registerAccount
			// edits them. Otherwise the first existing account and its config are reused.
			if (app.accList.size() == 0) {
				accCfg = new AccountConfig();
				/* Default config */
				accCfg.setIdUri("sip:localhost");
				accCfg.getNatConfig().setIceEnabled(false);

				accCfg.getNatConfig().setMediaStunUse(
						pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
				account = app.addAcc(accCfg);
			} else {
				account = app.accList.get(0);
				accCfg = account.cfg;
			}
			audio = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
			DatabaseHandler db = new DatabaseHandler(
					this.getApplicationContext());
			List<XmlData> Data = db.getXmlDataforAccount();
			db.close();

			// registerAccount reads these rows again itself; this read only decides whether to
			// call it.
			if (Data.size() > 0) {
				registerAccount();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Returns false in every case, including items it has handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.logout:
			logoutDialer();
			break;

		case R.id.action_acc_config:
			dlgAbout();
			break;

		case R.id.action_quit:
			// 0 asks the handler to show the exit dialog
			Message m = Message.obtain(handler, 0);
			m.sendToTarget();
			break;
		case R.id.action_download_pointers:
			final String appPackageName = "com.kolpolok.pointers";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Uses the market: scheme with the package id to open the store page for that app.
			intent.setData(Uri.parse("market://details?id=" + appPackageName));
			startActivity(intent);
			break;

		}
		return false;
	}

	/**
	 * Reached through handler message 11310. It sets lastStatusColor before each REG_STATE message
	 * is posted, so the handler sees the matching color. With a connection it shows "registering"
	 * and re-registers; without one it shows the check-internet text in the error color.
	 */
	public void accountSetting() {
		lastStatusColor = getResources().getColor(R.color.account_unregistered);
		if (Connectivity.isConnected(this.getApplicationContext())) {
			String msg_str = getString(R.string.acct_registering);
			Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str);
			lastStatusColor = getResources().getColor(
					R.color.account_unregistered);
			m.sendToTarget();

			registerAccount();
		} else {

			String msg_str = getString(R.string.check_internet);
			Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str);
			lastStatusColor = getResources().getColor(R.color.account_error);
			m.sendToTarget();
		}
	}

	/**
	 * Shows the about layout with the installed version name. Every "~" in the about text is
	 * replaced by the app name, so "~ v1" becomes "<app name> v1".
	 */
	public void dlgAbout() {
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.aboutus, null);
		view.setBackgroundColor(getResources().getColor(R.color.white));

		AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(

				this, R.style.AppBaseTheme));

		adb.setView(view);
		adb.setTitle("About Us");
		TextView android_version = (TextView) view
				.findViewById(R.id.about_appversion);
		TextView android_disclaimer = (TextView) view
				.findViewById(R.id.about_description);

		PackageInfo pInfo = null;
		try {
			pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		android_version.setText("Version " + version);
		String desc = getString(R.string.aboutus);
		desc = desc.replace("~", getString(R.string.app_name));
		android_disclaimer.setText(desc);

		adb.setCancelable(true);
		adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		AlertDialog ad = adb.create();
		ad.show();
		// Called after show(), when the dialog's title view and buttons exist and can be found and
		// recolored.
		brandAlertDialog(ad);
		Button aq = ad.getButton(DialogInterface.BUTTON_POSITIVE);
		aq.setTextColor(getResources().getColor(R.color.dialog_text));

	}

	/**
	 * Places an audio-only call (1 audio stream, 0 video) on the current account, and does nothing
	 * for a null number. The id -1 asks pjsua2 for a new outgoing call. If makeCall throws, the
	 * native call object is deleted and currentCall is left unchanged; only a call that started
	 * becomes currentCall. Without RECORD_AUDIO a toast is shown and no call object is used.
	 */
	public void makeCallwithOptions(String number) {

		String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
		if (number != null) {
			MyCall call = new MyCall(account, -1);
			CallOpParam prm = new CallOpParam();
			CallSetting opt = prm.getOpt();
			opt.setAudioCount(1);
			opt.setVideoCount(0);
			if (hasPermissions(mActivity, PERMISSIONS)) {
				try {
					call.makeCall(number, prm);
				} catch (Exception e) {
					call.delete();
					return;
				}
				currentCall = call;
			} else {
				Toast.makeText(MainActivity.this, "Please allow audio permission.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Returns true below API 23, or when context or permissions is null, because no runtime check
	 * is made then. Otherwise it returns false at the first permission not granted; for example,
	 * with RECORD_AUDIO denied the result is false.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Runs on the thread of `handler` and dispatches on m.what. Unknown codes return false, so
	 * Handler falls back to its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message m) {
		if (m.what == 0) {
			// quit request
			exitDialer();
		} else if (m.what == MSG_TYPE.MAKE_CALL) {
			// For MAKE_CALL the object is the number string to dial.
			String phnNumber = (String) m.obj;
			makeCallwithOptions(phnNumber);
		}

		else if (m.what == MSG_TYPE.CALL_STATE) {
			// The CallInfo may be null when notifyCallState could not read it. It is forwarded
			// only while CallActivity has a handler; otherwise it is dropped.
			CallInfo ci = (CallInfo) m.obj;
			if (CallActivity.handler_ != null) {
				m = Message.obtain(CallActivity.handler_,
						MSG_TYPE.CALL_STATE, ci);
				m.sendToTarget();
			}
		} else if (m.what == MSG_TYPE.BUDDY_STATE) {

		} else if (m.what == MSG_TYPE.REG_STATE) {
			// Stores the text for DialerFragment and then signals it with an empty REG_STATE
			// message.
			String msg_str = (String) m.obj;
			lastRegStatus = msg_str;
			Message ms = Message.obtain(DialerFragment.handler,
					MSG_TYPE.REG_STATE);
			DialerFragment.handler.sendMessage(ms);
		}

		else if (m.what == MSG_TYPE.INCOMING_CALL) {
			// A second call while one is active is deleted without an answer. Otherwise the call
			// is answered with 180 Ringing, not accepted, and becomes currentCall before
			// CallActivity opens; an error while answering is ignored.
			MyCall call = (MyCall) m.obj;
			CallOpParam prm = new CallOpParam();
			if (currentCall != null) {
				call.delete();
			} else {
				prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);
				try {
					call.answer(prm);

				} catch (Exception e) {

				}

				currentCall = call;
				showCallActivity();
			}

		} else if (m.what == 11) {
		} else if (m.what == 12) {

		} else if (m.what == 11310) {
			// account setting request
			accountSetting();
		} else {
			return false;
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP reuses a CallActivity already in the task and closes the activities
	 * above it.
	 */
	private void showCallActivity() {
		Intent intent = new Intent(this, CallActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * With audio permission the call is posted to `handler` so answering runs on the activity's
	 * thread. Without it the call is hung up at once with 603 Decline.
	 */
	@Override
	public void notifyIncomingCall(MyCall call) {
		String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO};
		if (hasPermissions(mActivity, PERMISSIONS)) {
			Message m = Message.obtain(handler, MSG_TYPE.INCOMING_CALL, call);
			m.sendToTarget();
		} else {
			CallOpParam prm = new CallOpParam();

			prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
			try {
				call.hangup(prm);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	/**
	 * Maps the registration status code to a message and color, then posts REG_STATE. Codes 200,
	 * 403, 404, 408 and 503 are also saved through setIsRegistered. Any other code shows
	 * "code--reason", so 480 with "Temporarily Unavailable" becomes "480--Temporarily
	 * Unavailable".
	 */
	@Override
	public void notifyRegState(pjsip_status_code code, String reason,
							   int expiration) {
		int registrationCode = code.swigValue();
		Resources resources = getResources();
		System.out.println("STATUS CODE_____" + code.swigValue());
		zemSettings zem = new zemSettings(this.getApplicationContext());
		String msg_str;
		if (registrationCode == 200) {
			msg_str = getString(R.string.acct_registered);
			lastStatusColor = resources.getColor(R.color.account_valid);
			zem.setIsRegistered(200);
			zem.save();
		} else if (registrationCode == 403) {
			msg_str = getString(R.string.not_found);
			lastStatusColor = resources.getColor(R.color.account_error);
			zem.setIsRegistered(403);
			zem.save();
		} else if (registrationCode == 408) {
			msg_str = getString(R.string.request_time_out);
			lastStatusColor = resources.getColor(R.color.account_error);
			zem.setIsRegistered(408);
			zem.save();
		} else if (registrationCode == 402) {
			msg_str = getString(R.string.payment_required);
			lastStatusColor = resources.getColor(R.color.account_error);
		} else if (registrationCode == 404) {
			msg_str = getString(R.string.not_found);
			lastStatusColor = resources.getColor(R.color.account_error);
			zem.setIsRegistered(404);
			zem.save();
		} else if (registrationCode == 503) {
			msg_str = getString(R.string.check_internet);
			lastStatusColor = resources.getColor(R.color.account_error);
			zem.setIsRegistered(503);
			zem.save();
		} else if (registrationCode == 407) {
			msg_str = getString(R.string.acct_registering);
			lastStatusColor = resources.getColor(R.color.account_unregistered);
			// On 407 the account is deleted, removed from app and added again from the same
			// accCfg, which restarts registration. Any exception is ignored and leaves account as
			// it was.
			try {
				account.delete();
				app.delAcc(account);
				account = app.addAcc(accCfg);
			} catch (Exception e) {

			}

		} else {
			msg_str = "" + registrationCode + "--" + reason;
			lastStatusColor = resources.getColor(R.color.account_unregistered);
		}

		Message m = Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str);
		m.sendToTarget();
	}

	/**
	 * Only callbacks for currentCall, matched by id, pass through. The message is posted before
	 * currentCall is cleared on DISCONNECTED, so CallActivity still gets the final state, and
	 * later callbacks for that call are dropped.
	 */
	@Override
	public void notifyCallState(MyCall call) {
		if (currentCall == null || call.getId() != currentCall.getId())
			return;
		CallInfo ci = null;
		try {
			ci = call.getInfo();
		} catch (Exception e) {
		}
		Message m = Message.obtain(handler, MSG_TYPE.CALL_STATE, ci);
		m.sendToTarget();

		if (ci != null
				&& ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
			currentCall = null;
		}
	}

	@Override
	public void notifyBuddyState(MyBuddy buddy) {
		// handleMessage accepts BUDDY_STATE but takes no action on it.
		Message m = Message.obtain(handler, MSG_TYPE.BUDDY_STATE, buddy);
		m.sendToTarget();
	}

	/**
	 * Values for Message.what. handleMessage also uses 0 (quit), 11, 12 and 11310, which are
	 * outside this table. UPDATE_BALANCE is sent to the call log fragment's own handler.
	 */
	public class MSG_TYPE {
		public final static int INCOMING_CALL = 1;
		public final static int CALL_STATE = 2;
		public final static int REG_STATE = 3;
		public final static int BUDDY_STATE = 4;

		public final static int UPDATE_HEADER_FOOTER = 5;
		public final static int UPDATE_BALANCE = 6;

		public final static int MAKE_CALL = 9;
		public final static int INCORRECT_OPARETOR_CODE = 8;
		public final static int DISABLE_SENSOR = 10;
		public final static int UPDATE_PHONE_DIALPAD = 7;
	}

	/**
	 * Built with this activity as its Callback while the activity is being constructed, so it uses
	 * the Looper of the thread that creates the activity.
	 */
	public final Handler handler = new Handler(this);

	/**
	 * Adds four image-only tabs whose indexes match createFragment: 0 contacts, 1 dialer, 2 call
	 * log, 3 LoginFragment. A tab change shows that index's fragment, and the screen opens on the
	 * dialer at index 1.
	 */
	private void initializeTabs() {
		tabWidget = (SingleTabWidget) findViewById(R.id.tabs);
		tabWidget.setLayout(R.layout.single_tab_indicator_image);
		tabWidget.addTabOnlyImage(R.drawable.tab_contacts);
		tabWidget.addTabOnlyImage(R.drawable.tab_dialpad);
		tabWidget.addTabOnlyImage(R.drawable.tab_calllog);
		tabWidget.addTabOnlyImage(R.drawable.tab_settings);

		tabWidget
				.setOnTabChangedListener(new SingleTabWidget.OnTabChangedListener() {
					public void onTabChanged(int index) {
						addFragment(index);
					}
				});
		addFragment(1);
		tabWidget.setCurrentTab(1);
	}

	/**
	 * Tags are built from index + 1, so index 2 gets "Fragment_3", which is the tag looked up for
	 * the call log below.
	 */
	private final String FRAGMENT_TAG_FORMAT = "Fragment_%s";

	/**
	 * Hides every fragment, then shows the one tagged for index or creates and adds it. Each tab's
	 * fragment is therefore created once and kept while hidden.
	 */
	public void addFragment(int index) {
		String tag = String.format(FRAGMENT_TAG_FORMAT, index + 1);
		final FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		final List<Fragment> fragments = fm.getFragments();
		// Guarded because getFragments can return null in the support library when nothing has
		// been added yet.
		if (fragments != null) {
			for (final Fragment f : fragments) {
				ft.hide(f);
			}
		}
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = createFragment(index);
			ft.add(R.id.fragment_container, fragment, tag);
		} else {
			ft.show(fragment);
		}
		ft.commit();
		// commit() only schedules the transaction, so on the first visit to the call log the
		// lookup finds no fragment and no message is sent. A later visit sends UPDATE_BALANCE with
		// an empty object, but only if tempData has entries.
		if (index == 2) {
			FragmentCallLog frag = (FragmentCallLog) getSupportFragmentManager()
					.findFragmentByTag("Fragment_3");
			System.out.println("calling calllog fragment");
			if (frag != null && tempData.size() > 0) {
				Message ms = new Message();
				ms.what = MSG_TYPE.UPDATE_BALANCE;
				System.out.println("calling calllog fragment" + tempData.size());
				ms.obj = "";
				frag.handler.sendMessage(ms);
			} else {
				System.out.println("call fragment null");
			}

		}

	}

	/**
	 * Maps a tab index to a new fragment instance; an index outside 0–3 returns null.
	 */
	private Fragment createFragment(int index) {
		Fragment fragment = null;
		switch (index) {
			case 0:
				fragment = new ContactsFragment();
				break;
			case 1:
				fragment = new DialerFragment();
				break;
			case 2:
				fragment = new FragmentCallLog();
				break;
			case 3:
				fragment = new LoginFragment();
				break;
		}
		return fragment;
	}

	/**
	 * In-memory call log, newest first, because updatecallLog inserts at 0. It is static, so it is
	 * shared across activity instances and lost when the process ends.
	 */
	public static List<StoredData> tempData = new ArrayList<StoredData>();

	/**
	 * Back always opens the exit confirmation instead of the default finish.
	 */
	@Override
	public void onBackPressed() {
		exitDialer();
	}

	/**
	 * Returns null for an empty log, otherwise a new list holding the same entries. Callers can
	 * reorder or trim that list without changing tempData, though the entries themselves are
	 * shared.
	 */
	public List<StoredData> getData() {
		if (tempData.size() == 0) {
			return null;
		} else {
			List<StoredData> temp = new ArrayList<StoredData>();
			temp.addAll(tempData);
			return temp;
		}
	}

	public void updatecallLog(StoredData sd) {
		System.out.println("call updatecallLog");
		// Inserting at index 0 keeps the newest entry first: after adding A and then B, the list
		// is [B, A].
		tempData.add(0, sd);
	}

	/**
	 * Precondition: currentCall must be non-null, since it is dereferenced directly.
	 */
	public CallInfo getCallInfo() throws Exception {

		return currentCall.getInfo();

	}

	/**
	 * Sends 603 Decline but leaves currentCall set; it is cleared only when notifyCallState
	 * reports DISCONNECTED.
	 */
	public void hangupCurrentCall() {
		if (currentCall != null) {
			CallOpParam prm = new CallOpParam();
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
			try {
				currentCall.hangup(prm);
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * Returns "" for a malformed URL or a stream that fails to open. Otherwise it joins up to the
	 * first five lines without separators, so a body "a\nb" gives "ab". The connect timeout is
	 * 2000 ms, and an IOException while reading returns what was read before it.
	 */
	String getHttpResponse(String location) {
		String result = "";
		URL url = null;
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
				} catch (IOException e) {
					urlConn.disconnect();
					return result;
				}
				String inputLine;
				int linecount = 0;
				try {
					while (linecount < 5 && (inputLine = in.readLine()) != null) {
						linecount++;
						result += inputLine;
					}
				} finally {
					in.close();
					urlConn.disconnect();
				}
			}
		} catch (IOException e) {
			return result;
		}
		return result;
	}

	/**
	 * Overwrites the private file with the string's bytes in the platform default charset. Errors
	 * are swallowed, and the finally block flushes and closes the stream whenever it was opened.
	 */
	public void zemsave(String inputdata) {
		FileOutputStream fos = null;
		try {
			fos = openFileOutput(fileName, Context.MODE_PRIVATE);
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

	/**
	 * Parses the private file with a SAX reader and an xmlParser handler built with the
	 * application context. Failure to set the entity features is only logged. A missing file
	 * raises FileNotFoundException, which the outer IOException catch swallows, so nothing is
	 * parsed.
	 */
	public void zemparsing() {
		FileInputStream fis = null;
		try {
			fis = openFileInput(fileName);
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			// keep external entities out of the parsed file
			try {
				saxFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities", false);
				saxFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			SAXParser saxParser = null;
			try {
				saxParser = saxFactory.newSAXParser();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			XMLReader xmlReader = null;
			try {
				xmlReader = saxParser.getXMLReader();
			} catch (SAXException e) {
				e.printStackTrace();
			}

			xmlParser xmlHandler = new xmlParser(
					getApplicationContext());
			xmlReader.setContentHandler(xmlHandler);

			try {
				xmlReader.parse(new InputSource(fis));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Shows a dialog with the app name as title, the launcher icon and the message in holo_blue.
	 * The Ok button just dismisses it.
	 */
	private void showAlert(String description) {

		final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.alert_view,
				(ViewGroup) findViewById(R.id.layout_root));

		// set a message
		final TextView text = (TextView) layout.findViewById(R.id.tvalert);
		text.setText(description);
		text.setTextColor(getResources().getColor(R.color.holo_blue));

		final ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_launcher);

		final AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme));
		builder.setView(layout);
		builder.setTitle(R.string.app_name);

		builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		final AlertDialog ad = builder.create();
		ad.show();
		brandAlertDialog(ad);
		Button bq = ad.getButton(DialogInterface.BUTTON_NEUTRAL);
		bq.setTextColor(getResources().getColor(R.color.dialog_text));
	}

	/**
	 * Builds the account config from the first stored account row and the saved user, password and
	 * caller id, then recreates the account so registration uses it. With no rows, or an empty SIP
	 * IP, the account is not recreated.
	 */
	public void registerAccount() {
		DatabaseHandler db = new DatabaseHandler(this.getApplicationContext());
		List<XmlData> Data = db.getXmlDataforAccount();
		db.close();

		if (Data != null && Data.size() > 0) {
			XmlData xmlData = Data.get(0);
			zemSettings zem = new zemSettings(this.getApplicationContext());
			String acc_id;
			if (!zem.getCallerId().equals(""))
				acc_id = zem.getCallerId() + "<sip:" + Uri.encode(zem.getSipUser())
						+ "@" + xmlData.getSipIp() + ">";
			else
				acc_id = zem.getSipUser() + "<sip:" + Uri.encode(zem.getSipUser()) + "@"
						+ xmlData.getSipIp() + ">";

			accCfg.setIdUri(acc_id);
			String reg_uri = "sip:" + xmlData.getSipIp();

			if ((xmlData.getSipIp().equals(""))
					|| (xmlData.getSipIp().length() == 0)) {
			} else {
				accCfg.getRegConfig().setRegistrarUri(reg_uri);
				AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
				// Credentials and proxies are cleared before adding, so repeated registrations do
				// not pile up entries.
				creds.clear();
				String turnIp = "";
				if (!xmlData.getProxy().equals("")) {
					String proxyIp = "";
					// A value "a~b" means proxy a plus TURN server b over TCP, with ICE enabled. A
					// plain value is the proxy itself, and "0" means the SIP IP is used as the
					// proxy.
					if (xmlData.getProxy().contains("~")) {
						String[] iplist = xmlData.getProxy().split("~");
						proxyIp = iplist[0];
						turnIp = iplist[1];
						accCfg.getNatConfig().setTurnEnabled(true);
						accCfg.getNatConfig().setTurnServer(turnIp);
						accCfg.getNatConfig().setTurnConnType(
								pj_turn_tp_type.PJ_TURN_TP_TCP);
						accCfg.getNatConfig().setIceEnabled(true);
					} else {
						proxyIp = xmlData.getProxy();
						if (proxyIp.equals("0"))
							proxyIp = xmlData.getSipIp();
					}

					// A single digest credential for any realm ("*"); data type 0 means the
					// password is given as plain text.
					creds.add(new AuthCredInfo("Digest", "*", zem.getSipUser(), 0,
							zem.getPWD()));
					String proxyUri = "sip:" + proxyIp + ";lr;transport=udp";
					StringVector proxies = accCfg.getSipConfig().getProxies();
					proxies.clear();
					proxies.add(proxyUri);
					System.out.println("turn ip :---" + turnIp);
					accCfg.getNatConfig().setMediaStunUse(
							pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
					String key = xmlData.getEncriptionKey();
					int keyLength = key.length();
					int enable = 0, rtpenable = 0;
					// A key of "0" turns both key flags off; any other string sets enable and
					// rtpenable to 1.
					if (!key.equals("0")) {
						rtpenable = enable = 1;
					}
					int rtpEnable = 0;
					int dialerPadding = 0;
					int proxyPadding = 0;
					// The padding values are parsed only when neither is "0". Proxy padding "4"
					// with dialer padding "0" leaves rtpEnable and both paddings at 0.
					if (!xmlData.getProxyPadding().equals("0")
							&& !xmlData.getDialerPadding().equals("0")) {
						rtpEnable = 1;
						dialerPadding = Integer.valueOf(xmlData
								.getDialerPadding());
						proxyPadding = Integer.valueOf(xmlData
								.getProxyPadding());
					}

					accCfg.SetSipKey(enable, key, keyLength);
					accCfg.RtpSipKey(rtpenable, key, keyLength, rtpEnable,
							dialerPadding, proxyPadding);

					// The old account is deleted and replaced so that the edited accCfg takes
					// effect. Exceptions are ignored.
					try {
						account.delete();
						app.delAcc(account);
						account = app.addAcc(accCfg);
					} catch (Exception e) {

					}
				} else {
					// An empty proxy field stops registration here and asks the user to contact
					// support.
					showAlert("Please contact our support for Dialer configuration.\n\nhttp://chat.voip-desk.example\n\nhelp@voip-desk.example");
				}

			}
		}
	}

	/**
	 * During a call, volume keys adjust the voice-call stream with the system volume UI and are
	 * consumed. With no call, Back opens the exit dialog. Every other case returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (currentCall != null) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
							AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					return true;
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
							AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					return true;
				default:
					break;
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackPressed();
			}
		}
		return false;
	}

	/**
	 * Asks for confirmation. On Yes it clears the operator code, user and password, so the next
	 * launch goes to login; it then deinitializes the endpoint, finishes, and kills the process,
	 * which also drops every static field.
	 */
	private void exitDialer() {
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.dlg_modify_contact, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme))
				.setTitle(R.string.app_name).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								zemSettings zem = new zemSettings(getApplicationContext());
								zem.setOperatorCode("");
								zem.setSipUser("");
								zem.setPWD("");
								zem.save();
								app.deinit();
								finish();
								Runtime.getRuntime().gc();
								android.os.Process.killProcess(android.os.Process
										.myPid());
							}
						});

		adb.setNegativeButton("No", null);
		adb.setView(view);
		final TextView tv = (TextView) view.findViewById(android.R.id.text1);
		tv.setText("Do you want to exit Dialer?");

		AlertDialog ad = adb.create();
		ad.show();
		brandAlertDialog(ad);
		Button no = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
		no.setTextColor(getResources().getColor(R.color.dialog_text));
		Button yes = ad.getButton(DialogInterface.BUTTON_POSITIVE);
		yes.setTextColor(getResources().getColor(R.color.dialog_text));
	}

	/**
	 * On Yes it clears the stored credentials, deletes and removes the account, and opens
	 * LoginActivity. Unlike exit, the endpoint stays initialized and the process keeps running.
	 */
	private void logoutDialer() {
		View view = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.dlg_modify_contact, null);
		AlertDialog.Builder adb = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppBaseTheme))
				.setTitle(R.string.app_name).setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								zemSettings zem = new zemSettings(getApplicationContext());
								zem.setOperatorCode("");
								zem.setSipUser("");
								zem.setPWD("");
								zem.save();
								try {
									account.delete();
									app.delAcc(account);
								} catch (Exception e) {

								}

								Intent loginIntent = new Intent(getApplicationContext(),
										LoginActivity.class);
								startActivity(loginIntent);
								finish();
							}
						});

		adb.setNegativeButton("No", null);
		adb.setView(view);
		final TextView tv = (TextView) view.findViewById(android.R.id.text1);
		tv.setText("Do you really want to Logout Dialer?");

		AlertDialog ad = adb.create();
		ad.show();
		brandAlertDialog(ad);
		Button no = ad.getButton(DialogInterface.BUTTON_NEGATIVE);
		no.setTextColor(getResources().getColor(R.color.dialog_text));
		Button yes = ad.getButton(DialogInterface.BUTTON_POSITIVE);
		yes.setTextColor(getResources().getColor(R.color.dialog_text));
	}

	/**
	 * Finds the platform's "alertTitle" and "titleDivider" views by resource name and gives them
	 * the dialog text color. Any failure, such as a view that is missing on this platform, is
	 * caught and printed, and the dialog keeps its default look. It must run after show().
	 */
	public static void brandAlertDialog(AlertDialog dialog) {
		try {
			Resources resources = dialog.getContext().getResources();
			// Title : change text color
			int color = resources.getColor(R.color.dialog_text);
			int alertTitleId = resources.getIdentifier("alertTitle", "id",
					"android");
			TextView alertTitle = (TextView) dialog.getWindow().getDecorView()
					.findViewById(alertTitleId);
			alertTitle.setTextColor(color); // change title text color

			// Title divider : change its color
			int titleDividerId = resources.getIdentifier("titleDivider", "id",
					"android");
			View titleDivider = dialog.getWindow().getDecorView()
					.findViewById(titleDividerId);
			titleDivider.setBackgroundColor(color);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * XORs each character with the key character at i % key.length, so applying it twice with the
	 * same key gives back the input. A 5-character input with a 2-character key uses key indexes
	 * 0,1,0,1,0. An empty key throws ArithmeticException for any non-empty input.
	 */
	public static String encryptDecrypt(String input, char[] key) {
		StringBuilder output = new StringBuilder();

		for (int i = 0; i < input.length(); i++) {
			output.append((char) (input.charAt(i) ^ key[i % key.length]));
		}

		return output.toString();
	}

	/**
	 * Request code for the crop intent; codes 1 and 2 are matched below as literals.
	 */
	final int PIC_CROP = 3;
	final int RESULT_LOAD_IMAGE = 4;

	/**
	 * Acts only on RESULT_OK. Code 1 saves the returned bitmap directly on pre-Honeycomb devices
	 * and otherwise crops the returned URI; code 2 crops the picked URI. The crop result's "data"
	 * bitmap is shown in the contact image view and written as a JPEG.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {

				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					saveImage(data);

				} else {

					Uri picUri = data.getData();
					cropCaptureImage(picUri);

				}
			} else if (requestCode == 2) {

				Uri picUri = data.getData();
				cropCaptureImage(picUri);

			}

			if (requestCode == PIC_CROP) {

				if (data != null) {
					Bitmap selectedBitmap = (Bitmap) data.getExtras()
							.getParcelable("data");

					FragmentDbContacts.imgViewCamera
							.setImageBitmap(selectedBitmap);
					try {

						// Only a path under DCIM/Camera is recorded here; this method writes
						// nothing to it. The JPEG itself goes to fileCamera.
						FragmentDbContacts.fileCamera2 = new File(
								Environment.getExternalStorageDirectory()
										.getAbsolutePath() + "/DCIM/Camera/"
										+ FragmentDbContacts.getTimeDate()
										+ ".jpg");
						File file = new File(Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/Sp/Croped Image/");
						// mkdirs creates the whole "Sp/Croped Image" path on external storage if
						// it is missing, before the file is created inside it.
						if (!file.exists()) {
							file.mkdirs();
						}

						FragmentDbContacts.fileCamera = new File(file,
								FragmentDbContacts.getTimeDate() + ".jpg");

						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						// JPEG at quality 100, the highest setting, compressed into memory first
						// and then written in one call.
						selectedBitmap.compress(
								Bitmap.CompressFormat.JPEG,
								100, bytes);

						FragmentDbContacts.fileCamera.createNewFile();
						FileOutputStream fo = new FileOutputStream(
								FragmentDbContacts.fileCamera);

						try {
							fo.write(bytes.toByteArray());
						} finally {
							fo.close();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}

		}
	}

	/**
	 * Asks a crop activity for a square (1:1) 128x128 crop. "return-data" makes it return the
	 * bitmap in the "data" extra, which the PIC_CROP branch reads. If no activity handles the
	 * intent, a toast is shown instead.
	 */
	private void cropCaptureImage(Uri picUri) {
		// call the standard crop action intent (the user device may not
		// support it)

		try {

			Intent cropIntent = new Intent("com.android.camera.action.CROP");

			cropIntent.setDataAndType(picUri, "image/*");

			cropIntent.putExtra("crop", "true");

			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);

			cropIntent.putExtra("outputX", 128);
			cropIntent.putExtra("outputY", 128);

			cropIntent.putExtra("return-data", true);

			startActivityForResult(cropIntent, PIC_CROP);

		}

		catch (ActivityNotFoundException anfe) {

			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage,

					Toast.LENGTH_SHORT);

			toast.show();

		}

	}

	/**
	 * Used for code 1 before Honeycomb. It scales the returned bitmap to ImageSettings' size
	 * without filtering (false), then shows and saves it the same way as the crop result.
	 */
	public void saveImage(Intent data) {

		if (data != null) {
			Bitmap selectedBitmap = (Bitmap) data.getExtras().getParcelable(
					"data");

			selectedBitmap = Bitmap.createScaledBitmap(selectedBitmap,
					ImageSettings.btmpWidth, ImageSettings.btmpHeight, false);

			FragmentDbContacts.imgViewCamera.setImageBitmap(selectedBitmap);
			try {

				FragmentDbContacts.fileCamera2 = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/DCIM/Camera/"
						+ FragmentDbContacts.getTimeDate() + ".jpg");

				File file = new File(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/Sp/Croped Image/");
				if (!file.exists()) {
					file.mkdirs();
				}

				FragmentDbContacts.fileCamera = new File(file,
						FragmentDbContacts.getTimeDate() + ".jpg");

				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
						bytes);

				FragmentDbContacts.fileCamera.createNewFile();
				FileOutputStream fo = new FileOutputStream(FragmentDbContacts.fileCamera);

				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
