// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** Settings of one SIP transport. */
public class TransportConfig {
    private long port;

    public void setPort(long port) {
        this.port = port;
    }

    public long getPort() {
        return port;
    }
}
