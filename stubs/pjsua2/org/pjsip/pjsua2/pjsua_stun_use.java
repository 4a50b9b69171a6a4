// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** Whether STUN is used for media. */
public enum pjsua_stun_use {
    PJSUA_STUN_USE_DEFAULT(0),
    PJSUA_STUN_USE_DISABLED(1);

    private final int swigValue;

    pjsua_stun_use(int swigValue) {
        this.swigValue = swigValue;
    }

    public final int swigValue() {
        return swigValue;
    }
}
