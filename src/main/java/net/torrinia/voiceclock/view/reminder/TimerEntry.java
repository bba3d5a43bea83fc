/*
 * Holds an immutable pair that is compared only on seconds, so the title plays no part in ordering
 * or in a TreeSet's duplicate check.
 */
package net.torrinia.voiceclock.view.reminder;

/**
 * One reminder point of a countdown: the whole seconds left when it is spoken, and its title.
 * Entries are ordered by seconds, so a TreeSet holds at most one entry per second.
 */
public final class TimerEntry implements Comparable<TimerEntry> {

	public final long seconds;
	public final String title;

	public TimerEntry(final long seconds, final String title) {
		this.seconds = seconds;
		this.title = title;
	}

	/**
	 * The title, or "" when there is none.
	 */
	public String getLabel() {
		return title == null ? "" : title;
	}

	@Override
	public int compareTo(final TimerEntry other) {
		// Comparing instead of subtracting avoids overflow when casting a long difference to int.
		// Adding (60, "b") to a set that holds (60, "a") keeps "a", because TreeSet.add returns
		// false.
		return seconds < other.seconds ? -1 : (seconds == other.seconds ? 0 : 1);
	}
}
