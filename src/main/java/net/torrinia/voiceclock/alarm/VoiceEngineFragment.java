/*
 * Screen for choosing the speech engine and the voice pack, with both choices kept in shared
 * preferences. onActivityCreated reads the stored values into two radio groups and labels each
 * pack as installed or not. Only then does it attach this fragment as their change listener.
 * onCheckedChanged writes the built-in choice and the voice pack directly. The system engine is
 * saved only after a background TtsChecker reports OK to onCheckResult, and iFlytek only if its
 * service is installed. On failure a fallback button is checked, which re-enters onCheckedChanged.
 */
package net.torrinia.voiceclock.alarm;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.iflytek.cloud.SpeechUtility;

import java.util.List;

import net.torrinia.tts.TtsCheckListener;
import net.torrinia.tts.TtsStatus;
import net.torrinia.voiceclock.LayoutIds;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.ViewIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public final class VoiceEngineFragment extends BaseFragment
		implements RadioGroup.OnCheckedChangeListener, TtsCheckListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_voice_engine, container, false);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View view = getView();
		view.findViewById(ViewIds.backButton).setOnClickListener(backListener);
		
		RadioGroup engineRg = (RadioGroup) view.findViewById(ViewIds.rg_engine);
		// Stored engine codes are 0 built-in, 1 system and 2 iFlytek, with 0 as the default when
		// unset; any other value leaves no button checked.
		int settingsEngine = prefs.getInt(getString(StringIds.ttsEngineKey), 0);
		if (settingsEngine == 0) {
			RadioButton btn = (RadioButton) engineRg.findViewById(ViewIds.rb_engine_builtin);
			btn.setChecked(true);
		}
		else if (settingsEngine == 1) {
			RadioButton btn = (RadioButton) engineRg.findViewById(ViewIds.rb_engine_system);
			btn.setChecked(true);
		}
		else if (settingsEngine == 2) {
			RadioButton btn = (RadioButton) engineRg.findViewById(ViewIds.rb_engine_iflytek);
			btn.setChecked(true);
		}
		// The listener is attached after the stored selection is restored, so restoring does not
		// start an engine check or rewrite preferences.
		engineRg.setOnCheckedChangeListener(this);
		
		RadioGroup thirdpartyEngineRg = (RadioGroup) view.findViewById(ViewIds.rg_voice_pack);
		AlarmScheduler.getInstance();
		// When checkDevice is false, the three other packs are disabled and PTH is both stored and
		// checked, replacing any saved pack. The preference is written here because this group's
		// listener is not attached yet.
		if (!AlarmScheduler.checkDevice(getActivity())) {
			RadioButton btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_gdh);
			btn.setEnabled(false);
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_sch);
			btn.setEnabled(false);
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_dbh);
			btn.setEnabled(false);
			
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(getString(StringIds.voicePackKey), "PTH");
			editor.commit();
			
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_pth);
			btn.setChecked(true);
		}
		else {
			// PTH is the default when unset; an unrecognised stored string leaves no pack checked.
			String thirdpartyEngine = prefs.getString(getString(StringIds.voicePackKey), "PTH");
			if (thirdpartyEngine.equals("PTH")) {
				RadioButton btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_pth);
				btn.setChecked(true);
			}
			else if (thirdpartyEngine.equals("GDH")) {
				RadioButton btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_gdh);
				btn.setChecked(true);
			}
			else if (thirdpartyEngine.equals("SCH")) {
				RadioButton btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_sch);
				btn.setChecked(true);
			}
			else if (thirdpartyEngine.equals("DBH")) {
				RadioButton btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_dbh);
				btn.setChecked(true);
			}
		}
		
		PackageManager packageManager = getActivity().getPackageManager();
		Intent intent = new Intent("net.torrinia.voiceclock.GDH");
		RadioButton btn;
		List<ResolveInfo> acts = packageManager.queryIntentActivities(intent, 0);
		// A pack counts as installed only when exactly one activity answers its action. Zero or
		// several matches label it as not installed. The label is appended to the button's current
		// text.
		if (acts != null && acts.size() == 1) {
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_gdh);
			btn.setText(Html.fromHtml(btn.getText() + "<font color=#ff8800>(已安装)</font>"));
		}
		else {
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_gdh);
			btn.setText(Html.fromHtml(btn.getText() + "<font color=#ff0000>(未安装)</font>"));
		}
		
		intent = new Intent("net.torrinia.voiceclock.SCH");
		acts = packageManager.queryIntentActivities(intent, 0);
		if (acts != null && acts.size() == 1) {
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_sch);
			btn.setText(Html.fromHtml(btn.getText() + "<font color=#ff8800>(已安装)</font>"));
		}
		else {
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_sch);
			btn.setText(Html.fromHtml(btn.getText() + "<font color=#ff0000>(未安装)</font>"));
		}
		
		intent = new Intent("net.torrinia.voiceclock.DBH");
		acts = packageManager.queryIntentActivities(intent, 0);
		if (acts != null && acts.size() == 1) {
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_dbh);
			btn.setText(Html.fromHtml(btn.getText() + "<font color=#ff8800>(已安装)</font>"));
		}
		else {
			btn = (RadioButton) thirdpartyEngineRg.findViewById(ViewIds.rb_voice_pack_dbh);
			btn.setText(Html.fromHtml(btn.getText() + "<font color=#ff0000>(未安装)</font>"));
		}
		
		thirdpartyEngineRg.setOnCheckedChangeListener(this);
		
		view.findViewById(ViewIds.btn_download_voice_pack)
			.setOnClickListener(new DownloadClickListener(this));
		AlarmScheduler.getInstance();
		// The download button is made visible only when checkDevice is false; otherwise it keeps
		// the visibility set in the layout.
		if (!AlarmScheduler.checkDevice(getActivity())) {
			view.findViewById(ViewIds.btn_download_voice_pack).setVisibility(View.VISIBLE);
		}
		
		// Runs last, when getView is already available.
		loadAdBanner();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int radioGroupId = group.getId();
		// One handler serves both groups, and the group id decides which preference is written.
		if (radioGroupId == ViewIds.rg_engine) {
			if (checkedId == ViewIds.rb_engine_builtin) {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(getString(StringIds.ttsEngineKey), 0);
				editor.commit();
			}
			else if (checkedId == ViewIds.rb_engine_system) {
				// The group is kept so that FallbackToastRunnable can reset the selection. The
				// preference is left unchanged until onCheckResult reports OK. Example: stored
				// code 2 and a failed check lead back to the iFlytek button.
				radioGroup = group;
				new Thread(new EngineCheckRunnable(this)).start();
			}
			else if (checkedId == ViewIds.rb_engine_iflytek) {
				radioGroup = group;
				AlarmScheduler.initSpeech(getActivity());
				SpeechUtility utility = SpeechUtility.getUtility();
				boolean isInstalled = utility.checkServiceInstalled();
				// Code 2 is stored only when the service reports itself installed.
				if (isInstalled) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt(getString(StringIds.ttsEngineKey), 2);
					editor.commit();
				}
				else {
					Toast.makeText(getActivity(), "自动切换到软件自带语音", Toast.LENGTH_SHORT).show();
					// Checking the built-in button re-enters onCheckedChanged, which stores 0. The
					// dialog then offers to open the component URL.
					RadioButton btn = (RadioButton) radioGroup.findViewById(ViewIds.rb_engine_builtin);
					btn.setChecked(true);
					new AlertDialog.Builder(getActivity())
							.setMessage("检测到系统未安装讯飞语音+引擎，是否下载安装？")
							.setNegativeButton("否", null)
							.setPositiveButton("是", new InstallDialogListener(this))
							.create()
							.show();
				}
			}
		}
		else if (radioGroupId == ViewIds.rg_voice_pack) {
			SharedPreferences.Editor editor = prefs.edit();
			if (checkedId == ViewIds.rb_voice_pack_gdh) {
				editor.putString(getString(StringIds.voicePackKey), "GDH");
			}
			else if (checkedId == ViewIds.rb_voice_pack_sch) {
				editor.putString(getString(StringIds.voicePackKey), "SCH");
			}
			else if (checkedId == ViewIds.rb_voice_pack_dbh) {
				editor.putString(getString(StringIds.voicePackKey), "DBH");
			}
			else {
				editor.putString(getString(StringIds.voicePackKey), "PTH");
			}
			editor.commit();
		}
	}

	@Override
	public void onCheckResult(TtsStatus status, String msg) {
		// Only OK stores code 1. Any other status passes its message to FallbackToastRunnable,
		// which re-checks the button for the previously stored engine.
		if (status == TtsStatus.OK) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(getString(StringIds.ttsEngineKey), 1);
			editor.commit();
			Log.e("TestSystemTts", "OK");
		}
		else {
			// Posted with runOnUiThread because the fallback shows a toast and changes radio
			// buttons.
			getActivity().runOnUiThread(new FallbackToastRunnable(this, msg));
		}
	}
	
	@Override
	public boolean interceptBackPress() {
		// This screen never intercepts back presses.
		return false;
	}

	/**
	 * Package-private so that FallbackToastRunnable can reach it. It stays null until the system
	 * or iFlytek button is chosen.
	 */
	RadioGroup radioGroup;
}
