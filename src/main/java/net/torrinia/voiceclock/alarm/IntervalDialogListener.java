package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

/**
 * Handles a row pick in the interval dialog opened by SettingsFragment.
 */
final class IntervalDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingsFragment fragment;

  IntervalDialogListener(SettingsFragment paramSettingsFragment)
  {
    this.fragment = paramSettingsFragment;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    SharedPreferences.Editor localEditor = this.fragment.prefs.edit();
    // Row 0 stores "15", row 1 "30", and any other row "60". These are the strings
    // SettingsFragment maps back to rows.
    localEditor.putString(this.fragment.getString(StringIds.chimeIntervalKey), paramInt == 0 ? "15" : paramInt == 1 ? "30" : "60");
    localEditor.commit();
    paramDialogInterface.dismiss();
    // Called after commit, so the preferences it receives already hold the new interval.
    AlarmScheduler.restoreChime(this.fragment.getActivity(), this.fragment.prefs);
  }
}
