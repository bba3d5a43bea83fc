/*
 * Compares the version code published on the update server with the installed one. When the
 * server's code is higher, it offers a dialog whose confirm button starts UpdateService with the
 * app name and file name. The network read runs on the calling thread, and every user-facing step
 * is posted to the UI thread through runOnUiThread.
 */
package net.torrinia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import net.torrinia.voiceclock.StringIds;

/**
 * Asks the update server (StringIds.updateServer) for the newest version code of the app, in the
 * file VoiceClock.txt, and offers to download the newer package through UpdateService.
 */
public final class UpdateChecker {
	private final Activity activity;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Returns false when there is no active network at all, since getActiveNetworkInfo then gives
	 * null.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Runs on a worker thread with a Looper and ends that loop when done. When quiet, only a newer
	 * version is told to the user.
	 */
	public void checkUpdate(int resultCode, final boolean quiet) {
		try {
			String server = activity.getString(StringIds.updateServer);
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(server + "VoiceClock.txt").openStream()));
			// Only the first line counts, trimmed: a file holding 12 against an installed
			// versionCode of 11 leads to the dialog, and 11 against 11 leads to the up-to-date
			// toast. An empty file makes readLine return null, and that exception, like a
			// non-number, ends in the failure branch.
			int newest = Integer.parseInt(reader.readLine().trim());
			reader.close();
			int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			if (newest > current) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(activity).setMessage("发现新版本，是否下载？")
								.setPositiveButton("下载", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(activity, UpdateService.class);
										intent.putExtra("appName", activity.getString(StringIds.app_name));
										intent.putExtra("softwareName", "VoiceClock");
										intent.putExtra("className", activity.getClass().getName());
										activity.startService(intent);
									}
								}).setNegativeButton("取消", null).create().show();
					}
				});
			}
			else if (!quiet) {
				tell("已是最新版本");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!quiet) {
				tell("检查更新失败");
			}
		} finally {
			// Looper.myLooper() is null on a thread without a Looper, so a worker caller must have
			// run Looper.prepare first; on the main thread nothing is quit.
			if (Looper.myLooper() != Looper.getMainLooper()) {
				Looper.myLooper().quit();
			}
		}
	}

	private void tell(final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
