// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/**
 * A SIP account. create() registers with the config's registrar (none when it is empty) using the
 * first credential; the result comes later through onRegState. A deleted account is unregistered
 * and gets no more callbacks.
 */
public class Account {
    boolean created;
    boolean deleted;
    AuthCredInfo cred;

    public void create(AccountConfig cfg) throws Exception {
        if (!FarEnd.running)
            throw new Exception("Account.create: stack not running");
        created = true;
        AuthCredInfoVector creds = cfg.getSipConfig().getAuthCreds();
        cred = creds.isEmpty() ? null : creds.get(0);
        FarEnd.register(this, cfg.getRegConfig().getRegistrarUri());
    }

    public void delete() {
        deleted = true;
        FarEnd.unregister(this);
    }

    boolean live() {
        return created && !deleted && FarEnd.running;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }
}
