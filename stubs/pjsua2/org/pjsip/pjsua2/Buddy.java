// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

/** A presence buddy; the stand-in has no presence, so onBuddyState is never called. */
public class Buddy {
    public void onBuddyState() {
    }
}
