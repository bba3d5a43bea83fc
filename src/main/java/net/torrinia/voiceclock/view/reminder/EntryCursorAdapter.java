/*
 * newView inflates savedTimerItem rows, and bindView fills each one from the cursor's current row.
 * bindView turns t from tenths of a second into a clock string and turns warnTimes into one line
 * per reminder. The strings parsed here are the ones that AlarmDatabaseHelper.insertDjs writes.
 */
package net.torrinia.voiceclock.view.reminder;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

/**
 * Rows of table djs (_id, t, warnTimes, title): the title, the duration and the reminder points.
 * The row's tag is _id, the duration view's tag is t (tenths of a second) and the reminders view's
 * tag is warnTimes ("" when null), which SavedTimersDialog reads back. It never requeries, as the
 * dialog closes the database once the rows are bound.
 */
public final class EntryCursorAdapter extends CursorAdapter {

	private final LayoutInflater inflater;

	public EntryCursorAdapter(final Context context, final Cursor cursor) {
		// Flags 0 turn off auto-requery and register no content observer on the cursor.
		super(context, cursor, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		return inflater.inflate(LayoutIds.savedTimerItem, parent, false);
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		long tenths = cursor.getLong(cursor.getColumnIndexOrThrow("t"));
		String warnTimes = cursor.getString(cursor.getColumnIndexOrThrow("warnTimes"));
		if (warnTimes == null) {
			warnTimes = "";
		}
		// _id is read with getLong, so the row's tag is a Long rather than an Integer.
		view.setTag(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
		((TextView) view.findViewById(ViewIds.itemTitle)).setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		TextView durationText = (TextView) view.findViewById(ViewIds.itemDuration);
		// For example, 36125 tenths gives formatSeconds(3612) plus ".5", which is "01:00:12.5".
		durationText.setText(formatSeconds(tenths / 10) + "." + (tenths % 10));
		durationText.setTag(tenths);
		// warnTimes is "seconds#title" or "seconds" per entry, joined by ";".
		StringBuilder reminders = new StringBuilder();
		if (warnTimes.length() > 0) {
			for (String entryValue : warnTimes.split(";")) {
				// The limit of 2 keeps any further '#' inside the title, so "90#a#b" shows as
				// "00:01:30  a#b".
				String[] values = entryValue.split("#", 2);
				if (reminders.length() > 0) {
					reminders.append("\n");
				}
				// A first part that is not a number makes parseLong throw a NumberFormatException,
				// and this row is not bound.
				reminders.append(formatSeconds(Long.parseLong(values[0])));
				if (values.length >= 2) {
					reminders.append("  ").append(values[1]);
				}
			}
		}
		TextView remindersText = (TextView) view.findViewById(ViewIds.itemReminders);
		remindersText.setText(reminders.toString());
		// The raw string is kept as the tag, so it can be read back without parsing the displayed
		// text.
		remindersText.setTag(warnTimes);
	}

	/**
	 * 3723 gives "01:02:03".
	 */
	private static String formatSeconds(final long seconds) {
		return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
	}
}
