/*
 * Sets the title extra into warnTitle, gives the dismiss button and the whole ring screen their
 * listeners, and starts WarnRingtonePlayer; the id and type extras go unread here.
 */
package net.torrinia.voiceclock;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Ringing screen of a one-off reminder (extras "id", "type", "title" from
 * WarnReceiver). It shows the title and starts WarnRingtonePlayer, which speaks it until
 * dismissed or 30 minutes pass and then finishes the screen.
 */
public class WarnActivity extends Activity {
	String title;
	volatile boolean ttsDone;
	volatile boolean backPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.warnActivity);
		title = getIntent().getStringExtra("title");
		((TextView) findViewById(ViewIds.warnTitle)).setText(title);
		findViewById(ViewIds.dismissButton).setOnClickListener(new WarnDismissListener(this));
		findViewById(ViewIds.ringScreen).setOnClickListener(new WarnEmptyClickListener(this));
		new WarnRingtonePlayer(this).start();
	}

	@Override
	public void onBackPressed() {
		// super is skipped, so back only raises the flag and the screen stays open.
		backPressed = true;
	}
}
