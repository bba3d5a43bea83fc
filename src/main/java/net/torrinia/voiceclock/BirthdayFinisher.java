/*
 * Closes the birthday reminder activity; the ringtone thread posts it to the UI thread after its
 * loop ends.
 */
package net.torrinia.voiceclock;

final class BirthdayFinisher implements Runnable {
	final BirthdayRingtoneThread ringtoneThread;

	BirthdayFinisher(BirthdayRingtoneThread ringtoneThread) {
		this.ringtoneThread = ringtoneThread;
	}

	@Override
	public void run() {
		ringtoneThread.activity.finish();
	}
}
