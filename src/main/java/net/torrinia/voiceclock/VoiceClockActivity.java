/*
 * Restores the chime from the app's preferences on every create and shows MenuFragment in the
 * container on a fresh start. It tracks the visible fragment through onFragmentChanged so back can
 * be routed to it. Two update paths run off the UI thread: the button goes through
 * NetworkCheckTask, and a one-time quiet check runs on a Looper-prepared thread.
 */
package net.torrinia.voiceclock;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import net.torrinia.utils.UpdateChecker;
import net.torrinia.voiceclock.alarm.BaseFragment;
import net.torrinia.voiceclock.alarm.FragmentCallback;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

/**
 * The launcher: a header, the big clock that the menu's switch-clock tile shows or hides, and the
 * one container every screen is shown in, starting with the menu. Back first asks the shown
 * screen, which may keep it (for example to ask whether to save).
 */
public final class VoiceClockActivity extends AbstractActivity implements FragmentCallback {
	/**
	 * The result code handed to the update check.
	 */
	static final int UPDATE_CODE = 1;

	private BaseFragment currentFragment;
	private boolean versionChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityMain);
		AlarmScheduler.restoreChime(this, getSharedPreferences(getPackageName(), MODE_PRIVATE));
		// After recreation the fragment manager restores its fragments itself, so adding the menu
		// again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(ViewIds.container, new MenuFragment()).commit();
		}
	}

	@Override
	public void onFragmentChanged(BaseFragment fragment) {
		currentFragment = fragment;
	}

	@Override
	public void onBackPressed() {
		if (currentFragment == null || !currentFragment.interceptBackPress()) {
			super.onBackPressed();
		}
	}

	public void switchClock() {
		View clock = findViewById(ViewIds.bigClock);
		clock.setVisibility(clock.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/**
	 * The menu's update button: says when there is no network, no newer version or a failure.
	 */
	public void checkUpdate() {
		new Thread(new NetworkCheckTask(this, new UpdateChecker(this), UPDATE_CODE)).start();
	}

	/**
	 * The quiet check at start: tells only of a newer version. The menu calls it each time it is
	 * shown; it checks once.
	 */
	public void checkVersion() {
		// The flag is set only when a network is up, so a start without network retries the next
		// time the menu is shown.
		if (!versionChecked && UpdateChecker.isNetworkAvailable(this)) {
			versionChecked = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// checkUpdate's finally quits Looper.myLooper() off the main thread, and that
					// would be null without this prepare.
					Looper.prepare();
					new UpdateChecker(VoiceClockActivity.this).checkUpdate(UPDATE_CODE, true);
				}
			}).start();
		}
	}
}
