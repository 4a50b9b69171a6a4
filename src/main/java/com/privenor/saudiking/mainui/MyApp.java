package com.privenor.saudiking.mainui;

import android.app.Activity;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import java.util.ArrayList;

/**
 * Owns the SIP endpoint and the accounts. The observer is static so MyAccount, MyCall and MyBuddy
 * can reach it from the stack's callbacks.
 */
public class MyApp {
    static MyAppObserver observer;

    public ArrayList<MyAccount> accList = new ArrayList<MyAccount>();

    private Endpoint ep;
    private Activity activity;
    // Held here so the writer stays alive as long as the endpoint uses it.
    private MyLogWriter logWriter;

    private static final int SIP_PORT = 5060;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates, initializes and starts the endpoint with one UDP transport. Failures are only
     * printed.
     */
    public void init(MyAppObserver obs, String appDir) {
        observer = obs;
        ep = new Endpoint();
        try {
            ep.libCreate();

            EpConfig epConfig = new EpConfig();
            logWriter = new MyLogWriter();
            epConfig.getLogConfig().setWriter(logWriter);
            ep.libInit(epConfig);

            TransportConfig sipTpConfig = new TransportConfig();
            sipTpConfig.setPort(SIP_PORT);
            ep.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, sipTpConfig);

            ep.libStart();
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * Returns null when the account cannot be created.
     */
    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            acc.create(cfg);
        } catch (Exception e) {
            System.out.println(e);
            return null;
        }
        accList.add(acc);
        return acc;
    }

    public void delAcc(MyAccount acc) {
        accList.remove(acc);
    }

    public void deinit() {
        accList.clear();
        try {
            ep.libDestroy();
        } catch (Exception e) {
            System.out.println(e);
        }
        ep.delete();
        ep = null;
    }
}
