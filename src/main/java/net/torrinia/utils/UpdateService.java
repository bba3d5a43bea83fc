/*
 * The worker thread started in onStartCommand does the blocking copy from the server URL to the
 * file, then always posts a Finish to the main-thread handler. Finish shows the outcome, opens the
 * installer only on success, and stops this start of the service.
 */
package net.torrinia.utils;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

/**
 * Downloads the package named by the extra softwareName (the file softwareName.apk on the update
 * server) into AlarmScheduler.storageDir, tells the user, and opens the installer on it. The
 * service stops itself when the download ends.
 */
public final class UpdateService extends Service {
	/**
	 * Bound to the main looper so that Finish's toasts and startActivity run on the UI thread, not
	 * the download thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String appName = intent.getStringExtra("appName");
		final String softwareName = intent.getStringExtra("softwareName");
		final String server = getString(StringIds.updateServer);
		Toast.makeText(this, "开始下载" + appName, Toast.LENGTH_SHORT).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(AlarmScheduler.storageDir, softwareName + ".apk");
				boolean done = false;
				try {
					// Creates the storage directory if it is missing, so the output stream can
					// open.
					file.getParentFile().mkdirs();
					InputStream in = new URL(server + softwareName + ".apk").openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					// Set only after both streams close; any IOException before that leaves it
					// false, and the failure toast follows.
					done = true;
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.post(new Finish(file, appName, done, startId));
			}
		}).start();
		// If the process is killed mid-download, the service is not restarted.
		return START_NOT_STICKY;
	}

	private final class Finish implements Runnable {
		private final File file;
		private final String appName;
		private final boolean done;
		private final int startId;

		Finish(File file, String appName, boolean done, int startId) {
			this.file = file;
			this.appName = appName;
			this.done = done;
			this.startId = startId;
		}

		@Override
		public void run() {
			if (done) {
				Toast.makeText(UpdateService.this, appName + "下载完成", Toast.LENGTH_LONG).show();
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				// A Service has no task of its own, so the installer activity needs a new task.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			}
			else {
				Toast.makeText(UpdateService.this, appName + "下载失败", Toast.LENGTH_LONG).show();
			}
			// stopSelf with this startId stops the service only if no later start has arrived, so
			// a second download still running keeps it alive.
			stopSelf(startId);
		}
	}
}
