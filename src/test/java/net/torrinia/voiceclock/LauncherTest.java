/*
 * Drives the launcher activity through its tile menu, the screens each tile opens, Back, and
 * restoring from saved state. The controller and activity fields are built anew for each test, and
 * restore() swaps in a new pair rebuilt from a saved Bundle. shown() runs the main looper before
 * reading the container, so posted fragment transactions have finished first. One test also draws
 * the start screen into a bitmap under native graphics and lists the texts it finds. Another feeds
 * accelerometer readings to show that the shake service announces the time only while it is on.
 */
package net.torrinia.voiceclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.torrinia.voiceclock.alarm.AboutFragment;
import net.torrinia.voiceclock.alarm.AlarmEditFragment;
import net.torrinia.voiceclock.alarm.AlarmClockListFragment;
import net.torrinia.voiceclock.alarm.BirthdayWarnFragment;
import net.torrinia.voiceclock.alarm.HelpListFragment;
import net.torrinia.voiceclock.alarm.CountdownFragment;
import net.torrinia.voiceclock.alarm.CustomWarnListFragment;
import net.torrinia.voiceclock.alarm.HelpFragment;
import net.torrinia.voiceclock.alarm.ReminderListFragment;
import net.torrinia.voiceclock.alarm.SettingsFragment;
import net.torrinia.voiceclock.alarm.VoiceEngineFragment;
import net.torrinia.voiceclock.receive.TimeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The launcher, its menu and Back. Also the README's start command: it draws the start screen
 * into target/screen.png and prints the texts on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
	/**
	 * The order matches grid positions: openTile, the screens array and the positions clicked in
	 * the tests index tiles by this order.
	 */
	private static final List<String> TILES = Arrays.asList("语音引擎", "报时设置", "闹钟", "自定义提醒",
			"纪念日提醒", "生日提醒", "倒计时", "切换时钟", "帮助", "关于");

	/**
	 * setup() takes the activity through create, start and resume, so its views exist from the
	 * start of every test.
	 */
	private ActivityController<VoiceClockActivity> controller =
			Robolectric.buildActivity(VoiceClockActivity.class).setup();
	private VoiceClockActivity activity = controller.get();

	private Fragment shown() {
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the fragment currently in the container, which may be null if nothing was placed
		// there.
		return activity.getSupportFragmentManager().findFragmentById(ViewIds.container);
	}

	/** Ends the activity as when the system ends the process, then starts it from its saved state. */
	private View restore() {
		Bundle state = new Bundle();
		// The state is saved before the old activity is torn down; the new activity is then set up
		// with it, as when the process is restarted.
		controller.saveInstanceState(state).pause().stop().destroy();
		controller = Robolectric.buildActivity(VoiceClockActivity.class).setup(state);
		activity = controller.get();
		// Returns the view of the fragment that was restored into the container, so a caller can
		// click inside the restored screen.
		return shown().getView();
	}

	private Fragment openTile(int position) {
		((GridView) activity.findViewById(ViewIds.menuGrid)).performItemClick(null, position, position);
		return shown();
	}

	/**
	 * Walks the view tree depth first, collecting the text of each TextView that is shown and not
	 * empty, in drawing order.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	@Test
	public void launcherShowsTheMenuTiles() throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Exact 720x1280 specs and layout give the tree a fixed screen size, and native graphics
		// mode makes draw produce real pixels.
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so target/screen.png is created under
		// wherever the test runs.
		File png = new File(System.getProperty("user.dir"), "target/screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<>();
		collectTexts(screen, texts);
		System.out.println("Screen drawn into " + png + "; its texts: " + texts);

		assertTrue(texts.containsAll(TILES));
		// Besides every tile label, the screen must not show "更多应用".
		assertFalse(texts.contains("更多应用"));
		assertEquals(TILES.size(), ((GridView) activity.findViewById(ViewIds.menuGrid)).getCount());
		// The chime, on by default, is armed at start.
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// The scheduled alarm's PendingIntent carries an intent aimed at TimeReceiver.
		assertEquals(TimeReceiver.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void everyTileOpensItsScreenAndBackReturns() {
		// Indexed by tile position; the null at position 7 marks the clock toggle, which opens no
		// screen.
		Class<?>[] screens = { VoiceEngineFragment.class, SettingsFragment.class,
				AlarmClockListFragment.class, CustomWarnListFragment.class, ReminderListFragment.class,
				BirthdayWarnFragment.class, CountdownFragment.class, null, HelpListFragment.class,
				AboutFragment.class };
		// Found once: the toggle case never leaves the menu, so this view stays the one whose
		// visibility is checked.
		View clock = activity.findViewById(ViewIds.bigClock);
		for (int i = 0; i < screens.length; i++) {
			// Looked up afresh each round, after Back has returned to the menu.
			GridView grid = (GridView) activity.findViewById(ViewIds.menuGrid);
			grid.performItemClick(null, i, i);
			Fragment screen = shown();
			if (screens[i] == null) {
				// 切换时钟 opens no screen: it shows the big clock, and again hides it.
				assertTrue(screen instanceof MenuFragment);
				assertEquals(View.VISIBLE, clock.getVisibility());
				grid.performItemClick(null, i, i);
				assertEquals(View.GONE, clock.getVisibility());
				continue;
			}
			assertSame(screens[i], screen.getClass());
			if (screen instanceof HelpListFragment) {
				// The five items of assets/HelpData.xml.
				assertEquals(5, ((ViewGroup) screen.getView().findViewById(ViewIds.listContainer))
						.getChildCount());
			}
			screen.getView().findViewById(ViewIds.backButton).performClick();
			// Each screen's own back button returns to MenuFragment before the next tile is tried.
			assertTrue(shown() instanceof MenuFragment);
		}
		activity.onBackPressed();
		// Back on the menu itself finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void countdownHelpReplacesTheCountdownAndBackReturns() {
		((GridView) activity.findViewById(ViewIds.menuGrid)).performItemClick(null, 6, 6);
		shown().getView().findViewById(ViewIds.helpButton).performClick();
		Fragment help = shown();
		assertTrue(help instanceof HelpFragment);
		// The help screen loads the countdown help page from the app's assets.
		assertEquals("file:///android_asset/help/daojishi_help.html",
				shadowOf((WebView) help.getView().findViewById(ViewIds.helpWebView)).getLastLoadedUrl());
		help.getView().findViewById(ViewIds.backButton).performClick();
		// Back from help returns to the countdown rather than to the menu.
		assertTrue(shown() instanceof CountdownFragment);
	}

	@Test
	public void screensWorkAfterTheProcessIsRestored() {
		openTile(1);
		View settings = restore();
		// A non-empty date text shows that the restored settings screen has rebuilt its views.
		assertTrue(((TextView) settings.findViewById(ViewIds.date_text)).getText().length() > 0);
		settings.findViewById(ViewIds.announce_content_button).performClick();
		shown();
		// The second restore happens inside the sub-screen, and a click there still stores
		// pref_content_second in the app's preferences.
		restore().findViewById(ViewIds.content_second_checkbox).performClick();
		assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
				.getBoolean(activity.getString(StringIds.pref_content_second), false));
		shown().getView().findViewById(ViewIds.backButton).performClick();
		shown().getView().findViewById(ViewIds.backButton).performClick();
		// Two backs leave the sub-screen and then settings; a full tile count shows the menu was
		// rebuilt.
		assertEquals(TILES.size(), ((GridView) activity.findViewById(ViewIds.menuGrid)).getCount());

		openTile(0);
		restore().findViewById(ViewIds.backButton).performClick();
		assertTrue(shown() instanceof MenuFragment);

		// Help opened from the countdown survives a restore with its title and page, and Back
		// still returns to the countdown, so the back stack is restored too.
		openTile(6).getView().findViewById(ViewIds.helpButton).performClick();
		shown();
		View help = restore();
		assertEquals("帮助", ((TextView) help.findViewById(ViewIds.title)).getText().toString());
		assertEquals("file:///android_asset/help/daojishi_help.html",
				shadowOf((WebView) help.findViewById(ViewIds.helpWebView)).getLastLoadedUrl());
		help.findViewById(ViewIds.backButton).performClick();
		assertTrue(shown() instanceof CountdownFragment);
	}

	@Test
	public void alarmEditorKeepsBackToAskWhetherToSave() {
		((GridView) activity.findViewById(ViewIds.menuGrid)).performItemClick(null, 2, 2);
		shown().getView().findViewById(ViewIds.addAlarm).performClick();
		assertTrue(shown() instanceof AlarmEditFragment);

		// Back on the editor shows a dialog asking whether to save, and the editor stays in place.
		activity.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否保存闹钟？", shadowOf(dialog).getMessage().toString());
		assertTrue(shown() instanceof AlarmEditFragment);

		// 否 goes back without saving; the list shows again.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertTrue(shown() instanceof AlarmClockListFragment);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void shakeAnnouncesTheTimeOnlyWhileOn() throws Exception {
		activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
				.putInt(activity.getString(StringIds.ttsEngineKey), 1).commit();
		SensorManager manager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The shadow sensor manager offers only what is added to it, so an accelerometer is
		// registered before the service listens.
		sensors.addSensor(accelerometer);
		activity.setShakeService(true);
		// Lying still is no shake.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 0f, 0f, 9.8f }).setTimestamp(9000000000L).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());

		// A strong x reading at 10 s counts as a shake and creates a speech engine.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 30f, 5f, 9.8f }).setTimestamp(10000000000L).build());
		TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull(engine);
		// The engine is ready; the player speaks its text on a worker thread.
		shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Polls up to 100 times, 20 ms apart, for the worker thread to speak.
		for (int i = 0; i < 100 && shadowOf(engine).getSpokenTextList().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(shadowOf(engine).getLastSpokenText().contains("点"));
		// A shake lasts a while: a second reading within two seconds announces nothing more.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 30f, 5f, 9.8f }).setTimestamp(11000000000L).build());

		activity.setShakeService(false);
		// After the service is turned off, even a strong reading at 20 s is ignored.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
				new float[] { 30f, 5f, 9.8f }).setTimestamp(20000000000L).build());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// A single spoken text shows that neither the 11 s nor the 20 s reading spoke again.
		assertEquals(1, shadowOf(engine).getSpokenTextList().size());
	}
}
