/*
 * Closes the period reminder activity; the ringtone thread posts it to the UI thread when
 * finished.
 */
package net.torrinia.voiceclock;

final class PeriodFinisher implements Runnable {
	final PeriodRingtoneThread ringtoneThread;

	PeriodFinisher(PeriodRingtoneThread ringtoneThread) {
		this.ringtoneThread = ringtoneThread;
	}

	@Override
	public void run() {
		ringtoneThread.activity.finish();
	}
}
