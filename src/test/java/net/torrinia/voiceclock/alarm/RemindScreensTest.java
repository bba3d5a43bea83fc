/*
 * Drives the one-off reminder, birthday and anniversary screens of a Robolectric-built
 * VoiceClockActivity. Each test opens a list from the menu grid, adds entries through the editor
 * and its date and time pickers, then checks the rows written to the tables and the rows shown in
 * the list. shown idles the main looper and runs after every action, so posted fragment
 * transactions and dialogs exist before the next lookup. rows flattens a query into one string so
 * a single assertion can check it. The tables store months zero-based while the pickers take
 * one-based months, which is why the expected values subtract one.
 */
package net.torrinia.voiceclock.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.time.LocalDate;

import net.torrinia.calendar.DatePickerDialog;
import net.torrinia.calendar.LunarDate;
import net.torrinia.calendar.ScroolWheelCalendarView;
import net.torrinia.calendar.ScroolWheelTimeView;
import net.torrinia.calendar.SolarDate;
import net.torrinia.calendar.TimePickerDialog;
import net.torrinia.scroolwheel.WheelView;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.VoiceClockActivity;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One-off reminders (自定义提醒), birthdays (生日提醒) and anniversaries (纪念日提醒), driven through
 * their views from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindScreensTest {
	/**
	 * Menu grid positions of the three list screens.
	 */
	private static final int WARNS = 3, ANNIVERSARIES = 4, BIRTHDAYS = 5;

	/**
	 * JUnit creates one instance per test, so every test gets a new activity.
	 */
	private final VoiceClockActivity activity = Robolectric.setupActivity(VoiceClockActivity.class);
	private final AlarmDatabaseHelper helper = new AlarmDatabaseHelper(activity);

	private Fragment shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentById(ViewIds.container);
	}

	private View view(int id) {
		return shown().getView().findViewById(id);
	}

	/**
	 * Static so it can read from list rows and dialog views as well as from the shown screen.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Idles through shown so the effects of the click are in place before returning.
	 */
	private void click(int id) {
		view(id).performClick();
		shown();
	}

	/** Opens a menu tile's list and its add screen, and types the title or name. */
	private void openEditor(int tile, int titleId, String title) {
		((GridView) activity.findViewById(ViewIds.menuGrid)).performItemClick(null, tile, tile);
		// click finds addButton through shown, which idles first, so the list opened by the grid
		// click is on screen when the lookup runs.
		click(ViewIds.addButton);
		((EditText) view(titleId)).setText(title);
	}

	/**
	 * The wheel items are zero-based from year 1901, month 1 and day 1, so 2024-02-10 sets items
	 * 123, 1 and 9. The same indexes serve both solar and lunar mode.
	 */
	private static void wheels(View calendar, int year, int month, int day) {
		((WheelView) calendar.findViewById(ViewIds.year_wheel)).setCurrentItem(year - 1901);
		((WheelView) calendar.findViewById(ViewIds.month_wheel)).setCurrentItem(month - 1);
		((WheelView) calendar.findViewById(ViewIds.day_wheel)).setCurrentItem(day - 1);
	}

	/** Picks a date (and optionally 农历) and a time in the editor's picker dialogs. */
	private void pick(boolean lunar, int year, int month, int day, int hour, int minute) {
		click(ViewIds.dateButton);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The lunar toggle is pressed before the wheels are set, so the wheel values are taken as
		// a lunar date.
		if (lunar) {
			date.findViewById(ViewIds.lunar_toggle).performClick();
		}
		wheels(date.getCalendarView(), year, month, day);
		date.findViewById(ViewIds.ok_button).performClick();
		click(ViewIds.timeButton);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.setHour(hour);
		time.setMinute(minute);
		time.findViewById(ViewIds.ok_button).performClick();
	}

	/**
	 * A child of the list container, in the order the screen added its rows.
	 */
	private View row(int listId, int index) {
		return ((ViewGroup) view(listId)).getChildAt(index);
	}

	/**
	 * The long-press opens the row's context menu, and its first entry must be 删除 before it is
	 * clicked.
	 */
	private void delete(View row) {
		row.performLongClick();
		shown();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除", String.valueOf(((MenuItem) menu.getListView().getItemAtPosition(0)).getTitle()));
		shadowOf(menu).clickOnItem(0);
		shown();
	}

	/**
	 * Joins each row's columns with spaces and ends each row with ';', so two rows give "a 1;b 2;"
	 * and an empty result gives an empty string.
	 */
	private String rows(String sql) {
		Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
		StringBuilder all = new StringBuilder();
		while (c.moveToNext()) {
			for (int i = 0; i < c.getColumnCount(); i++) {
				all.append(i == 0 ? "" : " ").append(c.getString(i));
			}
			all.append(';');
		}
		c.close();
		return all.toString();
	}

	/**
	 * Presses back in an editor, captures the save prompt's message, answers with the given
	 * button, then idles so the resulting screen is shown.
	 */
	private String answerPrompt(int button) {
		activity.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(prompt).getMessage().toString();
		prompt.getButton(button).performClick();
		shown();
		return message;
	}

	@Test
	public void oneOffRemindersAreAddedListedAndDeleted() {
		// The one-off editor has its calendar and time wheels inline, so no picker dialogs are
		// involved.
		openEditor(WARNS, ViewIds.titleText, " 交房租 ");
		assertTrue(shown() instanceof ScheduleEditFragment);
		wheels(view(ViewIds.calendarView), 2020, 3, 5);
		((ScroolWheelTimeView) view(ViewIds.timeView)).setHour(8);
		((ScroolWheelTimeView) view(ViewIds.timeView)).setMinute(5);
		click(ViewIds.saveButton);

		// The second reminder is lunar, so the toggle is pressed before the wheels are set.
		click(ViewIds.addButton);
		((EditText) view(ViewIds.titleText)).setText("春节");
		ScroolWheelCalendarView calendar = (ScroolWheelCalendarView) view(ViewIds.calendarView);
		calendar.findViewById(ViewIds.lunar_toggle).performClick();
		wheels(calendar, 2090, 1, 1);
		((ScroolWheelTimeView) view(ViewIds.timeView)).setHour(20);
		((ScroolWheelTimeView) view(ViewIds.timeView)).setMinute(30);
		click(ViewIds.saveButton);

		assertTrue(shown() instanceof CustomWarnListFragment);
		assertEquals("自定义提醒", ((TextView) view(ViewIds.title_text)).getText().toString());
		// Months are stored zero-based, so March is 2 and the first lunar month is 0. The title is
		// stored trimmed, and lunar is 1 only for the second entry.
		assertEquals("交房租 2020 2 5 8 5 0;春节 2090 0 1 20 30 1;",
				rows("SELECT title, year, month, day, hour, minute, lunar FROM warns ORDER BY _id"));
		// The list shows months one-based and minutes unpadded. The 2020 entry is marked expired,
		// while the lunar one has the 农历 prefix and an empty mark.
		View past = row(ViewIds.listContainer, 0);
		assertEquals("交房租", text(past, ViewIds.warnTitle));
		assertEquals("2020-3-5 8:5", text(past, ViewIds.warnTime));
		assertEquals("(已过期)", text(past, ViewIds.warnExpired));
		View future = row(ViewIds.listContainer, 1);
		assertEquals("农历2090-1-1 20:30", text(future, ViewIds.warnTime));
		assertEquals("", text(future, ViewIds.warnExpired));

		// Deleting the first row leaves only 春节, both in the table and in the list.
		delete(past);
		assertEquals("春节;", rows("SELECT title FROM warns"));
		assertEquals(1, ((ViewGroup) view(ViewIds.listContainer)).getChildCount());
	}

	@Test
	public void birthdaysAreAddedListedByDaysLeftAndDeleted() {
		// The dates are set relative to today so that the days-left counts of 0 and 10 hold on any
		// day the test runs.
		LocalDate today = LocalDate.now();
		LocalDate soon = today.plusDays(10);
		openEditor(BIRTHDAYS, ViewIds.nameText, "小明");
		assertTrue(shown() instanceof BirthdayEditFragment);
		// The date dialog: 农历 turns the shown date lunar and back, and a day past the month's end
		// becomes its last (腊月 has 30 days in lunar 2023, 29 in 2024); 取消 closes it.
		click(ViewIds.dateButton);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		ScroolWheelCalendarView calendar = dialog.getCalendarView();
		// Solar 2024-02-10 is shown together with its lunar date, 2024年正月初一.
		wheels(calendar, 2024, 2, 10);
		assertEquals("2024年正月初一  2024年2月10日", text(calendar, ViewIds.date_label));
		calendar.findViewById(ViewIds.lunar_toggle).performClick();
		// getDateValue returns yyyymmdd, negated for a lunar date, so toggling to lunar gives
		// -20240101.
		assertEquals(-20240101, calendar.getDateValue());
		// Setting lunar 2023-12-30 and then changing only the year to 2024 clamps the day to 29,
		// giving -20241229. Toggling back converts that to solar 20250128.
		wheels(calendar, 2023, 12, 30);
		((WheelView) calendar.findViewById(ViewIds.year_wheel)).setCurrentItem(2024 - 1901);
		assertEquals(-20241229, calendar.getDateValue());
		calendar.findViewById(ViewIds.lunar_toggle).performClick();
		assertEquals(20250128, calendar.getDateValue());
		calendar.findViewById(ViewIds.cancel_button).performClick();
		assertFalse(dialog.isShowing());
		// A 1992 birthday ten days from today, picked in solar mode.
		pick(false, 1992, soon.getMonthValue(), soon.getDayOfMonth(), 7, 30);
		assertEquals("公历1992年" + soon.getMonthValue() + "月" + soon.getDayOfMonth() + "日",
				((TextView) view(ViewIds.dateButton)).getText().toString());
		assertEquals("7:30", ((TextView) view(ViewIds.timeButton)).getText().toString());
		click(ViewIds.saveButton);

		// Born today in the lunar calendar.
		LunarDate lunar = new SolarDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth()).toLunar();
		// The second birthday is today's date converted to lunar, so it falls due today.
		click(ViewIds.addButton);
		((EditText) view(ViewIds.nameText)).setText("小红");
		pick(true, lunar.year, lunar.month, lunar.day, 9, 0);
		click(ViewIds.saveButton);

		assertTrue(shown() instanceof BirthdayWarnFragment);
		// Months are stored zero-based in both calendars. lunar is 0 for the solar birthday and 1
		// for the lunar one.
		assertEquals("小明 1992 " + (soon.getMonthValue() - 1) + " " + soon.getDayOfMonth() + " 7 30 0;小红 " + lunar.year
				+ " " + (lunar.month - 1) + " " + lunar.day + " 9 0 1;",
				rows("SELECT title, year, month, day, hour, minute, lunar FROM birthday_warns ORDER BY _id"));
		// The nearer birthday comes first although it was added last.
		View first = row(ViewIds.listContainer, 0);
		// The lunar birthday is listed with its date as LunarDate's text, an age of 0 and 今 for
		// the days left.
		assertEquals("小红", text(first, ViewIds.birthdayName));
		assertEquals("生日:农历" + new LunarDate(lunar.year, lunar.month, lunar.day) + " 9:0",
				text(first, ViewIds.birthdayDate));
		assertEquals("[0]周岁 还有→", text(first, ViewIds.birthdayAge));
		assertEquals("今", text(first, ViewIds.daysLeftView));
		View second = row(ViewIds.listContainer, 1);
		assertEquals("生日:公历1992年" + soon.getMonthValue() + "月" + soon.getDayOfMonth() + "日 7:30",
				text(second, ViewIds.birthdayDate));
		// The age counts the years from 1992 to the year of the coming birthday, and the days left
		// show 10.
		assertEquals("[" + (soon.getYear() - 1992) + "]周岁 还有→", text(second, ViewIds.birthdayAge));
		assertEquals("10", text(second, ViewIds.daysLeftView));

		// After 小红 is deleted, 小明 moves up to row 0.
		delete(first);
		assertEquals("小明;", rows("SELECT title FROM birthday_warns"));
		assertEquals("小明", text(row(ViewIds.listContainer, 0), ViewIds.birthdayName));
	}

	@Test
	public void anniversariesAreAddedWithTypeListedSoonestFirstAndDeleted() {
		// Set three days ahead so the yearly entry shows a count of 3.
		LocalDate soon = LocalDate.now().plusDays(3);
		openEditor(ANNIVERSARIES, ViewIds.titleInput, "结婚纪念日");
		assertTrue(shown() instanceof AddReminderFragment);
		pick(false, 2015, soon.getMonthValue(), soon.getDayOfMonth(), 8, 0);
		click(ViewIds.saveButton);

		click(ViewIds.addButton);
		((EditText) view(ViewIds.titleInput)).setText("吃药");
		// Lunar 2024-02-03 with dailyRadio checked is stored with type 3, while the default used
		// for the first entry stores type 0.
		pick(true, 2024, 2, 3, 23, 59);
		click(ViewIds.dailyRadio);
		click(ViewIds.saveButton);

		assertTrue(shown() instanceof ReminderListFragment);
		assertEquals("纪念日提醒", ((TextView) view(ViewIds.title_text)).getText().toString());
		assertEquals("结婚纪念日 2015 " + (soon.getMonthValue() - 1) + " " + soon.getDayOfMonth()
				+ " 8 0 0 0;吃药 2024 1 3 23 59 1 3;", rows("SELECT title, year, month, day, hour, minute,"
						+ " lunar, type FROM period_warns_V4 ORDER BY _id"));
		// The daily entry falls due today, so it is listed first even though it was added second.
		View daily = row(ViewIds.reminderContainer, 0);
		assertEquals("吃药", text(daily, ViewIds.itemTitle));
		assertEquals("日期:农历" + new LunarDate(2024, 2, 3) + " 23:59",
				text(daily, ViewIds.itemDate));
		assertEquals("今", text(daily, ViewIds.itemDayCount));
		View yearly = row(ViewIds.reminderContainer, 1);
		assertEquals("日期:公历2015年" + soon.getMonthValue() + "月" + soon.getDayOfMonth() + "日 8:0",
				text(yearly, ViewIds.itemDate));
		assertEquals("3", text(yearly, ViewIds.itemDayCount));

		delete(daily);
		assertEquals("结婚纪念日;", rows("SELECT title FROM period_warns_V4"));
		assertEquals(1, ((ViewGroup) view(ViewIds.reminderContainer)).getChildCount());
	}

	/** Replaces the shown screen with a new instance of it restored from its saved state. */
	private void restoreShown() {
		// Saves the shown fragment's state, creates a fresh fragment of the same class with it and
		// swaps it into the container; shown then idles so the commit has run.
		FragmentManager manager = activity.getSupportFragmentManager();
		Fragment restored = Fragment.instantiate(activity, shown().getClass().getName());
		restored.setInitialSavedState(manager.saveFragmentInstanceState(shown()));
		manager.beginTransaction().replace(ViewIds.container, restored).commit();
		shown();
	}

	@Test
	public void screensRestoredFromSavedStateStillWork() {
		// Pairs of grid position and name or title field, one for the birthday screen and one for
		// the anniversary screen.
		int[][] screens = { { BIRTHDAYS, ViewIds.nameText }, { ANNIVERSARIES, ViewIds.titleInput } };
		String[] titles = { "生日提醒", "纪念日提醒" };
		for (int i = 0; i < 2; i++) {
			((GridView) activity.findViewById(ViewIds.menuGrid)).performItemClick(null, screens[i][0], screens[i][0]);
			// The list and then the editor are each restored before use, and saving after the
			// editor restore must still write a row.
			restoreShown();
			assertEquals(titles[i], ((TextView) view(ViewIds.title_text)).getText().toString());
			click(ViewIds.addButton);
			restoreShown();
			((EditText) view(screens[i][1])).setText("相识");
			click(ViewIds.saveButton);
			// Flag 1 is POP_BACK_STACK_INCLUSIVE, so with a null name every back-stack entry is
			// popped and the menu shows again.
			activity.getSupportFragmentManager().popBackStackImmediate(null, 1);
		}
		// Only the name was set, so the stored time is the editor default of 10:0.
		assertEquals("相识 10 0;", rows("SELECT title, hour, minute FROM birthday_warns"));
		assertEquals("相识 10 0;", rows("SELECT title, hour, minute FROM period_warns_V4"));
	}

	@Test
	public void theAmountTakesAtMostTwoDecimals() {
		// A bare EditText carries the filter, and TwoDecimalInputFilter is given null here.
		EditText amount = new EditText(activity);
		amount.setFilters(new InputFilter[] { new TwoDecimalInputFilter(null) });
		// After 1.2, appending 3 makes two decimals and is kept; appending 4 would make three and
		// is rejected.
		amount.setText("1.2");
		amount.append("3");
		amount.append("4");
		assertEquals("1.23", amount.getText().toString());
	}

	@Test
	public void anEmptyNameOrTitleIsRefusedWithItsMessage() {
		openEditor(BIRTHDAYS, ViewIds.nameText, "");
		// An empty name is refused with a toast, and the editor stays open.
		click(ViewIds.saveButton);
		assertEquals("姓名不能为空。", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof BirthdayEditFragment);

		// Pops the entry named BirthdayWarnFragment and everything above it, which leaves the menu
		// for the next editor.
		activity.getSupportFragmentManager().popBackStackImmediate("BirthdayWarnFragment", 1);
		openEditor(ANNIVERSARIES, ViewIds.titleInput, "");
		click(ViewIds.saveButton);
		assertEquals("记念内容不能为空。", ShadowToast.getTextOfLatestToast());
		assertTrue(shown() instanceof AddReminderFragment);
		// Both tables stay empty, so each count gives a single 0 row.
		assertEquals("0;0;", rows("SELECT COUNT(*) FROM birthday_warns") + rows("SELECT COUNT(*) FROM period_warns_V4"));
	}

	@Test
	public void atMostThreeOfEachWhileTheLicenceCheckFails() {
		// Three rows are stored in each table, the most that is kept. values is rebuilt on each
		// pass, so type reaches only the period_warns_V4 inserts.
		for (int i = 0; i < 3; i++) {
			ContentValues values = new ContentValues();
			values.put("title", "t" + i);
			values.put("year", 2030);
			values.put("month", 0);
			values.put("day", 1);
			values.put("hour", 8);
			values.put("minute", 0);
			values.put("lunar", 0);
			helper.insertWarn(values);
			helper.insertBirthdayWarn(values);
			values.put("type", 0);
			helper.insertPeriodWarn(values);
		}
		int[][] screens = { { WARNS, ViewIds.titleText }, { BIRTHDAYS, ViewIds.nameText },
				{ ANNIVERSARIES, ViewIds.titleInput } };
		String[] messages = { "您使用的是免费版本，提醒数量不能超过3个。", "您使用的是免费版本，生日提醒数量不能超过3个。",
				"您使用的是免费版本，记念日提醒数量不能超过3个。" };
		// Each screen refuses with its own message. After the refusal is dismissed, the whole back
		// stack is popped to reach the menu again.
		for (int i = 0; i < 3; i++) {
			openEditor(screens[i][0], screens[i][1], "第四个");
			click(ViewIds.saveButton);
			AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(messages[i], shadowOf(refusal).getMessage().toString());
			refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			activity.getSupportFragmentManager().popBackStackImmediate(null, 1);
		}
		// No table gained a fourth row.
		assertEquals("3;", rows("SELECT COUNT(*) FROM warns"));
		assertEquals("3;", rows("SELECT COUNT(*) FROM birthday_warns"));
		assertEquals("3;", rows("SELECT COUNT(*) FROM period_warns_V4"));
	}

	@Test
	public void theBackPromptOffersToSave() {
		openEditor(WARNS, ViewIds.titleText, "取快递");
		// Answering yes saves the typed title and returns to the list.
		assertEquals("是否保存提醒？", answerPrompt(AlertDialog.BUTTON_POSITIVE));
		assertTrue(shown() instanceof CustomWarnListFragment);
		assertEquals("取快递", text(row(ViewIds.listContainer, 0), ViewIds.warnTitle));

		click(ViewIds.addButton);
		// Answering no discards the new entry, so the table still holds only 取快递.
		assertEquals("是否保存提醒？", answerPrompt(AlertDialog.BUTTON_NEGATIVE));
		assertTrue(shown() instanceof CustomWarnListFragment);
		assertEquals("取快递;", rows("SELECT title FROM warns"));

		// Back leaves the list for the menu before the next editor is opened.
		activity.onBackPressed();
		openEditor(BIRTHDAYS, ViewIds.nameText, "妈妈");
		// The birthday editor asks with its own message.
		assertEquals("是否保存生日提醒？", answerPrompt(AlertDialog.BUTTON_POSITIVE));
		assertEquals("妈妈", text(row(ViewIds.listContainer, 0), ViewIds.birthdayName));

		activity.onBackPressed();
		openEditor(ANNIVERSARIES, ViewIds.titleInput, "相识");
		assertEquals("是否保存提醒？", answerPrompt(AlertDialog.BUTTON_POSITIVE));
		assertEquals("相识", text(row(ViewIds.reminderContainer, 0), ViewIds.itemTitle));
	}
}
