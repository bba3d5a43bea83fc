/*
 * Lists the stored interruption periods and persists an enable switch in shared preferences.
 * loadInterrupts queries every row and inflates one view per row, tagged with its _id. Each row's
 * delete, start-time and end-time listeners use that tag to update the database. The delete
 * listener calls loadInterrupts again to redraw the list, while the time listeners patch only
 * their row's label.
 */
package net.torrinia.voiceclock.alarm;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AppSettings;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

/**
 * Implements the checkbox listener itself so the enable switch can write its preference without a
 * separate class.
 */
public final class InterruptListFragment extends BaseFragment implements
		CompoundButton.OnCheckedChangeListener {
	@Override
	public final boolean interceptBackPress() {
		// Back presses are never intercepted; edits are written immediately, so there is nothing
		// left to confirm.
		return false;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		v.findViewById(ViewIds.backButton).setOnClickListener(this.backListener);
		v.findViewById(ViewIds.addButton).setOnClickListener(
				new AddInterruptListener(this));
		CheckBox cb = (CheckBox) v.findViewById(ViewIds.enableCheckBox);
		// When the preference key has never been written, the checkbox falls back to
		// AppSettings.interruptEnabled.
		cb.setChecked(this.prefs.getBoolean(getString(StringIds.interruptPrefKey),
				AppSettings.interruptEnabled));
		// The listener is attached after setChecked, so setting the initial state does not write
		// the preference back.
		cb.setOnCheckedChangeListener(this);
		loadInterrupts();
		loadAdBanner();
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The id check restricts the preference write to the enable checkbox.
		if (buttonView.getId() == ViewIds.enableCheckBox) {
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putBoolean(getString(StringIds.interruptPrefKey), isChecked);
			// commit() writes synchronously, so the value is on disk before this returns.
			editor.commit();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.interruptFragment, container, false);
	}

	/**
	 * Called from onActivityCreated and by DeleteInterruptListener. It needs the fragment's view
	 * to exist because it looks up the list container.
	 */
	final void loadInterrupts() {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getActivity());
		SQLiteDatabase db = helper.getWritableDatabase();
		// Null selection and columns fetch every row with all columns from the interupt table.
		Cursor c = db.query("interupt", null, null, null, null, null, null);
		if (c != null) {
			LinearLayout ll = (LinearLayout) getView().findViewById(
					ViewIds.interruptList);
			// Clearing first keeps repeated loads from stacking duplicate rows.
			ll.removeAllViews();

			while (c.moveToNext()) {
				View row = getActivity().getLayoutInflater().inflate(
						LayoutIds.interruptItem, null);
				// The tag is a boxed Integer; the row listeners read it back through toString and
				// parseInt.
				row.setTag(c.getInt(c.getColumnIndex("_id")));
				row.findViewById(ViewIds.deleteButton).setOnClickListener(
						new DeleteInterruptListener(this, row));
				row.findViewById(ViewIds.startTimeRow).setOnClickListener(
						new StartTimeClickListener(this, row));
				row.findViewById(ViewIds.endTimeRow).setOnClickListener(
						new EndTimeClickListener(this, row));
				// Times are stored as text. A value that is not an integer string makes parseInt
				// throw and stops the whole load.
				int startH = Integer.parseInt(c.getString(c
						.getColumnIndex("startH")));
				int startM = Integer.parseInt(c.getString(c
						.getColumnIndex("startM")));
				int endH = Integer.parseInt(c.getString(c
						.getColumnIndex("endH")));
				int endM = Integer.parseInt(c.getString(c
						.getColumnIndex("endM")));
				((TextView) row.findViewById(ViewIds.startTimeRow)
						.findViewById(ViewIds.startTimeText)).setText(startH + "点"
						+ startM + "分");
				((TextView) row.findViewById(ViewIds.endTimeRow)
						.findViewById(ViewIds.endTimeText)).setText(endH + "点"
						+ endM + "分");
				ll.addView(row);
			}
			c.close();
		}
		// The database and helper are closed on each call, including when the query returns a null
		// cursor.
		db.close();
		helper.close();
	}
}
