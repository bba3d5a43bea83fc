/*
 * Opens the voice-pack list by replacing the container's fragment with a new PackageListFragment.
 */
package net.torrinia.voiceclock.alarm;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.torrinia.voiceclock.ViewIds;

final class DownloadClickListener implements View.OnClickListener {
	DownloadClickListener(VoiceEngineFragment voiceEngineFragment) {
		this.owner = voiceEngineFragment;
	}

	@Override
	public void onClick(View v) {
		PackageListFragment fragment = new PackageListFragment();
		// Passes on the title-bar height so the new screen's bar matches.
		fragment.setHeight(owner.height);
		FragmentManager fmgr = owner.getFragmentManager();
		FragmentTransaction ft = fmgr.beginTransaction();
		ft.replace(ViewIds.container, fragment);
		// The back-stack entry lets back return to the engine screen.
		ft.addToBackStack("DownloadYuyinbaoFragment");
		ft.commit();
	}
	
	private final VoiceEngineFragment owner;
}
