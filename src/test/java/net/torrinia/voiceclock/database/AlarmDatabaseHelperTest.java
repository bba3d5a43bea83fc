package net.torrinia.voiceclock.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.TreeSet;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.view.SavedTimersDialog;
import net.torrinia.voiceclock.view.reminder.TimerEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmDatabaseHelperTest {

	private final AlarmDatabaseHelper helper = new AlarmDatabaseHelper(RuntimeEnvironment.getApplication());

	private static ContentValues warn(String title) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("year", 2026);
		values.put("month", 11);
		values.put("day", 24);
		values.put("hour", 8);
		values.put("minute", 30);
		values.put("lunar", 0);
		return values;
	}

	private String readString(String table, long id, String column) {
		Cursor cursor = helper.getWritableDatabase().query(table, null, "_id=" + id, null, null, null, null);
		String value = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(column)) : null;
		cursor.close();
		return value;
	}

	@Test
	public void everyTableRoundTrips() {
		ContentValues alarm = new ContentValues();
		alarm.put("name", "起床");
		alarm.put("hour", 7);
		alarm.put("minutes", 30);
		alarm.put("daysofweek", 0x7F);
		alarm.put("alert", "content://media/internal/audio/media/5");
		alarm.put("enabled", true);
		long alarmId = helper.insertAlarm(alarm);
		long otherAlarm = helper.insertAlarm(alarm);
		assertEquals(2, helper.countAlarms());
		ContentValues rename = new ContentValues();
		rename.put("name", "午睡");
		assertEquals(1, helper.updateAlarm((int) alarmId, rename));
		assertEquals("午睡", readString("alarms", alarmId, "name"));
		assertEquals("起床", readString("alarms", otherAlarm, "name"));
		assertEquals("1", readString("alarms", otherAlarm, "enabled"));
		assertEquals(1, helper.deleteAlarm((int) alarmId));
		assertEquals(1, helper.countAlarms());

		ContentValues time = new ContentValues();
		time.put("hour", 12);
		time.put("minutes", 0);
		time.put("daysofweek", 31);
		time.put("enabled", 1);
		long timeId = helper.insertTime(time);
		time.put("minutes", 45);
		assertEquals(1, helper.updateTime((int) timeId, time));
		assertEquals("45", readString("times", timeId, "minutes"));
		assertEquals(1, helper.countTimes());
		assertEquals(1, helper.deleteTime((int) timeId));
		assertEquals(0, helper.countTimes());

		long warnId = helper.insertWarn(warn("开会"));
		long birthdayId = helper.insertBirthdayWarn(warn("妈妈"));
		ContentValues period = warn("纪念日");
		period.put("type", 1);
		long periodId = helper.insertPeriodWarn(period);
		assertEquals("开会", readString("warns", warnId, "title"));
		assertEquals("妈妈", readString("birthday_warns", birthdayId, "title"));
		assertEquals("1", readString("period_warns_V4", periodId, "type"));
		assertEquals(1, helper.countWarns());
		assertEquals(1, helper.countBirthdayWarns());
		assertEquals(1, helper.countPeriodWarns());
		assertEquals(1, helper.deleteWarn((int) warnId));
		assertEquals(1, helper.deleteBirthdayWarn((int) birthdayId));
		assertEquals(1, helper.deletePeriodWarn((int) periodId));
		assertEquals(0, helper.countWarns() + helper.countBirthdayWarns() + helper.countPeriodWarns());
		// A missing row deletes nothing.
		assertEquals(0, helper.deleteWarn((int) warnId));
		helper.close();
	}

	@Test
	public void defaultInterruptHoldsNumbersThePickersChange() {
		long id = helper.insertDefaultInterupt();
		assertEquals(23, Integer.parseInt(readString("interupt", id, "startH")));
		assertEquals(0, Integer.parseInt(readString("interupt", id, "startM")));
		assertEquals(7, Integer.parseInt(readString("interupt", id, "endH")));
		assertEquals(0, Integer.parseInt(readString("interupt", id, "endM")));
		ContentValues end = new ContentValues();
		end.put("endH", 6 + "");
		end.put("endM", 15 + "");
		assertEquals(1, helper.updateInterupt((int) id, end));
		assertEquals("6", readString("interupt", id, "endH"));
		assertEquals(1, helper.deleteInterupt((int) id));
		assertEquals(null, readString("interupt", id, "endH"));
		helper.close();
	}

	@Test
	public void savedCountdownIsReadBackBySavedTimersDialog() {
		TreeSet<TimerEntry> entries = new TreeSet<TimerEntry>();
		entries.add(new TimerEntry(0, ""));
		entries.add(new TimerEntry(30, "泡茶"));
		long id = helper.insertDjs(600, entries, "喝茶");
		assertTrue(id > 0);
		assertEquals("0;30#泡茶", readString("djs", id, "warnTimes"));
		assertEquals(1, helper.countDjs());
		helper.close();

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SavedTimersDialog dialog = new SavedTimersDialog(activity);
		dialog.show();
		ListView list = (ListView) dialog.findViewById(ViewIds.savedList);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, id);
		TreeSet<TimerEntry> read = new TreeSet<TimerEntry>();
		String[] title = new String[1];
		assertEquals(600, dialog.readEntry(read, title));
		assertEquals("喝茶", title[0]);
		assertEquals(2, read.size());
		assertEquals(30, read.last().seconds);
		assertEquals("泡茶", read.last().title);
		assertEquals("", read.first().title);

		assertEquals(1, helper.deleteDjs((int) id));
		assertEquals(0, helper.countDjs());
		helper.close();
	}
}
