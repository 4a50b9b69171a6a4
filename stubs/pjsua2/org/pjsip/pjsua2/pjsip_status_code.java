// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** SIP status codes; reason is the phrase the stand-in's far end sends with each. */
public enum pjsip_status_code {
    PJSIP_SC_NULL(0, ""),
    PJSIP_SC_TRYING(100, "Trying"),
    PJSIP_SC_RINGING(180, "Ringing"),
    PJSIP_SC_PROGRESS(183, "Session Progress"),
    PJSIP_SC_OK(200, "OK"),
    PJSIP_SC_UNAUTHORIZED(401, "Unauthorized"),
    PJSIP_SC_PAYMENT_REQUIRED(402, "Payment Required"),
    PJSIP_SC_FORBIDDEN(403, "Forbidden"),
    PJSIP_SC_NOT_FOUND(404, "Not Found"),
    PJSIP_SC_PROXY_AUTHENTICATION_REQUIRED(407, "Proxy Authentication Required"),
    PJSIP_SC_REQUEST_TIMEOUT(408, "Request Timeout"),
    PJSIP_SC_TEMPORARILY_UNAVAILABLE(480, "Temporarily Unavailable"),
    PJSIP_SC_BUSY_HERE(486, "Busy Here"),
    PJSIP_SC_REQUEST_TERMINATED(487, "Request Terminated"),
    PJSIP_SC_INTERNAL_SERVER_ERROR(500, "Internal Server Error"),
    PJSIP_SC_SERVICE_UNAVAILABLE(503, "Service Unavailable"),
    PJSIP_SC_BUSY_EVERYWHERE(600, "Busy Everywhere"),
    PJSIP_SC_DECLINE(603, "Decline");

    private final int swigValue;
    final String reason;

    pjsip_status_code(int swigValue, String reason) {
        this.swigValue = swigValue;
        this.reason = reason;
    }

    public final int swigValue() {
        return swigValue;
    }

    public static pjsip_status_code swigToEnum(int swigValue) {
        for (pjsip_status_code c : values()) {
            if (c.swigValue == swigValue)
                return c;
        }
        throw new IllegalArgumentException("No enum " + pjsip_status_code.class + " with value " + swigValue);
    }
}
