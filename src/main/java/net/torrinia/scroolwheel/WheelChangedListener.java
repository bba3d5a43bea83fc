/*
 * Called before any WheelChangeListener when a wheel's current item changes.
 */
package net.torrinia.scroolwheel;

/**
 * Told when a wheel's current item changes, with the old and the new item.
 */
public interface WheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
