package net.torrinia.voiceclock;

/**
 * Attribute resource id.
 */
public final class AttrIds {

	/**
	 * Must equal the id the build assigns to this attribute.
	 */
	public static final int themeAttr = 2130771994;

}
