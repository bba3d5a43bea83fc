/*
 * Lists the saved custom reminders from the warns table, marks those whose time has passed, and
 * deletes one on a long press. onActivityCreated wires the back and add buttons and sets the
 * title. Both it and onStart call loadWarns, which clears and rebuilds the rows.
 * onCreateContextMenu records the pressed row in selectedId and selectedView, and
 * onContextItemSelected deletes that database row, removes the view and cancels its alarm.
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

import net.torrinia.calendar.LunarDate;
import net.torrinia.calendar.SolarDate;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

public final class CustomWarnListFragment extends BaseFragment {
	/**
	 * Carries the pressed row's id from onCreateContextMenu to onContextItemSelected, which
	 * receives only the MenuItem.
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
		view.findViewById(ViewIds.addButton).setOnClickListener(new AddWarnClickListener(this));

		// 标题
		TextView titleView = (TextView) view.findViewById(ViewIds.title_text);
		titleView.setText(getString(StringIds.warnTitle));

		loadWarns();
		loadAdBanner();
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == ViewIds.warnItem) {
			// Only views whose id is warnItem get the menu. Their tag is the _id set in loadWarns,
			// and 7 is the item id the handler checks.
			selectedId = Integer.parseInt(v.getTag().toString());
			selectedView = v;
			menu.setHeaderTitle("");
			menu.add(0, 7, 1, "删除");
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		AlarmDatabaseHelper alarmDb;
		switch (item.getItemId()) {
			case 7:
				alarmDb = new AlarmDatabaseHelper(getActivity());
				if (alarmDb.deleteWarn(selectedId) >= 0) {
					LinearLayout listContainer = (LinearLayout) getView().findViewById(ViewIds.listContainer);
					listContainer.removeView(selectedView);
					// 取消提醒
					AlarmScheduler.cancelWarn(getActivity(), selectedId);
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
		// Reloads on every start, so a reminder saved in the editor appears once back returns
		// here.
		loadWarns();
	}

	private void loadWarns() {
		// 移除上次加载项
		LinearLayout listContainer = (LinearLayout) getView().findViewById(ViewIds.listContainer);
		// Clearing first keeps the two load calls from duplicating rows.
		listContainer.removeAllViews();

		AlarmDatabaseHelper alarmDb = new AlarmDatabaseHelper(getActivity());
		SQLiteDatabase db = alarmDb.getWritableDatabase();

		Cursor cursor = db.query("warns", null, null, null, null, null, null);
		if (cursor != null) {
			View view = null;
			while (cursor.moveToNext()) {
				view = getActivity().getLayoutInflater().inflate(LayoutIds.warnItemLayout, null);
				view.setTag(cursor.getInt(cursor.getColumnIndex("_id")));

				TextView titleView = (TextView) view.findViewById(ViewIds.warnTitle);
				String title = cursor.getString(cursor.getColumnIndex("title"));
				titleView.setText(title);

				TextView timeView = (TextView) view.findViewById(ViewIds.warnTime);

				// 获取并设置日期信息
				int year = cursor.getInt(cursor.getColumnIndex("year"));
				int month = cursor.getInt(cursor.getColumnIndex("month"));
				int day = cursor.getInt(cursor.getColumnIndex("day"));
				int hour = cursor.getInt(cursor.getColumnIndex("hour"));
				int minute = cursor.getInt(cursor.getColumnIndex("minute"));
				boolean lunar = cursor.getInt(cursor.getColumnIndex("lunar")) == 1;

				String dateInfo = "";
				Calendar warnDate = Calendar.getInstance();
				if (lunar) {
					dateInfo += "农历";
					// The stored month is zero-based, so the lunar date gets month + 1, and the
					// converted solar month is turned back to zero-based for Calendar.
					LunarDate lunarDate = new LunarDate(year, month + 1, day);
					SolarDate solarDate = lunarDate.toSolar();

					warnDate.set(Calendar.YEAR, solarDate.year);
					warnDate.set(Calendar.MONTH, solarDate.month - 1);
					warnDate.set(Calendar.DAY_OF_MONTH, solarDate.day);
				}
				else {
					warnDate.set(Calendar.YEAR, year);
					warnDate.set(Calendar.MONTH, month);
					warnDate.set(Calendar.DAY_OF_MONTH, day);
				}

				// The text shows the stored numbers, which are lunar when the 农历 prefix is set,
				// not the converted solar date.
				dateInfo += year;
				dateInfo += "-" + (month + 1);
				dateInfo += "-" + day;

				warnDate.set(Calendar.HOUR_OF_DAY, hour);
				dateInfo += " " + hour;

				warnDate.set(Calendar.MINUTE, minute);
				dateInfo += ":" + minute;

				// Zeroing seconds and milliseconds puts the reminder exactly on its minute, so it
				// counts as expired from one millisecond after that.
				warnDate.set(Calendar.SECOND, 0);
				warnDate.set(Calendar.MILLISECOND, 0);

				timeView.setText(dateInfo);

				Calendar nowDate = Calendar.getInstance();
				// A positive compareTo means now is later than the reminder, so the row is
				// labelled expired. Rows keep query order and are not sorted.
				if (nowDate.compareTo(warnDate) > 0) {
					TextView expiredView = (TextView) view.findViewById(ViewIds.warnExpired);
					expiredView.setText("(已过期)");
				}

				registerForContextMenu(view);
				listContainer.addView(view);
			}

			cursor.close();
		}

		db.close();
		alarmDb.close();
	}
}
