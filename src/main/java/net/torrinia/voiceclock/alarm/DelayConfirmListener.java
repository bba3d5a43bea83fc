/*
 * On dialog confirmation, copies a seek bar's value into the delay label of the host's fragment,
 * with the number in the tag and a millisecond text for display.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class DelayConfirmListener implements DialogInterface.OnClickListener {
	final AlarmFieldClickListener host;
	private final SeekBar seekBar;

	DelayConfirmListener(AlarmFieldClickListener host, SeekBar seekBar) {
		super();
		this.host = host;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TextView v = (TextView) this.host.fragment.getView().findViewById(ViewIds.layout_delay).findViewById(ViewIds.tv_delay);
		// The tag carries the raw value for later reading; progress 0 shows a no-delay label
		// rather than "0" with the unit.
		v.setTag(Integer.valueOf(this.seekBar.getProgress()));
		v.setText(this.seekBar.getProgress() == 0 ? "不延迟" : this.seekBar.getProgress() + "毫秒");
	}
}
