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

	/**
	 * Progress and state callbacks take no action.
	 */
	@Override
	public final void onBufferProgress(int paramInt1, int paramInt2, int paramInt3, String paramString) {
	}

	@Override
	public final void onCompleted(SpeechError error) {
		// A null error means playback finished normally.
		if (error == null) {
			Log.d(XunFeiSpeaker.TAG, "播放完成");
		} else if (error != null) {
			Log.d(XunFeiSpeaker.TAG, error.getPlainDescription(true));
		}
		// The callback fires after both success and error, so the caller always learns that
		// playback ended.
		if (owner.playbackCallback != null)
			owner.playbackCallback.onSpeechCompleted();
	}

	@Override
	public final void onEvent(int paramInt1, int paramInt2, int paramInt3, Bundle paramBundle) {
	}

	@Override
	public final void onSpeakBegin() {
	}

	@Override
	public final void onSpeakPaused() {
	}

	@Override
	public final void onSpeakProgress(int paramInt1, int paramInt2, int paramInt3) {
	}

	@Override
	public final void onSpeakResumed() {
	}

}
