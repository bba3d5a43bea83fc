/*
 * Wraps R.string ids in named constants. A preference key may be reachable under a descriptive
 * name and under its resource name, and both resolve to the same string.
 */
package net.torrinia.voiceclock;

/**
 * String resource ids. Names that stand for one thing share one id.
 */
public final class StringIds {

	public static final int about = R.string.about;
	public static final int alarm = R.string.alarm;
	/**
	 * Read by UpdateChecker and passed to UpdateService as the appName extra that its toasts show.
	 */
	public static final int app_name = R.string.app_name;
	public static final int birthdayTitle = R.string.birthdayTitle;
	public static final int birthdayWarn = R.string.birthdayWarn;
	public static final int chimeEnabledKey = R.string.pref_chime;
	public static final int chimeIntervalKey = R.string.pref_interval;
	public static final int chimeModeKey = R.string.pref_play_mode;
	public static final int countdown = R.string.countdown;
	public static final int customTimeEnabledKey = R.string.customTimeToggleKey;
	public static final int customWarn = R.string.customWarn;
	public static final int fixedVolumeKey = R.string.pref_settings_second;
	public static final int followRingerModeKey = R.string.pref_settings_first;
	public static final int help = R.string.help;
	public static final int interruptPrefKey = R.string.interruptPrefKey;
	/**
	 * Shares its id with pref_content_third, so either constant reads the same preference.
	 */
	public static final int keyShowAllLunar = R.string.pref_content_third;
	public static final int keyShowAnimalYear = R.string.pref_content_fifth;
	public static final int keyShowCenturyLunar = R.string.pref_content_first;
	public static final int keyShowCountdown = R.string.pref_content_mode;
	/**
	 * keyShowLunar, pref_content_sixth and twentyFourHourKey all point at pref_content_sixth, so
	 * writing through one of them changes what the other two read.
	 */
	public static final int keyShowLunar = R.string.pref_content_sixth;
	public static final int keyShowSolarTerms = R.string.pref_content_fourth;
	public static final int keyShowSpringDay = R.string.pref_content_second;
	public static final int keyShowUsedDays = R.string.pref_content_value;
	public static final int keyShowWeek = R.string.pref_week;
	public static final int moreApps = R.string.moreApps;
	public static final int periodWarn = R.string.periodWarn;
	public static final int pref_content_fifth = R.string.pref_content_fifth;
	public static final int pref_content_first = R.string.pref_content_first;
	public static final int pref_content_fourth = R.string.pref_content_fourth;
	public static final int pref_content_mode = R.string.pref_content_mode;
	public static final int pref_content_second = R.string.pref_content_second;
	public static final int pref_content_sixth = R.string.pref_content_sixth;
	public static final int pref_content_third = R.string.pref_content_third;
	public static final int pref_content_value = R.string.pref_content_value;
	/**
	 * AbstractActivity reads this key with default false to decide whether the shake listener
	 * starts on.
	 */
	public static final int pref_shake = R.string.pref_shake;
	public static final int pref_week = R.string.pref_week;
	public static final int reminderListTitle = R.string.reminderListTitle;
	public static final int settings = R.string.settings;
	public static final int shake_enabled_hint = R.string.shake_enabled_hint;
	public static final int shortTimeKey = R.string.shortTimeKey;
	public static final int switchClock = R.string.switchClock;
	public static final int timeUp = R.string.timeUp;
	public static final int title_text_color = R.string.title_text_color;
	public static final int ttsEngineKey = R.string.pref_tts_engine;
	/**
	 * Prefix for both update files. VoiceClock.txt and softwareName.apk are appended with no
	 * separator, so the value has to end where a file name may follow, such as with a slash.
	 */
	public static final int updateServer = R.string.update_server;
	/**
	 * Another name for pref_content_sixth; see keyShowLunar.
	 */
	public static final int twentyFourHourKey = R.string.pref_content_sixth;
	public static final int vibrateKey = R.string.pref_vibrate;
	public static final int voiceEngine = R.string.voiceEngine;
	public static final int voicePackKey = R.string.pref_voice_pack;
	public static final int volumeLevelKey = R.string.volumeLevelKey;
	public static final int warnTitle = R.string.warnTitle;
	public static final int iflytekComponentUrl = R.string.iflytek_component_url;

}
