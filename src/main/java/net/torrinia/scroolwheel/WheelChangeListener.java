/*
 * Called after every WheelChangedListener once a wheel's current item changes.
 */
package net.torrinia.scroolwheel;

/**
 * Told the new current item each time a wheel's current item changes.
 */
public interface WheelChangeListener {
	void onValueChanged(WheelView wheel, int value);
}
