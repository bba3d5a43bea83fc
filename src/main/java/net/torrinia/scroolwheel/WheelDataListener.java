/*
 * Lets an adapter tell its wheel to re-check and redraw its items.
 */
package net.torrinia.scroolwheel;

/**
 * Told when an adapter's items change.
 */
public interface WheelDataListener {
	void onDataChanged();
}
