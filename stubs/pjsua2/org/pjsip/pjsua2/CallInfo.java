// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** Snapshot of a call taken by Call.getInfo(); later changes of the call do not show here. */
public class CallInfo {
    private final int id;
    private final pjsip_role_e role;
    private final String callIdString;
    private final String remoteUri;
    private final pjsip_inv_state state;
    private final pjsip_status_code lastStatusCode;

    CallInfo(FarEnd.CallRecord c) {
        id = c.id;
        role = c.incoming ? pjsip_role_e.PJSIP_ROLE_UAS : pjsip_role_e.PJSIP_ROLE_UAC;
        callIdString = c.callIdString;
        remoteUri = c.uri;
        state = c.state;
        lastStatusCode = c.lastCode;
    }

    public int getId() {
        return id;
    }

    public pjsip_role_e getRole() {
        return role;
    }

    public String getCallIdString() {
        return callIdString;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }
}
