/*
 * Replacement for the iFlytek cloud SDK's SpeechSynthesizer (the SDK can't be had here):
 * hands the speaking on to Android's TextToSpeech. The parameters speed and pitch ("50" is
 * normal), volume ("100" is full) and stream_type are applied; the others are kept unused.
 * Completion is reported through SynthesizerListener.onCompleted.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;

public class SpeechSynthesizer {
	private final TextToSpeech tts;
	private final HashMap<String, String> params = new HashMap<String, String>();
	private SynthesizerListener listener;

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (initListener != null) {
					// A failure passes on TextToSpeech's own status, such as ERROR (-1), as the
					// code.
					initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
				if (listener != null) {
					listener.onSpeakBegin();
				}
			}

			@Override
			public void onDone(String utteranceId) {
				if (listener != null) {
					listener.onCompleted(null);
				}
			}

			@Override
			public void onError(String utteranceId) {
				if (listener != null) {
					listener.onCompleted(new SpeechError(TextToSpeech.ERROR, "合成失败"));
				}
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
		return new SpeechSynthesizer(context, initListener);
	}

	/**
	 * Every key is stored and true is always returned; only the four keys that startSpeaking reads
	 * have any effect.
	 */
	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	/** Starts speaking text; 0 when the engine took it. */
	public int startSpeaking(String text, SynthesizerListener listener) {
		this.listener = listener;
		// A missing or non-numeric value falls back to the default, so speed "100" gives rate 2.0
		// and no speed gives 1.0.
		tts.setSpeechRate(number("speed", 50) / 50f);
		tts.setPitch(number("pitch", 50) / 50f);
		Bundle bundle = new Bundle();
		bundle.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 100) / 100f);
		bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, number("stream_type", TextToSpeech.Engine.DEFAULT_STREAM));
		int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, bundle, "iflytek");
		return result == TextToSpeech.SUCCESS ? 0 : result;
	}

	public void stopSpeaking() {
		tts.stop();
	}

	public boolean destroy() {
		tts.shutdown();
		return true;
	}

	private int number(String key, int defaultValue) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
