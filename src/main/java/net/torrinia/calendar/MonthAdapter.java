/*
 * Supplies a month wheel with twelve labels drawn from one of two fixed tables, numbered months or
 * traditional month names. Switching tables through setChineseMode tells the registered listener
 * to reload, so the wheel redraws with the other set of labels.
 */
package net.torrinia.calendar;

import net.torrinia.scroolwheel.WheelAdapter;
import net.torrinia.scroolwheel.WheelDataListener;

public final class MonthAdapter implements WheelAdapter {
	private static final String[] numericMonthNames = { "01月", "02月", "03月", "04月", 
		"05月", "06月", "07月", "08月", "09月",
		"10月", "11月", "12月" };
	
	private static final String[] chineseMonthNames = { "正月","二月","三月","四月", 
		"五月", "六月", "七月", "八月", "九月",
		"十月", "冬月", "腊月" };

	private WheelDataListener listener;
	
	private boolean chineseMode = false;
	
	@Override
	public final String getItem(int currentItem) {		
		// Items are zero-based months, so item 0 is the first month; any index outside 0..11
		// yields null rather than throwing.
		return currentItem<0||currentItem>=12?null:(this.chineseMode?chineseMonthNames[currentItem]:numericMonthNames[currentItem]);
	}

	@Override
	public final void setDataListener(WheelDataListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The listener is told even when the mode did not change; with no listener set, the new labels
	 * appear only when the wheel next reads its items.
	 */
	public final void setChineseMode(boolean enabled){
		this.chineseMode = enabled;
		if(this.listener!=null)
			this.listener.onDataChanged();
	}
	
	public final boolean isChineseMode(){
		return this.chineseMode;
	}
	
	@Override
	public final int getItemsCount() {
		return 12;
	}

	@Override
	public final int getMaximumLength() {
		return 4;
	}
}
