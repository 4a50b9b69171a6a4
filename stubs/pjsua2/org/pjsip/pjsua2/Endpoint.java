// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/**
 * The SIP stack. The stand-in's stack state lives in FarEnd: it runs from libStart until
 * libDestroy (or FarEnd.reset()), and accounts can be created only while it runs.
 */
public class Endpoint {
    public void libCreate() throws Exception {
    }

    public void libInit(EpConfig prm) throws Exception {
        FarEnd.writer = prm.getLogConfig().getWriter();
        FarEnd.log("libInit");
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        FarEnd.log("transport " + type + " port " + cfg.getPort());
        return 0;
    }

    public void libStart() throws Exception {
        FarEnd.running = true;
        FarEnd.log("libStart");
    }

    /** Ends every call (no callbacks), drops the registration and stops the stack. */
    public void libDestroy() throws Exception {
        FarEnd.shutdown();
    }

    public void delete() {
    }
}
