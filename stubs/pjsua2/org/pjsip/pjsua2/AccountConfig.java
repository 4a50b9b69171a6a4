// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/**
 * Account settings. SetSipKey and RtpSipKey are the two vendor additions of the binding the app was
 * built against (signalling and RTP key with padding); the stand-in keeps the given values, which
 * the getters read back, and does nothing else with them.
 */
public class AccountConfig {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();

    private int sipKeyEnable;
    private String sipKey = "";
    private int sipKeyLength;
    private int rtpKeyEnable;
    private String rtpKey = "";
    private int rtpKeyLength;
    private int rtpEnable;
    private int dialerPadding;
    private int proxyPadding;

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public String getIdUri() {
        return idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public void SetSipKey(int enable, String key, int keyLength) {
        sipKeyEnable = enable;
        sipKey = key;
        sipKeyLength = keyLength;
    }

    public void RtpSipKey(int enable, String key, int keyLength, int rtpEnable, int dialerPadding,
            int proxyPadding) {
        rtpKeyEnable = enable;
        rtpKey = key;
        rtpKeyLength = keyLength;
        this.rtpEnable = rtpEnable;
        this.dialerPadding = dialerPadding;
        this.proxyPadding = proxyPadding;
    }

    public int getSipKeyEnable() {
        return sipKeyEnable;
    }

    public String getSipKey() {
        return sipKey;
    }

    public int getSipKeyLength() {
        return sipKeyLength;
    }

    public int getRtpKeyEnable() {
        return rtpKeyEnable;
    }

    public String getRtpKey() {
        return rtpKey;
    }

    public int getRtpKeyLength() {
        return rtpKeyLength;
    }

    public int getRtpEnable() {
        return rtpEnable;
    }

    public int getDialerPadding() {
        return dialerPadding;
    }

    public int getProxyPadding() {
        return proxyPadding;
    }
}
