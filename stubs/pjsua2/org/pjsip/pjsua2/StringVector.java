// Stand-in of pjsip's pjsua2 Java binding (no native code), used where the real native library
// cannot be had (builds and Robolectric runs). Not the real pjsua2.
package org.pjsip.pjsua2;

import java.util.ArrayList;

/** List of strings (e.g. proxy URIs). */
public class StringVector extends ArrayList<String> {
}
