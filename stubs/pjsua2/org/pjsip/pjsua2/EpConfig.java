// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** Endpoint settings given to Endpoint.libInit. */
public class EpConfig {
    private final LogConfig logConfig = new LogConfig();

    public LogConfig getLogConfig() {
        return logConfig;
    }
}
