/*
 * Checks spoken and played time announcements end to end: preferences are set by clicking the real
 * settings and content fragments, TimeReceiver or UserTimeReceiver is called directly, the service
 * it started is built and run, and the main looper is idled so queued playback happens. Built-in
 * clips are seen through the MediaPlayer shadows created in order, and setUp maps each player's
 * data source back to an asset name under ogg, so clips() reads as a list such as zd1, h9, m5.
 * Speech is seen through the last TextToSpeech instance, whose init success the test reports
 * itself. Because the announced time comes from the clock, assertions accept either the minute
 * before or the minute after the call.
 */
package net.torrinia.voiceclock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torrinia.voiceclock.R;
import net.torrinia.voiceclock.VoiceClockActivity;
import net.torrinia.voiceclock.alarm.AnnounceContentFragment;
import net.torrinia.voiceclock.alarm.SettingsFragment;
import net.torrinia.voiceclock.alarm.VoiceEngineFragment;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;
import net.torrinia.voiceclock.receive.TimeReceiver;
import net.torrinia.voiceclock.receive.UserTimeReceiver;
import net.torrinia.voiceclock.receive.VoiceClockWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/**
 * Time announcements: the chime, custom times, the widget's play, 立即报时 and the engines, driven
 * through the settings screens. Clips are told apart by their offset in the resource package.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAnnouncementTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The fragments store their choices in this file, so tests read results here and also set
	 * options the screens are not driven for.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	/**
	 * Filled by the create listener in creation order, so the list order is the order clips were
	 * started.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private final Map<DataSource, String> clipNames = new HashMap<>();
	private VoiceClockActivity activity;

	@Before
	public void setUp() throws Exception {
		// Assets opened from one package share a descriptor and differ only by start offset, so
		// the offset becomes the data source's identity.
		DataSource.setFileDescriptorTransform((fd, offset) -> "clip@" + offset);
		// Every source is accepted as a 1 ms clip with no preparation delay, so a chain of clips
		// finishes within one idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		for (String name : app.getAssets().list("ogg")) {
			AssetFileDescriptor fd = app.getAssets().openFd("ogg/" + name);
			// The key is built the same way the transform builds it when the app opens that asset,
			// so lookups match; the name drops .ogg, as in zd1.
			clipNames.put(DataSource.toDataSource("clip@" + fd.getStartOffset()), name.replace(".ogg", ""));
		}
		activity = Robolectric.setupActivity(VoiceClockActivity.class);
	}

	private static void idle() {
		// Advances the looper's clock by one second, running every task due within it, including
		// clip completions and the follow-ups they post.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private View show(Fragment fragment) {
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		// Runs the commit now so the returned view exists; the idle then lets the fragment finish
		// work it posted.
		activity.getSupportFragmentManager().executePendingTransactions();
		idle();
		return fragment.getView();
	}

	private static void click(View screen, int id) {
		screen.findViewById(id).performClick();
	}

	private List<String> clips() {
		List<String> names = new ArrayList<>();
		for (ShadowMediaPlayer player : players) {
			// An unknown source maps to null, so a player fed anything other than an ogg asset
			// shows up as null in the list.
			names.add(clipNames.get(player.getDataSource()));
		}
		return names;
	}

	/** The text the last speech engine spoke, once its start is reported. */
	private static String spoken() throws InterruptedException {
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Nothing is spoken until init reports success, so the test reports it by hand.
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Polls in real time, up to 250 × 20 ms = 5 s, stopping once any text has been spoken;
		// null comes back if none was.
		for (int i = 0; i < 250 && tts.getLastSpokenText() == null; i++) {
			Thread.sleep(20);
		}
		idle();
		return tts.getLastSpokenText();
	}

	/** Settings: chime on, play mode 0, no short form; content: 24-hour hours and minutes, plus the weekday when asked. */
	private void chooseContent(boolean weekday) {
		// Every checkbox click toggles, so the described state holds only from the stored values a
		// fresh app starts with.
		View settings = show(new SettingsFragment());
		click(settings, R.id.play_mode_zero_radio);
		click(settings, R.id.week_checkbox);
		View content = show(new AnnounceContentFragment());
		click(content, R.id.content_value_32_radio);
		for (int box : new int[] { R.id.content_first_checkbox, R.id.content_third_checkbox, R.id.content_fifth_checkbox }) {
			click(content, box);
		}
		if (!weekday) {
			click(content, R.id.content_fourth_checkbox);
		}
	}

	private static String hourMinute(Date date, String hour, String minute) {
		// Uses the deprecated getters in the default zone, unpadded: 9:05 with "h" and ",m" gives
		// h9,m5.
		return hour + date.getHours() + minute + date.getMinutes();
	}

	/** TimeReceiver fires; the service it starts runs. */
	private Service fire(Class<? extends Service> serviceClass) {
		// Started services queue up, so this takes the oldest one not yet read and checks its
		// class.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(serviceClass.getName(), started.getComponent().getClassName());
		Service service = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1).get();
		idle();
		return service;
	}

	@Test
	public void chimeSpeaksTheChosenContent() throws Exception {
		chooseContent(false);
		// With engine preference 1, hours and minutes go to speech while zd1 still plays as a
		// clip, as the next asserts show.
		prefs.edit().putInt(app.getString(R.string.pref_tts_engine), 1).commit();
		Date before = new Date();
		new TimeReceiver().onReceive(app, new Intent());
		Service service = fire(TimeService.class);
		String text = spoken();
		assertEquals(Arrays.asList("zd1"), clips());
		// Either minute is accepted because the clock may tick between taking before and the
		// service reading the time, e.g. 9点59分 or 10点0分.
		assertTrue(text, Arrays.asList(hourMinute(before, "", "点") + "分", hourMinute(new Date(), "", "点") + "分").contains(text));
		// The service stops itself once it has spoken.
		assertTrue(shadowOf(service).isStoppedBySelf());

		// The short form with 24小时制 off: the 12-hour form.
		click(show(new SettingsFragment()), R.id.week_checkbox);
		click(show(new AnnounceContentFragment()), R.id.content_sixth_checkbox);
		new TimeReceiver().onReceive(app, new Intent());
		fire(TimeService.class);
		text = spoken();
		// A day-part word, an hour from 1 to 12 and an optional minutes part, e.g. 下午3点15分 at
		// 15:15.
		assertTrue(text, text.matches("(凌晨|上午|下午|晚上)([1-9]|1[0-2])点(\\d+分)?"));
	}

	@Test
	public void chimeWithBuiltInClipsPlaysTheChosenContent() {
		// With the weekday included and no engine preference set, the whole announcement is built
		// from clips.
		chooseContent(true);
		Date before = new Date();
		new TimeReceiver().onReceive(app, new Intent());
		fire(TimeService.class);
		// Date.getDay counts from 0 for Sunday, which indexes the clip names in this array.
		String weekday = new String[] { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" }[before.getDay()];
		String played = String.join(",", clips());
		assertTrue(played, played.equals("zd1," + weekday + "," + hourMinute(before, "h", ",m"))
				|| played.equals("zd1," + weekday + "," + hourMinute(new Date(), "h", ",m")));
	}

	private void addPeriod(SQLiteDatabase db, int startHour, int endHour) {
		ContentValues values = new ContentValues();
		// The period table keeps hours and minutes as text, so the values are put as strings.
		values.put("startH", String.valueOf(startHour));
		values.put("startM", "0");
		values.put("endH", String.valueOf(endHour));
		values.put("endM", "0");
		db.insert("interupt", null, values);
	}

	@Test
	public void chimeIsSilentInsideAnEnabledDoNotDisturbPeriod() {
		chooseContent(false);
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		SQLiteDatabase db = new AlarmDatabaseHelper(app).getWritableDatabase();
		// Two to three hours ahead, so now is outside the period and the chime plays its three
		// clips: zd1, the hour and the minute.
		addPeriod(db, (hour + 2) % 24, (hour + 3) % 24);
		new TimeReceiver().onReceive(app, new Intent());
		fire(TimeService.class);
		assertEquals("outside the period", 3, clips().size());

		// from an hour ago to an hour on, crossing midnight at 23:00 and 0:00
		addPeriod(db, (hour + 23) % 24, (hour + 1) % 24);
		players.clear();
		new TimeReceiver().onReceive(app, new Intent());
		Service service = fire(TimeService.class);
		// No player is created at all, not merely left unplayed; both period rows stay stored, and
		// the second covers now, e.g. 23 to 1 at 0:30.
		assertEquals(0, players.size());
		assertTrue(shadowOf(service).isStoppedBySelf());

		// With the do-not-disturb switch off the chime plays again, although the covering period
		// is still stored.
		prefs.edit().putBoolean(app.getString(R.string.interruptPrefKey), false).commit();
		new TimeReceiver().onReceive(app, new Intent());
		fire(TimeService.class);
		assertEquals("switch off", 3, players.size());
	}

	@Test
	public void playModeOneWaitsForTheSlotAndFollowsTheRinger() {
		chooseContent(false);
		click(show(new SettingsFragment()), R.id.play_mode_one_radio);
		// Interval "15" with play mode one makes the service wait for the quarter-hour slot
		// nearest to now.
		prefs.edit().putString(app.getString(R.string.pref_interval), "15").commit();
		new TimeReceiver().onReceive(app, new Intent());
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildService(TimeService.class, started).create().startCommand(0, 1);
		// Rounds to the nearest 900 000 ms: at 10:08 adding 7.5 minutes gives 10:15:30, which
		// floors to 10:15, while at 10:05 it gives 10:12:30, which floors to 10:00, a slot already
		// past.
		long slot = (System.currentTimeMillis() + 450000) / 900000 * 900000;
		// The before-slot check runs only when the slot is more than a second ahead; the looper is
		// advanced to one second short of it.
		if (slot > System.currentTimeMillis() + 1000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(slot - System.currentTimeMillis() - 1000));
			assertEquals("before the slot", 0, players.size());
		}
		// Eight minutes exceeds the 7.5 minutes the slot can lie ahead, so the announcement has
		// run, and it names the slot's time rather than the time of the call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
		assertEquals(hourMinute(new Date(slot), "zd1,h", ",m"), String.join(",", clips()));

		players.clear();
		// With this preference on and the ringer silent, the service plays nothing even after the
		// slot has passed.
		prefs.edit().putBoolean(app.getString(R.string.pref_settings_first), true).commit();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		new TimeReceiver().onReceive(app, new Intent());
		Robolectric.buildService(TimeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(8));
		assertEquals("ringer silent", 0, players.size());
	}

	private long addTime(SQLiteDatabase db, int days) {
		ContentValues values = new ContentValues();
		values.put("hour", 7);
		values.put("minutes", 30);
		values.put("daysofweek", days);
		// The weekday mask carries one bit per day; the time is fixed at 7:30.
		values.put("alarmtime", 0);
		values.put("enabled", 1);
		return db.insert("times", null, values);
	}

	private void fireCustomTime(long id) {
		// The id goes in as an int, the type the receivers read it with.
		Intent intent = new Intent(app, UserTimeReceiver.class).putExtra("id", (int) id);
		new UserTimeReceiver().onReceive(app, intent);
		fire(UserTimeService.class);
	}

	private List<ScheduledAlarm> armedCustomTimes() {
		List<ScheduledAlarm> armed = new ArrayList<>();
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (UserTimeReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				armed.add(alarm);
			}
		}
		return armed;
	}

	@Test
	public void customTimeSpeaksOnSelectedWeekdaysAndIsRearmed() {
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and adding 5 modulo 7 maps Monday
		// to bit 0 and Sunday to bit 6: Wednesday is 4, (4 + 5) % 7 = 2, so today = 4.
		int today = 1 << (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
		SQLiteDatabase db = new AlarmDatabaseHelper(app).getWritableDatabase();

		// A row for every day but today: nothing plays, yet the receiver arms the row again,
		// giving one arming.
		fireCustomTime(addTime(db, 127 & ~today));
		assertEquals("another weekday", 0, players.size());
		assertEquals(1, armedCustomTimes().size());

		long id = addTime(db, today);
		fireCustomTime(id);
		// Today's row plays and is armed again too, so there are two armings; the first is checked
		// for 7:30.
		assertFalse(players.isEmpty());
		assertEquals(2, armedCustomTimes().size());
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(armedCustomTimes().get(0).triggerAtTime);
		assertEquals(7, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, next.get(Calendar.MINUTE));

		players.clear();
		prefs.edit().putBoolean(app.getString(R.string.customTimeToggleKey), false).commit();
		// With custom times switched off the receiver still runs, but nothing plays.
		fireCustomTime(id);
		assertEquals("custom times off", 0, players.size());

		// Ringer silent with 仅在响铃模式下报时 on: no service, but the time is armed again.
		prefs.edit().putBoolean(app.getString(R.string.pref_settings_first), true).commit();
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// A third row for today, fired while the ringer is silent and the ringer-only preference
		// is on: no service starts, yet the armings rise to 3.
		new UserTimeReceiver().onReceive(app, new Intent().putExtra("id", (int) addTime(db, today)));
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(3, armedCustomTimes().size());
	}

	@Test
	public void widgetPlayAnnouncesAtTheFixedVolumeAndRestoresIt() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Level 6 is the user's volume, which must be back once playback ends.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 6, 0);
		// With this preference on, the play service puts the alarm stream at level 2 while it
		// plays.
		prefs.edit().putBoolean(app.getString(R.string.pref_settings_second), true).commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		View widget = widgets.getViewFor(widgets.createWidget(VoiceClockWidget.class, R.layout.widget_layout));
		widget.findViewById(R.id.widgetPlay).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(PlayService.class.getName(), started.getComponent().getClassName());
		Service service = Robolectric.buildService(PlayService.class, started).create().startCommand(0, 1).get();
		// Checked right after start, before the idle lets the clips finish.
		assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		idle();
		// The hour clip may name the previous hour if the hour turned after playback began, e.g.
		// h23 when checked at 0:00.
		assertTrue(clips().contains("h" + new Date().getHours()) || clips().contains("h" + (new Date().getHours() + 23) % 24));
		// Restored once playback has completed.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void choosingIflytekSpeaksThroughTheReplacement() throws Exception {
		View engines = show(new VoiceEngineFragment());
		// With no speech engine resolvable, choosing this engine leaves the stored engine at 0 and
		// shows a dialog.
		click(engines, R.id.rb_engine_iflytek);
		assertEquals("no engine on the device", 0, prefs.getInt(app.getString(R.string.pref_tts_engine), -1));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The dialog's positive button opens the component link held in resources.
		assertEquals(app.getString(R.string.iflytek_component_url), shadowOf(activity).getNextStartedActivity().getDataString());

		ResolveInfo engine = new ResolveInfo();
		engine.serviceInfo = new ServiceInfo();
		engine.serviceInfo.packageName = "engine";
		engine.serviceInfo.name = "engine.Service";
		// Registering a service for the TTS service intent makes an engine resolvable, so the same
		// click now stores 2.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
		click(engines, R.id.rb_engine_iflytek);
		assertEquals(2, prefs.getInt(app.getString(R.string.pref_tts_engine), -1));

		View settings = show(new SettingsFragment());
		// The announce-now button shows the time text on screen and speaks exactly that text.
		click(settings, R.id.announce_now_button);
		String shown = ((TextView) settings.findViewById(R.id.date_text)).getText().toString();
		assertTrue(shown, shown.contains("点"));
		assertEquals(shown, spoken());
	}

	@Test
	public void settingsBoxesAreStoredAndReadBack() {
		int[] settingsBoxes = { R.id.settings_first_checkbox, R.id.settings_second_checkbox, R.id.week_checkbox,
				R.id.vibrate_checkbox, R.id.shake_checkbox, R.id.chime_checkbox };
		int[] contentBoxes = { R.id.content_first_checkbox, R.id.content_second_checkbox, R.id.content_third_checkbox,
				R.id.content_fourth_checkbox, R.id.content_fifth_checkbox, R.id.content_sixth_checkbox };
		View settings = show(new SettingsFragment());
		// Each click flips a box from its stored value, so the expected results below depend on
		// the values a fresh app starts with.
		for (int box : settingsBoxes) {
			click(settings, box);
		}
		click(settings, R.id.play_mode_zero_radio);
		click(settings, R.id.interval_button);
		// The first item of the interval list stores "15".
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("15", prefs.getString(app.getString(R.string.pref_interval), null));
		View content = show(new AnnounceContentFragment());
		for (int box : contentBoxes) {
			click(content, box);
		}
		click(content, R.id.content_mode_two_radio);

		settings = show(new SettingsFragment());
		boolean[] settingsExpected = { true, true, false, false, true, false };
		for (int i = 0; i < settingsBoxes.length; i++) {
			assertEquals(settingsExpected[i], ((CheckBox) settings.findViewById(settingsBoxes[i])).isChecked());
		}
		// The chime box ends unchecked, and the interrupt settings button is disabled along with
		// it.
		assertFalse("interrupt button follows the chime", settings.findViewById(R.id.interrupt_settings_button).isEnabled());
		assertTrue(((RadioButton) settings.findViewById(R.id.play_mode_zero_radio)).isChecked());
		content = show(new AnnounceContentFragment());
		for (int i = 0; i < contentBoxes.length; i++) {
			// After every content box is clicked once, only the second reads back as checked.
			assertEquals(i == 1, ((CheckBox) content.findViewById(contentBoxes[i])).isChecked());
		}
		// New fragment instances read these back, so the values come from what was stored, not
		// from the old views.
		assertTrue(((RadioButton) content.findViewById(R.id.content_mode_two_radio)).isChecked());
	}
}
