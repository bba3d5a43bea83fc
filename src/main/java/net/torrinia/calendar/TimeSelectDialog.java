/*
 * Builds a dialog with the StyleIds.dialogNoTitle theme around a new time-and-week view with its
 * buttons shown, and wires Cancel to a PickerCancelListener. Hour, minute and the weekday mask
 * pass straight through to the view in both directions.
 */
package net.torrinia.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import net.torrinia.voiceclock.StyleIds;

/**
 * Dialog around a ScroolWheelTimeWeekView: hour, minute and the days of the week as a mask from
 * Monday at bit 0 to Sunday at bit 6. Cancel dismisses; the confirm listener dismisses it itself.
 */
public final class TimeSelectDialog extends Dialog {
	private final ScroolWheelTimeWeekView timeWeekView;

	public TimeSelectDialog(Context context) {
		super(context, StyleIds.dialogNoTitle);
		this.timeWeekView = new ScroolWheelTimeWeekView(context);
		this.timeWeekView.showButtons();
		this.timeWeekView.setCancelListener(new PickerCancelListener(this));
		setContentView(this.timeWeekView);
	}

	public final void setHour(int hour) {
		this.timeWeekView.setHour(hour);
	}

	/**
	 * This setter is named setMinutes but forwards to the view's setMinute; getMinutes mirrors it.
	 */
	public final void setMinutes(int minutes) {
		this.timeWeekView.setMinute(minutes);
	}

	/**
	 * Under the bit layout above, Monday to Friday is bits 0-4, which gives 0x1F; Saturday adds
	 * 0x20 and Sunday adds 0x40.
	 */
	public final void setDaysOfWeek(int daysOfWeek) {
		this.timeWeekView.setWeekMask(daysOfWeek);
	}

	public final int getHour() {
		return this.timeWeekView.getHour();
	}

	public final int getMinutes() {
		return this.timeWeekView.getMinute();
	}

	public final int getDaysOfWeek() {
		return this.timeWeekView.getWeekMask();
	}

	public final void setOnConfirmListener(View.OnClickListener listener) {
		this.timeWeekView.setOkListener(listener);
	}
}
