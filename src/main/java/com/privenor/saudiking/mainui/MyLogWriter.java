/*
 * A pjsua2 log writer whose write method discards every log entry.
 */
package com.privenor.saudiking.mainui;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

class MyLogWriter extends LogWriter {
    @Override
    public void write(LogEntry entry) {
    }
}
