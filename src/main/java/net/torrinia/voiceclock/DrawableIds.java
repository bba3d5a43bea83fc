/*
 * Gathers drawable ids as int constants, some written as literal numbers and others taken from
 * R.drawable, including the daily, weekly, monthly and yearly icons.
 */
package net.torrinia.voiceclock;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {

	public static final int drawableA = 2131230742;
	public static final int disabledText = R.drawable.disabled_text;
	public static final int drawableC = 2131230744;
	public static final int iconDaily = R.drawable.icon_daily;
	public static final int iconWeekly = R.drawable.icon_weekly;
	public static final int iconMonthly = R.drawable.icon_monthly;
	public static final int iconYearly = R.drawable.icon_yearly;

}
