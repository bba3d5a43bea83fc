package net.torrinia.voiceclock.alarm;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import net.torrinia.voiceclock.ViewIds;

/**
 * The help button opens the help page in place of the list screen, on the back stack, so back
 * returns to the countdown.
 */
final class WebViewClickListener implements View.OnClickListener {
	final CountdownFragment owner;

	WebViewClickListener(CountdownFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		HelpFragment helpFragment = new HelpFragment();
		helpFragment.setHeight(owner.height);
		FragmentManager manager = owner.getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(ViewIds.container, helpFragment);
		transaction.addToBackStack("WebViewFragment");
		transaction.commit();
	}
}
