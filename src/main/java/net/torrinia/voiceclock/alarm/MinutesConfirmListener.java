/*
 * On dialog confirmation, writes a seek bar's value into the snooze label of the host's fragment,
 * the number into its tag and a minutes text into the label.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class MinutesConfirmListener implements DialogInterface.OnClickListener {
	final AlarmFieldClickListener host;
	private final SeekBar seekBar;

	MinutesConfirmListener(AlarmFieldClickListener host, SeekBar seekBar) {
		super();
		this.host = host;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Needs the fragment's view to exist, with the label inside the snooze row; progress is
		// read only at confirmation, so dragging without confirming leaves the tag unchanged.
		TextView tv = (TextView) this.host.fragment.getView().findViewById(ViewIds.layout_snooze).findViewById(ViewIds.tv_snooze);
		tv.setTag(Integer.valueOf(this.seekBar.getProgress()));
		tv.setText(this.seekBar.getProgress() + "分钟");
	}
}
