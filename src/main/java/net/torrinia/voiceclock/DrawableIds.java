package net.torrinia.voiceclock;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

	/**
	 * Each must equal the id the build assigns to its drawable.
	 */
	public static final int drawableA = 2131230742;
	public static final int drawableB = 2131230746;
	public static final int drawableC = 2131230744;

}
