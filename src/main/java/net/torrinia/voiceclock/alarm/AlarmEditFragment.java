/*
 * Edits one row of the "alarms" table. onActivityCreated wires each settings row to one shared
 * AlarmFieldClickListener and shows the default alarm ringtone. If setAlarmId gave a non-negative
 * id, it then fills the widgets through loadAlarm. Most settings are kept twice on their TextView:
 * the raw value as the view's tag, which saveAlarm and the click listener read, and formatted text
 * for display. The time is the exception and lives only in the "h:m" text. saveAlarm turns the
 * widgets into ContentValues, inserts or updates through AlarmDatabaseHelper, schedules with
 * AlarmScheduler, clears unsaved and goes back, while interceptBackPress offers a save prompt
 * while unsaved is still true.
 */
package net.torrinia.voiceclock.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.database.AlarmDatabaseHelper;

public final class AlarmEditFragment extends BaseFragment {
	// 是否已弹出保存提示对话框
	boolean dialogShown = false;

	/**
	 * Index i matches bit i of the daysofweek mask, so Monday is bit value 1 and Sunday is 64; the
	 * multi-choice days dialog uses this order.
	 */
	final String[] dayNames = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	/**
	 * One instance serves every row and tells rows apart by the clicked view's id.
	 */
	View.OnClickListener clickListener = new AlarmFieldClickListener(this);

	/**
	 * Must be set through setAlarmId before onActivityCreated for loadAlarm to run; after a
	 * successful insert, saveAlarm replaces -1 with the new row id.
	 */
	int alarmId = -1;//新建闹钟,为-1

	public final void setAlarmId(int alarmId) {
		this.alarmId = alarmId;
	}

	/**
	 * 使用数据库中对应闹钟的值填充控件
	 */
	private void loadAlarm(int alarmId) {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getActivity());
		SQLiteDatabase db = helper.getWritableDatabase();

		// Only the first matching row is read; if no row matches, the widgets keep their layout
		// defaults.
		Cursor cur = db.query("alarms", null,
				"_id=" + alarmId, null, null, null, null);
		if (cur != null) {
			if (cur.moveToNext()) {
				CheckBox enabled = (CheckBox) getView().findViewById(ViewIds.cb_enabled);
				enabled.setChecked(cur.getInt(cur
						.getColumnIndex("enabled")) == 1);

				EditText label = (EditText) getView().findViewById(ViewIds.et_name);
				label.setText(cur.getString(cur.getColumnIndex("name")));

				TextView time = (TextView) getView().findViewById(ViewIds.layout_time).findViewById(
						ViewIds.tv_time);
				final String hour = cur.getString(cur.getColumnIndex("hour"));
				final String minutes = cur.getString(cur
						.getColumnIndex("minutes"));
				// Hour and minutes are read as strings and joined unpadded, e.g. 8 and 5 show
				// "8:5", which saveAlarm and the time picker split on ':' and parse back to 8 and
				// 5.
				time.setText(hour + ":" + minutes);

				int daysValue = cur.getInt(cur.getColumnIndex("daysofweek"));
				TextView days = (TextView) getView().findViewById(ViewIds.layout_days).findViewById(
						ViewIds.tv_days);
				// The tag keeps the raw bitmask for saveAlarm and the days dialog; the text is
				// display only.
				days.setTag(daysValue);
				days.setText(formatRepeatDays(daysValue));

				int snooze = cur.getInt(cur.getColumnIndex("snooze"));
				TextView snoozeValue = (TextView) getView().findViewById(ViewIds.layout_snooze).findViewById(
						ViewIds.tv_snooze);
				snoozeValue.setTag(snooze);
				snoozeValue.setText(snooze + "分钟");

				int duration = cur.getInt(cur.getColumnIndex("duration"));
				TextView interval = (TextView) getView().findViewById(ViewIds.layout_duration).findViewById(
						ViewIds.tv_duration);
				interval.setTag(duration);
				interval.setText(duration + "分钟");

				String alert = cur.getString(cur.getColumnIndex("alert"));
				TextView ring = (TextView) getView().findViewById(ViewIds.layout_ringtone).findViewById(
						ViewIds.tv_content);
				ring.setTag(alert);
				// getRingtone can return null, in which case the text is left empty while the tag
				// still holds the stored URI.
				Ringtone t = RingtoneManager.getRingtone(getActivity(), Uri.parse(alert));
				ring.setText(t != null ? t.getTitle(getActivity()) : "");

				int volume = cur.getInt(cur.getColumnIndex("volume"));
				TextView volumeView = (TextView) getView().findViewById(ViewIds.layout_volume).findViewById(
						ViewIds.tv_volume);
				volumeView.setTag(volume);
				volumeView.setText(volume + "%");

				int crescendo = cur
						.getInt(cur.getColumnIndex("crescendo"));
				TextView crescendoView = (TextView) getView().findViewById(ViewIds.layout_crescendo).findViewById(
						ViewIds.tv_crescendo);
				crescendoView.setTag(crescendo);
				String crescendoStr;
				// A crescendo of 0 means full volume at once; any other value is a count of
				// seconds.
				if (crescendo == 0) {
					crescendoStr = "立即";
				} else {
					crescendoStr = crescendo + "秒";
				}
				crescendoView.setText(crescendoStr);

				int delay = cur.getInt(cur.getColumnIndex("delay"));
				TextView delayView = (TextView) getView().findViewById(ViewIds.layout_delay).findViewById(
						ViewIds.tv_delay);
				delayView.setTag(delay);
				String delayStr;
				if (delay == 0) {
					delayStr = "不延迟";
				} else {
					delayStr = delay + "毫秒";
				}
				delayView.setText(delayStr);

				int titleAsRingtone = cur.getInt(cur
						.getColumnIndex("titleAsRingtone"));
				CheckBox autoDelete = (CheckBox) getView().findViewById(ViewIds.layout_title_as_ringtone).findViewById(
						ViewIds.cb_auto_delete);
				// The titleAsRingtone column drives the checkbox whose id is cb_auto_delete.
				autoDelete.setChecked(titleAsRingtone == 1);

				// 低4位和高4位分别保存两个复选框的状态
				int vibrate = cur.getInt(cur.getColumnIndex("vibrate"));
				CheckBox silent = (CheckBox) getView().findViewById(ViewIds.cb_silent);
				// Only exact nibble values count: vibrate 17 (0x11) checks both boxes, 16 checks
				// only vibrateOnly, and 1 checks only silent.
				silent.setChecked((vibrate & 0xf) == 1);
				CheckBox vibrateOnly = (CheckBox) getView().findViewById(ViewIds.cb_vibrate_only);
				vibrateOnly.setChecked((vibrate & 0xf0) == 16);
			}

			// The cursor is closed before the database and helper below.
			cur.close();
		}

		db.close();
		helper.close();
	}

	@Override
	public boolean interceptBackPress() {
		// Returning true consumes the back press while the prompt is shown; false lets normal back
		// handling run. unsaved starts true, so even an untouched form prompts once.
		if (!dialogShown && unsaved) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("是否保存闹钟？");
			builder.setNegativeButton("否", new BackDialogListener(this));
			builder.setPositiveButton("是", new DialogActionListener(this));

			builder.create().show();
			dialogShown = true;
		} else {
			return false;
		}
		return true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView is non-null here because onCreateView always returns the inflated layout.
		View alarmEditView = getView();
		alarmEditView.findViewById(ViewIds.layout_time).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.layout_title_as_ringtone).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.layout_days).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.layout_snooze).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.layout_duration).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.layout_ringtone).setOnClickListener(clickListener);

		// The default ringtone is written first so that loadAlarm, which runs later, can overwrite
		// it with the stored URI.
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		TextView ringTip = (TextView) alarmEditView.findViewById(ViewIds.layout_ringtone).findViewById(
				ViewIds.tv_content);
		ringTip.setTag(alert.toString());
		Ringtone alertTone = RingtoneManager.getRingtone(getActivity(), alert);
		//如果有些设备没有此系统声音
		ringTip.setText(alertTone != null ? alertTone.getTitle(getActivity()) : "");

		alarmEditView.findViewById(ViewIds.layout_volume).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.layout_crescendo).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.layout_delay).setOnClickListener(clickListener);
		alarmEditView.findViewById(ViewIds.backButton).setOnClickListener(backListener);
		alarmEditView.findViewById(ViewIds.btn_save).setOnClickListener(new FragmentActionListener(this));
		
		if(alarmId >= 0){
			loadAlarm(alarmId);
		}
		loadAdBanner();
	}

	void saveAlarm() {
		AlarmDatabaseHelper helper = new AlarmDatabaseHelper(getActivity());
		// The free-version limit is checked only for new alarms: an unauthorized device with 3 or
		// more alarms gets a message and nothing is saved, so unsaved stays true.
		if(alarmId == -1){//新建闹钟,
			AlarmScheduler instance = AlarmScheduler.getInstance();
			if (!instance.checkDevice(getActivity())) {// 判断设备是否授权,如果没有授权,最多只能设置三个闹钟
				int items = helper.countAlarms();
				if(items >= 3){
					AlertDialog.Builder ad = new AlertDialog.Builder(getActivity());
					ad.setMessage("您使用的是免费版本，闹钟数量不能超过3个。");
					ad.setPositiveButton("确定", null);
					ad.create().show();
					helper.close();
					return;
				}
			}
		}
		
		ContentValues cv = new ContentValues();
		// alarmtime is stamped with the current time on every save, whether inserting or updating.
		cv.put("alarmtime", System.currentTimeMillis());
		CheckBox enabled = (CheckBox) getView().findViewById(ViewIds.cb_enabled);
		cv.put("enabled",
				enabled.isChecked() ? 1
						: 0);
		String name = ((EditText) getView().findViewById(ViewIds.et_name)).getText().toString()
				.trim();
		cv.put("name", name);
		TextView time = (TextView) getView().findViewById(ViewIds.layout_time).findViewById(
				ViewIds.tv_time);
		String timeStr = time.getText().toString();
		String[] hhmm = timeStr.split(":");
		// A time text that is not two ':'-separated parts falls back to 8:30; non-numeric parts
		// make parseInt throw.
		if (hhmm != null && hhmm.length == 2) {
			cv.put("hour", Integer.parseInt(hhmm[0]));
			cv.put("minutes", Integer.parseInt(hhmm[1]));
		} else {
			cv.put("hour", 8);
			cv.put("minutes", 30);
		}
		TextView days = (TextView) getView().findViewById(ViewIds.layout_days).findViewById(
				ViewIds.tv_days);
		Object daysObj = days.getTag();
		if (daysObj != null) {
			cv.put("daysofweek",
					Integer.parseInt(daysObj.toString()));
		} else {
			// 0x7F sets all seven day bits (1+2+…+64 = 127), so a missing tag means every day.
			cv.put("daysofweek", 0x7F);
		}

		TextView snooze = (TextView) getView().findViewById(ViewIds.layout_snooze).findViewById(
				ViewIds.tv_snooze);
		Object snoozeObj = snooze.getTag();
		if (snoozeObj != null) {
			cv.put("snooze",
					Integer.parseInt(snoozeObj.toString()));
		} else {
			cv.put("snooze", 10);
		}

		TextView interval = (TextView) getView().findViewById(ViewIds.layout_duration).findViewById(
				ViewIds.tv_duration);
		Object intervalObj = interval.getTag();
		if (intervalObj != null) {
			cv.put("duration",
					Integer.parseInt(intervalObj.toString()));
		} else {
			cv.put("duration", 5);
		}

		// This is the reverse of loadAlarm's decoding: silent gives 1, vibrateOnly gives 16, both
		// give 17.
		int vibrate = 0;
		CheckBox silent = (CheckBox) getView().findViewById(ViewIds.cb_silent);
		vibrate |= (silent.isChecked() ? 1 : 0);
		CheckBox vibrateOnly = (CheckBox) getView().findViewById(ViewIds.cb_vibrate_only);
		vibrate |= (vibrateOnly.isChecked() ? 16
				: 0);
		cv.put("vibrate", vibrate);

		TextView alert = (TextView) getView().findViewById(ViewIds.layout_ringtone).findViewById(
				ViewIds.tv_content);
		Object alertObj = alert.getTag();
		if (alertObj != null) {
			cv.put("alert", alertObj.toString());
		} else {
			cv.put("alert", 5);
		}

		TextView volume = (TextView) getView().findViewById(ViewIds.layout_volume).findViewById(
				ViewIds.tv_volume);
		Object volumeObj = volume.getTag();
		if (volumeObj != null) {
			cv.put("volume",
					Integer.parseInt(volumeObj.toString()));
		} else {
			cv.put("volume", 100);
		}

		TextView crescendo = (TextView) getView().findViewById(ViewIds.layout_crescendo).findViewById(
				ViewIds.tv_crescendo);
		Object crescendoObj = crescendo.getTag();
		if (crescendoObj != null) {
			cv.put("crescendo", Integer.parseInt(crescendoObj
					.toString()));
		} else {
			cv.put("crescendo", 100);
		}

		TextView delay = (TextView) getView().findViewById(ViewIds.layout_delay).findViewById(
				ViewIds.tv_delay);
		Object delayObj = delay.getTag();
		if (delayObj != null) {
			cv.put("delay",
					Integer.parseInt(delayObj.toString()));
		} else {
			cv.put("delay", 100);
		}

		CheckBox titleAsRingtone = (CheckBox) getView().findViewById(ViewIds.layout_title_as_ringtone)
				.findViewById(ViewIds.cb_auto_delete);
		cv.put(
				"titleAsRingtone",
				titleAsRingtone.isChecked() ? 1
						: 0);

		// Existing ids are updated in place; otherwise a new row is inserted.
		if (alarmId >= 0) {
			helper.updateAlarm(alarmId, cv);
		} else {
			int id = (int)helper.insertAlarm(cv);
			// A negative insert result leaves alarmId at -1.
			if(id >= 0){
				alarmId = id;
			}
		}
		helper.close();
		
		// Scheduling runs after the helper is closed, using the id that was just updated or
		// inserted.
		AlarmScheduler.setAlarm(getActivity(), alarmId, true);

		// Cleared before going back, so interceptBackPress does not ask to save again.
		unsaved = false;

		//完成后退到前一个界面
		getActivity().onBackPressed();
	}

	// 返回时是否需要提示保存
	boolean unsaved = true;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker leaves the previous ringtone in place.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					// Request code 1 is the one AlarmFieldClickListener uses when it starts the
					// ringtone picker.
					case 1:
						Uri pickedUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
						// A null picked URI leaves both the tag and the text unchanged.
						if (pickedUri != null) {
							TextView alert = (TextView) getView().findViewById(ViewIds.layout_ringtone).findViewById(
									ViewIds.tv_content);
							alert.setTag(pickedUri.toString());
							Ringtone t = RingtoneManager.getRingtone(getActivity(), pickedUri);
							alert.setText(t != null ? t.getTitle(getActivity()) : "");
						}
						break;
					default:
						break;
				}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Each new attachment lets interceptBackPress prompt again.
		dialogShown = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(LayoutIds.fragment_alarm_edit, container, false);
	}

}
