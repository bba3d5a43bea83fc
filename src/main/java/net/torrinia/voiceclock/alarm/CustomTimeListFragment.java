/*
 * Lists the stored custom chime times, one inflated row per times row, sorted by hour and then
 * minute, and lets the user add, toggle, edit and delete them. onActivityCreated wires the buttons
 * and the master switch, then calls reloadAlarms. reloadAlarms rebuilds every row from the
 * database and passes each time to AlarmScheduler.setUserTime. A long press stores the row's id
 * and view in selectedAlarmId and selectedView. onContextItemSelected later reads those fields to
 * open the edit dialog or to delete the row.
 */
package net.torrinia.voiceclock.alarm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torrinia.calendar.TimeSelectDialog;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.alarm2.AppSettings;

public final class CustomTimeListFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.alarmList, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final View view = getView();
		view.findViewById(ViewIds.backButton).setOnClickListener(backListener);
		view.findViewById(ViewIds.addButton).setOnClickListener(addListener);

		CheckBox checkbox = (CheckBox) view.findViewById(ViewIds.customTimeSwitch);
		// The switch takes the saved preference, or AppSettings.customTimeEnabled when none is
		// saved. It is set before its listener is attached, so setting the initial state does not
		// fire PreferenceCheckListener.
		checkbox.setChecked(prefs.getBoolean(getString(StringIds.customTimeEnabledKey), AppSettings.customTimeEnabled));
		checkbox.setOnCheckedChangeListener(new PreferenceCheckListener(this));

		reloadAlarms();
		loadAdBanner();
	}

	final void reloadAlarms() {
		LinearLayout list = (LinearLayout) getView().findViewById(ViewIds.alarmList);
		// Clearing first makes a repeated call rebuild the list instead of appending a second copy
		// of every row.
		list.removeAllViews();

		AlarmDatabaseHelper mDatabaseHelper = new AlarmDatabaseHelper(getActivity());
		SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

		// Sorting is on the integer columns, so 7:05 comes before 12:00.
		Cursor cursor = db.query("times", null, null, null, null, null, "hour ASC, minutes ASC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				View root = getActivity().getLayoutInflater().inflate(LayoutIds.alarmItem, null);

				int timeId = cursor.getInt(cursor.getColumnIndex("_id"));
				// The tag holds the Integer _id; onCreateContextMenu reads it back through
				// toString and parseInt.
				root.setTag(timeId);
				int hour = cursor.getInt(cursor.getColumnIndex("hour"));
				int minutes = cursor.getInt(cursor.getColumnIndex("minutes"));
				// Only the minutes are zero-padded, so hour 7 and minutes 5 show as "7:05".
				String timeStr = String.format("%d:%02d", hour, minutes);
				TextView time = (TextView) root.findViewById(ViewIds.alarmTime);
				time.setText(timeStr);

				int enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
				CheckBox checkbox = (CheckBox) root.findViewById(ViewIds.alarmEnabled);
				// Only a stored value of exactly 1 ticks the row's box.
				checkbox.setChecked(enabled == 1);

				list.addView(root);

				int daysofweek = cursor.getInt(cursor.getColumnIndex("daysofweek"));
				TextView days = (TextView) root.findViewById(ViewIds.alarmDays);
				String daysofweekStr = formatDays(daysofweek);
				days.setText(daysofweekStr);

				root.setOnClickListener(toggleListener);
				// Registering the row makes a long press build its menu through
				// onCreateContextMenu below.
				registerForContextMenu(root);

				// Every listed time, enabled or not, is passed to setUserTime again on each
				// reload.
				AlarmScheduler.setUserTime(getActivity(), timeId, false);
			}
			cursor.close();
		}
		db.close();
		mDatabaseHelper.close();
	}

	final View.OnClickListener addListener = new AddAlarmListener(this);

	final View.OnClickListener toggleListener = new ToggleAlarmListener(this);

	@Override
	public boolean interceptBackPress() {
		return false;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only views whose id is alarmItem get the two items; any other view goes straight to
		// super.
		if (v.getId() == ViewIds.alarmItem) {
			selectedAlarmId = Integer.parseInt(v.getTag().toString());
			selectedView = v;
			menu.setHeaderTitle("");
			// Item ids 5 and 6 are the values onContextItemSelected switches on, for the edit and
			// delete items.
			menu.add(0, 5, 1, "编辑");
			menu.add(0, 6, 1, "删除");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * These are written on each long press and read when an item is chosen, so only the most
	 * recent press is kept.
	 */
	int selectedAlarmId;
	View selectedView;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 5:
			AlarmDatabaseHelper mDatabaseHelper2;
			SQLiteDatabase db2;
			mDatabaseHelper2 = new AlarmDatabaseHelper(getActivity());
			db2 = mDatabaseHelper2.getWritableDatabase();
			Cursor c = db2.query("times", new String[] { "hour", "minutes", "daysofweek" }, "_id=" + selectedAlarmId, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					int hour = c.getInt(c.getColumnIndex("hour"));
					int minutes = c.getInt(c.getColumnIndex("minutes"));
					int daysofweek = c.getInt(c.getColumnIndex("daysofweek"));
					TimeSelectDialog picker = new TimeSelectDialog(getActivity());
					picker.setHour(hour);
					picker.setMinutes(minutes);
					// The dialog opens prefilled with the row's stored hour, minutes and weekday
					// mask.
					picker.setDaysOfWeek(daysofweek);
					picker.show();
					picker.setOnConfirmListener(new UpdateAlarmListener(this, picker));
					c.close();
				}
			}
			db2.close();
			mDatabaseHelper2.close();
			break;
		case 6:
			AlarmDatabaseHelper mDatabaseHelper = new AlarmDatabaseHelper(getActivity());
			// deleteTime returns the count of removed rows, which is never negative. The row view
			// is therefore removed and its schedule cancelled whenever the call returns.
			int result = mDatabaseHelper.deleteTime(selectedAlarmId);
			if (result >= 0) {
				LinearLayout list = (LinearLayout) getView().findViewById(ViewIds.alarmList);
				list.removeView(selectedView);
				
				AlarmScheduler.cancelUserTime(getActivity(), selectedAlarmId);
			}
			mDatabaseHelper.close();

			break;
		}
		return super.onContextItemSelected(item);
	}

	// daysofweek is a bit mask: bit 0 = Monday ... bit 6 = Sunday
	static String formatDays(int daysofweek) {
		String daysofweekStr = "";
		if (daysofweek == 127) {
			daysofweekStr = "每天";
		} else {
			// Each set bit appends a space and a day name. For example, 5 (bits 1 and 4) gives "
			// 周一 周三", with the leading space.
			if ((daysofweek & 1) == 1) {
				daysofweekStr += " 周一";
			}
			if ((daysofweek & 2) == 2) {
				daysofweekStr += " 周二";
			}
			if ((daysofweek & 4) == 4) {
				daysofweekStr += " 周三";
			}
			if ((daysofweek & 8) == 8) {
				daysofweekStr += " 周四";
			}
			if ((daysofweek & 0x10) == 16) {
				daysofweekStr += " 周五";
			}
			if ((daysofweek & 0x20) == 32) {
				daysofweekStr += " 周六";
			}
			if ((daysofweek & 0x40) == 64) {
				daysofweekStr += " 周日";
			}
		}

		// A mask with none of the seven bits set, such as 0 or 128, leaves the string empty and
		// shows the no-weekday notice.
		if (TextUtils.isEmpty(daysofweekStr)) {
			daysofweekStr = "未选择星期,自定义报时失效。";
		}

		return daysofweekStr;
	}
}
