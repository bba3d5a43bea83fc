package net.torrinia.voiceclock;

/**
 * Resource id.
 */
public final class LayoutIds2 {

	/**
	 * Must equal the id the build assigns to this layout.
	 */
	public static final int layoutId = 2131427490;

}
