/*
 * Each row comes from one alarms record, carries its _id as view tag, and is both a click target
 * and a context-menu owner. A tap flips the row's checkbox, writes enabled and reschedules. The
 * context menu stores the pressed row in selectedId and selectedView for onContextItemSelected.
 * Edit and add go through openDetail, which swaps AlarmEditFragment into the activity container on
 * the back stack. The list loads in onActivityCreated and reloads in onStart, so it loads twice on
 * first show.
 */
package net.torrinia.voiceclock.alarm;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torrinia.voiceclock.AlarmActivity;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

/**
 * Lists the stored alarms. Tapping a row toggles it, and a long press opens edit, delete and
 * preview.
 */
public final class AlarmClockListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set in onCreateContextMenu and read in onContextItemSelected, so both refer to the last
	 * long-pressed row.
	 */
	private int selectedId;
	/**
	 * The pressed row itself, removed from the layout on delete so the list changes without a
	 * reload.
	 */
	private View selectedView;

	private void openDetail(int id) {
		AlarmEditFragment detailFragment = new AlarmEditFragment();
		// The edit screen gets the alarm id and this fragment's height before the swap.
		detailFragment.setAlarmId(id);
		detailFragment.setHeight(height);

		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(ViewIds.container, detailFragment);
		// The back stack entry lets back return to this list, and onStart then reloads it.
		ft.addToBackStack("AlarmDetailFragment");
		ft.commit();
	}

	/**
	 * Rebuilds the whole list from the alarms table. It runs for each new view and again in
	 * onStart, so removeAllViews keeps rows from doubling.
	 */
	private void loadAlarms() {
		AlarmDatabaseHelper db = new AlarmDatabaseHelper(getActivity());
		// Opened writable though it is only queried; it is closed along with the helper at the
		// end, even when the cursor is null.
		SQLiteDatabase wdb = db.getWritableDatabase();
		Cursor cursor = wdb.query(
				"alarms",
				new String[] { "_id", "hour", "minutes", "daysofweek", "enabled", "name" },
				null, null, null, null, null);
		if (cursor != null) {
			LinearLayout ll = (LinearLayout) getView().findViewById(
					ViewIds.alarmList);
			ll.removeAllViews();
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				LayoutInflater factory = getActivity()
						.getLayoutInflater();
				View view = factory.inflate(
						LayoutIds.alarmListItem, null);
				// The row tag holds the alarm id, which the click and context-menu handlers parse
				// back.
				view.setTag(id);
				int hour = cursor.getInt(cursor.getColumnIndex("hour"));
				int minutes = cursor.getInt(cursor
						.getColumnIndex("minutes"));
				TextView time = (TextView) view
						.findViewById(ViewIds.time);
				// Not zero-padded, so 7:05 shows as "7:5".
				time.setText(hour + ":" + minutes);
				int daysofweek = cursor.getInt(cursor
						.getColumnIndex("daysofweek"));
				String dayOfWeek;
				// 0x7f has the low seven bits set, and that mask gets the every-day label.
				if(daysofweek == 0x7f) {
					dayOfWeek = "每天";
				} else {
					// Any other mask, including 0, goes through formatRepeatDays.
					dayOfWeek = formatRepeatDays(daysofweek);
				}
				TextView daysOfWeek = (TextView) view
						.findViewById(ViewIds.repeatDays);
				daysOfWeek.setText(dayOfWeek);
				String name = cursor.getString(cursor.getColumnIndex("name"));
				// A null name leaves whatever text the row layout already has.
				if(name != null) {
					TextView namev = (TextView) view.findViewById(ViewIds.alarmName);
					namev.setText(name);
				}
				int enabled = cursor.getInt(cursor.getColumnIndex("enabled"));
				CheckBox cb = (CheckBox) view.findViewById(ViewIds.enabledCheck);
				// Only the value 1 counts as enabled; any other number shows unchecked and is not
				// rescheduled.
				cb.setChecked(enabled == 1);
				ll.addView(view);
				
				view.setOnClickListener(this);
				
				// Without this registration, a long press on the row opens no menu.
				registerForContextMenu(view);
				
				if(enabled == 1) {
					// Every enabled alarm is rescheduled on each load.
					AlarmScheduler.setAlarm(getActivity(), id, false);
				}
			}
			cursor.close();
		}

		wdb.close();
		db.close();
	}

	@Override
	public final boolean interceptBackPress() {
		// Never keeps back, so the activity pops the back stack or closes.
		return false;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		v.findViewById(ViewIds.backButton).setOnClickListener(this.backListener);

		v.findViewById(ViewIds.addAlarm).setOnClickListener(this);

		loadAlarms();
		
		loadAdBanner();
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();

		// The checkbox is flipped first, so the stored value is the new state.
		if (id == ViewIds.alarmItem) {
			
			CheckBox enabled = (CheckBox) v.findViewById(ViewIds.enabledCheck);
			enabled.setChecked(!enabled.isChecked());
			int alarmId = Integer.parseInt(v.getTag().toString());
			AlarmDatabaseHelper db = new AlarmDatabaseHelper(getActivity());
			ContentValues values = new ContentValues();
			// The Boolean is stored as 1 or 0, which loadAlarms compares against 1.
			values.put("enabled", enabled.isChecked());
			int ret = db.updateAlarm(alarmId, values);
			// The alarm is rescheduled only when the update result is zero or more; the helper is
			// closed either way.
			if(ret >= 0) {
				AlarmScheduler.setAlarm(getActivity(), alarmId, true);
			}
			db.close();
		} else if (id == ViewIds.addAlarm) {
			// -1 is passed as the id when adding a new alarm.
			openDetail(-1);
		}
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Ids 2 to 4 must match those added in onCreateContextMenu.
		switch (item.getItemId()) {
		case 2://修改
			openDetail(selectedId);
			break;

		case 3://删除
			AlarmDatabaseHelper db = new AlarmDatabaseHelper(getActivity());
			int ret = db.deleteAlarm(selectedId);
			// On a nonnegative result the row is dropped from the layout and its scheduled alarm
			// is cancelled, keeping the screen and the scheduler in step with the table.
			if(ret >= 0) {
				LinearLayout ll = (LinearLayout) getView().findViewById(
						ViewIds.alarmList);
				ll.removeView(selectedView);
				
				AlarmScheduler.cancelAlarm(getActivity(), selectedId);
			}
			db.close();
			// Delete returns here without calling super, while edit and preview fall through to
			// it.
			return true;
		case 4://预览
			Intent intent = new Intent(getActivity(), AlarmActivity.class);
			intent.putExtra("id", selectedId);
			// Preview runs AlarmActivity with this id, so the full ringing screen and its player
			// start.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;

		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		if (v.getId() == ViewIds.alarmItem) {
			// The tag is an Integer, so toString then parseInt turns tag 5 into 5.
			selectedId = Integer.parseInt(v.getTag().toString());
			selectedView = v;
			menu.setHeaderTitle("");
			// Group 0, the item ids 2 to 4 that onContextItemSelected switches on, and the same
			// order 1 for all three.
			menu.add(0, 2, 1, "编辑闹钟");
			menu.add(0, 3, 1, "删除闹钟");
			menu.add(0, 4, 1, "预览闹钟");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here; the fragment manager puts the view into the container.
		return inflater.inflate(LayoutIds.alarmListFragment, container, false);
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		// Reloads on each start, so edits made in AlarmEditFragment show when back returns here.
		loadAlarms();
	}

}
