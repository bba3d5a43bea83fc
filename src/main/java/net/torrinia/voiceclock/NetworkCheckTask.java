/*
 * Runs an update check off the UI thread. It gives the thread a Looper, hands the check to
 * UpdateChecker when a network is available, and otherwise posts a no-network dialog to the UI
 * thread.
 */
package net.torrinia.voiceclock;

import android.os.Looper;

import net.torrinia.utils.UpdateChecker;

final class NetworkCheckTask implements Runnable {
	private final UpdateChecker updater;
	private final boolean showError;
	final AbstractActivity activity;
	private final int resultCode;

	NetworkCheckTask(AbstractActivity activity
			, UpdateChecker updater
			, int resultCode) {
		this.activity = activity;
		this.updater = updater;
		this.resultCode = resultCode;
		// Always true, so checkUpdate always gets false as its second argument, and the dialog is
		// shown whenever there is no network.
		this.showError = true;
	}

	@Override
	public final void run() {
		Looper.prepare();
		if (UpdateChecker.isNetworkAvailable(activity))
			updater.checkUpdate(resultCode, !showError);
		else {
			if (showError)
				activity.runOnUiThread(new NoNetworkDialogTask(this));
			// checkUpdate ends the loop when it is done; without a network nothing else would.
			Looper.myLooper().quit();
		}
		Looper.loop();
	}
}
