// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** Transport used to reach a TURN server. */
public enum pj_turn_tp_type {
    PJ_TURN_TP_UDP(17),
    PJ_TURN_TP_TCP(6),
    PJ_TURN_TP_TLS(255);

    private final int swigValue;

    pj_turn_tp_type(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}
