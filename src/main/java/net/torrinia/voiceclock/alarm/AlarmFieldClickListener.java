/*
 * Handles clicks on AlarmEditFragment's setting rows by branching on the clicked view's id. Each
 * branch reads the current value, from the row TextView's tag or from the time text, and opens an
 * editor seeded with it. The editors are a time picker, a multi-choice days dialog, seek-bar
 * dialogs (snooze and duration 0–60 minutes, volume 0–100%, crescendo 0–60 seconds, delay 0–1000
 * ms), or the system ringtone picker, whose result returns to the fragment's onActivityResult
 * under request code 1. Confirming a change is left to separate listener objects, each given this
 * listener plus the dialog's view or seek bar, and the title-as-ringtone row simply toggles its
 * checkbox.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import net.torrinia.calendar.TimePickerDialog;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;

final class AlarmFieldClickListener implements View.OnClickListener {

	/**
	 * The fragment supplies the activity for dialogs, the view tree for lookups, dayNames and
	 * startActivityForResult.
	 */
	final AlarmEditFragment fragment;
	
	AlarmFieldClickListener(AlarmEditFragment f){
		fragment = f;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.layout_time) {
			TimePickerDialog timePicker = new TimePickerDialog(
					fragment.getActivity());
			// Here v is the time row itself, so tv_time is found inside it.
			TextView tv = (TextView) v.findViewById(ViewIds.tv_time);
			String[] hhmm = tv.getText().toString().split(":");
			// If the text is not "h:m", the picker keeps its own starting time.
			if (hhmm != null && hhmm.length == 2) {
				timePicker.setHour(Integer.parseInt(hhmm[0]));
				timePicker.setMinute(Integer.parseInt(hhmm[1]));
			}
			timePicker.show();
			timePicker.setOnOkListener(new ConfirmTimeListener(this,
					timePicker));
		} else if (id == ViewIds.layout_title_as_ringtone) {
			CheckBox autoDelete = (CheckBox) v.findViewById(ViewIds.cb_auto_delete);
			// A click anywhere on the row flips the checkbox.
			autoDelete.setChecked(!autoDelete.isChecked());
		} else if (id == ViewIds.layout_days) {
			TextView tv = (TextView) fragment.getView().findViewById(ViewIds.layout_days)
					.findViewById(ViewIds.tv_days);
			// The tag is the daysofweek bitmask; e.g. 31 (0x1F) checks Monday to Friday and leaves
			// Saturday and Sunday unchecked.
			int daysValue = Integer.parseInt(tv.getTag().toString());

			// 每一位对应一周中的一天
			boolean[] daysChecked = new boolean[] { (daysValue & 1) == 1,
					(daysValue & 2) == 2, (daysValue & 4) == 4,
					(daysValue & 8) == 8, (daysValue & 16) == 16,
					(daysValue & 32) == 32, (daysValue & 64) == 64 };

			AlertDialog.Builder repeatDays = new AlertDialog.Builder(fragment.getActivity());

			// DaysChoiceListener receives the days TextView, whose tag and text are the ones this
			// dialog edits.
			repeatDays.setMultiChoiceItems(fragment.dayNames, daysChecked,
					new DaysChoiceListener(this, tv));
			repeatDays.create().show();
		} else if (id == ViewIds.layout_snooze) {
			TextView tv = (TextView) fragment.getView().findViewById(ViewIds.layout_snooze).findViewById(
					ViewIds.tv_snooze);
			int minutes = Integer.parseInt(tv.getTag().toString());

			AlertDialog.Builder snoozeDialog = new AlertDialog.Builder(fragment.getActivity());
			snoozeDialog.setTitle("再响时长");

			LayoutInflater inflater = fragment.getActivity()
					.getLayoutInflater();
			// The null root is used because the dialog takes the inflated view through setView.
			View view = inflater.inflate(LayoutIds.dialog_seekbar, null);
			TextView tv3 = (TextView) view.findViewById(ViewIds.tv_label);
			tv3.setText("延迟再响时长");
			TextView tv2 = (TextView) view.findViewById(ViewIds.tv_value);
			tv2.setText(minutes + "分钟");

			SeekBar sb = (SeekBar) view.findViewById(ViewIds.seekbar);
			// The seek bar covers 0 to 60 minutes, starting at the tag value.
			sb.setMax(60);
			sb.setProgress(minutes);
			// The listener gets the inflated view, which holds tv_value for the live minute text.
			sb.setOnSeekBarChangeListener(new MinutesSeekListener(this, view));

			snoozeDialog.setView(view);
			// Only the positive button passes the seek bar on; cancel discards the change.
			snoozeDialog.setPositiveButton("确定", new MinutesConfirmListener(this, sb));
			snoozeDialog.setNegativeButton("取消", null);
			snoozeDialog.create().show();
		} else if (id == ViewIds.layout_duration) {
			TextView tv = (TextView) fragment.getView().findViewById(ViewIds.layout_duration).findViewById(
					ViewIds.tv_duration);
			int duration = Integer.parseInt(tv.getTag().toString());

			AlertDialog.Builder snoozeDialog = new AlertDialog.Builder(fragment.getActivity());
			snoozeDialog.setTitle("闹钟时长");

			LayoutInflater inflater = fragment.getActivity()
					.getLayoutInflater();
			View view = inflater.inflate(LayoutIds.dialog_seekbar, null);
			TextView tv3 = (TextView) view.findViewById(ViewIds.tv_label);
			tv3.setText("闹钟响铃时长");
			TextView tv2 = (TextView) view.findViewById(ViewIds.tv_value);
			tv2.setText(duration + "分钟");

			SeekBar sb = (SeekBar) view.findViewById(ViewIds.seekbar);
			sb.setMax(60);
			sb.setProgress(duration);
			// Duration uses its own progress and confirm listeners, even though the layout matches
			// the snooze dialog.
			sb.setOnSeekBarChangeListener(new MinutesTrackListener(this, view));

			snoozeDialog.setView(view);
			snoozeDialog.setPositiveButton("确定", new IntervalConfirmListener(this, sb));
			snoozeDialog.setNegativeButton("取消", null);
			snoozeDialog.create().show();
		} else if (id == ViewIds.layout_ringtone) {
			TextView tv = (TextView) fragment.getView().findViewById(ViewIds.layout_ringtone).findViewById(
					ViewIds.tv_content);
			// Without a tag, the default alarm URI is used; it is passed as the existing URI so
			// the picker opens on the current choice.
			String alert = tv.getTag() == null ? RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_ALARM).toString() : tv
					.getTag().toString();

			Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
					RingtoneManager.TYPE_ALARM);
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
					Uri.parse(alert));
			intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置闹钟铃声");
			// Calling startActivityForResult on the fragment sends the result to its
			// onActivityResult, where case 1 handles it.
			fragment.startActivityForResult(intent, 1);
		} else if (id == ViewIds.layout_volume) {
			TextView tv = (TextView) fragment.getView().findViewById(ViewIds.layout_volume).findViewById(
					ViewIds.tv_volume);
			int percent = Integer.parseInt(tv.getTag().toString());

			AlertDialog.Builder snoozeDialog = new AlertDialog.Builder(fragment.getActivity());
			snoozeDialog.setTitle("音量大小");

			LayoutInflater inflater = fragment.getActivity()
					.getLayoutInflater();
			View view = inflater.inflate(LayoutIds.dialog_seekbar, null);
			TextView tv3 = (TextView) view.findViewById(ViewIds.tv_label);
			// The volume dialog hides the label and shows only the percentage.
			tv3.setVisibility(View.GONE);
			TextView tv2 = (TextView) view.findViewById(ViewIds.tv_value);
			tv2.setText(percent + "%");

			SeekBar sb_percent = (SeekBar) view.findViewById(ViewIds.seekbar);
			// Progress is a percentage from 0 to 100.
			sb_percent.setMax(100);
			sb_percent.setProgress(percent);
			sb_percent.setOnSeekBarChangeListener(new PercentProgressListener(
					this, view));

			snoozeDialog.setView(view);
			snoozeDialog.setPositiveButton("确定", new PercentConfirmListener(this,
					sb_percent));
			snoozeDialog.setNegativeButton("取消", null);
			snoozeDialog.create().show();
		} else if (id == ViewIds.layout_crescendo) {
			TextView tv = (TextView) fragment.getView().findViewById(ViewIds.layout_crescendo).findViewById(
					ViewIds.tv_crescendo);
			int seconds = Integer.parseInt(tv.getTag().toString());

			AlertDialog.Builder secondsDialog = new AlertDialog.Builder(fragment.getActivity());
			secondsDialog.setTitle("音量渐增");

			LayoutInflater inflater = fragment.getActivity()
					.getLayoutInflater();
			View view = inflater.inflate(LayoutIds.dialog_seekbar, null);
			TextView tv3 = (TextView) view.findViewById(ViewIds.tv_label);
			tv3.setText("多久后音量增加到最大值");
			TextView tv2 = (TextView) view.findViewById(ViewIds.tv_value);
			// 0 is shown as "立即", the same wording loadAlarm uses.
			tv2.setText(seconds == 0 ? "立即" : seconds + "秒");

			SeekBar sb = (SeekBar) view.findViewById(ViewIds.seekbar);
			sb.setMax(60);
			sb.setProgress(seconds);
			sb.setOnSeekBarChangeListener(new SecondsProgressListener(this, view));

			secondsDialog.setView(view);
			secondsDialog.setPositiveButton("确定", new SecondsConfirmListener(this, sb));
			secondsDialog.setNegativeButton("取消", null);
			secondsDialog.create().show();
		} else if (id == ViewIds.layout_delay) {

			TextView tv = (TextView) fragment.getView().findViewById(ViewIds.layout_delay).findViewById(
					ViewIds.tv_delay);
			int delay = Integer.parseInt(tv.getTag().toString());

			AlertDialog.Builder delayDialog = new AlertDialog.Builder(fragment.getActivity());

			delayDialog.setTitle("铃声重复延时");

			LayoutInflater inflater = fragment.getActivity()
					.getLayoutInflater();
			View view = inflater.inflate(LayoutIds.dialog_seekbar, null);
			TextView tv3 = (TextView) view.findViewById(ViewIds.tv_label);
			tv3.setText("铃声重复间隔时长");
			TextView tv2 = (TextView) view.findViewById(ViewIds.tv_value);
			tv2.setText(delay == 0 ? "不延迟" : delay + "毫秒");

			SeekBar sb = (SeekBar) view.findViewById(ViewIds.seekbar);
			// The delay ranges from 0 to 1000 milliseconds, and 0 is shown as "不延迟".
			sb.setMax(1000);
			sb.setProgress(delay);
			sb.setOnSeekBarChangeListener(new MillisProgressListener(this, view));

			delayDialog.setView(view);
			delayDialog.setPositiveButton("确定", new DelayConfirmListener(this, sb));
			delayDialog.setNegativeButton("取消", null);
			delayDialog.create().show();
		}
	}
}
