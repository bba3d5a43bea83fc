/*
 * Shows the voice-pack download screen: the back button returns, and each of the three dialect
 * buttons starts a download.
 */
package net.torrinia.voiceclock.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public final class PackageListFragment extends BaseFragment {
	@Override
	public final boolean interceptBackPress() {
		return false;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		view.findViewById(ViewIds.backButton).setOnClickListener(backListener);
		// One listener serves all three buttons and tells them apart by the clicked view's id, so
		// a new pack button needs its id handled there.
		DownloadPackageClickListener listener = new DownloadPackageClickListener(this);
		view.findViewById(ViewIds.guangdongPackage).setOnClickListener(listener);
		view.findViewById(ViewIds.sichuanPackage).setOnClickListener(listener);
		view.findViewById(ViewIds.dongbeiPackage).setOnClickListener(listener);
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.packageListLayout, parent, false);
	}
}
