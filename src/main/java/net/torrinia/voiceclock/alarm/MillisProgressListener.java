/*
 * Live preview for a seek bar: each progress change rewrites the value label under root as
 * milliseconds, with zero shown as a no-delay label.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class MillisProgressListener implements SeekBar.OnSeekBarChangeListener {
	final AlarmFieldClickListener host;
	private final View root;

	MillisProgressListener(AlarmFieldClickListener host, View root) {
		super();
		this.host = host;
		this.root = root;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label is looked up under root on every change, so root must contain a view with that
		// id.
		TextView tv = (TextView)root.findViewById(ViewIds.tv_value);
		tv.setText(progress == 0 ? "不延迟" : progress + "毫秒");
	}

	/**
	 * Only progress changes matter; touch start and stop need no action.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
