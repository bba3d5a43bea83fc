package net.torrinia.voiceclock.alarm;

import android.view.View;

/**
 * Click handler that delegates to onBackPressed3 on the edit fragment.
 */
final class FragmentActionListener implements View.OnClickListener {
	final AlarmEditFragment fragment;

	FragmentActionListener(AlarmEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.onBackPressed3();
	}
}
