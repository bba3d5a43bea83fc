/*
 * The contract between a WheelView and its data: items by index, their count, a width hint and a
 * hook for change notices.
 */
package net.torrinia.scroolwheel;

/**
 * Supplies the items a WheelView shows.
 */
public interface WheelAdapter {
	String getItem(int index);

	int getItemsCount();

	/**
	 * The longest item's length in characters, used to size the wheel.
	 */
	int getMaximumLength();

	/**
	 * The wheel registers itself here to hear when the items change.
	 */
	void setDataListener(WheelDataListener listener);
}
