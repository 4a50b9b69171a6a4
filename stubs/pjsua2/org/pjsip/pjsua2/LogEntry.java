// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** One log line handed to the LogWriter. */
public class LogEntry {
    private final String msg;

    LogEntry(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
