/*
 * Keeps the repeat-day label in step with a multi-choice dialog. The label's tag holds the day
 * bitmask, one bit per list position, and its text is rebuilt from that mask on each tick.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.widget.TextView;

final class DaysChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final AlarmFieldClickListener host;
	private final TextView label;

	DaysChoiceListener(AlarmFieldClickListener host, TextView label) {
		super();
		this.host = host;
		this.label = label;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// The tag must hold a decimal integer, as an Integer or as its string; anything else
		// throws here.
		int days = Integer.parseInt(this.label.getTag().toString());
		// set or clear the bit of the chosen day
		days = (isChecked ? 1 << which : 0) | (days & (0xff - (1 << which)));
		// For example, mask 5 with position 1 checked gives 2 | 5 = 7, and position 0 unchecked
		// gives 5 & 254 = 4.
		this.label.setTag(Integer.valueOf(days));
		this.label.setText(AlarmEditFragment.formatRepeatDays(days));
	}
}
