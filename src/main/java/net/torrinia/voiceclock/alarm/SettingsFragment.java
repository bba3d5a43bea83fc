/*
 * Main settings screen: onActivityCreated loads stored flags into the checkboxes and the play-mode
 * group, then attaches listeners, and the handlers write changes back with commit. Turning chime
 * on or off reschedules through AlarmScheduler.setChime, while the interval dialog and play-mode
 * radios hand off to IntervalDialogListener and PlayModeListener, which call restoreChime. Buttons
 * open the announcement content, custom time and interrupt sub-screens, or speak the current time
 * at once through a VoicePlayer made on first use. The date label is rebuilt from
 * AlarmScheduler.getFlags on creation, in onStart and on each immediate announcement.
 */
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

public final class SettingsFragment extends BaseFragment
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  /**
   * Set in onActivityCreated; refreshDate and the announce-now branch rely on it being assigned by
   * then.
   */
  private TextView dateText;
  /**
   * Created on the first announce-now tap and reused afterwards, so repeated taps share one
   * player.
   */
  private VoicePlayer announcer;

  private void refreshDate()
  {
    // Formats the current moment with the flags AlarmScheduler returns for this Activity.
    this.dateText.setText(DateTextFormatter.format(new Date(), AlarmScheduler.getFlags(getActivity())));
  }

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
    CheckBox followRingerBox = (CheckBox)view.findViewById(ViewIds.settings_first_checkbox);
    // Defaults: false for the first two boxes; the shake, chime, week and vibrate boxes fall back
    // to AppSettings fields.
    followRingerBox.setChecked(this.prefs.getBoolean(getString(StringIds.followRingerModeKey), false));
    // Each box is set before its listener is attached, so loading stored values does not run
    // onCheckedChanged.
    followRingerBox.setOnCheckedChangeListener(this);
    CheckBox fixedVolumeBox = (CheckBox)view.findViewById(ViewIds.settings_second_checkbox);
    fixedVolumeBox.setChecked(this.prefs.getBoolean(getString(StringIds.fixedVolumeKey), false));
    fixedVolumeBox.setOnCheckedChangeListener(this);
    CheckBox shakeBox = (CheckBox)view.findViewById(ViewIds.shake_checkbox);
    shakeBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_shake), AppSettings.shakeEnabled));
    shakeBox.setOnCheckedChangeListener(this);
    CheckBox chimeBox = (CheckBox)view.findViewById(ViewIds.chime_checkbox);
    chimeBox.setChecked(this.prefs.getBoolean(getString(StringIds.chimeEnabledKey), AppSettings.chimeEnabled));
    chimeBox.setOnCheckedChangeListener(this);
    CheckBox weekBox = (CheckBox)view.findViewById(ViewIds.week_checkbox);
    weekBox.setChecked(this.prefs.getBoolean(getString(StringIds.pref_week), AppSettings.weekEnabled));
    weekBox.setOnCheckedChangeListener(this);
    // The week box starts enabled only when chime is on, read with the same key and default as the
    // chime box.
    weekBox.setEnabled(this.prefs.getBoolean(getString(StringIds.chimeEnabledKey), AppSettings.chimeEnabled));
    CheckBox vibrateBox = (CheckBox)view.findViewById(ViewIds.vibrate_checkbox);
    vibrateBox.setChecked(this.prefs.getBoolean(getString(StringIds.vibrateKey), AppSettings.vibrateEnabled));
    vibrateBox.setOnCheckedChangeListener(this);
    Button interruptButton = (Button)view.findViewById(ViewIds.interrupt_settings_button);
    // Uses the chime box state just set, so interrupt settings can be opened only while chime is
    // enabled.
    interruptButton.setEnabled(chimeBox.isChecked());
    interruptButton.setOnClickListener(this);
    view.findViewById(ViewIds.custom_warn_button).setOnClickListener(this);
    view.findViewById(ViewIds.announce_content_button).setOnClickListener(this);
    view.findViewById(ViewIds.interval_button).setOnClickListener(this);
    view.findViewById(ViewIds.announce_now_button).setOnClickListener(this);
    this.dateText = ((TextView)view.findViewById(ViewIds.date_text));
    refreshDate();
    RadioGroup playModeGroup = (RadioGroup)view.findViewById(ViewIds.play_mode_group);
    // Defaults to AppSettings.chimeMode. Only 0 and 1 select a radio; any other value leaves
    // the group unchecked.
    int playMode = this.prefs.getInt(getString(StringIds.chimeModeKey), AppSettings.chimeMode);
    if (playMode == 0) {
      ((RadioButton)playModeGroup.findViewById(ViewIds.play_mode_zero_radio)).setChecked(true);
    } else if (playMode == 1) {
      ((RadioButton)playModeGroup.findViewById(ViewIds.play_mode_one_radio)).setChecked(true);
    }
    // The listener is attached after the radio is set, so restoring the mode does not reschedule
    // the chime.
    playModeGroup.setOnCheckedChangeListener(new PlayModeListener(this));
    loadAdBanner();
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The id chooses the preference key and unknown ids do nothing; only the shake and chime boxes
    // act beyond storing their flag.
    int i = buttonView.getId();
    if (i == ViewIds.settings_second_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.fixedVolumeKey), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.shake_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_shake), isChecked);
      editor.commit();
      // The hint toast shows only when enabling. The new state is then passed to the host through
      // setShakeService, and a host that is not an AbstractActivity gets only a short failure
      // toast instead.
      if (isChecked)
        Toast.makeText(getActivity(), getString(StringIds.shake_enabled_hint), Toast.LENGTH_LONG).show();
      if ((getActivity() instanceof AbstractActivity))
      {
        ((AbstractActivity)getActivity()).setShakeService(isChecked);
      }
      else
      {
        Toast.makeText(getActivity(), "启动摇摇报时失败：null.", Toast.LENGTH_SHORT).show();
      }
    }
    else if (i == ViewIds.settings_first_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.followRingerModeKey), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.chime_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.chimeEnabledKey), isChecked);
      editor.commit();
      // Turning chime on or off also enables or disables the interrupt button and the week box. It
      // then reschedules with the stored interval, which defaults to AppSettings.chimeInterval.
      getView().findViewById(ViewIds.interrupt_settings_button).setEnabled(isChecked);
      getView().findViewById(ViewIds.week_checkbox).setEnabled(isChecked);
      AlarmScheduler.setChime(getActivity(), isChecked, this.prefs.getString(getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval), true);
    }
    else if (i == ViewIds.week_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.pref_week), isChecked);
      editor.commit();
    }
    else if (i == ViewIds.vibrate_checkbox)
    {
      SharedPreferences.Editor editor = this.prefs.edit();
      editor.putBoolean(getString(StringIds.vibrateKey), isChecked);
      editor.commit();
    }
  }

  @Override
  public final void onClick(View v)
  {
    int i = v.getId();
    FragmentTransaction transaction;
    // Each sub-screen replaces this fragment in the container and goes on the back stack, so
    // Back returns here.
    if (i == ViewIds.announce_content_button)
    {
      AnnounceContentFragment fragment = new AnnounceContentFragment();
      transaction = getFragmentManager().beginTransaction();
      transaction.replace(ViewIds.container, fragment);
      // Each sub-screen has its own back stack name; nothing in this class pops by name.
      transaction.addToBackStack("BaoshiNeirongFragment");
      transaction.commit();
    }
    else if (i == ViewIds.custom_warn_button)
    {
      CustomTimeListFragment fragment = new CustomTimeListFragment();
      // The custom time and interrupt sub-screens receive this fragment's inherited height before
      // the transaction commits.
      fragment.setHeight(this.height);
      transaction = getFragmentManager().beginTransaction();
      transaction.replace(ViewIds.container, fragment);
      transaction.addToBackStack("CustomWarnFragment");
      transaction.commit();
    }
    else if (i == ViewIds.announce_now_button)
    {
      Date date = new Date();
      // The label and the spoken time use the same Date, so what is shown matches what is
      // announced.
      this.dateText.setText(DateTextFormatter.format(date, AlarmScheduler.getFlags(getActivity())));
      if (this.announcer == null)
        this.announcer = new VoicePlayer(getActivity());
      this.announcer.play(date);
    }
    else if (i == ViewIds.interrupt_settings_button)
    {
      InterruptListFragment fragment = new InterruptListFragment();
      fragment.setHeight(this.height);
      transaction = getFragmentManager().beginTransaction();
      transaction.replace(ViewIds.container, fragment);
      transaction.addToBackStack("InerruptSettingFragment");
      transaction.commit();
    }
    else if (i == ViewIds.interval_button)
    {
      String interval = this.prefs.getString(getString(StringIds.chimeIntervalKey), AppSettings.chimeInterval);
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      // Maps the stored interval to the preselected row: "15" gives 0, "30" gives 1, and anything
      // else, e.g. "45" or "60", gives 2. IntervalDialogListener writes the chosen row back and
      // reschedules.
      builder.setSingleChoiceItems(new String[] { "15分钟", "30分钟", "60分钟" }, !interval.equals("15") ? interval.equals("30") ? 1 : 2 : 0, new IntervalDialogListener(this));
      builder.create().show();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(LayoutIds.fragment_settings, container, false);
  }

  @Override
  public final void onStart()
  {
    super.onStart();
    // Updates the label each time the screen starts again, so a time shown earlier catches up,
    // e.g. after returning from a sub-screen.
    refreshDate();
  }
}
