/*
 * Recomputes the countdown whenever a wheel moves, as hours times 36000 plus minutes times 600
 * plus seconds times 10 plus tenths, so 0, 5, 30, 0 gives 3300. It also sets the total, redraws
 * the list and marks the duration unsaved.
 */
package net.torrinia.voiceclock.view;

import net.torrinia.scroolwheel.WheelChangeListener;
import net.torrinia.scroolwheel.WheelView;

final class DaojishiWheelListener implements
		WheelChangeListener {

	
	final DaojishiView view;
	
	DaojishiWheelListener(final DaojishiView view){
		this.view = view;
	}
	
	@Override
	public final void onValueChanged(final WheelView wheel, final int value) {
		view.remainingTenths = view.hourWheel.getCurrentItem() * 36000 
				+ view.minuteWheel.getCurrentItem() * 600 
				+ view.secondWheel.getCurrentItem()*10
				+ view.tenthWheel.getCurrentItem();
		view.totalTenths = view.remainingTenths;
		view.refreshEntries();
		view.savedId = -1;
	}

}
