/*
 * Runs when the time picker's confirm button is clicked. It checks whether another custom time may
 * be added, inserts a row built from the picker into the alarm database, appends a matching row
 * view to the fragment's list and schedules it. It then closes the database, dismisses the picker
 * and reloads the fragment's alarms. When the limit blocks the insert, it only shows a message
 * dialog.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torrinia.calendar.TimeSelectDialog;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class SaveNewAlarmListener implements View.OnClickListener {
	final AddAlarmListener addListener;
	private final TimeSelectDialog picker;
	
	SaveNewAlarmListener(AddAlarmListener addListener, TimeSelectDialog picker) {
		this.addListener = addListener;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		AlarmDatabaseHelper mDatabaseHelper = new AlarmDatabaseHelper(addListener.fragment.getActivity());

		// the free version allows at most 3 custom times
		if (AlarmScheduler.getInstance().checkDevice(addListener.fragment.getActivity()) || mDatabaseHelper.countTimes() < 3) {
			ContentValues values = new ContentValues();
			values.put("hour", picker.getHour());
			values.put("minutes", picker.getMinutes());
			values.put("daysofweek", picker.getDaysOfWeek());
			// alarmtime records the creation moment in epoch milliseconds, and a new time always
			// starts enabled.
			values.put("alarmtime", System.currentTimeMillis());
			values.put("enabled", 1);

			long timeId = mDatabaseHelper.insertTime(values);

			// A negative id means the insert failed; then no view is added and nothing is
			// scheduled, but the database is still closed and the list reloaded.
			if (timeId >= 0) {
				LinearLayout list = (LinearLayout) addListener.fragment.getView().findViewById(ViewIds.alarmList);
				View root = addListener.fragment.getActivity().getLayoutInflater().inflate(LayoutIds.alarmItem, null);
				// The row id is kept as the tag so ToggleAlarmListener can parse it back when the
				// row is clicked.
				root.setTag(timeId);
				String timeStr = picker.getHour() + ":" + picker.getMinutes();
				TextView time = (TextView) root.findViewById(ViewIds.alarmTime);
				time.setText(timeStr);
				CheckBox checkbox = (CheckBox) root.findViewById(ViewIds.alarmEnabled);
				checkbox.setChecked(true);
				list.addView(root);
				root.setOnClickListener(addListener.fragment.toggleListener);
				addListener.fragment.getActivity().registerForContextMenu(root);

				// The row id is narrowed to int for the scheduler.
				AlarmScheduler.setUserTime(addListener.fragment.getActivity(), (int) timeId, true);
			}

			mDatabaseHelper.close();
			picker.dismiss();
			addListener.fragment.reloadAlarms();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(addListener.fragment.getActivity());
			AlertDialog dialog = builder.setMessage("您使用的是免费版本，自定义报时不能超过3个。")
					.setPositiveButton("确定", null).create();
			dialog.show();

			mDatabaseHelper.close();
			picker.dismiss();
		}
	}
}
