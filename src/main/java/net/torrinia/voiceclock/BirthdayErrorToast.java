/*
 * Shows the speech-check error as a long toast, followed by a fixed Chinese notice that the title
 * won't be spoken and the default ringtone will play.
 */
package net.torrinia.voiceclock;

import android.widget.Toast;

final class BirthdayErrorToast implements Runnable {
	final BirthdayRingtoneThread ringtoneThread;
	private final String error;

	BirthdayErrorToast(BirthdayRingtoneThread ringtoneThread, String error) {
		this.ringtoneThread = ringtoneThread;
		this.error = error;
	}

	@Override
	public void run() {
		Toast.makeText(
				ringtoneThread.activity,
				error + ",标题作为铃声将不可用,系统将使用默认铃声。", Toast.LENGTH_LONG).show();
	}
}
