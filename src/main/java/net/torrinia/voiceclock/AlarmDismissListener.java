/*
 * Click handler that stops the alarm by calling stopRinging on the activity it was built with.
 */
package net.torrinia.voiceclock;

import android.view.View;
import android.view.View.OnClickListener;

final class AlarmDismissListener implements OnClickListener {
	final AlarmActivity activity;
	AlarmDismissListener(AlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v){
		activity.stopRinging();
	}
}
