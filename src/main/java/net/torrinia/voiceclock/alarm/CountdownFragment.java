/*
 * Hosts a DaojishiView countdown and guards leaving while it runs. interceptBackPress shows a
 * stop-or-continue dialog when the countdown is running and backConfirmed is false. The 是 listener
 * sets backConfirmed and presses back again, which then passes. onAttach clears backConfirmed, and
 * onDestroy stops the view's speech.
 */
package net.torrinia.voiceclock.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.view.DaojishiView;

public final class CountdownFragment extends BaseFragment {
	/**
	 * Reset in onAttach so each new attachment asks again before leaving a running countdown.
	 */
	boolean backConfirmed = false;
	DaojishiView countdownView;

	@Override
	public final boolean interceptBackPress() {
		// Returning true consumes the back press while the dialog is shown. Leaving then depends
		// on the dialog's buttons: 是 sets backConfirmed, and the back press it repeats leaves.
		if (countdownView.isRunning() && !backConfirmed) {
			AlertDialog backDialog = new AlertDialog.Builder(getActivity()).create();
			backDialog.setMessage("倒计时正在运行,返回将会停止计时。是否停止？");
			backDialog.setButton(AlertDialog.BUTTON_POSITIVE, "是", new StopCountdownClickListener(this));
			backDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "否", new CancelCountdownClickListener(this));

			backDialog.show();

			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		view.findViewById(ViewIds.backButton).setOnClickListener(backListener);
		view.findViewById(ViewIds.helpButton).setOnClickListener(new WebViewClickListener(this));

		// Created here rather than in the layout; interceptBackPress and onDestroy both use this
		// field, so they rely on this method having run.
		countdownView = new DaojishiView(getActivity());
		LinearLayout listContainer = (LinearLayout) view.findViewById(ViewIds.listContainer);
		listContainer.addView(countdownView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		int screenHeight = getResources().getDisplayMetrics().heightPixels;

		// On screens taller than 1000 pixels the view shows 5 items; otherwise it keeps its own
		// default.
		if (screenHeight > 1000) {
			countdownView.setVisibleItems(5);
		}

		loadAdBanner();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		backConfirmed = false;
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.countdownLayout, parent, false);
	}

	@Override
	public final void onDestroy() {
		// Stops any speech from the countdown view before the fragment goes away.
		countdownView.stopSpeech();
		super.onDestroy();
	}
}
