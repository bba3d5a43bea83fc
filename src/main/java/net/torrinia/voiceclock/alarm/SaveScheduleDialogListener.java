/*
 * Saves the schedule reminder when "是" is chosen in the back-press prompt. It follows the same
 * limit check and field mapping as the save button, then presses back again to close the editor.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.TextView;

import net.torrinia.calendar.ScroolWheelCalendarView;
import net.torrinia.calendar.ScroolWheelTimeView;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

final class SaveScheduleDialogListener implements
		DialogInterface.OnClickListener {
	final ScheduleEditFragment fragment;

	SaveScheduleDialogListener(ScheduleEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dlg, int which) {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
				this.fragment.getActivity());
		// Saving goes ahead if checkDevice returns true or countWarns is under 3. For example, 2
		// existing rows still allow a third.
		if ((AlarmScheduler.getInstance().checkDevice(this.fragment
				.getActivity()))
				|| (helper.countWarns() < 3)) {
			ScroolWheelCalendarView sdate = (ScroolWheelCalendarView) this.fragment
					.getView().findViewById(ViewIds.calendarView);
			ScroolWheelTimeView time = (ScroolWheelTimeView) this.fragment
					.getView().findViewById(ViewIds.timeView);
			TextView title = (TextView) this.fragment.getView().findViewById(
					ViewIds.titleText);
			// The title is trimmed and stored even when it is empty; the schedule editor applies
			// no name check.
			String titleText = title.getText().toString();
			ContentValues cv = new ContentValues();
			cv.put("title", titleText.trim());
			cv.put("year", sdate.getYear());
			// The wheel month is stored one lower, so 1 is saved as 0.
			cv.put("month", sdate.getMonth() - 1);
			cv.put("day", sdate.getDay());
			cv.put("hour", time.getHour());
			cv.put("minute", time.getMinute());
			cv.put("lunar", sdate.isLunar() ? 1 : 0);
			// A negative id from the insert skips scheduling, but the editor still closes.
			int row = (int) helper.insertWarn(cv);
			if (row >= 0)
				AlarmScheduler.setWarn(this.fragment.getActivity(), row, true);
			helper.close();
			// Marked saved before the back press so interceptBackPress lets it through instead of
			// prompting again.
			this.fragment.saved = true;
			this.fragment.getActivity().onBackPressed();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.fragment.getActivity());
			builder.setMessage("您使用的是免费版本，提醒数量不能超过3个。");
			builder.setPositiveButton("确定", null);
			AlertDialog dialog = builder.create();
			dialog.show();
			helper.close();
		}
	}
}
