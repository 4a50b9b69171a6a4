/*
 * Buddy whose state changes are passed to MyApp.observer.
 */
package com.privenor.saudiking.mainui;

import org.pjsip.pjsua2.Buddy;

public class MyBuddy extends Buddy {
    @Override
    public void onBuddyState() {
        MyApp.observer.notifyBuddyState(this);
    }
}
