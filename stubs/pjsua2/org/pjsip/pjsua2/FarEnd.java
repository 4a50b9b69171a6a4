// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's own part: the stack's state and the other side of the wire, i.e. the registrar
 * (users it knows) and the other party of each call. A run (test or start command) drives it
 * through the public static methods; reset() clears everything, stack included.
 *
 * Like the real stack, results come later, never inside the call that causes them: every state
 * change and callback is posted to the main looper and applied when it runs, in order. A posted
 * change is dropped when its call has meanwhile ended, or after libDestroy or reset().
 */
public final class FarEnd {

    /** What the far end knows of one call. */
    public static final class CallRecord {
        final int id;
        final boolean incoming;
        final String uri;
        final String callIdString = UUID.randomUUID().toString();
        final StringBuilder dtmf = new StringBuilder();
        pjsip_inv_state state;
        pjsip_status_code lastCode = pjsip_status_code.PJSIP_SC_NULL;
        Call owner;

        CallRecord(int id, boolean incoming, String uri, pjsip_inv_state state) {
            this.id = id;
            this.incoming = incoming;
            this.uri = uri;
            this.state = state;
        }

        /** The call id the app sees (Call.getId()). */
        public int id() {
            return id;
        }

        /** True for a call the far end placed (placeIncomingCall). */
        public boolean incoming() {
            return incoming;
        }

        /** The URI the app dialed, or the caller's URI of an incoming call. */
        public String uri() {
            return uri;
        }

        public pjsip_inv_state state() {
            return state;
        }

        /** Every digit sent with dialDtmf, in order. */
        public String dtmf() {
            return dtmf.toString();
        }

        /** The status code the call ended with; 0 while it has not ended. */
        public int endCode() {
            return state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED ? lastCode.swigValue() : 0;
        }
    }

    private static final Map<String, String> users = new HashMap<String, String>();
    private static final List<CallRecord> calls = new ArrayList<CallRecord>();
    private static Account registered;
    private static String registeredUser;
    private static int nextCallId;
    private static int epoch;
    static boolean running;
    static LogWriter writer;

    private FarEnd() {
    }

    /** Forgets users, registration and calls, stops the stack and drops every pending callback. */
    public static void reset() {
        users.clear();
        calls.clear();
        registered = null;
        registeredUser = null;
        nextCallId = 0;
        epoch++;
        running = false;
        writer = null;
    }

    /** A user the registrar accepts with this password. */
    public static void addUser(String user, String password) {
        users.put(user, password);
    }

    /** True between Endpoint.libStart and libDestroy (or reset). */
    public static boolean stackRunning() {
        return running;
    }

    /** The user of the live registered account, or null. */
    public static String registeredUser() {
        return registeredUser;
    }

    /** The latest call, incoming or outgoing, or null. */
    public static CallRecord lastCall() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** All calls since reset(), oldest first. */
    public static List<CallRecord> calls() {
        return new ArrayList<CallRecord>(calls);
    }

    /** The other party picks up the latest call still going: CONNECTING, then CONFIRMED, both 200. */
    public static void answer() {
        CallRecord c = going();
        later(c, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_status_code.PJSIP_SC_OK);
        later(c, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK);
    }

    /** The other party refuses the latest call still going: DISCONNECTED with code (e.g. 486, 404). */
    public static void reject(int code) {
        later(going(), pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.swigToEnum(code));
    }

    /** The other party hangs up the latest call still going: DISCONNECTED 200. */
    public static void hangup() {
        later(going(), pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_OK);
    }

    /**
     * Calls the live registered account from fromUri: it gets onIncomingCall with the new call's id
     * (state INCOMING, role UAS). Returns that id.
     */
    public static int placeIncomingCall(String fromUri) {
        if (registered == null || !registered.live())
            throw new IllegalStateException("no registered account to call");
        final Account acc = registered;
        final CallRecord c = new CallRecord(nextCallId++, true, fromUri,
                pjsip_inv_state.PJSIP_INV_STATE_INCOMING);
        calls.add(c);
        log("INVITE from " + fromUri + " -> call " + c.id);
        post(new Runnable() {
            public void run() {
                if (acc.live())
                    acc.onIncomingCall(new OnIncomingCallParam(c.id));
            }
        });
        return c.id;
    }

    // ---- used by the stand-in's stack classes ----

    static void log(String msg) {
        if (writer != null)
            writer.write(new LogEntry(msg));
    }

    private static pjsip_status_code check(AuthCredInfo cred) {
        if (cred == null)
            return pjsip_status_code.PJSIP_SC_UNAUTHORIZED;
        if (!users.containsKey(cred.getUsername()))
            return pjsip_status_code.PJSIP_SC_NOT_FOUND;
        if (!users.get(cred.getUsername()).equals(cred.getData()))
            return pjsip_status_code.PJSIP_SC_FORBIDDEN;
        return pjsip_status_code.PJSIP_SC_OK;
    }

    static void register(final Account acc, String registrarUri) {
        if (registrarUri == null || registrarUri.isEmpty())
            return;
        final pjsip_status_code code = check(acc.cred);
        final String user = acc.cred == null ? null : acc.cred.getUsername();
        log("REGISTER " + user + " at " + registrarUri + " -> " + code.swigValue());
        post(new Runnable() {
            public void run() {
                if (!acc.live())
                    return;
                if (code == pjsip_status_code.PJSIP_SC_OK) {
                    registered = acc;
                    registeredUser = user;
                } else if (registered == acc) {
                    unregister(acc);
                }
                acc.onRegState(new OnRegStateParam(code, code.reason,
                        code == pjsip_status_code.PJSIP_SC_OK ? 300 : 0));
            }
        });
    }

    static void unregister(Account acc) {
        if (registered == acc) {
            registered = null;
            registeredUser = null;
        }
    }

    /** Places an outgoing call: CALLING, then 183 and 180 when the account's credentials pass. */
    static int outgoing(Call call, Account acc, String uri) {
        CallRecord c = new CallRecord(nextCallId++, false, uri, pjsip_inv_state.PJSIP_INV_STATE_CALLING);
        c.owner = call;
        calls.add(c);
        log("INVITE " + uri + " -> call " + c.id);
        later(c, pjsip_inv_state.PJSIP_INV_STATE_CALLING, pjsip_status_code.PJSIP_SC_NULL);
        pjsip_status_code auth = check(acc.cred);
        if (auth != pjsip_status_code.PJSIP_SC_OK) {
            later(c, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, auth);
        } else {
            later(c, pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_PROGRESS);
            later(c, pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING);
        }
        return c.id;
    }

    /** The app answers an incoming call: 1xx keeps it EARLY, 2xx confirms it, 3xx-6xx ends it. */
    static void answered(CallRecord c, pjsip_status_code code) {
        int v = code.swigValue();
        if (v >= 300) {
            later(c, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code);
        } else if (v >= 200) {
            later(c, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, code);
            later(c, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, code);
        } else {
            later(c, pjsip_inv_state.PJSIP_INV_STATE_EARLY, code);
        }
    }

    static CallRecord call(int id) {
        for (CallRecord c : calls) {
            if (c.id == id)
                return c;
        }
        return null;
    }

    /** Sets the call's state and code later and then tells its Call, unless it has ended by then. */
    static void later(final CallRecord c, final pjsip_inv_state state, final pjsip_status_code code) {
        post(new Runnable() {
            public void run() {
                if (c.state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                    return;
                c.state = state;
                c.lastCode = code;
                log("call " + c.id + " " + state + " " + code.swigValue());
                if (c.owner != null)
                    c.owner.onCallState(new OnCallStateParam());
            }
        });
    }

    /** Ends a call at once with 603, without a callback. */
    static void drop(CallRecord c) {
        if (c.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            c.state = pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
            c.lastCode = pjsip_status_code.PJSIP_SC_DECLINE;
            log("call " + c.id + " dropped");
        }
    }

    static void shutdown() {
        for (CallRecord c : calls)
            drop(c);
        registered = null;
        registeredUser = null;
        epoch++;
        running = false;
        log("libDestroy");
    }

    private static void post(final Runnable r) {
        final int e = epoch;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (e == epoch && running)
                    r.run();
            }
        });
    }

    private static CallRecord going() {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                return calls.get(i);
        }
        throw new IllegalStateException("no call going on");
    }
}
