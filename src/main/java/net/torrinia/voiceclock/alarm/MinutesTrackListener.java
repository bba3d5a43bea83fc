/*
 * Live preview for a seek bar: every progress change, including ones set in code, rewrites the
 * value label under root as a number of minutes.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class MinutesTrackListener implements SeekBar.OnSeekBarChangeListener {
	final AlarmFieldClickListener host;
	private final View root;

	MinutesTrackListener(AlarmFieldClickListener host, View root) {
		super();
		this.host = host;
		this.root = root;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label must exist under root, because it is found again on each change; progress 0
		// shows as zero minutes.
		TextView tv = (TextView)root.findViewById(ViewIds.tv_value);
		tv.setText(progress + "分钟");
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
