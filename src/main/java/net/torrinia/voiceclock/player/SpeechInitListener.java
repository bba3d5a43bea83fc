/*
 * Bridges the synthesizer's init callback to the owning speaker: any nonzero code is logged as a
 * failure, and code == 0 reaches owner.initResultCallback as success.
 */
package net.torrinia.voiceclock.player;

import android.util.Log;

import com.iflytek.cloud.InitListener;

final class SpeechInitListener implements InitListener {
	final XunFeiSpeaker owner;

	SpeechInitListener(XunFeiSpeaker owner) {
		this.owner = owner;
	}

	@Override
	public final void onInit(int code) {
		Log.d(XunFeiSpeaker.TAG, "InitListener init() code = " + code);
		if (code != 0) {
			Log.d(XunFeiSpeaker.TAG, "初始化失败,错误码：" + code);
		}
		owner.initResultCallback.onInitResult(code == 0);
	}
}
