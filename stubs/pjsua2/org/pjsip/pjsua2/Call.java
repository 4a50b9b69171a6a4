// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/**
 * A call. new Call(account, -1) then makeCall places one; new Call(account, callId) binds to the
 * incoming call with that id. Each operation takes effect later, reported through onCallState;
 * getInfo() reads the state back. A deleted call gets no more callbacks.
 */
public class Call {
    private final Account account;
    private int id;

    public Call(Account acc, int call_id) {
        account = acc;
        id = call_id;
        FarEnd.CallRecord c = FarEnd.call(call_id);
        if (c != null)
            c.owner = this;
    }

    public int getId() {
        return id;
    }

    public CallInfo getInfo() throws Exception {
        return new CallInfo(record());
    }

    public void makeCall(String dst_uri, CallOpParam prm) throws Exception {
        if (id >= 0 || account == null || !account.live())
            throw new Exception("makeCall: no usable account or call already placed");
        id = FarEnd.outgoing(this, account, dst_uri);
    }

    public void answer(CallOpParam prm) throws Exception {
        FarEnd.CallRecord c = active();
        if (!c.incoming)
            throw new Exception("answer: call " + id + " is not an incoming call");
        FarEnd.answered(c, prm.getStatusCode());
    }

    /** Ends the call with prm's status code (603 when none is set). */
    public void hangup(CallOpParam prm) throws Exception {
        pjsip_status_code code = prm.getStatusCode();
        if (code == pjsip_status_code.PJSIP_SC_NULL)
            code = pjsip_status_code.PJSIP_SC_DECLINE;
        FarEnd.later(active(), pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code);
    }

    public void dialDtmf(String digits) throws Exception {
        active().dtmf.append(digits);
    }

    /** A call still going is ended at once with 603, without a callback. */
    public void delete() {
        FarEnd.CallRecord c = FarEnd.call(id);
        if (c != null) {
            if (c.owner == this)
                c.owner = null;
            FarEnd.drop(c);
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    private FarEnd.CallRecord record() throws Exception {
        FarEnd.CallRecord c = FarEnd.call(id);
        if (c == null)
            throw new Exception("no call with id " + id);
        return c;
    }

    private FarEnd.CallRecord active() throws Exception {
        FarEnd.CallRecord c = record();
        if (c.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
            throw new Exception("call " + id + " has ended");
        return c;
    }
}
