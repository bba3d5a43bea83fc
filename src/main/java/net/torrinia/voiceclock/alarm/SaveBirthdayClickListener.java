/*
 * Handles the save button of the birthday editor. It checks the name, then the free-version limit.
 * It decodes the date and time button tags into a birthday row, inserts it, and schedules it.
 * Finally it marks the fragment saved and presses back to leave the editor. When the limit blocks
 * the save, a dialog explains why and the editor stays open.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

final class SaveBirthdayClickListener implements View.OnClickListener {
	final BirthdayEditFragment fragment;

	SaveBirthdayClickListener(BirthdayEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		TextView title = (TextView) this.fragment.getView()
				.findViewById(ViewIds.nameText);
		String name = title.getText().toString();
		// Only an empty field is rejected. The stored title is trimmed afterwards, and the editor
		// stays open.
		if (TextUtils.isEmpty(name))
			Toast.makeText(this.fragment.getActivity(), "姓名不能为空。",
					Toast.LENGTH_LONG).show();
		else {
			AlarmDatabaseHelper helper = new AlarmDatabaseHelper(
					this.fragment.getActivity());
			// A save is allowed when checkDevice returns true or when fewer than 3 birthday rows
			// exist. With 3 rows and checkDevice false, it is refused.
			if ((AlarmScheduler.getInstance().checkDevice(this.fragment
					.getActivity()))
					|| (helper.countBirthdayWarns() < 3)) {
				Button datebtn = (Button) this.fragment.getView()
						.findViewById(ViewIds.dateButton);
				
				// Unboxing assumes both tags are Integers, as set by onActivityCreated and the
				// picker listeners.
				int dateTag = (Integer) datebtn.getTag();
				int timeTag = (Integer) this.fragment.getView()
						.findViewById(ViewIds.timeButton).getTag();
				
				ContentValues cv = new ContentValues();
				cv.put("title", name.trim());
				// a negative date tag marks a lunar date
				cv.put("lunar", dateTag < 0 ? 1 : 0);
				// Example: tag -XXXX0305 stores lunar 1, day 5, month 3 - 1 = 2 and year XXXX.
				// Time tag 730 gives hour 7 and minute 30.
				int abstag = Math.abs(dateTag);
				cv.put("day", abstag % 100);
				cv.put("month", abstag / 100 % 100 - 1);
				cv.put("year", abstag / 10000);
				cv.put("minute", timeTag % 100);
				cv.put("hour", timeTag / 100);
				// Only a non-negative row id is passed to the scheduler, so a failed insert
				// schedules nothing.
				int row = (int) helper.insertBirthdayWarn(cv);
				if (row >= 0)
					AlarmScheduler.setBirthdayWarn(
							this.fragment.getActivity(), row, true);
				helper.close();
				// Marked saved before the back press so interceptBackPress lets it through instead
				// of prompting.
				this.fragment.saved = true;
				this.fragment.getActivity().onBackPressed();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.fragment.getActivity());
				builder.setMessage("您使用的是免费版本，生日提醒数量不能超过3个。");
				builder.setPositiveButton("确定", null);
				AlertDialog dialog = builder.create();
				dialog.show();
				helper.close();
			}
		}
	}
}
