/*
 * Live preview for a seek bar: each progress change, whether from the user or from code, rewrites
 * the value label under root as a count of minutes.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class MinutesSeekListener implements SeekBar.OnSeekBarChangeListener {
	final AlarmFieldClickListener host;
	private final View root;

	MinutesSeekListener(AlarmFieldClickListener host, View root) {
		super();
		this.host = host;
		this.root = root;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Zero gets no special case and shows as zero minutes; the label is looked up under root
		// on every change.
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
