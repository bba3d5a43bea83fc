/*
 * Hosts the form for a new reminder. It inflates the layout, wires the back, save, date and time
 * controls to their listeners, and seeds the date and time buttons with integer tags that the save
 * listeners later decode. The saved flag is shared with the save, confirm and discard listeners.
 * It starts false on each attach, and each listener that leaves the form sets it to true before
 * pressing back, so interceptBackPress stops asking.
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

public final class AddReminderFragment extends BaseFragment {

	/**
	 * Package-visible because the listeners in this package write it; false means a back press
	 * brings up the save prompt.
	 */
	boolean saved = false;

	/**
	 * While unsaved, returning true consumes the back press and asks instead. An answer that
	 * leaves sets saved and presses back again, which then returns false.
	 */
	@Override
	public boolean interceptBackPress() {
		if (!saved) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			builder.setMessage("是否保存提醒？");
			builder.setNegativeButton("否", new DiscardClickListener(this));
			builder.setPositiveButton("是", new SaveConfirmListener(this));

			AlertDialog alert = builder.create();
			alert.show();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Listeners and default tags are set on every newly created view, restored ones too.
		View root = getView();

		{
			View head = root.findViewById(ViewIds.backButton);
			head.setOnClickListener(backListener);
		}

		{
			View saveView = root.findViewById(ViewIds.saveButton);
			saveView.setOnClickListener(new SaveClickListener(this));
		}

		{
			View dateView = root.findViewById(ViewIds.dateButton);
			dateView.setOnClickListener(new DatePickerClickListener(this));
		}

		{
			View timeView = root.findViewById(ViewIds.timeButton);
			timeView.setOnClickListener(new TimePickerClickListener(this));
		}

		{
			// 默认日期为今天，标签按 yyyyMMdd 编码
			Calendar cal = Calendar.getInstance();
			Button dateBtn = (Button) root.findViewById(ViewIds.dateButton);
			dateBtn.setText("公历" + cal.get(Calendar.YEAR) + "年"
					+ (cal.get(Calendar.MONTH) + 1) + "月"
					+ cal.get(Calendar.DATE) + "日");
			// Year, month and day are packed as one int, e.g. year 1234, month index 4 and day 6
			// give 12340506. The value is positive, so the save listeners read it as a solar date.
			dateBtn.setTag((cal.get(Calendar.YEAR) * 10000)
					+ ((cal.get(Calendar.MONTH) + 1) * 100)
					+ cal.get(Calendar.DATE));

			// 默认时间 10:00，标签按 HHmm 编码
			View timeView = root.findViewById(ViewIds.timeButton);
			timeView.setTag(1000);
		}

		loadAdBanner();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reset here so that an instance attached again asks again before leaving.
		saved = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragmentAddReminder, container, false);
	}

}
