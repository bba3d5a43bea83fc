/*
 * Click handler on the About screen that shows or hides a section together with its two items.
 */
package net.torrinia.voiceclock.alarm;

import android.view.View;

import net.torrinia.voiceclock.ViewIds;

final class ToggleVisibilityListener implements View.OnClickListener {
	ToggleVisibilityListener(AboutFragment aboutFragment) {
		owner = aboutFragment;
	}

	@Override
	public void onClick(View arg0) {
		// Only the section's visibility is tested, and the two items are set to the same state, so
		// all three stay in step.
		if (owner.getView().findViewById(ViewIds.expandable_section).getVisibility() == View.VISIBLE) {
			owner.getView().findViewById(ViewIds.expandable_section).setVisibility(View.GONE);
			owner.getView().findViewById(ViewIds.expandable_item_first).setVisibility(View.GONE);
			owner.getView().findViewById(ViewIds.expandable_item_second).setVisibility(View.GONE);
		}
		else {
			owner.getView().findViewById(ViewIds.expandable_section).setVisibility(View.VISIBLE);
			owner.getView().findViewById(ViewIds.expandable_item_first).setVisibility(View.VISIBLE);
			owner.getView().findViewById(ViewIds.expandable_item_second).setVisibility(View.VISIBLE);
		}
	}
	
	private final AboutFragment owner;
}
