package net.torrinia.voiceclock;

/**
 * Posted to the UI thread after the player has released its resources.
 */
final class AlarmFinishTask implements Runnable {
	final AlarmRingtonePlayer task;
	AlarmFinishTask(AlarmRingtonePlayer task) { this.task = task;}
	@Override
	public void run() {
		task.activity.finish();
	}
}
