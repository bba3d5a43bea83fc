/*
 * Shows the check-failure message in a toast and re-selects the engine button matching the stored
 * engine code. Code 2 selects iFlytek and code 0 the built-in engine; any other code does nothing.
 * Checking a button fires VoiceEngineFragment.onCheckedChanged again, so code 2 re-runs the
 * iFlytek install check.
 */
package net.torrinia.voiceclock.alarm;

import android.widget.RadioButton;
import android.widget.Toast;

import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;

final class FallbackToastRunnable implements Runnable {
	FallbackToastRunnable(VoiceEngineFragment voiceEngineFragment,
			String msg) {
		this.owner = voiceEngineFragment;
		this.message = msg;
	}

	@Override
	public void run() {
		int settingsEngine = owner.prefs.getInt(owner.getString(StringIds.ttsEngineKey), 0);
		if (settingsEngine == 2) {
			Toast.makeText(owner.getActivity(), message + "自动切换到讯飞语音+", Toast.LENGTH_SHORT).show();
			RadioButton btn = (RadioButton) owner.radioGroup.findViewById(ViewIds.rb_engine_iflytek);
			btn.setChecked(true);
		}
		if (settingsEngine == 0) {
			Toast.makeText(owner.getActivity(), message + "自动切换到软件自带语音", Toast.LENGTH_SHORT).show();
			RadioButton btn = (RadioButton) owner.radioGroup.findViewById(ViewIds.rb_engine_builtin);
			btn.setChecked(true);
		}
	}

	private final VoiceEngineFragment owner;
	private final String message;
}
