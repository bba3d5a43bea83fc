/*
 * Runs the system speech-engine check off the UI thread with the fragment as the checker's
 * listener; any exception has its message logged and its stack trace printed.
 */
package net.torrinia.voiceclock.alarm;

import net.torrinia.tts.TtsChecker;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class EngineCheckRunnable implements Runnable {
	EngineCheckRunnable(VoiceEngineFragment voiceEngineFragment) {
		this.owner = voiceEngineFragment;
	}

	@Override
	public void run() {
		try {
			new TtsChecker(owner.getActivity(), owner);
		} catch (Exception e) {
			AlarmScheduler.writeLog("vc_Yinqin::" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	private final VoiceEngineFragment owner;
}
