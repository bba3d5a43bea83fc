/*
 * Replacement for the iFlytek cloud SDK's SynthesizerListener (the SDK can't be had here):
 * the callbacks the app's listener overrides. This replacement calls onSpeakBegin and
 * onCompleted (error null on success).
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
	void onBufferProgress(int percent, int beginPos, int endPos, String info);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, int arg1, int arg2, Bundle obj);

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakProgress(int percent, int beginPos, int endPos);

	void onSpeakResumed();
}
