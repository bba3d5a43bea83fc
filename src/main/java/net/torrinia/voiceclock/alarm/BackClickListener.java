/*
 * Forwards a click on the view whose id is the back-button id to the host activity's back
 * handling; other ids are ignored.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.voiceclock.ViewIds;

final class BackClickListener implements View.OnClickListener {
	BackClickListener(BaseFragment baseFragment) {
		this.owner = baseFragment;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.backButton) {
			owner.getActivity().onBackPressed();
		}
	}
	
	private final BaseFragment owner;
}
