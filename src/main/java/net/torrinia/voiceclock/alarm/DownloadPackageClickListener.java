/*
 * Starts UpdateService to download one of three dialect voice packs, chosen by the id of the
 * clicked button. It first scans the running services for one whose class name equals
 * UpdateService's. If one is found, it shows a toast instead, so only one download runs at a time.
 */
package net.torrinia.voiceclock.alarm;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.torrinia.utils.UpdateService;
import net.torrinia.voiceclock.ViewIds;

final class DownloadPackageClickListener implements View.OnClickListener {
	final PackageListFragment owner;

	DownloadPackageClickListener(PackageListFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// 下载服务正在运行时，不能再启动另一个下载
		ActivityManager mActivityManager = (ActivityManager) owner.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		String serviceName = UpdateService.class.getName();
		boolean isServiceRunning = false;
		// getRunningServices takes a maximum count, so the check sees at most 100 services.
		List<ActivityManager.RunningServiceInfo> mServiceList = mActivityManager
				.getRunningServices(100);
		if (mServiceList.size() > 0) {
			for (int i = 0; i < mServiceList.size(); i++) {
				if (mServiceList.get(i).service.getClassName().equals(serviceName) == true) {
					isServiceRunning = true;
					break;
				}
			}
		}

		if (isServiceRunning) {
			Toast.makeText(owner.getActivity(), "只能重时下载一个语音包，请下载完后再下载其他语音数据包。", Toast.LENGTH_LONG).show();
		}
		else {
			// 获取下载的软件包名
			Intent intent = new Intent(owner.getActivity(), UpdateService.class);
			int id = v.getId();
			// Each known button puts its display name and package name into the intent; an id that
			// matches none sends only className.
			if (id == ViewIds.guangdongPackage) { // 广东话
				intent.putExtra("appName", "广东话语音包");
				intent.putExtra("softwareName", "VoiceClock_GDH");
			}
			else if (id == ViewIds.sichuanPackage) { // 四川话
				intent.putExtra("appName", "四川话语音包");
				intent.putExtra("softwareName", "VoiceClock_SCH");
			}
			else if (id == ViewIds.dongbeiPackage) { // 东北话
				intent.putExtra("appName", "东北话语音包");
				intent.putExtra("softwareName", "VoiceClock_DBH");
			}

			intent.putExtra("className", "net.torrinia.voiceclock.VoiceClockActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			owner.getActivity().startService(intent);

		}
	}
}
