/*
 * Checks how the main screen handles calls that the far end places. The first call rings, opens
 * the call screen with the caller's number, and is confirmed once Answer is clicked. A second
 * caller during that call is declined with SIP 603, and so is any caller when the microphone
 * permission is denied; in both cases no screen is started. Each test begins from the account set
 * up in registered(). It runs the looper with idle() after every event and reads call state both
 * from FarEnd and from MainActivity.currentCall.
 */
package com.privenor.saudiking.mainui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privenor.saudiking.AppTestBase;
import com.privenor.saudiking.R;

import org.junit.Before;
import org.junit.Test;
import org.pjsip.pjsua2.FarEnd;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

import standin.ContactsStandIn;

/** Incoming call. */
public class IncomingCallTest extends AppTestBase {

    /**
     * Runs before each test: the far end gets the user and the app stores the same login, so
     * startMain registers that account.
     */
    @Before
    public void registered() {
        ContactsStandIn.register();
        FarEnd.addUser("10001", "s3cretA");
        storeLogin("10001", "s3cretA");
    }

    @Test
    public void incomingCallRingsIsAnsweredAndASecondOneIsDropped() throws Exception {
        startMain();
        FarEnd.placeIncomingCall("sip:555@" + SIP_SERVER);
        idle();
        // EARLY state at the far end and a 180 Ringing last status on the app's side show that the
        // call rang but was not answered.
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_EARLY, FarEnd.lastCall().state());
        assertEquals(pjsip_status_code.PJSIP_SC_RINGING,
                MainActivity.currentCall.getInfo().getLastStatusCode());
        CallActivity call = startNext(CallActivity.class);
        assertEquals(call.getString(R.string.call_ringing_state), text(call, R.id.callview_callStatus));
        assertEquals("555", text(call, R.id.callview_phoneNumber));

        // The Answer button has no id lookup here, so findButton walks the whole decor view tree
        // to find it by its label.
        View answer = findButton(call.getWindow().getDecorView(), "Answer");
        answer.performClick();
        idle();
        assertEquals(View.GONE, answer.getVisibility());
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, FarEnd.lastCall().state());
        assertEquals(call.getString(R.string.call_in_confirmed_state), text(call, R.id.callview_callStatus));

        // busy: a second caller is dropped with 603, the first call goes on
        FarEnd.placeIncomingCall("sip:777@" + SIP_SERVER);
        idle();
        // The later caller ends with 603, while call 0 stays CONFIRMED and is still the one
        // MainActivity holds as current.
        assertEquals(603, FarEnd.lastCall().endCode());
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, FarEnd.calls().get(0).state());
        assertEquals(FarEnd.calls().get(0).id(), MainActivity.currentCall.getId());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void withoutMicrophonePermissionAnIncomingCallIsDeclined() {
        startMain();
        // The permission is denied after the main screen has started, so the refusal comes from
        // the incoming-call path, and the declined call never becomes current.
        shadowOf(app()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        FarEnd.placeIncomingCall("sip:555@" + SIP_SERVER);
        idle();
        assertEquals(603, FarEnd.lastCall().endCode());
        assertNull(MainActivity.currentCall);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** The layout's button with android:onClick="acceptCall". */
    private static View findButton(View v, String label) {
        // Depth-first search: it returns the first Button whose text equals label, trying each
        // ViewGroup child in order. It returns null when nothing in the tree matches.
        if (v instanceof Button && label.contentEquals(((Button) v).getText()))
            return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findButton(((ViewGroup) v).getChildAt(i), label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
