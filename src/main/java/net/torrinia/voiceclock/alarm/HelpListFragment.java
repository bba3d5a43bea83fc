/*
 * onCreateView inflates clockListLayout. onActivityCreated then wires the back button and hands
 * listContainer to AlarmScheduler.loadHelp. interceptBackPress returns false, so this fragment
 * never intercepts a back press.
 */
package net.torrinia.voiceclock.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

/**
 * Shows help content that AlarmScheduler.loadHelp puts into the list container.
 */
public final class HelpListFragment extends BaseFragment {
	@Override
	public final boolean interceptBackPress() {
		return false;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		view.findViewById(ViewIds.backButton).setOnClickListener(backListener);

		// This runs here rather than in onCreateView because getView() returns the layout only
		// after onCreateView has returned.
		LinearLayout layout = (LinearLayout) view.findViewById(ViewIds.listContainer);
		AlarmScheduler.loadHelp(getActivity(), layout);
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.clockListLayout, parent, false);
	}
}
