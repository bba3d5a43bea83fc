/*
 * Click listener whose onClick does nothing, so a click on its view has no effect.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	NoOpClickListener(AboutFragment aboutFragment) {
		this.owner = aboutFragment;
	}

	@Override
	public void onClick(View v) { }
	
	private final AboutFragment owner;
}
