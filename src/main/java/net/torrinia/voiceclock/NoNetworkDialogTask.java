/*
 * Runnable for the UI thread that shows an alert on the check task's activity, telling the user to
 * turn on the network before updating.
 */
package net.torrinia.voiceclock;

import android.app.AlertDialog;

final class NoNetworkDialogTask implements Runnable {
	final NetworkCheckTask task;
	NoNetworkDialogTask(NetworkCheckTask task) { this.task = task;}
	@Override
	public final void run() {
		AlertDialog.Builder b = new AlertDialog.Builder(task.activity);
		b.setMessage("无可用的网络，请先打开网络再更新");
		b.create().show();
	}
}
