/*
 * Handles synthesis events for one speaker; only completion is acted on, by logging success or the
 * error text and then notifying the owner's playbackCallback, while buffering, progress, pause and
 * resume events are ignored.
 */
package net.torrinia.voiceclock.player;

import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

final class SpeechSynthesisListener implements SynthesizerListener {
	final XunFeiSpeaker owner;

	SpeechSynthesisListener(XunFeiSpeaker owner) {
		this.owner = owner;
	}

	@Override
	public final void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	}

	@Override
	public final void onCompleted(SpeechError error) {
		if (error == null) {
			Log.d(XunFeiSpeaker.TAG, "播放完成");
		} else {
			Log.d(XunFeiSpeaker.TAG, error.getPlainDescription(true));
		}
		// Runs on success and on error alike, so the callback cannot tell them apart; a speaker
		// with no callback set is skipped.
		if (owner.playbackCallback != null)
			owner.playbackCallback.onSpeechCompleted();
	}

	@Override
	public final void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
	}

	@Override
	public final void onSpeakBegin() {
	}

	@Override
	public final void onSpeakPaused() {
	}

	@Override
	public final void onSpeakProgress(int percent, int beginPos, int endPos) {
	}

	@Override
	public final void onSpeakResumed() {
	}

}
