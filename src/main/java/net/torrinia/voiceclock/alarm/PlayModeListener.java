/*
 * Stores the play-mode radio choice from SettingsFragment as 0 or 1 under chimeModeKey, committing
 * it before AlarmScheduler.restoreChime receives the fragment's preferences.
 */
package net.torrinia.voiceclock.alarm;

import android.content.SharedPreferences;
import android.widget.RadioGroup;

import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class PlayModeListener
  implements RadioGroup.OnCheckedChangeListener
{
  final SettingsFragment fragment;

  PlayModeListener(SettingsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    if (checkedId == ViewIds.play_mode_zero_radio)
    {
      SharedPreferences.Editor editor = this.fragment.prefs.edit();
      editor.putInt(this.fragment.getString(StringIds.chimeModeKey), 0);
      editor.commit();
    }
    else if (checkedId == ViewIds.play_mode_one_radio)
    {
      SharedPreferences.Editor editor = this.fragment.prefs.edit();
      editor.putInt(this.fragment.getString(StringIds.chimeModeKey), 1);
      editor.commit();
    }
    // This runs even when checkedId matches neither radio, e.g. -1 after the group is cleared;
    // then nothing was written and the previously stored mode stays in effect.
    AlarmScheduler.restoreChime(this.fragment.getActivity(), this.fragment.prefs);
  }
}
