/*
 * Keeps the host AlarmFieldClickListener and the dialog's SeekBar, so the dialog's button callback
 * can reach the host fragment's crescendo row. The progress is read when the button is clicked,
 * not when the dialog opened.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.voiceclock.ViewIds;

final class SecondsConfirmListener implements DialogInterface.OnClickListener {
	final AlarmFieldClickListener host;
	private final SeekBar seekBar;

	SecondsConfirmListener(AlarmFieldClickListener host, SeekBar seekBar) {
		super();
		this.host = host;
		this.seekBar = seekBar;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// On confirm, copies the seek bar's seconds into the seconds row.
		TextView v = (TextView) this.host.fragment.getView().findViewById(ViewIds.layout_crescendo).findViewById(ViewIds.tv_crescendo);
		// The tag holds the raw count as an Integer; 0 shows the immediate label instead of "0秒".
		v.setTag(Integer.valueOf(this.seekBar.getProgress()));
		// A progress of 15 shows "15秒".
		v.setText(this.seekBar.getProgress() == 0 ? "立即" : this.seekBar.getProgress() + "秒");
	}
}
