/*
 * Shows the saved birthday reminders as a list sorted by days until the next birthday, and lets a
 * long press delete one. onActivityCreated wires the back and add buttons and sets the title. Both
 * it and onStart call loadBirthdayWarns, which rebuilds the rows from the birthday_warns table
 * each time. The context-menu pair shares selectedId and selectedView: onCreateContextMenu records
 * the pressed row, and onContextItemSelected deletes that row from the database, removes its view
 * and cancels its scheduled alarm.
 */
package net.torrinia.voiceclock.alarm;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.torrinia.calendar.CalendarUtils;
import net.torrinia.calendar.LunarDate;
import net.torrinia.calendar.SolarDate;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

public final class BirthdayWarnFragment extends BaseFragment {
	/**
	 * Row id taken from the pressed view's tag. onContextItemSelected receives only the MenuItem,
	 * so the row is kept here between the two calls.
	 */
	private int selectedId;
	private View selectedView;

	@Override
	public final boolean interceptBackPress() {
		return false;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();

		view.findViewById(ViewIds.backButton).setOnClickListener(backListener);
		view.findViewById(ViewIds.addButton).setOnClickListener(new AddBirthdayClickListener(this));

		// 标题
		TextView titleView = (TextView) view.findViewById(ViewIds.title_text);
		titleView.setText(getString(StringIds.birthdayTitle));

		loadBirthdayWarns();
		loadAdBanner();
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == ViewIds.listItem) {
			// The tag holds the _id set in loadBirthdayWarns, and 8 is the item id that
			// onContextItemSelected checks.
			selectedId = Integer.parseInt(v.getTag().toString());
			selectedView = v;
			menu.setHeaderTitle("");
			menu.add(0, 8, 1, "删除");
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AlarmDatabaseHelper alarmDb;
		switch (item.getItemId()) {
			case 8:
				alarmDb = new AlarmDatabaseHelper(getActivity());
				// The view and the alarm are removed only when the delete call returns zero or
				// more.
				if (alarmDb.deleteBirthdayWarn(selectedId) >= 0) {
					LinearLayout listContainer = (LinearLayout) getView().findViewById(ViewIds.listContainer);
					listContainer.removeView(selectedView);
					// 取消提醒
					AlarmScheduler.cancelBirthdayWarn(getActivity(), selectedId);
				}
				alarmDb.close();
				break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public final View onCreateView(
			LayoutInflater inflater,
			ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.listFragmentLayout, parent, false);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Runs again each time the fragment starts, so a birthday added in the editor shows once
		// back returns here; the loader clears old rows first, so the repeated call does not
		// duplicate them.
		loadBirthdayWarns();
	}

	private void loadBirthdayWarns() {
		// 移除上次加载项
		LinearLayout listContainer = (LinearLayout) getView().findViewById(ViewIds.listContainer);
		listContainer.removeAllViews();

		AlarmDatabaseHelper alarmDb = new AlarmDatabaseHelper(getActivity());
		SQLiteDatabase db = alarmDb.getWritableDatabase();

		Cursor cursor = db.query("birthday_warns", null, null, null, null, null, null);
		if (cursor != null) {
			View view = null;
			while (cursor.moveToNext()) {
				view = getActivity().getLayoutInflater().inflate(LayoutIds.birthdayItemLayout, null);
				view.setTag(cursor.getInt(cursor.getColumnIndex("_id")));

				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				int hour = cursor.getInt(cursor.getColumnIndex("hour"));
				int minute = cursor.getInt(cursor.getColumnIndex("minute"));
				// month is stored zero-based, as the month + 1 passed to the date classes and the
				// comparison with Calendar.MONTH show.
				boolean lunar = cursor.getInt(cursor.getColumnIndex("lunar")) == 1;
				String title = cursor.getString(cursor.getColumnIndex("title"));

				TextView birthdayNameView = (TextView) view.findViewById(ViewIds.birthdayName);

				birthdayNameView.setText(title);

				Calendar nowTime = Calendar.getInstance();
				int nowYear = nowTime.get(Calendar.YEAR);
				int nowMonth = nowTime.get(Calendar.MONTH);
				int nowDay = nowTime.get(Calendar.DAY_OF_MONTH);

				String dateInfo;
				int age = 0;
				int daysLeft = 0;
				if (lunar) {
					dateInfo = "农历" + new LunarDate(year, month + 1, day).toString();

					// 计算年龄与剩余天数
					LunarDate lunarDate = new SolarDate(nowYear, nowMonth + 1, nowDay).toLunar();
					// 生日提前当前
					if (lunarDate.month - 1 > month || (lunarDate.month - 1 == month && lunarDate.day > day)) {
						age = lunarDate.year - year + 1;
						daysLeft = CalendarUtils.lunarDayIndex(lunarDate.year + 1, month + 1, day)
								+ CalendarUtils.lunarYearDays(lunarDate.year)
								- CalendarUtils.lunarDayIndex(lunarDate.year, lunarDate.month, lunarDate.day);
					}
					// 生日推后当前
					else {
						age = lunarDate.year - year;
						daysLeft = CalendarUtils.lunarDayIndex(lunarDate.year, month + 1, day)
								- CalendarUtils.lunarDayIndex(lunarDate.year, lunarDate.month, lunarDate.day);
					}
				}
				else {
					dateInfo = "公历" + year + "年" + (month + 1) + "月" + day + "日";

					// Only a day strictly after the birthday counts as passed, so on the day
					// itself the else branch gives daysLeft 0. Example: birthday year 1990, month
					// 0, day 5, and today 2020, month 2, day 10. Since 2 > 0, age is 2020 - 1990 +
					// 1 = 31 and the next birthday is counted in 2021.
					if (nowMonth > month || (nowMonth == month && nowDay > day)) {
						age = nowYear - year + 1;
						daysLeft = CalendarUtils.solarDayIndex(nowYear + 1, month + 1, day)
								+ CalendarUtils.solarYearDays(nowYear)
								- CalendarUtils.solarDayIndex(nowYear, nowMonth + 1, nowDay);
					}
					else {
						age = nowYear - year;
						daysLeft = CalendarUtils.solarDayIndex(nowYear, month + 1, day)
								- CalendarUtils.solarDayIndex(nowYear, nowMonth + 1, nowDay);
					}
				}

				TextView birthdayDateView = (TextView) view.findViewById(ViewIds.birthdayDate);
				// Hour and minute are joined without padding, so 8:05 shows as 8:5.
				dateInfo += " " + hour + ":" + minute;

				birthdayDateView.setText("生日:" + dateInfo);

				TextView birthdayAgeView = (TextView) view.findViewById(ViewIds.birthdayAge);
				birthdayAgeView.setText("[" + age + "]周岁 还有→");

				TextView daysLeftView = (TextView) view.findViewById(ViewIds.daysLeftView);
				String daysLeftViewText = "";
				if (daysLeft == 0) {
					daysLeftViewText = "今";
				}
				else if (daysLeft == 1) {
					daysLeftViewText = "明";
				}
				else {
					daysLeftViewText = daysLeft + "";
				}

				daysLeftView.setText(daysLeftViewText);
				// The tag keeps the number as the sort key for the insertion below.
				daysLeftView.setTag(daysLeft);

				view.setClickable(true);
				registerForContextMenu(view);

				boolean added = false;
				// Inserts before the first row with more days left, keeping the list ascending;
				// equal counts go after existing ones, so ties keep query order.
				for (int i = 0; i < listContainer.getChildCount(); i++) {
					View child = listContainer.getChildAt(i);
					TextView leftDayView = (TextView) child.findViewById(ViewIds.daysLeftView);
					if (daysLeft < ((Integer) leftDayView.getTag()).intValue()) {
						added = true;
						listContainer.addView(view, i);
						break;
					}
				}

				if (added == false) {
					listContainer.addView(view);
				}
			}

			cursor.close();
		}

		db.close();
		alarmDb.close();
	}
}
