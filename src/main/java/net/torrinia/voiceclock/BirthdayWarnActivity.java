/*
 * onCreate sets the title and an age line, taking the age from AlarmScheduler.getBirthdayAge for
 * the intent id (default -1 if absent). It then wires the dismiss button and a whole-screen tap
 * listener before starting BirthdayRingtoneThread.
 */
package net.torrinia.voiceclock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import net.torrinia.voiceclock.alarm2.AlarmScheduler;

/**
 * Ringing screen of a birthday (extras "id", "type", "title" from
 * BirthdayWarnReceiver). It shows the title and starts BirthdayRingtoneThread, which speaks it until
 * dismissed or 30 minutes pass and then finishes the screen.
 */
public class BirthdayWarnActivity extends Activity {
	String title;
	volatile boolean ttsDone;
	volatile boolean backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.birthdayWarnActivity);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(ViewIds.warnTitle)).setText(title);
		((TextView) findViewById(ViewIds.birthdayAge)).setText(
				AlarmScheduler.getBirthdayAge(this, getIntent().getIntExtra("id", -1)) + "岁");
		findViewById(ViewIds.dismissButton).setOnClickListener(new BirthdayDismissListener(this));
		findViewById(ViewIds.ringScreen).setOnClickListener(new BirthdayEmptyClickListener(this));
		new BirthdayRingtoneThread(this).start();
	}

	@Override
	public void onBackPressed() {
		// Only sets the flag and skips super, so back does not close the screen here.
		backPressed = true;
	}
}
