package com.privenor.saudiking.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Key tones and vibration for a dial pad. The tone generator lives between resume() and pause().
 */
public class DialingFeedback {

	private static final int TONE_LENGTH_MS = 150;
	private static final int VIBRATE_LENGTH_MS = 30;

	private Context context;
	/**
	 * true for a pad used during a call: its tones then go to the call stream.
	 */
	private boolean inCall;
	private ToneGenerator toneGenerator;

	public DialingFeedback(Context context, boolean inCall) {
		this.context = context;
		this.inCall = inCall;
	}

	public void resume() {
		if (toneGenerator == null) {
			int stream = inCall ? AudioManager.STREAM_VOICE_CALL
					: AudioManager.STREAM_DTMF;
			toneGenerator = new ToneGenerator(stream, 80);
		}
	}

	public void pause() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}

	/*
	 * key is 0-9 for the digits, 10 for '#' and 11 for '*'
	 */
	public void giveFeedback(int key) {
		if (toneGenerator == null) {
			return;
		}
		int tone;
		if (key == 10) {
			tone = ToneGenerator.TONE_DTMF_P;
		} else if (key == 11) {
			tone = ToneGenerator.TONE_DTMF_S;
		} else {
			tone = ToneGenerator.TONE_DTMF_0 + key;
		}
		toneGenerator.startTone(tone, TONE_LENGTH_MS);
	}

	public void hapticFeedback() {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(VIBRATE_LENGTH_MS);
	}
}
