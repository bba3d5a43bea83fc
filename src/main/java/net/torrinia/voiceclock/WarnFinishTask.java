/*
 * Runnable posted to the UI thread that finishes the reminder activity once the player is done.
 */
package net.torrinia.voiceclock;

final class WarnFinishTask implements Runnable {
	final WarnRingtonePlayer player;
	WarnFinishTask(WarnRingtonePlayer player) {this.player = player;}
	@Override
	public void run() {
		player.activity.finish();
	}
}
