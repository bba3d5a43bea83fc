/*
 * Answers yes to the save prompt that AddReminderFragment shows on back, running the same steps as
 * the save button: the title check, the three-reminder limit when AlarmScheduler.checkDevice
 * returns false, tag decoding, insert and alarm scheduling. If the title is empty or the limit is
 * reached, saved stays false, so the next back press asks again.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class SaveConfirmListener implements
		DialogInterface.OnClickListener {
	final AddReminderFragment fragment;

	SaveConfirmListener(AddReminderFragment fragment) {
		super();
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		String title = ((TextView) fragment.getView().findViewById(ViewIds.titleInput))
				.getText().toString();
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(fragment.getActivity(), "记念内容不能为空。",
					Toast.LENGTH_LONG).show();
		} else {
			AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
					fragment.getActivity());
			AlarmScheduler.getInstance();
			// The count is taken only when checkDevice returns false, since && short-circuits.
			if (!AlarmScheduler.checkDevice(fragment
					.getActivity()) && helper.countPeriodWarns() >= 3) {
				new AlertDialog.Builder(fragment.getActivity()).setMessage("您使用的是免费版本，记念日提醒数量不能超过3个。")
						.setPositiveButton("确定", null).create().show();
				helper.close();
			} else {
				int date = (Integer) ((Button) fragment.getView().findViewById(
						ViewIds.dateButton)).getTag();
				int time = (Integer) ((Button) fragment.getView().findViewById(
						ViewIds.timeButton)).getTag();
				// 日期为负数表示农历
				ContentValues cv = new ContentValues();
				cv.put("title", title.trim());
				// E.g. tag -12340506 yields lunar 1, then day 6, month index 4 and year 1234 from
				// its absolute value.
				cv.put("lunar", date < 0 ? 1 : 0);
				date = Math.abs(date);
				cv.put("day", date % 100);
				// Stored zero-based, as the list screen compares it with Calendar.MONTH.
				cv.put("month", date / 100 % 100 - 1);
				cv.put("year", date / 10000);

				cv.put("minute", time % 100);
				// HHmm split: the default tag 1000 gives hour 10 and minute 0.
				cv.put("hour", time / 100);

				RadioGroup rggroup = (RadioGroup) fragment.getView()
						.findViewById(ViewIds.typeGroup);
				if (rggroup.getCheckedRadioButtonId() == ViewIds.monthlyRadio) {
					cv.put("type", 1);
				} else if (rggroup.getCheckedRadioButtonId() == ViewIds.weeklyRadio) {
					cv.put("type", 2);
				} else if (rggroup.getCheckedRadioButtonId() == ViewIds.dailyRadio) {
					cv.put("type", 3);
				} else {
					cv.put("type", 0);
				}
				int id = (int) helper.insertPeriodWarn(cv);
				// Only a non-negative id returned by the insert is scheduled; the helper is closed
				// and the form left either way.
				if (id >= 0) {
					AlarmScheduler.setPeriodWarn(
							fragment.getActivity(), id, true);
				}
				helper.close();
				// Must come before onBackPressed, or interceptBackPress would show the prompt again.
				fragment.saved = true;
				fragment.getActivity().onBackPressed();
			}
		}
	}
}
