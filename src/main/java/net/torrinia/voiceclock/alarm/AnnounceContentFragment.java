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

/**
 * Announcement content options. Each control saves to its own preference key as soon as it
 * changes.
 */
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
  public final void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
    View localView = getView();
    localView.findViewById(ViewIds.backButton).setOnClickListener(this.backListener);
    // Every box defaults to true except the second, which defaults to false. Each listener is
    // attached after its box's initial setChecked, so loading writes nothing back.
    CheckBox localCheckBox1 = (CheckBox)localView.findViewById(ViewIds.content_first_checkbox);
    localCheckBox1.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_first), true));
    localCheckBox1.setOnCheckedChangeListener(this);
    CheckBox localCheckBox2 = (CheckBox)localView.findViewById(ViewIds.content_second_checkbox);
    localCheckBox2.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_second), false));
    localCheckBox2.setOnCheckedChangeListener(this);
    CheckBox localCheckBox3 = (CheckBox)localView.findViewById(ViewIds.content_third_checkbox);
    localCheckBox3.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_third), true));
    localCheckBox3.setOnCheckedChangeListener(this);
    CheckBox localCheckBox4 = (CheckBox)localView.findViewById(ViewIds.content_fourth_checkbox);
    localCheckBox4.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_fourth), true));
    localCheckBox4.setOnCheckedChangeListener(this);
    CheckBox localCheckBox5 = (CheckBox)localView.findViewById(ViewIds.content_fifth_checkbox);
    localCheckBox5.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_fifth), true));
    localCheckBox5.setOnCheckedChangeListener(this);
    CheckBox localCheckBox6 = (CheckBox)localView.findViewById(ViewIds.content_sixth_checkbox);
    localCheckBox6.setChecked(this.prefs.getBoolean(getString(StringIds.pref_content_sixth), true));
    localCheckBox6.setOnCheckedChangeListener(this);
    RadioGroup localRadioGroup1 = (RadioGroup)localView.findViewById(ViewIds.content_mode_group);
    // Mode defaults to 1. Only 1 and 2 select a radio; any other stored value leaves the group
    // unchecked.
    int i = this.prefs.getInt(getString(StringIds.pref_content_mode), 1);
    if (i == 1)
      ((RadioButton)localRadioGroup1.findViewById(ViewIds.content_mode_one_radio)).setChecked(true);
    else if (i == 2)
      ((RadioButton)localRadioGroup1.findViewById(ViewIds.content_mode_two_radio)).setChecked(true);
    // Attached after the initial check so restoring the radio does not store the value again.
    localRadioGroup1.setOnCheckedChangeListener(this);
    RadioGroup localRadioGroup2 = (RadioGroup)localView.findViewById(ViewIds.content_value_group);
    // Value defaults to 16. Only 16 and 32 select a radio; any other stored value leaves the
    // group unchecked.
    int j = this.prefs.getInt(getString(StringIds.pref_content_value), 16);
    if (j == 16)
      ((RadioButton)localRadioGroup2.findViewById(ViewIds.content_value_16_radio)).setChecked(true);
    else if (j == 32)
      ((RadioButton)localRadioGroup2.findViewById(ViewIds.content_value_32_radio)).setChecked(true);
    localRadioGroup2.setOnCheckedChangeListener(this);
    loadAdBanner();
  }

  /**
   * Each box maps to exactly one key, so the branch order does not matter.
   */
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    int i = paramCompoundButton.getId();
    if (i == ViewIds.content_first_checkbox)
    {
      SharedPreferences.Editor localEditor6 = this.prefs.edit();
      localEditor6.putBoolean(getString(StringIds.pref_content_first), paramBoolean);
      localEditor6.commit();
    }
    else if (i == ViewIds.content_second_checkbox)
    {
      SharedPreferences.Editor localEditor5 = this.prefs.edit();
      localEditor5.putBoolean(getString(StringIds.pref_content_second), paramBoolean);
      localEditor5.commit();
    }
    else if (i == ViewIds.content_fourth_checkbox)
    {
      SharedPreferences.Editor localEditor4 = this.prefs.edit();
      localEditor4.putBoolean(getString(StringIds.pref_content_fourth), paramBoolean);
      localEditor4.commit();
    }
    else if (i == ViewIds.content_third_checkbox)
    {
      SharedPreferences.Editor localEditor3 = this.prefs.edit();
      localEditor3.putBoolean(getString(StringIds.pref_content_third), paramBoolean);
      localEditor3.commit();
    }
    else if (i == ViewIds.content_fifth_checkbox)
    {
      SharedPreferences.Editor localEditor2 = this.prefs.edit();
      localEditor2.putBoolean(getString(StringIds.pref_content_fifth), paramBoolean);
      localEditor2.commit();
    }
    else if (i == ViewIds.content_sixth_checkbox)
    {
      SharedPreferences.Editor localEditor1 = this.prefs.edit();
      localEditor1.putBoolean(getString(StringIds.pref_content_sixth), paramBoolean);
      localEditor1.commit();
    }
  }

  /**
   * One listener serves both groups, told apart by group id. A cleared group reports -1, and that,
   * like any id outside the group, writes nothing.
   */
  @Override
  public final void onCheckedChanged(RadioGroup paramRadioGroup, int paramInt)
  {
    int i = paramRadioGroup.getId();
    if (i == ViewIds.content_mode_group)
    {
      if (paramInt == ViewIds.content_mode_one_radio)
      {
        SharedPreferences.Editor localEditor4 = this.prefs.edit();
        // The stored numbers are the same ones onActivityCreated compares against, so the two
        // places must change together.
        localEditor4.putInt(getString(StringIds.pref_content_mode), 1);
        localEditor4.commit();
      }
      else if (paramInt == ViewIds.content_mode_two_radio)
      {
        SharedPreferences.Editor localEditor3 = this.prefs.edit();
        localEditor3.putInt(getString(StringIds.pref_content_mode), 2);
        localEditor3.commit();
      }
    }
    else if (i == ViewIds.content_value_group)
    {
      if (paramInt == ViewIds.content_value_16_radio)
      {
        SharedPreferences.Editor localEditor2 = this.prefs.edit();
        // 16 and 32 must match the loader's default and its two comparisons; storing anything else
        // leaves the group unchecked next time.
        localEditor2.putInt(getString(StringIds.pref_content_value), 16);
        localEditor2.commit();
      }
      else if (paramInt == ViewIds.content_value_32_radio)
      {
        SharedPreferences.Editor localEditor1 = this.prefs.edit();
        localEditor1.putInt(getString(StringIds.pref_content_value), 32);
        localEditor1.commit();
      }
    }
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(LayoutIds.fragment_announce_content, paramViewGroup, false);
  }
}
