/*
 * Shows a SIP call from pjsua2 and follows it until it ends. Its state comes from CALL_STATE
 * messages posted to the static handler_. onCreate binds the views and reads the call's CallInfo
 * from MainActivity.currentCall, or reuses the previous lastCallInfo. It shows the caller's name
 * and photo, then registers a proximity sensor that holds a screen-off wake lock while the phone
 * is near. updateCallState turns each state into a label and starts a per-second duration timer on
 * CONFIRMED. On DISCONNECTED it resets the audio, writes a database row and a call-log entry, and
 * finishes two seconds later.
 */
package com.privenor.saudiking.mainui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenor.saudiking.R;
import com.privenor.saudiking.callLog.PhoneContacts;
import com.privenor.saudiking.contact.FetchPhoneContacts;
import com.privenor.saudiking.contentprovider.SpCallContantProvider;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoredData;
import com.privenor.saudiking.image.ImageSettings;
import com.privenor.saudiking.ui.DtmfDialogFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_role_e;
import org.pjsip.pjsua2.pjsip_status_code;

public class CallActivity extends AppCompatActivity implements Handler.Callback,
        View.OnClickListener, SensorEventListener {

    /**
     * Public and static so senders can reach the open call screen. It is set to this activity's
     * handler in onCreate and cleared in onDestroy and hangupCall, so null means no call screen is
     * taking messages.
     */
    public static Handler handler_ = null;
    private final Handler handler = new Handler(this);
    /**
     * Static, so it outlives one activity instance. onCreate falls back to it when currentCall is
     * null, and registerSensor and onSensorChanged use it as the "a call exists" test.
     */
    private static CallInfo lastCallInfo = null;

    TextView calleName, callephoneNumber, callDurationView, call_state_view;
    ImageView calle_photo;
    TextView hangup_button;
    ImageButton loudspeaker, muteButton, mediaSettingButton, dtmfButton;

    /**
     * Shown in the view and stored in the database. updateCallLog copies it, then resets it to
     * "00:00:00".
     */
    private String CallDuration = "00:00:00";
    private AudioManager audio;
    /**
     * Counts the runnable's ticks, one per second after the call is confirmed.
     */
    private int time_counter = 0;
    private Handler timerHandler = new Handler();

    private static SensorManager mSensorManager;
    private static Sensor mSensor;
    private static PowerManager.WakeLock wakeLock;
    private static PowerManager powerManager;
    /**
     * Fallback level, kept only when the reflective lookup in onCreate throws.
     */
    private int wakeLockLevel = 0x00000020;

    /**
     * Each run adds one second, redraws the label and reposts itself after 1000 ms. Once started,
     * it keeps ticking until removeCallbacks runs on DISCONNECTED or in onDestroy. After 75 ticks
     * the label reads 00:01:15.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            time_counter++;
            CallDuration = ConvertSecondToHHMMString(time_counter);
            callDurationView.setText(CallDuration);
            timerHandler.postDelayed(this, 1000);
        }
    };

    private boolean enableMute = false;
    private boolean isSpeakerOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_2);

        audio = (AudioManager) getSystemService(AUDIO_SERVICE);

        calleName = (TextView) findViewById(R.id.callview_callerName);
        callephoneNumber = (TextView) findViewById(R.id.callview_phoneNumber);
        callDurationView = (TextView) findViewById(R.id.callview_callDuration);
        calle_photo = (ImageView) findViewById(R.id.calle_photo);

        call_state_view = (TextView) findViewById(R.id.callview_callStatus);
        call_state_view.setText("Calling...");
        hangup_button = (TextView) findViewById(R.id.callview_hangup_button);
        hangup_button.setOnClickListener(this);

        loudspeaker = (ImageButton) findViewById(R.id.call_loudSpeaker_button);
        muteButton = (ImageButton) findViewById(R.id.call_mute_button);
        dtmfButton = (ImageButton) findViewById(R.id.call_dtmf_button);
        mediaSettingButton = (ImageButton) findViewById(R.id.call_mediaSetting_button);

        loudspeaker.setOnClickListener(this);
        dtmfButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);

        mediaSettingButton.setOnClickListener(this);
        handler_ = handler;

        // Fresh info from the live call replaces the stored one. If getInfo throws, the error is
        // printed and lastCallInfo keeps whatever value it had before.
        if (MainActivity.currentCall != null) {
            try {
                lastCallInfo = MainActivity.currentCall.getInfo();
                updateCallState(lastCallInfo);
            } catch (Exception e) {
                System.out.println(e);
            }
        } else if (lastCallInfo != null) {
            updateCallState(lastCallInfo);
        }

        // With no call to show, the screen closes.
        if (lastCallInfo != null) {
            UpdateUI(lastCallInfo);
        } else {
            finish();
        }

        // finish() does not stop onCreate, so the sensor and wake lock are still set up on a
        // closing screen. registerSensor then skips registration when lastCallInfo is null.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        try {
            // Reads the level through reflection. Any Throwable (missing or inaccessible field)
            // keeps the preset value of wakeLockLevel.
            wakeLockLevel = PowerManager.class.getField("PROXIMITY_SCREEN_OFF_WAKE_LOCK").getInt(null);
        } catch (Throwable ignored) {
        }

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is tagged with the local class name, and only onSensorChanged acquires or
        // releases it.
        wakeLock = powerManager.newWakeLock(wakeLockLevel, getLocalClassName());

        registerSensor();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void unregisterSensor() {
        mSensorManager.unregisterListener(this);
    }

    /**
     * With no call info the listener is never registered, so the wake lock cannot be driven
     * without a call.
     */
    public void registerSensor() {
        if (lastCallInfo != null) {
            mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing handler_ stops senders from posting to a destroyed screen. Releasing a held
        // wake lock keeps the screen from being left off after the activity is gone.
        super.onDestroy();
        handler_ = null;
        unregisterSensor();
        timerHandler.removeCallbacks(runnable);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Answers the current call with 200 OK and hides the tapped view, even when answer threw.
     */
    public void acceptCall(View v) {

        CallOpParam prm = new CallOpParam();
        prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);

        try {
            MainActivity.currentCall.answer(prm);
        } catch (Exception e) {
            System.out.println(e);
        }
        v.setVisibility(View.GONE);
    }

    /**
     * handler_ is cleared before the hangup, so state messages raised by ending the call no longer
     * reach this finishing activity. The call is ended with status 603 Decline.
     */
    public void hangupCall(View v) {
        handler_ = null;
        finish();
        if (MainActivity.currentCall != null) {
            CallOpParam prm = new CallOpParam();
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
            try {
                MainActivity.currentCall.hangup(prm);
            } catch (Exception e) {
                System.out.println(e);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MainActivity.MSG_TYPE.CALL_STATE: {
                // Sender puts a CallInfo in obj for CALL_STATE. Other codes return false and are
                // left to the default handling.
                lastCallInfo = (CallInfo) msg.obj;
                updateCallState(lastCallInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the invite state plus the last status code to a label. EARLY with 183 Progress also
     * writes a database row. EARLY with 180 Ringing only changes the label, and any other EARLY
     * code leaves an empty label. CONFIRMED posts the duration timer.
     */
    private void updateCallState(CallInfo ci) {
        String call_state = "";
        if (ci.getRole() == pjsip_role_e.PJSIP_ROLE_UAC) {
        }

        if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_EARLY) {
            if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_PROGRESS) {
                call_state = getString(R.string.call_in_calling_state);
                updateCallInfoIntoDatabase(ci);
            } else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_RINGING) {
                call_state = getString(R.string.call_ringing_state);
            }
        } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) {
            call_state = getString(R.string.call_in_connecting_state);
        } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            call_state = getString(R.string.call_in_confirmed_state);
            timerHandler.postDelayed(runnable, 1000);
        } else if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {

            // For example, a disconnect with 603 shows call_disconnected_by_caller, and one with
            // 200 shows call_disconnected_by_other_side. Any code not listed shows the generic
            // waiting text.
            if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_DECLINE) {
                call_state = getString(R.string.call_disconnected_by_caller);
            } else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_OK) {
                call_state = getString(R.string.call_disconnected_by_other_side);
            } else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_NOT_FOUND) {
                call_state = getString(R.string.not_found);
            } else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_INTERNAL_SERVER_ERROR) {
                call_state = "internal server error";
            } else if (ci.getLastStatusCode() == pjsip_status_code.PJSIP_SC_PAYMENT_REQUIRED) {
                call_state = "Payment Required";
            } else {
                call_state = "call disconnected..Please Wait";
            }
            call_state_view.setText(call_state);
            // The timer stops before updateCallLog reads CallDuration, so the stored duration is
            // the final one and no further tick can change it.
            timerHandler.removeCallbacks(runnable);
            disableSpeakerPhone();
            updateCallInfoIntoDatabase(ci);
            updateCallLog(ci);
            disableMuteButton();


            // Detaching the listener stops a tap during the two-second wait from sending a second
            // hangup.
            hangup_button.setOnClickListener(null);

            // The status text stays on screen for two seconds, then the activity finishes.
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
        // States with no branch here, such as CALLING, set an empty label. In the DISCONNECTED
        // branch the same text is set a second time.
        call_state_view.setText(call_state);
    }

    /**
     * Builds one call-log entry. The name comes from the phone contacts first, then the app's
     * contact provider, then the raw number. The photo comes from the app image path first, then
     * the phone contact photo, and is scaled to ImageSettings.btmpWidth by btmpHeight. Status is
     * always "Dialed".
     */
    private void updateCallLog(CallInfo lastcall) {
        String phonenumber = formatPhoneNumber(lastcall.getRemoteUri());
        String Duration = CallDuration;
        CallDuration = "00:00:00";

        StoredData newLog = new StoredData();
        //Get ID of new Contact
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // updateCallState calls updateCallInfoIntoDatabase just before this method, so the last
        // row ID is read right after that row was added.
        int id = db.getLastRowID();
        db.close();

        newLog.setID(id);
        newLog.setnumber(phonenumber);
        String phnContactName = null;
        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
        if (hasPermissions(this, PERMISSIONS)) {
            PhoneContacts phnContact = new PhoneContacts(
                    getApplicationContext(), phonenumber);
            phnContactName = phnContact.getName();
        }

        SpCallContantProvider appContactProvider = new SpCallContantProvider();

        String appContactName = appContactProvider.getContactName(this,
                phonenumber);

        if (phnContactName != null) {
            newLog.setName(phnContactName);

        } else if (appContactName != null) {
            newLog.setName(appContactName);

        } else {

            newLog.setName(phonenumber);
        }

        newLog.setdate(getTimeDate());
        newLog.setduration(Duration);
        newLog.setcallerStatus("Dialed");

        // If contact exists in phone book , It will return a Bitmap of the
        // Contact img otherwise return the path
        // where app stored contact img
        Bitmap phnImg = null;
        String appImgPath = null;

        if (hasPermissions(this, PERMISSIONS)) {
            FetchPhoneContacts phnContactProvider = new FetchPhoneContacts(
                    getApplicationContext());
            phnImg = phnContactProvider.getContactsPhoto(phonenumber);
            SpCallContantProvider spContactImg = new SpCallContantProvider();
            appImgPath = spContactImg.getContactPhoto(this, phonenumber);
        }




        // A non-null but empty app path sets no bitmap and does not fall back to the phone photo,
        // because the phone branch is an else.
        if (appImgPath != null) {
            if (!appImgPath.equals("")) {
                Bitmap btmp = ImageSettings.imageDecodeFile(new File(appImgPath));
                btmp = Bitmap.createScaledBitmap(btmp, ImageSettings.btmpWidth, ImageSettings.btmpHeight,
                        false);

                newLog.setBitmap(btmp);
            }
        } else if (phnImg != null) {
            Bitmap btmp = Bitmap.createScaledBitmap(phnImg, ImageSettings.btmpWidth, ImageSettings.btmpHeight,
                    false);

            newLog.setBitmap(btmp);
        }

        MainActivity mn = new MainActivity();
        mn.updatecallLog(newLog);
    }

    /**
     * Checks whether all given permissions are granted. Below API 23, or when
     * the context or the permissions are null, it returns true.
     *
     * @param context     the context used for the check
     * @param permissions the permissions to check
     */

    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null
                && permissions != null) {
            for (String permission : permissions) {
                // Returns false at the first permission not granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return true;
    }


    /**
     * Uses the same lookup order as updateCallLog but writes straight to the views. It shows
     * "(Unknown)" and a placeholder image when nothing is found, uses the large contact photo on
     * API 14 and above, and does not scale the image.
     */
    private void UpdateUI(CallInfo lastCall) {
        String calle_phonenumber = formatPhoneNumber(lastCall.getRemoteUri());
        String phnContactName = null;

        String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS};
        if (hasPermissions(this, PERMISSIONS)) {

            PhoneContacts phnContact = new PhoneContacts(this, calle_phonenumber);
            phnContactName = phnContact.getName();
        }
        SpCallContantProvider appContactProvider = new SpCallContantProvider();
        String appContactName = appContactProvider.getContactName(this, calle_phonenumber);


        callephoneNumber.setText(calle_phonenumber);
        if (phnContactName != null) {
            calleName.setText(phnContactName);
        } else if (appContactName != null) {
            calleName.setText(appContactName);
        } else {
            calleName.setText("(Unknown)");
        }

        Bitmap phnImg = null;
        String appImgPath = null;
        if (hasPermissions(this, PERMISSIONS)) {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                FetchPhoneContacts phnContactProvider = new FetchPhoneContacts(getApplicationContext());
                phnImg = phnContactProvider.getLargeContactsPhoto(calle_phonenumber);
            } else {
                FetchPhoneContacts phnContactProvider = new FetchPhoneContacts(getApplicationContext());
                phnImg = phnContactProvider.getContactsPhoto(calle_phonenumber);
            }

            SpCallContantProvider spContactImg = new SpCallContantProvider();
            appImgPath = spContactImg.getContactPhoto(this, calle_phonenumber);
        }



        if (appImgPath != null) {
            if (!appImgPath.equals("")) {
                calle_photo.setImageBitmap(ImageSettings.imageDecodeFile(new File(appImgPath)));
            }
        } else if (phnImg != null) {
            calle_photo.setImageBitmap(phnImg);
        } else {
            calle_photo.setImageResource(R.drawable.empty_image_icon);
        }


    }

    /**
     * The row stores the call ID string, the number, "Dialed", the current CallDuration and a
     * timestamp. Called on 183 Progress, CallDuration is still "00:00:00". Called on disconnect,
     * it holds the elapsed time, because updateCallLog resets it only afterwards.
     */
    public void updateCallInfoIntoDatabase(CallInfo ci) {

        String phonenumber = formatPhoneNumber(ci.getRemoteUri());

        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        db.addContactsData(new StoredData(ci.getCallIdString(), phonenumber, "Dialed", CallDuration, getTimeDate()));
        db.close();

    }

    private String formatPhoneNumber(String phonenumber) {

        Pattern sipUriSpliter = Pattern
                .compile("^(?:\")?([^<\"]*)(?:\")?[ ]*(?:<)?sip(?:s)?:([^@]*)@[^>]*(?:>)?");

        Matcher m = sipUriSpliter.matcher(phonenumber);

        if (m.matches()) {
            if (!TextUtils.isEmpty(m.group(2))) {
                phonenumber = m.group(2);
            } else if (!TextUtils.isEmpty(m.group(1))) {
                phonenumber = m.group(1);
            }
        }
        return phonenumber;


    }

    /**
     * Uses the default locale and time zone, with a 12-hour clock and an AM/PM marker.
     */
    public String getTimeDate() {


        long timeInMillis = System.currentTimeMillis();

        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(timeInMillis);

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        return dateFormat.format(cal1.getTime());
    }

    /**
     * Formats the seconds as a time of day in UTC, so 3725 gives "01:02:05". The value wraps after
     * a day: 86400 gives "00:00:00".
     */
    private String ConvertSecondToHHMMString(int secondtTime) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(tz);
        return df.format(new Date(secondtTime * 1000L));
    }

    /**
     * Volume keys change the voice-call stream and show the system volume UI. Other keys return
     * false without calling super, so they are reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;


            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;

            default:
                break;
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        // A hangup tap only sends 603 and shows a waiting text. The screen closes when the
        // DISCONNECTED state arrives and its two-second delay runs out.
        switch (v.getId()) {
            case R.id.call_loudSpeaker_button:
                enableSpeakerPhone();

                break;

            case R.id.call_mute_button:
                enableMuteButton();
                break;

            case R.id.call_dtmf_button:
                if (MainActivity.currentCall != null) {
                    int callId = MainActivity.currentCall.getId();
                    showDialpad(callId);
                }

                break;

            case R.id.callview_hangup_button:
                if (MainActivity.currentCall != null) {
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                    try {

                        MainActivity.currentCall.hangup(prm);
                        call_state_view.setText("Call Declined..Please Wait");

                    } catch (Exception e) {
                        System.out.println(e);
                    }
                }
                hangup_button.setBackgroundResource(R.drawable.selectedstate);
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the mute state. The first tap mutes the microphone and swaps the icon, and the next
     * tap goes through disableMuteButton.
     */
    private void enableMuteButton() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (!enableMute) {
            audioManager.setMicrophoneMute(true);

            muteButton.setImageResource(R.drawable.ic_prefs_media_not);
            enableMute = true;
        } else {
            disableMuteButton();
        }
    }

    /**
     * Does nothing unless muted, so calling it on every disconnect is harmless.
     */
    private void disableMuteButton() {
        if (enableMute) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            audioManager.setMicrophoneMute(false);
            enableMute = false;
            muteButton.setImageResource(R.drawable.ic_prefs_media);
        }
    }

    /**
     * Static, so it works without an activity instance. Any exception is caught and printed,
     * including the NullPointerException thrown when currentCall is null.
     */
    public static void sendDTMF(String digits) {
        try {
            System.out.println("sending DTMF--" + MainActivity.currentCall.getId());
            MainActivity.currentCall.dialDtmf(digits);

            System.out.println("sending DTMF" + digits);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog fragment gets the call ID and is shown under the tag "dialog".
     */
    private void showDialpad(int callId) {

        DtmfDialogFragment newFragment = DtmfDialogFragment.newInstance(callId);
        newFragment.show(getSupportFragmentManager(), "dialog");

    }

    /**
     * Sets MODE_IN_CALL on every tap, then flips the speaker and its icon according to
     * isSpeakerOn.
     */
    private void enableSpeakerPhone() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (!isSpeakerOn) {
            loudspeaker.setImageResource(R.drawable.ic_dial_loudspeaker_light);
            audioManager.setSpeakerphoneOn(true);
            isSpeakerOn = true;
        } else {
            loudspeaker.setImageResource(R.drawable.ic_dial_loudspeaker);
            audioManager.setSpeakerphoneOn(false);
            isSpeakerOn = false;
        }
    }

    /**
     * Disables the speaker button for the rest of this screen. The mode and isSpeakerOn change
     * only when the speakerphone is on.
     */
    private void disableSpeakerPhone() {
        loudspeaker.setImageResource(R.drawable.ic_dial_loudspeaker);
        loudspeaker.setEnabled(false);
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mAudioManager.isSpeakerphoneOn()) {
            mAudioManager.setMode(AudioManager.MODE_IN_CALL);
            mAudioManager.setSpeakerphoneOn(false);
            isSpeakerOn = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Prints each reading to standard output.
        System.out.println("Distance of face" + event.values[0]);

        if (lastCallInfo == null) {
            unregisterSensor();
        } else {


            // A reading of 0 acquires the lock, and any other reading releases it. The isHeld
            // checks matter because wake locks are reference counted by default, so acquiring
            // twice would need two releases.
            if (event.values[0] == 0) {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();

                }
            } else {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }

        }

    }
}
