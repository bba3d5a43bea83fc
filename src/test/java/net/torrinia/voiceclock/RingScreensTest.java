/*
 * Checks the ringing screens and the receivers that start them, using rows written straight into
 * the app's database. insertAlarm and insertReminder store the rows, fire sends a broadcast and
 * returns the activity it started, and the tests then build that activity from the returned
 * intent. Ringing runs on threads of the screens' own, so spokenText, awaitFinish and the polling
 * loops sleep and run the main looper until the expected state appears. Shadow media players, the
 * vibrator and the speech engine show what a screen did, and a null from fire means a receiver
 * chose not to ring.
 */
package net.torrinia.voiceclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.receive.AlarmReceiver;
import net.torrinia.voiceclock.receive.BirthdayWarnReceiver;
import net.torrinia.voiceclock.receive.DelayReceiver;
import net.torrinia.voiceclock.receive.PeriodWarnReceiver;
import net.torrinia.voiceclock.receive.WarnReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * The ringing screens as their receivers start them: an alarm and its snooze, and the one-off,
 * birthday and anniversary reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class RingScreensTest {
	/**
	 * Robolectric's application, shared by the database helper, broadcasts and system services in
	 * every test.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	@Test
	public void alarmSpeaksNameAndSnoozeRingsAgainTenMinutesLater() throws Exception {
		// A titleAsRingtone of 1 has the alarm's name spoken instead of a tone.
		int id = insertAlarm(1, 0);
		// AlarmReceiver starts AlarmActivity with the row id in the "id" extra.
		Intent started = fire(AlarmReceiver.class, id, null);
		assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra("id", -1));
		Activity screen = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
		assertEquals("起床", text(screen, ViewIds.alarmName));
		// 07:05 comes from the row's hour 7 and minutes 5.
		assertEquals("07:05", text(screen, ViewIds.alarmTime));
		assertEquals("起床", spokenText());

		// Snooze finishes the screen and schedules a DelayReceiver alarm.
		screen.findViewById(ViewIds.snoozeButton).performClick();
		awaitFinish(screen);
		ShadowAlarmManager.ScheduledAlarm snooze = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(
				(AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (DelayReceiver.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
				snooze = alarm;
		assertNotNull(snooze);
		// The row's snooze of 10 places it ten minutes from now, within a one-second tolerance.
		assertEquals(System.currentTimeMillis() + 10 * 60 * 1000, snooze.triggerAtTime, 1000);
		// Sending the PendingIntent by hand stands in for the alarm going off; DelayReceiver then
		// starts AlarmActivity again with the same id.
		snooze.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(context).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(id, again.getIntExtra("id", -1));
	}

	@Test
	public void alarmWithoutSpokenNamePlaysRingtoneAndVibrateOnlyNeitherPlaysNorSpeaks() throws Exception {
		// Synchronised, because the create listener runs on whatever thread makes the player while
		// the test thread polls the list.
		final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
		// Gives the default alarm tone a 60 s duration, so the shadow player can prepare and play
		// it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		int id = insertAlarm(0, 0);
		Activity screen = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(context, AlarmActivity.class).putExtra("id", id)).setup().get();
		// Waits up to 1500 rounds of 10 ms, about 15 s, for the ringing thread to start the first
		// player.
		for (int i = 0; i < 1500 && (players.isEmpty() || !players.get(0).isPlaying()); i++)
			Thread.sleep(10);
		assertTrue(players.get(0).isPlaying());

		screen.findViewById(ViewIds.dismissButton).performClick();
		awaitFinish(screen);
		assertFalse(players.get(0).isPlaying());
		// Unlike snooze, dismiss leaves no alarm scheduled.
		assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms().isEmpty());

		// 仅振动 (0x10), though the name is set to be spoken: it only vibrates.
		screen = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(context, AlarmActivity.class).putExtra("id", insertAlarm(1, 0x10))).setup().get();
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		for (int i = 0; i < 1500 && !shadowOf(vibrator).isVibrating(); i++)
			Thread.sleep(10);
		assertTrue(shadowOf(vibrator).isVibrating());
		// Still one player and no speech engine: this alarm makes no player of its own and speaks
		// nothing.
		assertEquals(1, players.size());
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
		screen.findViewById(ViewIds.dismissButton).performClick();
		awaitFinish(screen);
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	/** Here the alarm's thread reads the looper's clock, so a round can be run through at once. */
	@Test
	@Config(instrumentedPackages = "net.torrinia.voiceclock.AlarmRingtonePlayer")
	public void alarmRingtonePlaysAgainInTheNextRound() throws Exception {
		final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// As on a device, a call in the wrong state puts the player in its error state.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
		int id = insertAlarm(0, 0);
		ContentValues oneMinute = new ContentValues();
		// A duration and snooze of 1 make one round last a minute.
		oneMinute.put("duration", 1);
		oneMinute.put("snooze", 1);
		new AlarmDatabaseHelper(context).getWritableDatabase().update("alarms", oneMinute, "_id=?",
				new String[] { String.valueOf(id) });
		Activity screen = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(context, AlarmActivity.class).putExtra("id", id)).setup().get();
		for (int i = 0; i < 1500 && (players.isEmpty() || !players.get(0).isPlaying()); i++)
			Thread.sleep(10);
		// Advancing the looper a minute ends the first round.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		// Waits for the player to be playing again in the second round.
		for (int i = 0; i < 1500 && !players.get(0).isPlaying(); i++)
			Thread.sleep(10);
		assertTrue("second round", players.get(0).isPlaying());
		screen.findViewById(ViewIds.dismissButton).performClick();
		awaitFinish(screen);
	}

	@Test
	public void ringingScreensVibrateWhenTheToneCannotBeLoaded() throws Exception {
		// No media is known for the alarm tone here, so it cannot be prepared. The reminders have
		// no title, so they too turn to the tone.
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Each screen class is opened with the id of a fresh alarm row, whatever kind of row it
		// reads.
		for (Class<? extends Activity> screenClass : Arrays.asList(AlarmActivity.class,
				WarnActivity.class, PeriodWarnActivity.class, BirthdayWarnActivity.class)) {
			Activity screen = Robolectric.buildActivity(screenClass,
					new Intent(context, screenClass).putExtra("id", insertAlarm(0, 0))).setup().get();
			for (int i = 0; i < 1500 && !shadowOf(vibrator).isVibrating(); i++)
				Thread.sleep(10);
			assertTrue(screenClass.getSimpleName(), shadowOf(vibrator).isVibrating());
			screen.findViewById(ViewIds.dismissButton).performClick();
			awaitFinish(screen);
			// Dismissing each screen stops the vibration before the next screen is opened.
			assertFalse(shadowOf(vibrator).isVibrating());
		}
	}

	@Test
	public void engineTwoSpeaksTheTitleOnEveryRingingScreen() throws Exception {
		// Stores the value 2 under the engine setting.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putInt(context.getString(StringIds.ttsEngineKey), 2).commit();
		PackageInfo engine = new PackageInfo();
		engine.packageName = "com.snda.tts.service";
		// Registers a package under that name so the package manager reports it installed.
		shadowOf(context.getPackageManager()).installPackage(engine);
		Activity screen = Robolectric.buildActivity(AlarmActivity.class,
				new Intent(context, AlarmActivity.class).putExtra("id", insertAlarm(1, 0))).setup().get();
		assertEquals("起床", spokenText());
		screen.findViewById(ViewIds.dismissButton).performClick();
		awaitFinish(screen);
		// The reminder screens take their title from the "title" extra here instead of from a
		// database row.
		ringAndDismiss(new Intent(context, WarnActivity.class).putExtra("title", "开会"),
				WarnActivity.class, "开会");
		ringAndDismiss(new Intent(context, PeriodWarnActivity.class).putExtra("title", "纪念日"),
				PeriodWarnActivity.class, "纪念日");
		ringAndDismiss(new Intent(context, BirthdayWarnActivity.class).putExtra("title", "生日"),
				BirthdayWarnActivity.class, "生日");
	}

	@Test
	public void oneOffReminderRingsOnItsDayOnce() throws Exception {
		Calendar today = Calendar.getInstance();
		// Type -1 leaves out the type column, which the warns table is given no value for.
		int id = insertReminder("warns", "开会", today, false, -1);
		ringAndDismiss(fire(WarnReceiver.class, id, "Warn"), WarnActivity.class, "开会");
		// A second broadcast on the same day starts nothing, and a row dated tomorrow does not
		// ring today.
		assertNull(fire(WarnReceiver.class, id, "Warn"));
		assertNull(fire(WarnReceiver.class, insertReminder("warns", "明天", shift(Calendar.DATE, 1),
				false, -1), "Warn"));
	}

	@Test
	public void birthdayRingsOnItsSolarOrLunarDayOnceAYear() throws Exception {
		// Same month and day 28 years back, so the birthday falls today.
		Calendar born = shift(Calendar.YEAR, -28);
		int id = insertReminder("birthday_warns", "生日", born, false, -1);
		ringAndDismiss(fire(BirthdayWarnReceiver.class, id, "BirthdayWarn"),
				BirthdayWarnActivity.class, "生日");
		assertNull(fire(BirthdayWarnReceiver.class, id, "BirthdayWarn"));

		// A lunar birthday row on today's lunar day fires as well.
		assertLunarDayFires(BirthdayWarnReceiver.class, "birthday_warns", -1, 0);
		assertNull(fire(BirthdayWarnReceiver.class, insertReminder("birthday_warns", "明天",
				shift(Calendar.DATE, 1), false, -1), "BirthdayWarn"));
	}

	@Test
	public void anniversaryRingsOnItsYearlyMonthlyWeeklyOrDailyDayOnce() throws Exception {
		// Types 0 to 3 get dates 4 years, 4 years, 1 week and 1 day back, each on today's yearly,
		// monthly, weekly or daily day.
		Calendar[] dates = { shift(Calendar.YEAR, -4), shift(Calendar.YEAR, -4),
				shift(Calendar.WEEK_OF_YEAR, -1), shift(Calendar.DATE, -1) };
		for (int type = 0; type < 4; type++) {
			int id = insertReminder("period_warns_V4", "纪念日" + type, dates[type], false, type);
			Intent started = fire(PeriodWarnReceiver.class, id, "PeriodWarn");
			// Only type 0 is opened as a screen; for the others the title in the started intent is
			// checked.
			if (type == 0)
				ringAndDismiss(started, PeriodWarnActivity.class, "纪念日0");
			else
				assertEquals("纪念日" + type, started.getStringExtra("title"));
			assertNull(fire(PeriodWarnReceiver.class, id, "PeriodWarn"));
			// Rows dated tomorrow are checked only for types 0 to 2.
			if (type < 3)
				assertNull("type " + type, fire(PeriodWarnReceiver.class, insertReminder(
						"period_warns_V4", "明天", shift(Calendar.DATE, 1), false, type), "PeriodWarn"));
		}
		assertLunarDayFires(PeriodWarnReceiver.class, "period_warns_V4", 0, 0);
		// With monthShift 1, the lunar day in the next lunar month still fires for type 1.
		assertLunarDayFires(PeriodWarnReceiver.class, "period_warns_V4", 1, 1);
	}

	/**
	 * A row on today's lunar day thirty years back, in today's lunar month moved by monthShift,
	 * fires today. A leap lunar month has no row form, so then only a plain lunar month is tried.
	 */
	private void assertLunarDayFires(Class<?> receiver, String table, int type, int monthShift) {
		Lunar lunarToday = Solar.fromCalendar(Calendar.getInstance()).getLunar();
		// A lunar month of zero or below fails this check, so the row is not inserted.
		if (lunarToday.getMonth() > 0) {
			// The lunar month is 1-based and the row month is 0-based, as in Calendar; for example
			// lunar month 12 with shift 1 gives (11 + 1) % 12 = 0.
			Intent started = fire(receiver, insertReminder(table, "农历", lunarToday.getYear() - 30,
					(lunarToday.getMonth() - 1 + monthShift) % 12, lunarToday.getDay(), true, type), null);
			assertEquals("农历", started.getStringExtra("title"));
		}
	}

	/** Stores an alarm for every day at 07:05 named 起床. */
	private int insertAlarm(int titleAsRingtone, int vibrate) {
		ContentValues values = new ContentValues();
		values.put("enabled", 1);
		values.put("name", "起床");
		values.put("hour", 7);
		values.put("minutes", 5);
		// 0x7f sets the seven low bits of daysofweek.
		values.put("daysofweek", 0x7f);
		// The snooze value 10 is what places the snooze alarm ten minutes later in the first test.
		values.put("snooze", 10);
		values.put("duration", 5);
		values.put("vibrate", vibrate);
		values.put("alert", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM).toString());
		values.put("volume", 80);
		values.put("crescendo", 0);
		values.put("delay", 0);
		values.put("titleAsRingtone", titleAsRingtone);
		// The helper returns a long row id, narrowed to int for the intent extra.
		return (int) new AlarmDatabaseHelper(context).insertAlarm(values);
	}

	/**
	 * Stores a reminder on the given date at this hour, half an hour away from this minute, so a
	 * second firing today counts as a repeat.
	 */
	private int insertReminder(String table, String title, Calendar date, boolean lunar, int type) {
		return insertReminder(table, title, date.get(Calendar.YEAR), date.get(Calendar.MONTH),
				date.get(Calendar.DATE), lunar, type);
	}

	private int insertReminder(String table, String title, int year, int month, int day,
			boolean lunar, int type) {
		Calendar now = Calendar.getInstance();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("year", year);
		values.put("month", month);
		values.put("day", day);
		values.put("hour", now.get(Calendar.HOUR_OF_DAY));
		// Moves 30 minutes within the same hour: at 14:45 the row gets 14:15, half an hour
		// earlier, and at 14:10 it gets 14:40.
		values.put("minute", (now.get(Calendar.MINUTE) + 30) % 60);
		values.put("lunar", lunar ? 1 : 0);
		// A negative type leaves the column unset, for tables that take no type.
		if (type >= 0)
			values.put("type", type);
		// insert returns the new row's id.
		return (int) new AlarmDatabaseHelper(context).getWritableDatabase().insert(table, null, values);
	}

	private static Calendar shift(int field, int amount) {
		Calendar date = Calendar.getInstance();
		date.add(field, amount);
		return date;
	}

	/** Broadcasts to the receiver as the system does and returns the activity it started. */
	private Intent fire(Class<?> receiver, int id, String type) {
		// The "type" extra is the table kind passed in, or null for the lunar checks.
		context.sendBroadcast(new Intent(context, receiver).putExtra("id", id).putExtra("type", type));
		// Idling the looper runs the receiver's onReceive before the check below.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the receiver started nothing, which the tests use to show that a repeat does
		// not ring.
		return shadowOf(context).getNextStartedActivity();
	}

	/** Opens the reminder screen, hears the title spoken, dismisses it and sees it finish. */
	private void ringAndDismiss(Intent started, Class<? extends Activity> screenClass, String title)
			throws InterruptedException {
		assertEquals(screenClass.getName(), started.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(screenClass, started).setup().get();
		assertEquals(title, text(screen, ViewIds.warnTitle));
		// The reminder's title is spoken as well as shown.
		assertEquals(title, spokenText());
		screen.findViewById(ViewIds.dismissButton).performClick();
		awaitFinish(screen);
	}

	private static String text(Activity screen, int viewId) {
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}

	/**
	 * Plays the speech engine: answers each engine the ringing thread opens as ready and returns
	 * the first text spoken; an engine already shut down belongs to an earlier screen.
	 */
	private static String spokenText() throws InterruptedException {
		// Making Chinese available lets the engine accept that language once it is ready.
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		for (int i = 0; i < 1500; i++) {
			// The latest engine is read in every round, since a screen can make its engine after
			// this loop has begun.
			TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
			if (engine != null && !shadowOf(engine).isShutdown()) {
				// Once the live engine has spoken, its last text is returned.
				if (shadowOf(engine).getLastSpokenText() != null)
					return shadowOf(engine).getLastSpokenText();
				try {
					// Each round calls the listener again, so an engine made after an earlier
					// round is still answered.
					shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
				} catch (NullPointerException engineNotYetStored) {
					// The thread has not stored the engine it is opening yet: try again.
				}
			}
			Thread.sleep(10);
		}
		// Null after about 15 s with nothing spoken, which fails the caller's equality check.
		return null;
	}

	private static void awaitFinish(Activity screen) throws InterruptedException {
		// The screen finishes from another thread, which may post to the main looper, so each
		// round runs the looper before sleeping.
		for (int i = 0; i < 1500 && !screen.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// Fails if the screen has still not finished after about 15 s.
		assertTrue(screen.isFinishing());
	}
}
