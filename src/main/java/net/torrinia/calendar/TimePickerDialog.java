/*
 * Builds a dialog with the StyleIds.dialogNoTitle theme around a new time view with its buttons
 * shown, and wires Cancel to a PickerCancelListener. The hour and minute accessors pass straight
 * through to the view. Values set here are what the wheels show, and the getters read the wheels
 * as they stand when called.
 */
package net.torrinia.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.torrinia.voiceclock.StyleIds;

/**
 * Dialog around a ScroolWheelTimeView with its OK and Cancel buttons shown. Cancel dismisses;
 * the OK listener reads the wheels and dismisses the dialog itself.
 */
public final class TimePickerDialog extends Dialog {
	private final ScroolWheelTimeView timeView;

	public TimePickerDialog(Context context) {
		super(context, StyleIds.dialogNoTitle);
		this.timeView = new ScroolWheelTimeView(context);
		this.timeView.showButtons();
		this.timeView.setCancelListener(new PickerCancelListener(this));
		setContentView(this.timeView);
	}

	public final ScroolWheelTimeView getTimeView() {
		return this.timeView;
	}

	public final void setHour(int hour) {
		this.timeView.setHour(hour);
	}

	public final void setMinute(int minute) {
		this.timeView.setMinute(minute);
	}

	public final int getHour() {
		return this.timeView.getHour();
	}

	public final int getMinute() {
		return this.timeView.getMinute();
	}

	public final void setOnOkListener(View.OnClickListener listener) {
		this.timeView.setOkListener(listener);
	}
}
