package net.torrinia.scroolwheel;

/**
 * Told when a wheel starts and stops being dragged or flung.
 */
public interface WheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
