/*
 * Handles every button on the about screen by branching on the clicked view's id. It backs up the
 * sn.dat file from app-private storage to external storage, confirms an import from that copy,
 * passes a donation amount to the app's listener, checks an entered authorization code against the
 * device, and fills the code field with the phone's device id. Results appear as toasts or in the
 * authResult text view.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.alarm2.AppSettings;

final class SettingsClickListener implements View.OnClickListener {
	final AboutFragment settingsFragment;

	SettingsClickListener(AboutFragment settingsFragment) {
		this.settingsFragment = settingsFragment;
	}

	@Override
	public void onClick(View v) {
		// Both paths are built on every click, but only the backup and import branches use them:
		// appPath is the external copy and authFile the private original.
		String appPath = Environment.getExternalStorageDirectory() + "/TorriNia/VoiceClock/sn.dat";
		File authFile = settingsFragment.getActivity().getFileStreamPath("sn.dat");
		if (v.getId() == ViewIds.backupButton) {
			if (authFile.exists()) {
				File auth = new File(appPath);
				// Creates the external directory tree first, because FileOutputStream does not
				// create missing parent directories.
				auth.getParentFile().mkdirs();
				try {
					FileInputStream fis = settingsFragment.getActivity().openFileInput("sn.dat");
					FileOutputStream fos = new FileOutputStream(auth);
					byte[] buf = new byte[1024];
					int l = 0;
					l = fis.read(buf);
					fos.write(buf, 0, l);
					fos.flush();
					fos.close();
					fis.close();

					Toast.makeText(settingsFragment.getActivity(), "备份授权数据成功。", Toast.LENGTH_LONG).show();
					// Returning here skips the failure toast below, which is reached only after
					// one of the exceptions has been caught.
					return;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Toast.makeText(settingsFragment.getActivity(), "备份授权数据失败。", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(settingsFragment.getActivity(), "没有找到授权数据文件。", Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == ViewIds.importButton) {
			AlertDialog.Builder builder = new AlertDialog.Builder(settingsFragment.getActivity());
			// The import itself runs in ImportAuthDataListener, and only when the positive button
			// is chosen.
			builder.setMessage("导入数据将会覆盖原来的授权数据，覆盖后无法恢复，请确认是否覆盖？")
					.setPositiveButton("是", new ImportAuthDataListener(this, appPath))
					.setNegativeButton("否", null).create().show();
			
		} else if (v.getId() == ViewIds.donateButton) {
			EditText result = (EditText) settingsFragment.getView().findViewById(ViewIds.donateAmount);
			String qianbao = result.getText().toString();
			float amount;
			try {
				// Any text that is not a number, including an empty field, becomes 0, so for
				// example "abc" fails the 0.01 check below and shows a toast.
				amount = Float.parseFloat(qianbao);
			} catch (NumberFormatException e) {
				amount = 0f;
			}
			if (amount >= 0.01f) {
				AppSettings.getInstance().getListener().donate(settingsFragment.getActivity(), amount);
			} else {
				Toast.makeText(settingsFragment.getActivity(), "捐赠金额应该大于或等于0.01元。", Toast.LENGTH_LONG).show();
			}
		} else if (v.getId() == ViewIds.authorizeButton) {    // 授权
			String sn = ((EditText) settingsFragment.getView().findViewById(ViewIds.authCode)).getText().toString().trim();
			
			// trim runs first, so a field holding only spaces counts as empty.
			if (TextUtils.isEmpty(sn)) {
				((TextView) settingsFragment.getView().findViewById(ViewIds.authResult)).setText("请输入授权码");
				return;
			}
			
			// The code is decrypted to a device id and compared with this device; on a match the
			// entered code, not the decrypted id, is saved.
			String deviceId = AlarmScheduler.getInstance().decrypt(sn);
			if (AlarmScheduler.getInstance().matchDeviceId(settingsFragment.getActivity(), deviceId)) {
				AlarmScheduler.getInstance().saveDeviceId(settingsFragment.getActivity(), sn);
				
				((TextView) settingsFragment.getView().findViewById(ViewIds.authResult)).setText("软件授权成功，请重启软件。");
			} else {
				((TextView) settingsFragment.getView().findViewById(ViewIds.authResult)).setText("授权码错误");	
			}
		} else if (v.getId() == ViewIds.deviceIdButton) {
			TelephonyManager tm = (TelephonyManager) settingsFragment.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is written into the authorization code field.
			String deviceId = tm.getDeviceId();
			
			((EditText) settingsFragment.getView().findViewById(ViewIds.authCode)).setText(deviceId);
		}
	}
}
