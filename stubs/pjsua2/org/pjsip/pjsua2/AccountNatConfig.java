// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** NAT traversal settings of an account (kept only; the stand-in sends no media). */
public class AccountNatConfig {
    private boolean iceEnabled;
    private pjsua_stun_use mediaStunUse = pjsua_stun_use.PJSUA_STUN_USE_DEFAULT;
    private boolean turnEnabled;
    private String turnServer = "";
    private pj_turn_tp_type turnConnType = pj_turn_tp_type.PJ_TURN_TP_UDP;

    public void setIceEnabled(boolean iceEnabled) {
        this.iceEnabled = iceEnabled;
    }

    public boolean getIceEnabled() {
        return iceEnabled;
    }

    public void setMediaStunUse(pjsua_stun_use mediaStunUse) {
        this.mediaStunUse = mediaStunUse;
    }

    public pjsua_stun_use getMediaStunUse() {
        return mediaStunUse;
    }

    public void setTurnEnabled(boolean turnEnabled) {
        this.turnEnabled = turnEnabled;
    }

    public boolean getTurnEnabled() {
        return turnEnabled;
    }

    public void setTurnServer(String turnServer) {
        this.turnServer = turnServer;
    }

    public String getTurnServer() {
        return turnServer;
    }

    public void setTurnConnType(pj_turn_tp_type turnConnType) {
        this.turnConnType = turnConnType;
    }

    public pj_turn_tp_type getTurnConnType() {
        return turnConnType;
    }
}
