/*
 * Builds the birthday-reminder editor: it inflates the layout, wires the back, save, date and time
 * buttons to listener classes, and seeds the date and time buttons with integer tags. Those tags
 * are the shared state: the picker listeners overwrite them and the save listeners decode them
 * into database columns. The saved flag decides whether a back press leaves at once or first shows
 * a save-or-discard prompt, and it is reset on every attach.
 */
package net.torrinia.voiceclock.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Calendar;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

public final class BirthdayEditFragment extends BaseFragment {
	/**
	 * Set to true by the save and discard listeners just before they re-issue the back press;
	 * package-private so those listeners can write it.
	 */
	boolean saved = false;

	// Returns true when the back press is consumed by the save prompt.
	@Override
	public final boolean interceptBackPress() {
		// Once saved, returning false lets the activity handle the back press normally.
		if (this.saved) {
			return false;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage("是否保存生日提醒？");
			builder.setNegativeButton("否",
					new DiscardBirthdayListener(this));
			builder.setPositiveButton("是",
					new SaveBirthdayDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
			// The dialog's buttons now decide the outcome: discard marks saved and presses back
			// again, save stores the row first.
			return true;
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		v.findViewById(ViewIds.backButton).setOnClickListener(
				this.backListener);
		v.findViewById(ViewIds.saveButton).setOnClickListener(
				new SaveBirthdayClickListener(this));
		Button btn = (Button) v.findViewById(ViewIds.dateButton);
		btn.setOnClickListener(new OpenDatePickerListener(this));
		// Date defaults to today; MONTH is 0-based, hence the +1.
		Calendar curr = Calendar.getInstance();
		// Only the date button gets visible text here; the time button keeps whatever text its
		// layout supplies.
		btn.setText("公历" + curr.get(Calendar.YEAR) + "年" + (1 + curr.get(Calendar.MONTH))
				+ "月" + curr.get(Calendar.DAY_OF_MONTH) + "日");
		// date tag is encoded as yyyymmdd
		btn.setTag((1 + curr.get(Calendar.MONTH)) * 100 + curr.get(Calendar.YEAR) * 10000
				+ curr.get(Calendar.DAY_OF_MONTH));
		// A default tag of 1000 decodes in the save listeners to hour 1000 / 100 = 10 and minute
		// 1000 % 100 = 0.
		v.findViewById(ViewIds.timeButton).setOnClickListener(
				new OpenTimePickerListener(this));
		// time tag is encoded as hhmm
		v.findViewById(ViewIds.timeButton).setTag(1000);
		this.loadAdBanner();
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		// Resetting on attach means a reused fragment instance prompts again instead of carrying
		// over an earlier save.
		this.saved = false;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.birthdayEdit,
				container, false);
	}
}
