package net.torrinia.calendar;

/**
 * A day in one of the two calendars, shown by toString in the calendar label.
 */
public interface DateText {

	/**
	 * The same day in the other calendar: a SolarDate gives its LunarDate and the reverse.
	 */
	DateText counterpart();
}
