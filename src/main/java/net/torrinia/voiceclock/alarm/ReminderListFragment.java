/*
 * Shows the stored reminders sorted by the number of days until each next occurs, and lets a long
 * press delete one. loadReminders rebuilds the list from the period_warns_V4 table on activity
 * creation and on every start. Each row view's tag holds the row _id, and its day-count view's tag
 * holds the count used for ordering. onCreateContextMenu records the pressed row, which
 * onContextItemSelected then removes from the database, the screen and the alarm schedule.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import net.torrinia.calendar.CalendarUtils;
import net.torrinia.calendar.LunarDate;
import net.torrinia.calendar.SolarDate;
import net.torrinia.voiceclock.DrawableIds;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public final class ReminderListFragment extends BaseFragment {

	/**
	 * Row _id of the item last long-pressed; read by onContextItemSelected.
	 */
	private int selectedId;
	
	/**
	 * View of that item, removed from the container once the delete succeeds.
	 */
	private View selectedView;

	@Override
	public boolean interceptBackPress() {
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View root = getView();
		
		{
			View head = root.findViewById(ViewIds.backButton);
			head.setOnClickListener(backListener);
		}
		
		{
			View addView = root.findViewById(ViewIds.addButton);
			addView.setOnClickListener(new AddClickListener(this));
		}
		
		{
			TextView title = (TextView) root.findViewById(ViewIds.title_text);
			title.setText(getString(StringIds.reminderListTitle));				
		}
		
		loadReminders();
		loadAdBanner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragmentReminderList, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads each time the screen becomes visible, e.g. after the add form is popped off the
		// back stack.
		loadReminders();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == ViewIds.reminderItem) {
			// loadReminders set the tag to the row _id as an Integer; toString and parseInt turn
			// it back into an int.
			selectedId = Integer.parseInt(v.getTag().toString());
			selectedView = v;
			menu.setHeaderTitle("");
			menu.add(0, 10, 1, "删除");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 10:
			AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
					getActivity());
			// The row view and the alarm are removed only when deletePeriodWarn returns zero or
			// more; the helper is closed in both cases.
			if (helper.deletePeriodWarn(selectedId) >= 0) {
				((LinearLayout) getView().findViewById(ViewIds.reminderContainer))
						.removeView(selectedView);
				AlarmScheduler.cancelPeriodWarn(
						getActivity(), selectedId);
			}
			helper.close();
			break;
		}
		return super.onContextItemSelected(item);
	}

	private void loadReminders() {
		LinearLayout reminders = (LinearLayout) getView().findViewById(
				ViewIds.reminderContainer);
		// Cleared first because this runs from both onActivityCreated and onStart, and the old
		// rows would otherwise be shown twice.
		reminders.removeAllViews();

		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
				getActivity());
		SQLiteDatabase db = helper.getWritableDatabase();
		// Reads all rows in whatever order the table returns them; the insertion loop below sorts
		// them.
		Cursor reminderDA = db.query(
				"period_warns_V4", null, null, null,
				null, null, null);
		if (reminderDA != null) {
			while (reminderDA.moveToNext()) {
				// 渲染item record
				View remindV = getActivity().getLayoutInflater()
						.inflate(LayoutIds.itemReminder, null);
				remindV.setTag(reminderDA.getInt(reminderDA
						.getColumnIndex("_id")));
				int year = reminderDA.getInt(reminderDA
						.getColumnIndex("year"));
				// Month is stored zero-based because the save listeners subtract one. It is
				// compared with Calendar.MONTH directly and given +1 when a date object is built.
				int month = reminderDA.getInt(reminderDA
						.getColumnIndex("month"));
				int day = reminderDA.getInt(reminderDA
						.getColumnIndex("day"));
				int hour = reminderDA.getInt(reminderDA
						.getColumnIndex("hour"));
				int minute = reminderDA.getInt(reminderDA
						.getColumnIndex("minute"));
				int type = reminderDA.getInt(reminderDA
						.getColumnIndex("type"));
				boolean isLunar = reminderDA.getInt(reminderDA
						.getColumnIndex("lunar")) == 1;
				String title = reminderDA.getString(reminderDA
						.getColumnIndex("title"));
				TextView titleV = (TextView) remindV
						.findViewById(ViewIds.itemTitle);
				titleV.setText(title);
				ImageView imgTypeV = (ImageView) remindV
						.findViewById(ViewIds.itemTypeIcon);
				// 类型：0 每年，1 每月，2 每周，3 每天
				switch (type) {
				case 1:
					imgTypeV.setImageResource(DrawableIds.iconMonthly);
					break;
				case 2:
					imgTypeV.setImageResource(DrawableIds.iconWeekly);
					break;
				case 3:
					imgTypeV.setImageResource(DrawableIds.iconDaily);
					break;
				default:
					// Type 0 and any unknown type get the yearly icon, matching the yearly default
					// branch of the day count below.
					imgTypeV.setImageResource(DrawableIds.iconYearly);
					break;
				}

				// 设置提醒日期文字内容，同时计算提醒日
				Calendar curCal = Calendar.getInstance();
				int curYear = curCal.get(Calendar.YEAR);
				int curMonth = curCal.get(Calendar.MONTH);
				int curDay = curCal.get(Calendar.DAY_OF_MONTH);
				int curHour = curCal.get(Calendar.HOUR_OF_DAY);
				int curMinute = curCal.get(Calendar.MINUTE);
				int curDayOfWeek = curCal.get(Calendar.DAY_OF_WEEK);

				// Number of days from today to the next occurrence. For the yearly, monthly and
				// weekly types, a match on today's date gives 0 whatever the time.
				int dayCount = 0;
				String dateStr = "";
				SolarDate curSolarDay = new SolarDate(curYear,
						curMonth + 1, curDay);
				if (isLunar) {
					// 农历日期提醒，先获得农历日期和现在日期的农历日期
					dateStr = "农历" + new LunarDate(year, month + 1, day).toString();
					LunarDate curLunarDay = curSolarDay.toLunar();
					int curLunarYear = curLunarDay.year;
					int curLunarMonth = curLunarDay.month - 1;
					int curLunarDayInt = curLunarDay.day;

					switch (type) {
					case 1:
						// Monthly: once this lunar month's day has passed, the count runs to that
						// day in the next month. Month 12 wraps to month 1 of the next year, and
						// the current year's length is added so both indexes share one scale.
						if (curLunarDayInt > day) {
							if (curLunarDay.month <= 11) {
								dayCount = CalendarUtils.lunarDayIndex(
										curLunarYear, curLunarDay.month + 1,
										day)
										- CalendarUtils.lunarDayIndex(
												curLunarYear,
												curLunarDay.month,
												curLunarDay.day);
							} else {
								dayCount = CalendarUtils.lunarDayIndex(
										curLunarYear + 1, 1, day)
										+ CalendarUtils
												.lunarYearDays(curLunarYear)
										- CalendarUtils.lunarDayIndex(
												curLunarYear, curLunarDay.month,
												curLunarDay.day);
							}
						} else {
							dayCount = CalendarUtils.lunarDayIndex(
									curLunarYear, curLunarDay.month, day)
									- CalendarUtils.lunarDayIndex(
											curLunarYear, curLunarDay.month,
											curLunarDay.day);
						}
						break;
					case 2:
						// Weekly: the target weekday is taken from the stored lunar date after
						// converting it to solar.
						int monthWeek = new LunarDate(year, month + 1, day)
								.toSolar().getWeekday();
						// Wraps past the end of the week: today 6 and target 2 give 7 - 6 + 2 = 3,
						// while today 2 and target 6 give 4.
						if (curDayOfWeek > monthWeek) {
							dayCount = 7 - curDayOfWeek + monthWeek;
						} else {
							dayCount = monthWeek - curDayOfWeek;
						}
						break;
					case 3:
						// Daily: 1 when today's time is already past the reminder time, otherwise
						// 0; an equal hour and minute still counts as today.
						if (curHour > hour
								|| (hour == curHour && curMinute > minute)) {
							dayCount = 1;
						} else {
							dayCount = 0;
						}
						break;
					default:
						// Yearly: once this lunar year's date has passed, the count runs to the
						// same date in the next lunar year, with the current year's length added.
						if (curLunarMonth > month
								|| (curLunarMonth == month && curLunarDayInt > day)) {
							dayCount = CalendarUtils.lunarDayIndex(
									curLunarYear + 1, month + 1, day)
									+ CalendarUtils
											.lunarYearDays(curLunarYear)
									- CalendarUtils.lunarDayIndex(
											curLunarYear, curLunarDay.month,
											curLunarDay.day);
						} else {
							dayCount = CalendarUtils.lunarDayIndex(
									curLunarYear, month + 1, day)
									- CalendarUtils.lunarDayIndex(
											curLunarYear, curLunarDay.month,
											curLunarDay.day);
						}
						break;
					}

				} else {
					// 公历日期提醒
					dateStr = "公历" + year + "年" + (month + 1) + "月" + day
							+ "日";

					switch (type) {
					case 1:
						// Calendar months are zero-based, so curMonth 11 is December and takes the
						// wrapping branch; e.g. curDay 20 and day 5 count to January 5 of the next
						// year.
						if (curDay > day) {
							if (curMonth <= 10) {
								dayCount = CalendarUtils.solarDayIndex(curYear,
										curMonth + 2, day)
										- CalendarUtils.solarDayIndex(curYear,
												curMonth + 1, curDay);
							} else {
								dayCount = CalendarUtils.solarDayIndex(
										curYear + 1, 1, day)
										+ CalendarUtils.solarYearDays(curYear)
										- CalendarUtils.solarDayIndex(curYear,
												curMonth + 1, curDay);
							}
						} else {
							dayCount = CalendarUtils.solarDayIndex(curYear,
									curMonth + 1, day)
									- CalendarUtils.solarDayIndex(curYear,
											curMonth + 1, curDay);
						}
						break;
					case 2:
						int monthWeek = new SolarDate(year, month + 1, day)
								.getWeekday();
						if (curDayOfWeek > monthWeek) {
							dayCount = 7 - curDayOfWeek + monthWeek;
						} else {
							dayCount = monthWeek - curDayOfWeek;
						}
						break;
					case 3:
						if (curHour > hour
								|| (hour == curHour && curMinute > minute)) {
							dayCount = 1;
						} else {
							dayCount = 0;
						}
						break;
					default:
						// E.g. today at month index 5, day 10, and a reminder at month index 2,
						// day 1, has already passed this year, so the count runs to next year's
						// date plus the current year's days.
						if (curMonth > month
								|| (curMonth == month && curDay > day)) {
							dayCount = CalendarUtils.solarDayIndex(curYear + 1,
									month + 1, day)
									+ CalendarUtils.solarYearDays(curYear)
									- CalendarUtils.solarDayIndex(curYear,
											curMonth + 1, curDay);
						} else {
							dayCount = CalendarUtils.solarDayIndex(curYear,
									month + 1, day)
									- CalendarUtils.solarDayIndex(curYear,
											curMonth + 1, curDay);
						}
						break;
					}
				}

				// 设置日期显示文字内容
				((TextView) remindV.findViewById(ViewIds.itemDate)).setText("日期:"
						+ dateStr + " " + hour + ":" + minute);

				// 设置日期文字，显示今或明或天数
				TextView dayCountV = (TextView) remindV
						.findViewById(ViewIds.itemDayCount);
				// A count of 0 or 1 gets a one-character label; any other count is shown as a
				// number.
				if (dayCount == 0) {
					dayCountV.setText("今");
				} else if (dayCount == 1) {
					dayCountV.setText("明");
				} else {
					dayCountV.setText(dayCount + "");
				}
				// 记录dayCount信息
				dayCountV.setTag(dayCount);

				// 长按时弹出删除菜单
				remindV.setClickable(true);
				// Registered so that a long press on this row reaches onCreateContextMenu with the
				// row's view.
				registerForContextMenu(remindV);

				// 插入到某个节点前面，同时对日期进行重新排序
				boolean inserted = false;
				// Insertion sort on the day-count tag: the row goes before the first child with a
				// larger count. Equal counts keep the cursor order, and the list stays ascending.
				for (int i = 0; i < reminders.getChildCount(); i++) {
					View child = reminders.getChildAt(i);
					if (dayCount < (Integer) child.findViewById(ViewIds.itemDayCount)
							.getTag()) {
						reminders.addView(remindV, i);
						inserted = true;
						break;
					}
				}

				// No child has a larger count, or the list is empty, so the row is appended at the
				// end.
				if (!inserted) {
					reminders.addView(remindV);
				}
			}
			reminderDA.close();

		}
		db.close();
		helper.close();
	}

}
