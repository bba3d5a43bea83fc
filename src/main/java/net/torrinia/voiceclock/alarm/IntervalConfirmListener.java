/*
 * On dialog confirmation, stores a seek bar's value in the duration row's label of the host's
 * fragment: the number goes into the tag and a minutes text into the label.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class IntervalConfirmListener implements DialogInterface.OnClickListener {
	final AlarmFieldClickListener host;
	private final SeekBar seekBar;

	IntervalConfirmListener(AlarmFieldClickListener host, SeekBar seekBar) {
		super();
		this.host = host;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TextView tv = (TextView) this.host.fragment.getView().findViewById(ViewIds.layout_duration).findViewById(ViewIds.tv_duration);
		// The tag, not the text, carries the number; progress is read afresh on each call, so the
		// value is whatever the bar shows at confirmation.
		tv.setTag(Integer.valueOf(this.seekBar.getProgress()));
		tv.setText(this.seekBar.getProgress() + "分钟");
	}
}
