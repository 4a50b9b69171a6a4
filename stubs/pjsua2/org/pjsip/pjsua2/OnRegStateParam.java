// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** Result of a registration, given to Account.onRegState. */
public class OnRegStateParam {
    private final pjsip_status_code code;
    private final String reason;
    private final long expiration;

    OnRegStateParam(pjsip_status_code code, String reason, long expiration) {
        this.code = code;
        this.reason = reason;
        this.expiration = expiration;
    }

    public pjsip_status_code getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public long getExpiration() {
        return expiration;
    }
}
