/*
 * Checks that AlarmScheduler arms each kind of schedule (clock alarms, custom times, reminders,
 * birthdays and periodic anniversaries) for the right moment, using Robolectric's shadow
 * AlarmManager as the record of what was armed. Each test inserts rows through AlarmDatabaseHelper
 * and calls the matching set method with a row id. It then finds that arming by the receiver class
 * named in its saved intent and by the intent's "id" extra. Most tests insert a decoy row first,
 * so the row under test has id 2 and arming the first row by mistake would fail. Some tests pass
 * the saved intent back to the receiver to check what it starts, and the last test has
 * BootReceiver rearm every table at once.
 */
package net.torrinia.voiceclock.alarm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import net.torrinia.voiceclock.AlarmActivity;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.receive.AlarmReceiver;
import net.torrinia.voiceclock.receive.BirthdayWarnReceiver;
import net.torrinia.voiceclock.receive.BootReceiver;
import net.torrinia.voiceclock.receive.PeriodWarnReceiver;
import net.torrinia.voiceclock.receive.UserTimeReceiver;
import net.torrinia.voiceclock.receive.WarnReceiver;
import net.torrinia.voiceclock.service.UserTimeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Runs in a time zone where the minute of the hour is below 50, so a reminder two minutes
 * ahead stays in the current hour.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

	/**
	 * Rows, alarms, started activities and started services are all read through this one
	 * application object, so the helper and the shadows see the same state.
	 */
	private final Application context = RuntimeEnvironment.getApplication();
	private final AlarmDatabaseHelper helper = new AlarmDatabaseHelper(context);
	/**
	 * Kept so restoreZone can put back the JVM-wide default that chooseZone replaces.
	 */
	private TimeZone savedZone;

	@Before
	public void chooseZone() {
		savedZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Kolkata is UTC+5:30, so switching moves the minute by 30: at 10:55 UTC the local time is
		// 16:25, and any UTC minute from 50 to 59 becomes 20 to 29.
		if (Calendar.getInstance().get(Calendar.MINUTE) >= 50) {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
		}
	}

	@After
	public void restoreZone() {
		// The helper is opened once per test instance by the field initialiser, so it is closed
		// here after every test.
		helper.close();
		TimeZone.setDefault(savedZone);
	}

	/**
	 * Returns every arming whose saved intent names the receiver's class, in the shadow's order; a
	 * row armed twice appears twice, and each scheduled intent must carry an explicit component
	 * for getClassName to be reached.
	 */
	private List<ScheduledAlarm> scheduled(Class<?> receiver) {
		List<ScheduledAlarm> found = new ArrayList<ScheduledAlarm>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				found.add(alarm);
			}
		}
		return found;
	}

	/** The time the last arming of row id asks for. */
	private long triggerOf(Class<?> receiver, long id) {
		// Stays 0 when no arming carries the id, so a missing arming fails the caller's equality
		// check instead of throwing.
		long time = 0;
		for (ScheduledAlarm alarm : scheduled(receiver)) {
			// The loop has no break, so a later match overwrites an earlier one; the id is
			// compared as a long against the int extra, which reads -1 when absent.
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1) == id) {
				time = alarm.triggerAtTime;
			}
		}
		return time;
	}

	/** Checks that only row id is armed, at time, and returns its intent. */
	private Intent assertArmed(Class<?> receiver, long id, Calendar time) {
		List<ScheduledAlarm> alarms = scheduled(receiver);
		// Exactly one arming for this receiver across all rows, so a decoy row armed alongside
		// would fail here.
		assertEquals(1, alarms.size());
		Intent intent = shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals(id, intent.getIntExtra("id", -1));
		// Comparing Date objects still checks exact milliseconds, while a failure prints readable
		// times.
		assertEquals(time.getTime(), new java.util.Date(alarms.get(0).triggerAtTime));
		return intent;
	}

	/** Checks the arming as assertArmed does and hands the intent to the receiver. */
	private void assertArmedAndFire(Class<?> receiver, long id, Calendar time) throws Exception {
		((BroadcastReceiver) receiver.newInstance()).onReceive(context, assertArmed(receiver, id, time));
	}

	/** Today at the given hour and minute, moved by the given days. */
	private static Calendar at(int hour, int minute, int field, int amount) {
		// Starts from the current instant in the zone chosen by chooseZone, then zeroes seconds
		// and milliseconds to match times stored only to the minute.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Calendar.add carries overflow into larger fields: at(23, 59, Calendar.MINUTE, 2) gives
		// 0:01 on the next day, and at(6, 0, Calendar.MONTH, -1) gives 6:00 on this day last
		// month.
		c.add(field, amount);
		return c;
	}

	private static ContentValues clock(int hour, int minute) {
		ContentValues values = new ContentValues();
		values.put("hour", hour);
		values.put("minutes", minute);
		// All seven low bits set; TimeAnnouncementTest treats the mask as one bit per weekday, so
		// no day is left out.
		values.put("daysofweek", 0x7F);
		values.put("enabled", 1);
		return values;
	}

	private static ContentValues warn(String title, Calendar date, int type) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("year", date.get(Calendar.YEAR));
		// Calendar's zero-based month is stored as is, so January is 0.
		values.put("month", date.get(Calendar.MONTH));
		values.put("day", date.get(Calendar.DAY_OF_MONTH));
		values.put("hour", date.get(Calendar.HOUR_OF_DAY));
		values.put("minute", date.get(Calendar.MINUTE));
		values.put("lunar", 0);
		// A negative type leaves the column out, which is how reminder and birthday rows are
		// built; anniversary rows pass 3, 0 or 1.
		if (type >= 0) {
			values.put("type", type);
		}
		return values;
	}

	@Test
	public void alarmAtItsMinuteRingsAndIsArmedForTomorrow() throws Exception {
		Calendar now = Calendar.getInstance();
		helper.insertAlarm(clock(6, 0));
		// The row is due at the current minute, which has already begun because now carries
		// seconds, so the next occurrence is that minute tomorrow.
		int id = (int) helper.insertAlarm(clock(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
		AlarmScheduler.setAlarm(context, id, false);
		Calendar tomorrow = at(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Calendar.DAY_OF_MONTH, 1);
		// Firing the receiver with the very intent that was armed checks that it reads the row id
		// from the "id" extra.
		assertArmedAndFire(AlarmReceiver.class, id, tomorrow);
		Intent started = shadowOf(context).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra("id", -1));
		// triggerOf takes the last arming for the row, so any arming the receiver made while
		// ringing must also point at tomorrow, not at the minute just rung.
		assertEquals(tomorrow.getTimeInMillis(), triggerOf(AlarmReceiver.class, id));
	}

	@Test
	public void customTimeIsArmedAndHandedToItsService() throws Exception {
		Calendar now = Calendar.getInstance();
		helper.insertTime(clock(6, 0));
		// Same shape as the alarm test but on the custom-time table; here the receiver hands the
		// id to UserTimeService instead of an activity.
		int id = (int) helper.insertTime(clock(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
		AlarmScheduler.setUserTime(context, id, false);
		assertArmedAndFire(UserTimeReceiver.class, id,
				at(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Calendar.DAY_OF_MONTH, 1));
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(UserTimeService.class.getName(), service.getComponent().getClassName());
		assertEquals(id, service.getIntExtra("id", -1));
	}

	@Test
	public void reminderIsArmedForItsTime() {
		Calendar now = Calendar.getInstance();
		// Two minutes after the start of the current minute, so still in the future when armed.
		Calendar soon = at(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Calendar.MINUTE, 2);
		// The decoy has the same time, so only the id tells the two armings apart.
		helper.insertWarn(warn("早会", soon, -1));
		int id = (int) helper.insertWarn(warn("开会", soon, -1));
		// A reminder is one-off: its stored date and time are armed exactly as stored.
		AlarmScheduler.setWarn(context, id, false);
		assertArmed(WarnReceiver.class, id, soon);
	}

	@Test
	public void birthdayAtItsMinuteIsArmedForNextYear() {
		Calendar now = Calendar.getInstance();
		// Decoy birthday a month ahead at 6:00; if it were armed too, assertArmed would see two
		// armings.
		helper.insertBirthdayWarn(warn("爸爸", at(6, 0, Calendar.MONTH, 1), -1));
		// Today's date at the current minute, which has begun, so this year's occurrence counts as
		// past.
		int id = (int) helper.insertBirthdayWarn(warn("妈妈", now, -1));
		AlarmScheduler.setBirthdayWarn(context, id, false);
		Calendar nextYear = at(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), Calendar.YEAR, 1);
		assertArmed(BirthdayWarnReceiver.class, id, nextYear);
	}

	@Test
	public void anniversaryIsArmedForItsNextPeriod() {
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
		// Daily, at the trigger minute: next armed for tomorrow.
		helper.insertPeriodWarn(warn("吃药", at(6, 0, Calendar.MONTH, -1), 3));
		// Type 3 with today's date and the current minute: today's occurrence has begun, so the
		// next falls tomorrow.
		int daily = (int) helper.insertPeriodWarn(warn("散步", now, 3));
		AlarmScheduler.setPeriodWarn(context, daily, false);
		assertArmed(PeriodWarnReceiver.class, daily, at(hour, minute, Calendar.DAY_OF_MONTH, 1));

		// Yearly at the trigger minute: next year.
		int yearly = (int) helper.insertPeriodWarn(warn("结婚", now, 0));
		// This row is armed alongside the daily one, so triggerOf picks it out by id instead of
		// assertArmed, which expects a single arming.
		AlarmScheduler.setPeriodWarn(context, yearly, false);
		assertEquals(at(hour, minute, Calendar.YEAR, 1).getTimeInMillis(), triggerOf(PeriodWarnReceiver.class, yearly));

		// Monthly on the 1st at 0:00, stored in another month: the 1st of the coming month.
		Calendar first = at(0, 0, Calendar.MONTH, 6);
		// Half a year ahead at 0:00 on the 1st, so the stored year and month differ from the
		// answer and only the day and time can lead to it.
		first.set(Calendar.DAY_OF_MONTH, 1);
		int monthly = (int) helper.insertPeriodWarn(warn("交租", first, 1));
		AlarmScheduler.setPeriodWarn(context, monthly, false);
		// Now is past 0:00 on this month's 1st, so the coming 1st is next month's, e.g. any time
		// in March gives April 1.
		Calendar coming = at(0, 0, Calendar.MONTH, 1);
		coming.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(coming.getTimeInMillis(), triggerOf(PeriodWarnReceiver.class, monthly));

		// Lunar monthly on 初一 at 0:00, stored in another lunar month: the coming 初一.
		Calendar chuyi = at(0, 0, Calendar.DAY_OF_MONTH, 1);
		// Starting tomorrow at 0:00 skips today even when today is itself a 初一 whose 0:00 has
		// passed; the loop stops at the first later day with lunar day 1.
		while (Solar.fromCalendar(chuyi).getLunar().getDay() != 1)
			chuyi.add(Calendar.DAY_OF_MONTH, 1);
		Lunar lunar = Solar.fromCalendar(chuyi).getLunar();
		// When that 初一 opens a leap month the library reports a non-positive month, and this case
		// is not checked.
		if (lunar.getMonth() > 0) { // a row's month is a plain lunar month, never a leap one
			// Reuses day 1 at 0:00 from first and marks the row as lunar.
			ContentValues values = warn("初一", first, 1);
			values.put("lunar", 1);
			// Adding 5 modulo 12 never returns the same number, e.g. month 3 is stored as 8, so a
			// match shows the stored month is not used for monthly rows.
			values.put("month", (lunar.getMonth() + 5) % 12);
			int lunarMonthly = (int) helper.insertPeriodWarn(values);
			AlarmScheduler.setPeriodWarn(context, lunarMonthly, false);
			assertEquals(chuyi.getTimeInMillis(), triggerOf(PeriodWarnReceiver.class, lunarMonthly));
		}
	}

	@Test
	public void bootRearmsEveryKindOfSchedule() {
		// Two days ahead at 0:00 keeps the reminder, birthday and yearly rows in the future, and
		// each table gets one row, so every row checked has id 1.
		Calendar later = at(0, 0, Calendar.DAY_OF_MONTH, 2);
		helper.insertAlarm(clock(7, 0));
		helper.insertTime(clock(12, 0));
		helper.insertWarn(warn("开会", later, -1));
		helper.insertBirthdayWarn(warn("妈妈", later, -1));
		helper.insertPeriodWarn(warn("结婚", later, 0));
		// The boot broadcast is delivered directly; the test makes no scheduler call of its own.
		new BootReceiver().onReceive(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
		for (Class<?> receiver : new Class<?>[] { AlarmReceiver.class, UserTimeReceiver.class, WarnReceiver.class,
				BirthdayWarnReceiver.class, PeriodWarnReceiver.class }) {
			// The receiver's name is the failure message, showing which kind of schedule was not
			// rearmed.
			assertEquals(receiver.getName(), 1, scheduled(receiver).size());
			assertEquals(1, shadowOf(scheduled(receiver).get(0).operation).getSavedIntent().getIntExtra("id", -1));
			// Clock rows at 7:00 and 12:00 must be moved to a later day if that time today has
			// passed.
			assertTrue(scheduled(receiver).get(0).triggerAtTime > Calendar.getInstance().getTimeInMillis());
		}
	}
}
