/*
 * Gives the title bar background drawable a constant name for code.
 */
package net.torrinia.voiceclock;

/**
 * Background drawable ids.
 */
public final class BackgroundIds {

	public static final int title_bar_background = R.drawable.title_bar_background;

}
