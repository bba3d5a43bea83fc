/*
 * Saves a checkbox's new state as a boolean in the fragment's shared preferences, under the key
 * read from the custom-time-enabled string resource.
 */
package net.torrinia.voiceclock.alarm;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import net.torrinia.voiceclock.StringIds;

final class PreferenceCheckListener implements CompoundButton.OnCheckedChangeListener {
	final CustomTimeListFragment fragment;
	
	PreferenceCheckListener(CustomTimeListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor prefsEditor = fragment.prefs.edit();
		prefsEditor.putBoolean(fragment.getString(StringIds.customTimeEnabledKey), isChecked);
		// commit writes synchronously, so the value is stored before the handler returns.
		prefsEditor.commit();
	}
}
