package net.torrinia.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.torrinia.voiceclock.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogTest {

	private static void select(ScroolWheelCalendarView view, int year, int month, int day) {
		view.getWheel(ViewIds.year_wheel).setCurrentItem(year - 1901);
		view.getWheel(ViewIds.month_wheel).setCurrentItem(month - 1);
		view.getWheel(ViewIds.day_wheel).setCurrentItem(day - 1);
	}

	@Test
	public void returnsWhatItsWheelsShowInBothCalendars() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DatePickerDialog dialog = new DatePickerDialog(activity);
		final boolean[] ok = new boolean[1];
		dialog.setOnOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ok[0] = true;
			}
		});
		dialog.show();
		ScroolWheelCalendarView view = dialog.getCalendarView();

		select(view, 2024, 2, 10);
		assertEquals(20240210, view.getDateValue());
		assertEquals("公历2024年2月10日", view.toString());
		assertEquals(29, view.dayAdapter.getItemsCount());
		assertEquals("2024年正月初一  2024年2月10日",
				((TextView) view.findViewById(ViewIds.date_label)).getText().toString());

		((ToggleButton) view.findViewById(ViewIds.lunar_toggle)).setChecked(true);
		assertTrue(view.isLunar());
		assertEquals(-20240101, view.getDateValue());
		assertEquals("农历2024年1月1日", view.toString());
		assertEquals("初一", view.dayAdapter.getItem(0));
		assertEquals("正月", view.monthAdapter.getItem(0));

		// 腊月 of lunar 2023 has 30 days and 2024 has 29: the day wheel shrinks with the month.
		select(view, 2023, 12, 30);
		assertEquals(-20231230, view.getDateValue());
		view.getWheel(ViewIds.year_wheel).setCurrentItem(2024 - 1901);
		assertEquals(-20241229, view.getDateValue());

		((ToggleButton) view.findViewById(ViewIds.lunar_toggle)).setChecked(false);
		assertEquals(20250128, view.getDateValue());

		view.findViewById(ViewIds.ok_button).performClick();
		assertTrue(ok[0]);
		view.findViewById(ViewIds.cancel_button).performClick();
		assertFalse(dialog.isShowing());
	}
}
