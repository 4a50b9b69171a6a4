package com.privenor.saudiking.mainui;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallStateParam;

public class MyCall extends Call {

    /**
     * call_id -1 makes a new outgoing call; an incoming call's id binds to that call.
     */
    public MyCall(MyAccount acc, int call_id) {
        super(acc, call_id);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        MyApp.observer.notifyCallState(this);
    }
}
