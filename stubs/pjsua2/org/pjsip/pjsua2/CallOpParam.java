// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** Parameters of makeCall, answer and hangup: call settings and the status code to send. */
public class CallOpParam {
    private final CallSetting opt = new CallSetting();
    private pjsip_status_code statusCode = pjsip_status_code.PJSIP_SC_NULL;

    public CallOpParam() {
    }

    public CallSetting getOpt() {
        return opt;
    }

    public void setStatusCode(pjsip_status_code statusCode) {
        this.statusCode = statusCode;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }
}
