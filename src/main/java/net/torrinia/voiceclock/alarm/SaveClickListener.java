/*
 * Saves the add form when its save button is pressed. It checks the title, applies a limit of
 * three stored reminders when AlarmScheduler.checkDevice returns false, decodes the date and time
 * tags into columns, inserts the row and schedules its alarm, then leaves the form.
 * SaveConfirmListener repeats the same steps, so a change to the decoding or the limit applies to
 * both.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class SaveClickListener implements View.OnClickListener {
	final AddReminderFragment fragment;

	SaveClickListener(AddReminderFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String title = ((TextView) fragment.getView().findViewById(ViewIds.titleInput))
				.getText().toString();
		// An empty title only shows a toast; nothing is stored and the form stays open.
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(fragment.getActivity(), "记念内容不能为空。",
					Toast.LENGTH_LONG).show();
		} else {
			AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
					fragment.getActivity());
			AlarmScheduler.getInstance();
			// countPeriodWarns runs only when checkDevice returns false, because &&
			// short-circuits.
			if (!AlarmScheduler.checkDevice(fragment.getActivity())
					&& helper.countPeriodWarns() >= 3) {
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
				cv.put("lunar", date < 0 ? 1 : 0);
				// The sign is read first and then dropped: tag -12340506 gives lunar 1, day 6,
				// month 05 minus one = 4 (zero-based, as the list expects) and year 1234.
				date = Math.abs(date);
				cv.put("day", date % 100);
				cv.put("month", date / 100 % 100 - 1);
				cv.put("year", date / 10000);

				// The time tag is HHmm, so 2345 splits into minute 45 and hour 23.
				cv.put("minute", time % 100);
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
					// With none of the three radio buttons checked, the reminder is yearly.
					cv.put("type", 0);
				}
				int id = (int) helper.insertPeriodWarn(cv);
				// Only a non-negative id from the insert gets an alarm; the form is left either
				// way.
				if (id >= 0) {
					AlarmScheduler.setPeriodWarn(fragment.getActivity(), id, true);
				}
				helper.close();
				// Must be set before pressing back, so interceptBackPress lets the fragment go.
				fragment.saved = true;
				fragment.getActivity().onBackPressed();
			}
		}
	}
}
