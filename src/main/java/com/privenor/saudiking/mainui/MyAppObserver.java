/*
 * Callbacks that report SIP registration, incoming calls, call state and buddy state changes to a
 * listener.
 */
package com.privenor.saudiking.mainui;

import org.pjsip.pjsua2.pjsip_status_code;

interface MyAppObserver {
    void notifyRegState(pjsip_status_code code, String reason, int expiration);
    void notifyIncomingCall(MyCall call);
    void notifyCallState(MyCall call);
    void notifyBuddyState(MyBuddy buddy);
}
