package net.torrinia.voiceclock;

/**
 * Style resource id.
 */
public final class StyleIds {

	/**
	 * The theme of the app's dialogs; res/values/public.xml keeps its id fixed.
	 */
	public static final int dialogNoTitle = R.style.dialog_no_title;

}
