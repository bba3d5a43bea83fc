/*
 * On dialog confirmation, copies a seek bar's value into the volume label of the host's fragment,
 * the number into its tag and a percent text into the label.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class PercentConfirmListener implements DialogInterface.OnClickListener {
	final AlarmFieldClickListener host;
	private final SeekBar seekBar;

	PercentConfirmListener(AlarmFieldClickListener host, SeekBar seekBar) {
		super();
		this.host = host;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		TextView v = (TextView) this.host.fragment.getView().findViewById(ViewIds.layout_volume).findViewById(ViewIds.tv_volume);
		// Later readers take the value from the tag; for example, progress 80 gives tag 80 and
		// text "80%".
		v.setTag(Integer.valueOf(this.seekBar.getProgress()));
		v.setText(this.seekBar.getProgress() + "%");
	}
}
