package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import net.torrinia.voiceclock.AbstractActivity;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.alarm2.AppSettings;
import net.torrinia.voiceclock.player.DateTextFormatter;
import net.torrinia.voiceclock.player.VoicePlayer;

/**
 * Settings screen. Every control writes its own preference key and commits at once.
 */
public final class SettingsFragment extends BaseFragment
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  private TextView dateText;
  private VoicePlayer announcer;

  /**
   * Shows the current time, formatted with the scheduler's flags.
   */
  private void refreshDate()
  {
    this.dateText.setText(DateTextFormatter.format(new Date(), AlarmScheduler.getFlags(getActivity())));
  }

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
    // Each box is set from its stored value before its listener is attached. That way, loading
    // does not write the value back or trigger side effects such as the shake service or
    // rescheduling.
    CheckBox localCheckBox1 = (CheckBox)localView.findViewById(ViewIds.settings_first_checkbox);
    localCheckBox1.setChecked(this.prefs.getBoolean(getString(StringIds.followRingerModeKey), false));
    localCheckBox1.setOnCheckedChangeListener(this);
    CheckBox localCheckBox2 = (CheckBox)localView.findViewById(ViewIds.settings_second_checkbox);
    localCheckBox2.setChecked(this.prefs.getBoolean(getString(StringIds.fixedVolumeKey), false));
    localCheckBox2.setOnCheckedChangeListener(this);
    CheckBox localCheckBox3 = (CheckBox)localView.findViewById(ViewIds.shake_checkbox);
    localCheckBox3.setChecked(this.prefs.getBoolean(getString(StringIds.pref_shake), AppSettings.shakeEnabled));
    localCheckBox3.setOnCheckedChangeListener(this);
    CheckBox localCheckBox4 = (CheckBox)localView.findViewById(ViewIds.chime_checkbox);
    localCheckBox4.setChecked(this.prefs.getBoolean(getString(StringIds.chimeEnabledKey), AppSettings.chimeEnabled));
    localCheckBox4.setOnCheckedChangeListener(this);
    CheckBox localCheckBox5 = (CheckBox)localView.findViewById(ViewIds.week_checkbox);
    localCheckBox5.setChecked(this.prefs.getBoolean(getString(StringIds.pref_week), AppSettings.weekEnabled));
    localCheckBox5.setOnCheckedChangeListener(this);
    // The week box is enabled only while the chime preference is on, which matches what
    // onCheckedChanged does when chime toggles.
    localCheckBox5.setEnabled(this.prefs.getBoolean(getString(StringIds.chimeEnabledKey), AppSettings.chimeEnabled));
    CheckBox localCheckBox6 = (CheckBox)localView.findViewById(ViewIds.vibrate_checkbox);
    localCheckBox6.setChecked(this.prefs.getBoolean(getString(StringIds.vibrateKey), AppSettings.vibrateEnabled));
    localCheckBox6.setOnCheckedChangeListener(this);
    Button localButton = (Button)localView.findViewById(ViewIds.interrupt_settings_button);
    localButton.setEnabled(localCheckBox4.isChecked());
    localButton.setOnClickListener(this);
    localView.findViewById(ViewIds.custom_warn_button).setOnClickListener(this);
    localView.findViewById(ViewIds.announce_content_button).setOnClickListener(this);
    localView.findViewById(ViewIds.interval_button).setOnClickListener(this);
    localView.findViewById(ViewIds.announce_now_button).setOnClickListener(this);
    this.dateText = ((TextView)localView.findViewById(ViewIds.date_text));
    refreshDate();
    RadioGroup localRadioGroup = (RadioGroup)localView.findViewById(ViewIds.play_mode_group);
    // Defaults to AppSettings.chimeMode. Only 0 and 1 select a radio; any other value leaves
    // the group unchecked.
    int i = this.prefs.getInt(getString(StringIds.chimeModeKey), AppSettings.chimeMode);
    if (i == 0) {
      ((RadioButton)localRadioGroup.findViewById(ViewIds.play_mode_zero_radio)).setChecked(true);
    } else if (i == 1) {
      ((RadioButton)localRadioGroup.findViewById(ViewIds.play_mode_one_radio)).setChecked(true);
    }
    // Attached after the initial check, so loading does not rewrite the preference or reschedule
    // the chime.
    localRadioGroup.setOnCheckedChangeListener(new PlayModeListener(this));
    loadAdBanner();
  }

  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    int i = paramCompoundButton.getId();
    if (i == ViewIds.settings_second_checkbox)
    {
      SharedPreferences.Editor localEditor7 = this.prefs.edit();
      localEditor7.putBoolean(getString(StringIds.fixedVolumeKey), paramBoolean);
      localEditor7.commit();
    }
    else if (i == ViewIds.shake_checkbox)
    {
      SharedPreferences.Editor localEditor6 = this.prefs.edit();
      localEditor6.putBoolean(getString(StringIds.pref_shake), paramBoolean);
      localEditor6.commit();
      // Toast duration 1 is Toast.LENGTH_LONG; the 0 below is Toast.LENGTH_SHORT.
      if (paramBoolean)
        Toast.makeText(getActivity(), getString(StringIds.shake_enabled_hint), 1).show();
      // Only an AbstractActivity host can switch the shake service. Any other host gets a failure
      // toast, but the preference has already been saved.
      if ((getActivity() instanceof AbstractActivity))
      {
        ((AbstractActivity)getActivity()).setShakeService(paramBoolean);
      }
      else
      {
        Toast.makeText(getActivity(), "启动摇摇报时失败：null.", 0).show();
      }
    }
    else if (i == ViewIds.settings_first_checkbox)
    {
      SharedPreferences.Editor localEditor5 = this.prefs.edit();
      localEditor5.putBoolean(getString(StringIds.followRingerModeKey), paramBoolean);
      localEditor5.commit();
    }
    else if (i == ViewIds.chime_checkbox)
    {
      SharedPreferences.Editor localEditor4 = this.prefs.edit();
      localEditor4.putBoolean(getString(StringIds.chimeEnabledKey), paramBoolean);
      localEditor4.commit();
      // Turning chime on or off also enables or disables the interrupt button and the week box. It
      // then reschedules with the stored interval, which defaults to AppSettings.chimeInterval.
      getView().findViewById(ViewIds.interrupt_settings_button).setEnabled(paramBoolean);
      getView().findViewById(ViewIds.week_checkbox).setEnabled(paramBoolean);
      AlarmScheduler.setChime(getActivity(), paramBoolean, this.prefs.getString(getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval), true);
    }
    else if (i == ViewIds.week_checkbox)
    {
      SharedPreferences.Editor localEditor3 = this.prefs.edit();
      localEditor3.putBoolean(getString(StringIds.pref_week), paramBoolean);
      localEditor3.commit();
    }
    else if (i == ViewIds.vibrate_checkbox)
    {
      SharedPreferences.Editor localEditor2 = this.prefs.edit();
      localEditor2.putBoolean(getString(StringIds.vibrateKey), paramBoolean);
      localEditor2.commit();
    }
  }

  @Override
  public final void onClick(View paramView)
  {
    int j = 0;
    int i = paramView.getId();
    FragmentTransaction localFragmentTransaction;
    // Each sub-screen replaces this fragment in fragment_container and goes on the back stack, so
    // Back returns here.
    if (i == ViewIds.announce_content_button)
    {
      AnnounceContentFragment localAnnounceContentFragment = new AnnounceContentFragment();
      localFragmentTransaction = getFragmentManager().beginTransaction();
      localFragmentTransaction.replace(ViewIds.container, localAnnounceContentFragment);
      localFragmentTransaction.addToBackStack("BaoshiNeirongFragment");
      localFragmentTransaction.commit();
    }
    else if (i == ViewIds.custom_warn_button)
    {
      AlarmListFragment localAlarmListFragment = new AlarmListFragment();
      // Passes this screen's height on to the list.
      localAlarmListFragment.setHeight(this.height);
      localFragmentTransaction = getFragmentManager().beginTransaction();
      localFragmentTransaction.replace(ViewIds.container, localAlarmListFragment);
      localFragmentTransaction.addToBackStack("CustomWarnFragment");
      localFragmentTransaction.commit();
    }
    else if (i == ViewIds.announce_now_button)
    {
      // One Date feeds both the label and the announcement, so both show the same instant.
      Date localDate = new Date();
      this.dateText.setText(DateTextFormatter.format(localDate, AlarmScheduler.getFlags(getActivity())));
      // Created on the first press and reused for later presses.
      if (this.announcer == null)
        this.announcer = new VoicePlayer(getActivity());
      this.announcer.play(localDate);
    }
    else if (i == ViewIds.interrupt_settings_button)
    {
      InterruptListFragment localInterruptListFragment = new InterruptListFragment();
      localInterruptListFragment.setHeight(this.height);
      localFragmentTransaction = getFragmentManager().beginTransaction();
      localFragmentTransaction.replace(ViewIds.container, localInterruptListFragment);
      localFragmentTransaction.addToBackStack("InerruptSettingFragment");
      localFragmentTransaction.commit();
    }
    else if (i == ViewIds.interval_button)
    {
      String str = this.prefs.getString(getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval);
      AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
      // Maps the stored interval to a row: "15" to 0, "30" to 1, anything else to 2. The row order
      // must stay in step with IntervalDialogListener.
      localBuilder.setSingleChoiceItems(new String[] { "15分钟", "30分钟", "60分钟" }, !str.equals("15") ? str.equals("30") ? 1 : 2 : j, new IntervalDialogListener(this));
      localBuilder.create().show();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    return paramLayoutInflater.inflate(LayoutIds.fragment_settings, paramViewGroup, false);
  }

  @Override
  public final void onStart()
  {
    super.onStart();
    // Refreshes the shown time every time the fragment starts, for example when it comes back from
    // the back stack.
    refreshDate();
  }
}
