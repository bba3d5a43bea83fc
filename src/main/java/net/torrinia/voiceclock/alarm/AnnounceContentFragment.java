/*
 * Mirrors six checkboxes and two radio groups into the SharedPreferences held by BaseFragment.
 * onActivityCreated first reads each stored value into its widget and only then registers this
 * fragment as listener, so loading does not write anything back. The two onCheckedChanged
 * overloads then commit each change at once: one handles the six boxes, the other both radio
 * groups, each dispatching by view id to pick the preference key.
 */
package net.torrinia.voiceclock.alarm;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;

public final class AnnounceContentFragment
  extends BaseFragment
  implements CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
  @Override
  public final boolean interceptBackPress()
  {
    return false;
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    View view = getView();
    view.findViewById(ViewIds.backButton).setOnClickListener(this.backListener);
    CheckBox firstBox = (CheckBox)view.findViewById(ViewIds.content_first_checkbox);
    // Defaults used when a key is absent: true for the first, third, fourth, fifth and sixth
    // boxes, false for the second.
    firstBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_first), true));
    // setChecked runs before the listener is attached, so restoring the stored value does not
    // trigger a redundant commit.
    firstBox.setOnCheckedChangeListener(this);
    CheckBox secondBox = (CheckBox)view.findViewById(ViewIds.content_second_checkbox);
    secondBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_second), false));
    secondBox.setOnCheckedChangeListener(this);
    CheckBox thirdBox = (CheckBox)view.findViewById(ViewIds.content_third_checkbox);
    thirdBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_third), true));
    thirdBox.setOnCheckedChangeListener(this);
    CheckBox fourthBox = (CheckBox)view.findViewById(ViewIds.content_fourth_checkbox);
    fourthBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_fourth), true));
    fourthBox.setOnCheckedChangeListener(this);
    CheckBox fifthBox = (CheckBox)view.findViewById(ViewIds.content_fifth_checkbox);
    fifthBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_fifth), true));
    fifthBox.setOnCheckedChangeListener(this);
    CheckBox sixthBox = (CheckBox)view.findViewById(ViewIds.content_sixth_checkbox);
    sixthBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_sixth), true));
    sixthBox.setOnCheckedChangeListener(this);
    RadioGroup modeGroup = (RadioGroup)view.findViewById(ViewIds.content_mode_group);
    // Mode defaults to 1; only 1 and 2 select a radio, so any other stored value leaves the group
    // with nothing checked.
    int mode = this.prefs.getInt(getString(StringIds.pref_content_mode), 1);
    if (mode == 1)
      ((RadioButton)modeGroup.findViewById(ViewIds.content_mode_one_radio)).setChecked(true);
    else if (mode == 2)
      ((RadioButton)modeGroup.findViewById(ViewIds.content_mode_two_radio)).setChecked(true);
    modeGroup.setOnCheckedChangeListener(this);
    RadioGroup valueGroup = (RadioGroup)view.findViewById(ViewIds.content_value_group);
    // Value defaults to 16; a stored number other than 16 or 32 leaves the group unchecked, and
    // nothing is written until the user picks a radio.
    int value = this.prefs.getInt(getString(StringIds.pref_content_value), 16);
    if (value == 16)
      ((RadioButton)valueGroup.findViewById(ViewIds.content_value_16_radio)).setChecked(true);
    else if (value == 32)
      ((RadioButton)valueGroup.findViewById(ViewIds.content_value_32_radio)).setChecked(true);
    valueGroup.setOnCheckedChangeListener(this);
    loadAdBanner();
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The button id chooses the preference key, and commit writes synchronously so the value is
    // stored when the method returns. An id matching none of the six boxes is ignored.
    int i = buttonView.getId();
    if (i == ViewIds.content_first_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_content_first), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.content_second_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_content_second), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.content_fourth_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_content_fourth), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.content_third_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_content_third), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.content_fifth_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_content_fifth), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.content_sixth_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_content_sixth), isChecked);
      editor.commit();
    }
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // This listener is registered on both groups, so the group id picks the key and checkedId
    // picks the number. A checkedId outside the group's two radios, such as -1 after the group is
    // cleared, writes nothing.
    int i = group.getId();
    if (i == ViewIds.content_mode_group)
    {
      if (checkedId == ViewIds.content_mode_one_radio)
      {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(getString(StringIds.pref_content_mode), 1);
        editor.commit();
      }
      else if (checkedId == ViewIds.content_mode_two_radio)
      {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(getString(StringIds.pref_content_mode), 2);
        editor.commit();
      }
    }
    else if (i == ViewIds.content_value_group)
    {
      if (checkedId == ViewIds.content_value_16_radio)
      {
        SharedPreferences.Editor editor = this.prefs.edit();
        // The stored number equals the radio's label, e.g. picking the 32 radio writes 32, which
        // onActivityCreated maps back to that same radio next time.
        editor.putInt(getString(StringIds.pref_content_value), 16);
        editor.commit();
      }
      else if (checkedId == ViewIds.content_value_32_radio)
      {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(getString(StringIds.pref_content_value), 32);
        editor.commit();
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(LayoutIds.fragment_announce_content, container, false);
  }
}
