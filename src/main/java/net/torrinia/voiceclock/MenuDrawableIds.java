/*
 * Names the drawables the menu uses, one constant per R.drawable id: the header background and
 * icons named after menu actions such as alarm, countdown, settings and voice engine.
 */
package net.torrinia.voiceclock;

/**
 * Menu icon and header drawable ids.
 */
public final class MenuDrawableIds {

	public static final int headerBackground = R.drawable.header_background;
	public static final int iconAbout = R.drawable.icon_about;
	public static final int iconAlarm = R.drawable.icon_alarm;
	public static final int iconBirthdayWarn = R.drawable.icon_birthday_warn;
	public static final int iconCountdown = R.drawable.icon_countdown;
	public static final int iconCustomWarn = R.drawable.icon_custom_warn;
	public static final int iconHelp = R.drawable.icon_help;
	public static final int iconMoreApps = R.drawable.icon_more_apps;
	public static final int iconPeriodWarn = R.drawable.icon_period_warn;
	public static final int iconSettings = R.drawable.icon_settings;
	public static final int iconSwitchClock = R.drawable.icon_switch_clock;
	public static final int iconVoiceEngine = R.drawable.icon_voice_engine;

}
