/*
 * Tests registration and calls through the main screen and the call screen, against the far end.
 * The registration test checks how the stored settings and the account row map onto the pjsua2
 * AccountConfig: identity URI, registrar, proxy list, digest credentials, key and padding flags,
 * and TURN/ICE settings. It then rewrites the row with storeRow and calls registerAccount again to
 * see each change. Other tests cover a failed registration and an outgoing call from dial pad to
 * hang-up, with its timer, speaker, mute and DTMF keys. They also cover the call-log row and
 * redial that the call leaves, a call screen opened with no call, and what is released when the
 * call screen is torn down.
 */
package com.privenor.saudiking.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;
import com.privenor.saudiking.database.DatabaseHandler;
import com.privenor.saudiking.database.StoredData;
import com.privenor.saudiking.database.XmlData;
import com.privenor.saudiking.database.zemSettings;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.FarEnd;
import org.pjsip.pjsua2.pj_turn_tp_type;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsStandIn;

/** Registration, dial pad and outgoing call, in-call screen (and the call-log row it leaves). */
public class SipCallTest extends AppTestBase {

    @Test
    public void registrationBuildsTheAccountFromTheStoredSettings() {
        FarEnd.addUser("10001", "s3cretA");
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        TextView status = (TextView) main.findViewById(R.id.status_text);
        assertEquals("Registered", status.getText().toString());
        // A successful registration shows "Registered" in the account_valid colour.
        assertEquals(main.getResources().getColor(R.color.account_valid), status.getCurrentTextColor());

        // stored row: plain proxy, key "0", paddings 1 and 2; no caller ID
        AccountConfig cfg = MainActivity.account.cfg;
        // With no caller ID set, the SIP user serves as display name in the identity URI.
        assertEquals("10001<sip:10001@sip.example:5060>", cfg.getIdUri());
        assertEquals("sip:sip.example:5060", cfg.getRegConfig().getRegistrarUri());
        assertEquals("[sip:proxy.example:8007;lr;transport=udp]", cfg.getSipConfig().getProxies().toString());
        AuthCredInfo cred = cfg.getSipConfig().getAuthCreds().get(0);
        assertEquals("Digest * 10001 0 s3cretA", cred.getScheme() + " " + cred.getRealm() + " "
                + cred.getUsername() + " " + cred.getDataType() + " " + cred.getData());
        // Key "0" leaves both the SIP and the RTP key flags off.
        assertEquals("0 0", cfg.getSipKeyEnable() + " " + cfg.getRtpKeyEnable());
        assertEquals("1 1 2", cfg.getRtpEnable() + " " + cfg.getDialerPadding() + " " + cfg.getProxyPadding());

        // caller ID, "proxy~turn", a real key, one padding zero
        zemSettings zem = new zemSettings(app());
        zem.setCallerId("Desk");
        zem.save();
        // The "~" splits the proxy field: the part before it becomes the proxy and the part after
        // it the TURN server. Key "k9" and proxy padding "0" are stored with it.
        storeRow("px.example:7000~turn.example:3478", "k9", "0");
        main.registerAccount();
        idle();
        cfg = MainActivity.account.cfg;
        // Registering again keeps a single account in the list instead of adding a second.
        assertEquals(1, MainActivity.app.accList.size());
        assertEquals("10001", FarEnd.registeredUser());
        assertEquals("Desk<sip:10001@sip.example:5060>", cfg.getIdUri());
        assertEquals("[sip:px.example:7000;lr;transport=udp]", cfg.getSipConfig().getProxies().toString());
        // A TURN part after "~" turns on both TURN and ICE, with TCP as the TURN connection type.
        assertTrue(cfg.getNatConfig().getTurnEnabled() && cfg.getNatConfig().getIceEnabled());
        assertEquals("turn.example:3478", cfg.getNatConfig().getTurnServer());
        assertEquals(pj_turn_tp_type.PJ_TURN_TP_TCP, cfg.getNatConfig().getTurnConnType());
        assertEquals(1, cfg.getSipConfig().getAuthCreds().size()); // cleared, not added to
        // A non-zero key turns on the SIP key with its length, 2 for "k9", and turns on the RTP
        // key too.
        assertEquals("1 k9 2 1", cfg.getSipKeyEnable() + " " + cfg.getSipKey() + " "
                + cfg.getSipKeyLength() + " " + cfg.getRtpKeyEnable());
        // With a zero padding in the row, all three flags read 0, where the first row gave 1 1 2.
        assertEquals("0 0 0", cfg.getRtpEnable() + " " + cfg.getDialerPadding() + " " + cfg.getProxyPadding());

        // proxy "0": the SIP server is the proxy
        storeRow("0", "0", "2");
        main.registerAccount();
        idle();
        assertEquals("[sip:sip.example:5060;lr;transport=udp]",
                MainActivity.account.cfg.getSipConfig().getProxies().toString());
    }

    @Test
    public void wrongPasswordShowsNotFoundAndTheCallButtonRefuses() {
        FarEnd.addUser("10001", "other");
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        TextView status = (TextView) main.findViewById(R.id.status_text);
        // A refused registration shows not_found in the account_error colour, and the far end
        // holds no registered user.
        assertEquals(main.getString(R.string.not_found), status.getText().toString());
        assertEquals(main.getResources().getColor(R.color.account_error), status.getCurrentTextColor());
        assertNull(FarEnd.registeredUser());

        // A digit is entered so the call button has a number. With registration failed, the call
        // is refused with a toast asking to correct user/pass.
        main.findViewById(R.id.button5).performClick();
        main.findViewById(R.id.make_call_button).performClick();
        idle();
        assertEquals("Please correct your user/pass", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no network the connectivity toast shows instead, and no call ever reaches the far
        // end.
        main.findViewById(R.id.make_call_button).performClick();
        assertEquals(main.getString(R.string.netErrorMsg), ShadowToast.getTextOfLatestToast());
        assertNull(FarEnd.lastCall());
    }

    @Test
    public void outgoingCallRingsConnectsSendsDtmfAndHangsUp() {
        ContactsStandIn.register();
        FarEnd.addUser("10001", "s3cretA");
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        // Keys 1, 2 and 3 build "123", which is dialled as sip:123@ plus the SIP server.
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3})
            main.findViewById(id).performClick();
        main.findViewById(R.id.make_call_button).performClick();
        idle();
        assertEquals("sip:123@" + SIP_SERVER, FarEnd.lastCall().uri());
        CallActivity call = startNext(CallActivity.class);
        assertEquals(main.getString(R.string.call_ringing_state), text(call, R.id.callview_callStatus));
        assertEquals("123", text(call, R.id.callview_phoneNumber));

        // The far end answers, and the call screen switches to its confirmed text.
        FarEnd.answer();
        idle();
        assertEquals(main.getString(R.string.call_in_confirmed_state), text(call, R.id.callview_callStatus));
        // a tick a second; the looper's clock drifts a little per frame, hence the extra half second
        ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS);
        // Three one-second ticks within the 3.5 s give "00:00:03".
        assertEquals("00:00:03", text(call, R.id.callview_callDuration));

        // Each assertIcon call clicks once, so every pair toggles on and then off. The speaker
        // button shows the light icon and then the normal one; the mute button does the same with
        // its icons.
        assertIcon(call, R.id.call_loudSpeaker_button, R.drawable.ic_dial_loudspeaker_light);
        assertIcon(call, R.id.call_loudSpeaker_button, R.drawable.ic_dial_loudspeaker);
        assertIcon(call, R.id.call_mute_button, R.drawable.ic_prefs_media_not);
        assertIcon(call, R.id.call_mute_button, R.drawable.ic_prefs_media);

        call.findViewById(R.id.call_dtmf_button).performClick();
        idle();
        // The DTMF pad is a DialogFragment tagged "dialog". Its keys 9, * and # must reach the far
        // end as "9*#" in that order.
        DialogFragment dtmf = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("dialog");
        for (int id : new int[] {R.id.button9, R.id.buttonstar, R.id.buttonpound})
            dtmf.getDialog().findViewById(id).performClick();
        assertEquals("9*#", FarEnd.lastCall().dtmf());

        call.findViewById(R.id.callview_hangup_button).performClick();
        idle();
        // Hanging up ends the call with 603 and shows the disconnected status.
        assertEquals(603, FarEnd.lastCall().endCode());
        assertEquals(main.getString(R.string.call_disconnected_by_caller), text(call, R.id.callview_callStatus));
        // the status stays on screen for two seconds, without holding up the main thread
        assertFalse(call.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After the two seconds the screen finishes and no call is current any more.
        assertTrue(call.isFinishing());
        assertNull(MainActivity.currentCall);
        // The call leaves its number and its 3 s duration in the newest log row and in
        // MainActivity.tempData.
        StoredData row = new DatabaseHandler(main).getDataForCallLog(main).get(0);
        assertEquals("123 00:00:03", row.getnumber() + " " + row.getduration());
        assertEquals("123 00:00:03", MainActivity.tempData.get(0).getnumber() + " "
                + MainActivity.tempData.get(0).getduration());

        // redial: an empty dial pad and Call put the last number back
        main.findViewById(R.id.make_call_button).performClick();
        // The number comes back to the dial pad and no new call is placed, so the far end still
        // has one call.
        assertEquals("123", text(main, R.id.phonedialpad));
        assertEquals(1, FarEnd.calls().size());
    }

    @Test
    public void callScreenWithNoCallToShowCloses() {
        // Built with no intent, the call screen finishes during setup.
        CallActivity call = Robolectric.buildActivity(CallActivity.class).setup().get();
        assertTrue(call.isFinishing());
    }

    @Test
    public void leavingTheCallScreenStopsItsTimerAndReleasesTheProximityWakeLock() {
        // A proximity sensor is added before the call screen is built, so the screen can find it
        // and listen to it.
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(sensors).addSensor(proximity);
        FarEnd.addUser("10001", "s3cretA");
        storeLogin("10001", "s3cretA");
        MainActivity main = startMain();
        ((TextView) main.findViewById(R.id.phonedialpad)).setText("123");
        main.findViewById(R.id.make_call_button).performClick();
        idle();
        // The screen is built through a controller from the started intent, so the test can later
        // drive pause, stop and destroy itself.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        CallActivity call = screen.get();
        FarEnd.answer();
        idle();

        // held at the ear
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[] {0}).build());
        // A proximity reading of 0 must lead the app to hold the latest wake lock.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        // the Reject control ends the call and closes the screen at once
        ArrayList<View> reject = new ArrayList<View>();
        // The Reject control is found by its visible text.
        call.getWindow().getDecorView().findViewsWithText(reject, "Reject", View.FIND_VIEWS_WITH_TEXT);
        reject.get(0).performClick();
        idle();
        assertTrue(call.isFinishing());
        // After the lifecycle runs to destroy, three more seconds of idling must leave the
        // duration text unchanged, which shows the timer stopped. The wake lock must also be
        // released.
        screen.pause().stop().destroy();
        String duration = text(call, R.id.callview_callDuration);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(duration, text(call, R.id.callview_callDuration));
        assertFalse(wakeLock.isHeld());
    }

    private static void storeRow(String proxy, String key, String proxyPadding) {
        DatabaseHandler db = new DatabaseHandler(app());
        // Every field is fixed except proxy, key and proxy padding, and SIP_SERVER is the SIP host
        // that registration reads.
        db.addXmlData(new XmlData("ZEMPLUS", "Welcome", "Support 24/7", SIP_SERVER, proxy,
                "http://api.example/api/api.php", key, "20", "1", proxyPadding, "123", "123", "15", "1"));
        db.close();
    }

    private static void assertIcon(CallActivity call, int button, int icon) {
        ImageButton b = (ImageButton) call.findViewById(button);
        b.performClick();
        // getCreatedFromResId reports which drawable resource the button shows after the click.
        assertEquals(icon, shadowOf(b.getDrawable()).getCreatedFromResId());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
