/*
 * Handles a pick in the interval dialog that SettingsFragment shows: the chosen row becomes an
 * interval string committed under chimeIntervalKey, the dialog closes, and AlarmScheduler
 * reschedules from the updated preferences.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

final class IntervalDialogListener
  implements DialogInterface.OnClickListener
{
  final SettingsFragment fragment;

  IntervalDialogListener(SettingsFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    SharedPreferences.Editor editor = this.fragment.prefs.edit();
    // Row 0 stores "15", row 1 "30" and any other index "60", matching the order of the dialog's
    // three items.
    editor.putString(this.fragment.getString(StringIds.chimeIntervalKey), which == 0 ? "15" : which == 1 ? "30" : "60");
    editor.commit();
    dialog.dismiss();
    AlarmScheduler.restoreChime(this.fragment.getActivity(), this.fragment.prefs);
  }
}
