/*
 * Dialog button handler that copies the file at the given path into the app's private file sn.dat,
 * then reports the outcome in a toast.
 */
package net.torrinia.voiceclock.alarm;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class ImportAuthDataListener implements DialogInterface.OnClickListener {
	ImportAuthDataListener(SettingsClickListener settingsClickListener,
			String authpath) {
		owner = settingsClickListener;
		authDataPath = authpath;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		File authdata = new File(authDataPath);
		// A missing source file gets its own message, and no output file is opened.
		if (authdata.exists()) {
			FileInputStream input = null;
			FileOutputStream output = null;
			try {
				input = new FileInputStream(authdata);
				// MODE_PRIVATE overwrites any existing sn.dat.
				output = owner.settingsFragment.getActivity().openFileOutput("sn.dat", Context.MODE_PRIVATE);
				byte[] buffer = new byte[1024];
				// The copy is one read of at most 1024 bytes.
				int len = input.read(buffer);
				output.write(buffer, 0, len);
				output.flush();
				output.close();
				input.close();
				Toast.makeText(owner.settingsFragment.getActivity(), "导入授权数据成功。请重启软件", Toast.LENGTH_LONG).show();
				// Returning here skips the failure toast below. Either caught exception falls
				// through to that toast.
				return;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Toast.makeText(owner.settingsFragment.getActivity(), "导入授权数据失败。", Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(owner.settingsFragment.getActivity(), "授权数据不存在。", Toast.LENGTH_LONG).show();
		}
	}

	private final SettingsClickListener owner;
	private final String authDataPath;
}
