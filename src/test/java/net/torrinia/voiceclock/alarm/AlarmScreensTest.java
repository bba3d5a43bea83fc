/*
 * Drives the alarm list and editor, the custom-time list and the do-not-disturb list of a
 * Robolectric-built VoiceClockActivity through clicks, dialogs and back presses. Each test then
 * checks both the views and the table rows, which it reads with raw SQL through helper. Every
 * helper that acts on a view idles the main looper afterwards, so the fragment transactions and
 * dialogs posted by the action exist before the next lookup. rotate and restore reassign the
 * controller and activity fields, so lookups always go through those fields and not through views
 * cached across those calls.
 */
package net.torrinia.voiceclock.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import net.torrinia.calendar.TimePickerDialog;
import net.torrinia.calendar.TimeSelectDialog;
import net.torrinia.voiceclock.AlarmActivity;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.VoiceClockActivity;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The alarm list and editor, the custom times and the do-not-disturb periods, driven through
 * their views from the menu (闹钟) and the settings screen (自定义报时, 免打扰设置).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {
	/**
	 * JUnit makes a new instance per test, so every test starts with a fresh, fully set-up
	 * activity; the field is not final because restore replaces the controller.
	 */
	private ActivityController<VoiceClockActivity> controller =
			Robolectric.buildActivity(VoiceClockActivity.class).setup();
	/**
	 * rotate and restore reassign this field, and every lookup goes through it, so it must always
	 * point at the live activity.
	 */
	private VoiceClockActivity activity = controller.get();
	private final AlarmDatabaseHelper helper = new AlarmDatabaseHelper(activity);

	/**
	 * Idles first so pending fragment transactions run; without that, findFragmentById can still
	 * return the previous screen. Tests use instanceof on the result to tell which screen is
	 * showing.
	 */
	private Fragment shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(ViewIds.container);
	}

	/**
	 * Searches only the shown fragment's view tree, so an id used on several screens resolves on
	 * the current one; alarmList, for example, holds the rows of both the alarm list and the
	 * custom-time list.
	 */
	private View view(int id) {
		return shown().getView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Idles after the click so the dialogs, toasts and screen changes it triggers are in place for
	 * the next assertion.
	 */
	private void click(int id) {
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Menu grid positions used here: 1 opens the settings screen and 2 opens the alarm list.
	 */
	private void openTile(int position) {
		((GridView) activity.findViewById(ViewIds.menuGrid)).performItemClick(null, position, position);
		shown();
	}

	/**
	 * The settings button id chooses the list screen: custom_warn_button or
	 * interrupt_settings_button.
	 */
	private void openSettingsScreen(int buttonId) {
		openTile(1);
		click(buttonId);
	}

	/**
	 * Idles first because the dialog is shown from posted work. The latest alert is simply the one
	 * shown most recently, so callers read it straight after the action that opens it.
	 */
	private AlertDialog latestAlert() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void confirm(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a seek dialog of the editor, moves its bar and returns the label shown while moving. */
	private String seek(int rowId, int progress) {
		// The label is read before confirming, because confirming closes the dialog. For example,
		// snooze 15 reads 15分钟, and the editor row then shows the same text.
		click(rowId);
		AlertDialog dialog = latestAlert();
		((SeekBar) dialog.findViewById(ViewIds.seekbar)).setProgress(progress);
		String label = ((TextView) dialog.findViewById(ViewIds.tv_value)).getText().toString();
		confirm(dialog);
		return label;
	}

	/** Long-presses a row and picks the context menu entry with the given title. */
	private void longPress(View row, String entry) {
		// Every entry whose title matches is clicked, because the loop does not stop at the first
		// match.
		row.performLongClick();
		AlertDialog menu = latestAlert();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (entry.equals(String.valueOf(((android.view.MenuItem) menu.getListView().getItemAtPosition(i)).getTitle()))) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		shown();
	}

	/**
	 * recreate tears down and rebuilds the activity as on a configuration change. The new instance
	 * replaces the field so that later lookups reach it.
	 */
	private void rotate() {
		activity = controller.recreate().get();
		shown();
	}

	/** Ends the activity as when the system ends the process, then starts it from its saved state. */
	private void restore() {
		// The order matters. State is saved before the old activity is destroyed, and setup(state)
		// hands that bundle to the new controller as its saved instance state.
		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		controller = Robolectric.buildActivity(VoiceClockActivity.class).setup(state);
		activity = controller.get();
		shown();
	}

	/**
	 * The child index of the list view, so index 0 is the first row the screen added.
	 */
	private View row(int listId, int index) {
		return ((ViewGroup) view(listId)).getChildAt(index);
	}

	/**
	 * The cursor is positioned on the first row so callers can read single-row results directly;
	 * callers must close it.
	 */
	private Cursor query(String sql) {
		Cursor cursor = helper.getReadableDatabase().rawQuery(sql, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Writes a complete alarm row through the helper, bypassing the editor, and returns its _id.
	 * With these values the editor is expected to show 7:5 with unpadded minutes, 周一、周日, 3分钟, 50%
	 * and 不延迟, with both silent and vibrate-only ticked.
	 */
	private long insertAlarm(int hour) {
		ContentValues values = new ContentValues();
		values.put("enabled", 1);
		values.put("name", "早起");
		values.put("hour", hour);
		values.put("minutes", 5);
		values.put("daysofweek", 0x41);
		values.put("snooze", 3);
		values.put("duration", 4);
		values.put("vibrate", 17);
		values.put("alert", "content://settings/system/alarm_alert");
		values.put("volume", 50);
		values.put("crescendo", 0);
		values.put("delay", 0);
		values.put("titleAsRingtone", 1);
		return helper.insertAlarm(values);
	}

	@Test
	public void addingAnAlarmStoresEveryPickedValueAndListsIt() {
		openTile(2);
		click(ViewIds.addAlarm);
		assertTrue(shown() instanceof AlarmEditFragment);

		// The time picker opens at hour 8, which is the editor's default for a new alarm.
		click(ViewIds.layout_time);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(8, picker.getHour());
		picker.setHour(6);
		picker.setMinute(45);
		picker.findViewById(ViewIds.ok_button).performClick();
		assertEquals("6:45", text(ViewIds.tv_time));

		// Unticks Sunday and Saturday of the every-day default.
		click(ViewIds.layout_days);
		// The default stored days value is 127. Unticking list positions 6 and 5 gives the 31
		// checked in the stored row below, as 127 - 64 - 32 = 31.
		AlertDialog days = latestAlert();
		days.getListView().performItemClick(null, 6, 6);
		days.getListView().performItemClick(null, 5, 5);
		assertEquals("周一、周二、周三、周四、周五、", text(ViewIds.tv_days));

		assertEquals("15分钟", seek(ViewIds.layout_snooze, 15));
		assertEquals("15分钟", text(ViewIds.tv_snooze));
		assertEquals("20分钟", seek(ViewIds.layout_duration, 20));
		assertEquals("80%", seek(ViewIds.layout_volume, 80));
		// A crescendo of 0 is shown as the word 立即, both in the dialog and in the editor.
		assertEquals("立即", seek(ViewIds.layout_crescendo, 0));
		assertEquals("立即", text(ViewIds.tv_crescendo));
		assertEquals("250毫秒", seek(ViewIds.layout_delay, 250));
		assertEquals("250毫秒", text(ViewIds.tv_delay));

		// The ringtone row starts the system picker for a result. receiveResult feeds the picked
		// URI back, and the saved alert column must equal it.
		click(ViewIds.layout_ringtone);
		Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, request.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

		((EditText) view(ViewIds.et_name)).setText(" 上班 ");
		// The name is typed with spaces around it, but it is stored and listed as 上班, so the
		// editor trims it. These two clicks end up as titleAsRingtone 1 and vibrate 16 in the row.
		click(ViewIds.layout_title_as_ringtone);
		click(ViewIds.cb_vibrate_only);
		click(ViewIds.btn_save);

		// Saving returns to the list. The columns are joined into one string so that a failing
		// assertion shows the whole row.
		assertTrue(shown() instanceof AlarmClockListFragment);
		Cursor c = query("SELECT hour, minutes, daysofweek, snooze, duration, volume, crescendo, delay,"
				+ " alert, name, titleAsRingtone, vibrate, enabled FROM alarms");
		assertEquals(1, c.getCount());
		assertEquals("6 45 31 15 20 80 0 250 " + tone + " 上班 1 16 1",
				c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) + " " + c.getInt(4)
						+ " " + c.getInt(5) + " " + c.getInt(6) + " " + c.getInt(7) + " " + c.getString(8)
						+ " " + c.getString(9) + " " + c.getInt(10) + " " + c.getInt(11) + " " + c.getInt(12));
		c.close();
		View row = row(ViewIds.alarmList, 0);
		assertEquals("6:45", ((TextView) row.findViewById(ViewIds.time)).getText().toString());
		assertEquals("上班", ((TextView) row.findViewById(ViewIds.alarmName)).getText().toString());
		assertEquals("周一、周二、周三、周四、周五、", ((TextView) row.findViewById(ViewIds.repeatDays)).getText().toString());
	}

	@Test
	public void theSavePromptSavesOnYes() {
		openTile(2);
		click(ViewIds.addAlarm);
		// Backing out of an untouched new alarm still asks whether to save, and answering yes
		// stores the editor defaults.
		activity.onBackPressed();
		AlertDialog prompt = latestAlert();
		assertEquals("是否保存闹钟？", shadowOf(prompt).getMessage().toString());
		confirm(prompt);

		assertTrue(shown() instanceof AlarmClockListFragment);
		Cursor c = query("SELECT hour, minutes, daysofweek, snooze, duration, volume, crescendo, delay FROM alarms");
		// The defaults of a new alarm are 8:30, days 127, snooze 10, duration 5, volume 100,
		// crescendo 60 and delay 100.
		assertEquals("8:30 127 10 5 100 60 100", c.getInt(0) + ":" + c.getInt(1) + " " + c.getInt(2) + " "
				+ c.getInt(3) + " " + c.getInt(4) + " " + c.getInt(5) + " " + c.getInt(6) + " " + c.getInt(7));
		c.close();
	}

	@Test
	public void editingLoadsTheRowAndSavesIntoIt() {
		long id = insertAlarm(7);
		openTile(2);
		// The 编辑闹钟 entry opens the editor loaded from this row.
		longPress(row(ViewIds.alarmList, 0), "编辑闹钟");
		assertTrue(shown() instanceof AlarmEditFragment);
		assertEquals("7:5", text(ViewIds.tv_time));
		assertEquals("周一、周日", text(ViewIds.tv_days));
		assertEquals("3分钟", text(ViewIds.tv_snooze));
		assertEquals("50%", text(ViewIds.tv_volume));
		assertEquals("不延迟", text(ViewIds.tv_delay));
		assertTrue(((CheckBox) view(ViewIds.cb_silent)).isChecked());
		assertTrue(((CheckBox) view(ViewIds.cb_vibrate_only)).isChecked());

		// Saving an edit updates the same row: there is still one row, its snooze is 9, and its
		// _id is the one insertAlarm returned.
		seek(ViewIds.layout_snooze, 9);
		click(ViewIds.btn_save);
		Cursor c = query("SELECT COUNT(*), MAX(snooze), MAX(_id) FROM alarms");
		assertEquals("1 9 " + id, c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		c.close();
	}

	@Test
	public void tappingLongPressingDeletingAndPreviewingAlarmRows() {
		long first = insertAlarm(7);
		long second = insertAlarm(9);
		openTile(2);
		// A plain tap on an enabled row turns it off, shows a toast and writes enabled 0 to that
		// row only.
		row(ViewIds.alarmList, 0).performClick();
		assertEquals("取消闹钟成功", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) row(ViewIds.alarmList, 0).findViewById(ViewIds.enabledCheck)).isChecked());
		Cursor c = query("SELECT enabled FROM alarms WHERE _id=" + first);
		assertEquals(0, c.getInt(0));
		c.close();

		longPress(row(ViewIds.alarmList, 1), "预览闹钟");
		// Preview starts AlarmActivity with the row's _id in the id extra.
		Intent preview = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlarmActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals(second, preview.getIntExtra("id", -1));

		// Deleting removes both the list row and the table row, which leaves only the first alarm.
		longPress(row(ViewIds.alarmList, 1), "删除闹钟");
		assertEquals(1, ((ViewGroup) view(ViewIds.alarmList)).getChildCount());
		assertEquals(1, helper.countAlarms());
	}

	@Test
	public void alarmScreensWorkAfterARotationOrARestore() {
		// A custom time is inserted up front so that the custom-time list has one row to show
		// after the later restore.
		ContentValues time = new ContentValues();
		time.put("hour", 9);
		helper.insertTime(time);
		// Rotations and restores are mixed in with navigation. The editor must survive a restore,
		// keep the value set by its dialog, and still save through its back prompt after a
		// rotation.
		rotate();
		openTile(2);
		restore();
		click(ViewIds.addAlarm);
		assertTrue(shown() instanceof AlarmEditFragment);
		restore();
		assertEquals("9分钟", seek(ViewIds.layout_snooze, 9));
		rotate();
		// Back from the editor shows the save prompt instead of leaving, so the editor stays shown
		// until the prompt is confirmed.
		activity.onBackPressed();
		assertTrue(shown() instanceof AlarmEditFragment);
		confirm(latestAlert());
		assertTrue(shown() instanceof AlarmClockListFragment);
		assertEquals(1, helper.countAlarms());

		// Back from the alarm list returns to the menu, from which the settings screen is reached
		// again.
		activity.onBackPressed();
		openSettingsScreen(ViewIds.custom_warn_button);
		restore();
		assertEquals(1, ((ViewGroup) view(ViewIds.alarmList)).getChildCount());
		click(ViewIds.addButton);
		// The custom-time list's add button opens a TimeSelectDialog, not a TimePickerDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof TimeSelectDialog);
	}

	@Test
	public void theFreeVersionKeepsAtMostThreeAlarmsAndCustomTimes() {
		// Three alarms and three custom times are stored first, which is the most the free version
		// keeps.
		for (int i = 0; i < 3; i++) {
			insertAlarm(i);
			ContentValues time = new ContentValues();
			time.put("hour", i);
			helper.insertTime(time);
		}
		openTile(2);
		click(ViewIds.addAlarm);
		// Saving a fourth alarm shows a refusal whose message mentions 免费版本; the editor stays open
		// and nothing is stored.
		click(ViewIds.btn_save);
		assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("免费版本"));
		assertTrue(shown() instanceof AlarmEditFragment);
		assertEquals(3, helper.countAlarms());

		// The two pops leave the editor and then the alarm list.
		activity.getSupportFragmentManager().popBackStackImmediate();
		activity.getSupportFragmentManager().popBackStackImmediate();
		openSettingsScreen(ViewIds.custom_warn_button);
		click(ViewIds.addButton);
		// Confirming the time dialog with its defaults is refused the same way, and the times
		// table keeps three rows.
		ShadowDialog.getLatestDialog().findViewById(ViewIds.ok_button).performClick();
		assertTrue(shadowOf(latestAlert()).getMessage().toString().contains("免费版本"));
		assertEquals(3, helper.countTimes());
	}

	@Test
	public void customTimesAreAddedEditedToggledAndDeleted() {
		openSettingsScreen(ViewIds.custom_warn_button);
		assertTrue(shown() instanceof CustomTimeListFragment);
		// On by default; switched off here.
		click(ViewIds.customTimeSwitch);
		// The key is read with true as the fallback, so this passes only if false was actually
		// written.
		assertFalse(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
				.getBoolean(activity.getString(StringIds.customTimeEnabledKey), true));

		click(ViewIds.addButton);
		TimeSelectDialog picker = (TimeSelectDialog) ShadowDialog.getLatestDialog();
		picker.setHour(9);
		picker.setMinutes(15);
		// Days 0x21 are listed as 周一 周六, with each day name preceded by a space.
		picker.setDaysOfWeek(0x21);
		picker.findViewById(ViewIds.ok_button).performClick();
		shown();
		View row = row(ViewIds.alarmList, 0);
		assertEquals("9:15", ((TextView) row.findViewById(ViewIds.alarmTime)).getText().toString());
		assertEquals(" 周一 周六", ((TextView) row.findViewById(ViewIds.alarmDays)).getText().toString());

		// 编辑 reopens the dialog with the row's stored days. Setting days to 0 makes the row show a
		// message instead of day names.
		longPress(row, "编辑");
		picker = (TimeSelectDialog) ShadowDialog.getLatestDialog();
		assertEquals(0x21, picker.getDaysOfWeek());
		picker.setHour(10);
		picker.setDaysOfWeek(0);
		picker.findViewById(ViewIds.ok_button).performClick();
		// The row view is updated in place, so the earlier reference already shows the new time.
		assertEquals("10:15", ((TextView) row.findViewById(ViewIds.alarmTime)).getText().toString());
		assertEquals("未选择星期,自定义报时失效。", ((TextView) row.findViewById(ViewIds.alarmDays)).getText().toString());

		// A tap turns the time off; the row then holds hour 10, days 0 and enabled 0.
		row.performClick();
		assertEquals("取消自定义报时成功", ShadowToast.getTextOfLatestToast());
		Cursor c = query("SELECT hour, daysofweek, enabled FROM times");
		assertEquals("10 0 0", c.getInt(0) + " " + c.getInt(1) + " " + c.getInt(2));
		c.close();

		// 删除 empties both the list and the times table.
		longPress(row, "删除");
		assertEquals(0, ((ViewGroup) view(ViewIds.alarmList)).getChildCount());
		assertEquals(0, helper.countTimes());

		// The switch reads back what it wrote when the screen opens again.
		activity.onBackPressed();
		// Reopening the screen from settings reads the switch state back from the preference.
		click(ViewIds.custom_warn_button);
		assertFalse(((CheckBox) view(ViewIds.customTimeSwitch)).isChecked());
	}

	@Test
	public void doNotDisturbPeriodsAreSwitchedAddedChangedAndDeleted() {
		openSettingsScreen(ViewIds.interrupt_settings_button);
		assertTrue(shown() instanceof InterruptListFragment);
		CheckBox enable = (CheckBox) view(ViewIds.enableCheckBox);
		// No default is assumed. The stored value must be the opposite of what the box showed, and
		// reading with before as the fallback makes an unwritten key fail.
		boolean before = enable.isChecked();
		enable.performClick();
		assertEquals(!before, activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE)
				.getBoolean(activity.getString(StringIds.interruptPrefKey), before));

		// A new period starts at 23点0分 and ends at 7点0分, with unpadded minutes.
		click(ViewIds.addButton);
		View row = row(ViewIds.interruptList, 0);
		assertEquals("23点0分", ((TextView) row.findViewById(ViewIds.startTimeText)).getText().toString());
		assertEquals("7点0分", ((TextView) row.findViewById(ViewIds.endTimeText)).getText().toString());

		// Each time row opens its own TimePickerDialog. The end picker changes only the hour, so
		// its minute stays 0.
		row.findViewById(ViewIds.startTimeRow).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.setHour(22);
		picker.setMinute(30);
		picker.findViewById(ViewIds.ok_button).performClick();
		row.findViewById(ViewIds.endTimeRow).performClick();
		picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.setHour(6);
		picker.findViewById(ViewIds.ok_button).performClick();
		assertEquals("22点30分", ((TextView) row.findViewById(ViewIds.startTimeText)).getText().toString());
		// The table is named interupt, and its values come back as 22, 30, 6 and 0.
		Cursor c = query("SELECT startH, startM, endH, endM FROM interupt");
		assertEquals("22:30-6:0", c.getString(0) + ":" + c.getString(1) + "-" + c.getString(2) + ":" + c.getString(3));
		c.close();

		// The row's delete button removes the period from both the list and the table, with no
		// dialog to confirm.
		row.findViewById(ViewIds.deleteButton).performClick();
		assertEquals(0, ((ViewGroup) view(ViewIds.interruptList)).getChildCount());
		c = query("SELECT COUNT(*) FROM interupt");
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
