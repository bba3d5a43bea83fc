/*
 * Runnable posted to the UI thread that finishes the alarm activity once the ringtone player is
 * done.
 */
package net.torrinia.voiceclock;

final class AlarmFinishTask implements Runnable {
	final AlarmRingtonePlayer player;
	AlarmFinishTask(AlarmRingtonePlayer player) { this.player = player;}
	@Override
	public void run() {
		player.activity.finish();
	}
}
