/*
 * Live preview for a seek bar: each progress change rewrites the value label under root as
 * seconds, with zero shown as an immediate label instead of a count.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class SecondsProgressListener implements SeekBar.OnSeekBarChangeListener {
	final AlarmFieldClickListener host;
	private final View root;

	SecondsProgressListener(AlarmFieldClickListener host, View root) {
		super();
		this.host = host;
		this.root = root;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the text changes and nothing goes into a tag, so the value itself must be read from
		// the seek bar.
		TextView tv = (TextView)root.findViewById(ViewIds.tv_value);
		tv.setText(progress == 0 ? "立即" : progress + "秒");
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
