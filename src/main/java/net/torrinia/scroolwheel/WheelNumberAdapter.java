/*
 * Computes wheel items rather than storing them. Item i is minValue + i, formatted only when a
 * pattern is given, and the count is maxValue - minValue + 1.
 */
package net.torrinia.scroolwheel;

/**
 * Numbers from a minimum up to a maximum, formatted with an optional String.format pattern.
 */
public class WheelNumberAdapter implements WheelAdapter {

	/**
	 * The largest item of the single-argument constructor: that wheel shows single digits.
	 */
	private static final int DEFAULT_MAX_VALUE = 9;

	private final int minValue;
	private final int maxValue;
	private final String format;

	/**
	 * Items minValue…9 without a format: 0 gives 0…9, the tenths of the countdown.
	 */
	public WheelNumberAdapter(final int minValue) {
		// The one-argument form has 10 - minValue items, so a minimum of 0 gives 10 items.
		this(minValue, DEFAULT_MAX_VALUE, null);
	}

	/**
	 * Items 0…maxValue: (59,"%02d") gives 00…59.
	 */
	public WheelNumberAdapter(final int maxValue, final String format) {
		this(0, maxValue, format);
	}

	private WheelNumberAdapter(final int minValue, final int maxValue, final String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public String getItem(final int index) {
		int value = minValue + index;
		// With "%02d", index 5 gives "05"; without a format it gives "5".
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public int getMaximumLength() {
		// Measures only the first and last items: 0…9 gives 1 and 00…59 gives 2.
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}

	/**
	 * The numbers never change, so the listener is never told anything.
	 */
	@Override
	public void setDataListener(final WheelDataListener listener) {
	}
}
