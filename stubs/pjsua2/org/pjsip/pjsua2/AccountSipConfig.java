// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** SIP settings of an account: credentials and outbound proxies. */
public class AccountSipConfig {
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();
    private final StringVector proxies = new StringVector();

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }

    public StringVector getProxies() {
        return proxies;
    }
}
