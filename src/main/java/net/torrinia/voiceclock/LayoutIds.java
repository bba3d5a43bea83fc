/*
 * Copies each R.layout id into a named constant, so screens refer to layouts through this one
 * class. Every name maps to the resource spelled with the same words in snake case, for example
 * activityMain to activity_main.
 */
package net.torrinia.voiceclock;

/**
 * Layout resource ids.
 */
public final class LayoutIds {

	/**
	 * Content view of VoiceClockActivity, the launcher.
	 */
	public static final int activityMain = R.layout.activity_main;
	/**
	 * Content view set by AlarmActivity before it looks up the alarm name, time, dismiss and
	 * snooze views.
	 */
	public static final int alarmActivity = R.layout.alarm_activity;
	public static final int alarmItem = R.layout.alarm_item;
	public static final int alarmList = R.layout.alarm_list;
	/**
	 * Inflated by AlarmClockListFragment.onCreateView without attaching; it holds the alarmList
	 * container and the add and back buttons.
	 */
	public static final int alarmListFragment = R.layout.alarm_list_fragment;
	/**
	 * One row of that list, inflated per alarm in loadAlarms. The code expects its root to carry
	 * the id alarmItem and to hold the time, repeatDays, alarmName and enabledCheck views.
	 */
	public static final int alarmListItem = R.layout.alarm_list_item;
	public static final int birthdayEdit = R.layout.birthday_edit;
	/**
	 * Content view of BirthdayWarnActivity, which needs a birthdayAge view beside warnTitle,
	 * dismissButton and ringScreen.
	 */
	public static final int birthdayWarnActivity = R.layout.birthday_warn_activity;
	public static final int birthdayItemLayout = R.layout.birthday_item_layout;
	public static final int calendar_view = R.layout.calendar_view;
	public static final int clockListLayout = R.layout.clock_list_layout;
	public static final int countdownLayout = R.layout.countdown_layout;
	public static final int countdownView = R.layout.countdown_view;
	public static final int dialog_seekbar = R.layout.dialog_seekbar;
	public static final int durationPickerDialog = R.layout.duration_picker_dialog;
	public static final int fragment_about = R.layout.fragment_about;
	public static final int fragment_alarm_edit = R.layout.fragment_alarm_edit;
	public static final int fragment_announce_content = R.layout.fragment_announce_content;
	public static final int fragment_settings = R.layout.fragment_settings;
	public static final int fragment_voice_engine = R.layout.fragment_voice_engine;
	public static final int fragmentAddReminder = R.layout.fragment_add_reminder;
	public static final int fragmentReminderList = R.layout.fragment_reminder_list;
	public static final int help = R.layout.help;
	public static final int helpItem = R.layout.help_item;
	public static final int interruptFragment = R.layout.interrupt_fragment;
	public static final int interruptItem = R.layout.interrupt_item;
	public static final int itemReminder = R.layout.item_reminder;
	public static final int listFragmentLayout = R.layout.list_fragment_layout;
	public static final int menuFragment = R.layout.menu_fragment;
	public static final int packageListLayout = R.layout.package_list_layout;
	public static final int periodWarnActivity = R.layout.period_warn_activity;
	public static final int savedTimersDialog = R.layout.saved_timers_dialog;
	public static final int savedTimerItem = R.layout.saved_timer_item;
	public static final int scheduleEdit = R.layout.schedule_edit;
	public static final int time_view = R.layout.time_view;
	public static final int time_week_view = R.layout.time_week_view;
	public static final int warnActivity = R.layout.warn_activity;
	public static final int warnItem = R.layout.warn_item;
	public static final int warnItemLayout = R.layout.warn_item_layout;
	public static final int widgetLayout = R.layout.widget_layout;

}
