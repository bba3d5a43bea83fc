/*
 * Builds the about screen: onCreateView inflates the layout, then onActivityCreated wires the
 * buttons, the version label and which views show. Most choices hang on
 * AlarmScheduler.checkDevice, whose one answer disables the elite button or not, adds the marker
 * to the version text, fills the stored id field and hides or wires the upgrade button. The first,
 * second and third about buttons, the elite button and the upgrade button share one
 * SettingsClickListener, and the amount field gets a TwoDecimalInputFilter. The stored tts engine
 * value then hides the channel view and, for one value, two more views.
 */
package net.torrinia.voiceclock.alarm;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.alarm2.AppSettings;

public final class AboutFragment
  extends BaseFragment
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
    // Setup runs only when there is no saved state, that is on first creation; a fragment restored
    // from a Bundle keeps its inflated layout but none of the listeners, filters or texts set
    // below.
    if (paramBundle == null)
    {
      View localView = getView();
      localView.findViewById(ViewIds.backButton).setOnClickListener(this.backListener);
      // The getInstance result is discarded; checkDevice itself is a static call on the Activity.
      AlarmScheduler.getInstance();
      // When the check fails the elite button is disabled, though it still receives the shared
      // listener further down.
      if (!AlarmScheduler.checkDevice(getActivity())) {
        localView.findViewById(ViewIds.elite_button).setEnabled(false);
      }
      ((EditText)localView.findViewById(ViewIds.amount_edit)).setFilters(new InputFilter[] { new TwoDecimalInputFilter(this) });
      SettingsClickListener localSettingsClickListener = new SettingsClickListener(this);
      localView.findViewById(ViewIds.about_first_button).setOnClickListener(localSettingsClickListener);
      localView.findViewById(ViewIds.elite_button).setOnClickListener(localSettingsClickListener);
      localView.findViewById(ViewIds.about_second_button).setOnClickListener(localSettingsClickListener);
      TextView localTextView = (TextView)localView.findViewById(ViewIds.version_text);
      try
      {
        // The label reads as the app name followed by the installed versionName in parentheses,
        // looked up through the PackageManager.
        String str1 = new StringBuilder(String.valueOf(getString(StringIds.app_name))).append("(").append(getActivity().getPackageManager().getPackageInfo("net.torrinia.voiceclock", 0).versionName).append(")").toString();
        AlarmScheduler.getInstance();
        // the elite edition gets a marker after the version
        localTextView.setText(AlarmScheduler.checkDevice(getActivity()) ? new StringBuilder(String.valueOf(str1)).append("(精英版)").toString() : str1);
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException)
      {
        // If the package lookup fails the label keeps its layout text and the rest of setup still
        // runs.
        localNameNotFoundException.printStackTrace();
      }
      NoOpClickListener localNoOpClickListener = new NoOpClickListener(this);
      localView.findViewById(ViewIds.hidden_button).setOnClickListener(localNoOpClickListener);
      // 8 is View.GONE, so the hidden button and its no-op listener take no space and cannot be
      // tapped.
      localView.findViewById(ViewIds.hidden_button).setVisibility(8);
      AlarmScheduler.getInstance();
      // Devices that pass the check show the stored id and lose the upgrade button; devices that
      // fail keep it and route it to the shared listener.
      if (AlarmScheduler.checkDevice(getActivity()))
      {
        EditText localEditText = (EditText)localView.findViewById(ViewIds.stored_id_edit);
        AlarmScheduler.getInstance();
        localEditText.setText(AlarmScheduler.readStoredId(getActivity()));
        localView.findViewById(ViewIds.upgrade_button).setVisibility(8);
      }
      else
      {
        localView.findViewById(ViewIds.upgrade_button).setOnClickListener(localSettingsClickListener);
      }
      localView.findViewById(ViewIds.about_third_button).setOnClickListener(localSettingsClickListener);
      // Either engine value hides the channel view; the second value also hides two further views.
      if ("360".equals(AppSettings.getInstance().ttsEngine)) {
        localView.findViewById(ViewIds.channel_view).setVisibility(8);
      }
      if ("baidu".equals(AppSettings.getInstance().ttsEngine))
      {
        localView.findViewById(ViewIds.channel_view).setVisibility(8);
        localView.findViewById(ViewIds.baidu_hidden_first_view).setVisibility(8);
        localView.findViewById(ViewIds.baidu_hidden_second_view).setVisibility(8);
      }
      localView.findViewById(ViewIds.toggle_button).setOnClickListener(new ToggleVisibilityListener(this));
    }
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return paramLayoutInflater.inflate(LayoutIds.fragment_about, paramViewGroup, false);
  }
}
