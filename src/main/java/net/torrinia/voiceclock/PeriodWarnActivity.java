/*
 * onCreate takes the title from the intent, sets it, and attaches the dismiss listener and a
 * PeriodNoopListener on the whole ring screen. It then starts PeriodRingtoneThread; the id and
 * type extras are not read here.
 */
package net.torrinia.voiceclock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Ringing screen of an anniversary (extras "id", "type", "title" from
 * PeriodWarnReceiver). It shows the title and starts PeriodRingtoneThread, which speaks it until
 * dismissed or 30 minutes pass and then finishes the screen.
 */
public class PeriodWarnActivity extends Activity {
	String title;
	volatile boolean ttsDone;
	volatile boolean backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.periodWarnActivity);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(ViewIds.warnTitle)).setText(title);
		findViewById(ViewIds.dismissButton).setOnClickListener(new PeriodDismissListener(this));
		findViewById(ViewIds.ringScreen).setOnClickListener(new PeriodNoopListener(this));
		new PeriodRingtoneThread(this).start();
	}

	@Override
	public void onBackPressed() {
		// Skips super, so back only raises the flag and leaves the screen open.
		backPressed = true;
	}
}
