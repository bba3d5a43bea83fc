/*
 * Live preview for a seek bar: each progress change rewrites the value label under root as a
 * percentage, so 80 becomes "80%".
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class PercentProgressListener implements SeekBar.OnSeekBarChangeListener {
	final AlarmFieldClickListener host;
	private final View root;

	PercentProgressListener(AlarmFieldClickListener host, View root) {
		super();
		this.host = host;
		this.root = root;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label is looked up under root on every change, so root must hold a view with that
		// id.
		TextView tv = (TextView)root.findViewById(ViewIds.tv_value);
		tv.setText(progress + "%");
	}

	/**
	 * Touch start and stop need no action.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
