/*
 * Central announcer that picks an engine from the stored ttsEngineKey preference: 0 plays the clip
 * sequence, 1 uses the system TTS and 2 uses XunFeiSpeaker. Before speaking it may vibrate and pin
 * the alarm-stream volume. Every engine reports back to onSpeechCompleted, which drops the engine
 * objects, stops vibration, tells the outer listener and restores the saved volume. Because the
 * TTS engine objects are dropped after each announcement, the next announcement builds a new one.
 * Speech then starts in onInitResult using the text kept in currentText.
 */
package net.torrinia.voiceclock.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Date;
import java.util.HashMap;

import net.torrinia.tts.InitResultListener;
import net.torrinia.tts.SpeechCompleteListener;
import net.torrinia.tts.SystemTts;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;
import net.torrinia.voiceclock.alarm2.AppSettings;

public final class VoicePlayer implements SpeechCompleteListener,
		InitResultListener {
	private SystemTts systemPlayer;
	private XunFeiSpeaker xunfeiPlayer;
	private SequencePlayer softPlayer;
	RawVoicePlayer rawPlayer;
	private Context context;
	private Vibrator vibrator;
	private SpeechCompleteListener listener;
	private boolean playing = false;
	private HashMap<String, String> ttsParams;
	private String currentText = "";
	int ttsType = 0;
	AudioManager audioManager;
	int savedVolume = 0;
	SharedPreferences preferences;

	public VoicePlayer(Context context) {
		this.context = context;
		ttsParams = new HashMap<String, String>();
		// Routes TTS output to the alarm stream, the same stream the clips and the volume pinning
		// use.
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
	}

	@Override
	public final void onSpeechCompleted() {
		// Each engine is closed or stopped before its reference is dropped; the clip player needs
		// no teardown because it finishes its own chain.
		playing = false;
		if (systemPlayer != null) {
			systemPlayer.close();
		}
		systemPlayer = null;
		if (xunfeiPlayer!=null) {
			xunfeiPlayer.stop();
		}
		xunfeiPlayer = null;
		
		softPlayer = null;		
		if (vibrator != null) {
			vibrator.cancel();
		}

		if (listener != null) {
			listener.onSpeechCompleted();
		}		
		// Relies on preferences, audioManager and savedVolume set by playWithFlags, so this must
		// follow a playWithFlags call.
		if (preferences.getBoolean(context.getString(StringIds.fixedVolumeKey),AppSettings.fixedVolume)) {
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedVolume,
					0);
		}
	}

	public final void play(Date date) {
		playWithFlags(date, AlarmScheduler.getFlags(context));
	}

	public final void playWithFlags(Date date, int flags) {
		AlarmScheduler.writeLog("Player");
		
		playing = true;
		preferences = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE);
		if (preferences.getBoolean(context.getString(StringIds.vibrateKey),AppSettings.vibrateEnabled)) {			
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
				// Pattern: no delay, 500 ms on, 500 ms off, 500 ms on; -1 means no repeat.
				vibrator.vibrate(new long[] { 0, 500, 500, 500 }, -1);
		}

		if (preferences.getBoolean(context.getString(StringIds.fixedVolumeKey), AppSettings.fixedVolume)) {
			audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// The pinned level defaults to 2 when none is stored.
			int fixedLevel = preferences.getInt(context.getString(StringIds.volumeLevelKey), 2);
			// The current alarm volume is saved before it is overwritten so that completion can
			// restore it.
			savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, fixedLevel,
					0);
		}
		
		ttsType = preferences.getInt(context.getString(StringIds.ttsEngineKey), 0);
		// The clip player is kept between calls until completion clears it; its play ignores calls
		// while a chain is running.
		if (ttsType == 0) {// 软音库
			if (softPlayer == null) {
				softPlayer = new SequencePlayer(context);
				softPlayer.setListener(this);
			}
			softPlayer.play(date,flags);
			AlarmScheduler.writeLog("SoftTTS");
		} else {
			// In the short form with shortTimeKey on, the text holds only period, hour and minute.
			// Example: 12-hour, 19:05 gives 晚上7点5分; 24-hour, 19:00 gives 19点. With shortTimeKey
			// off, the text is built from the scheduler's stored flags, not the flags passed in.
			if ((flags & 0x200) == 0x200) {
				boolean shortTime = preferences.getBoolean(context.getString(StringIds.shortTimeKey),true);				
				int hour = date.getHours();
				boolean is24 = preferences.getBoolean(context.getString(StringIds.twentyFourHourKey), true);
				currentText = "";
				if (shortTime){
					if (!is24){
							if (hour <= 6) {
								currentText = currentText
										+ "凌晨";
							} else if (hour <= 12) {
								currentText = currentText
										+ "上午";
							} else if (hour <= 18) {
								currentText = currentText
										+ "下午";
							} else {
								currentText = currentText
										+ "晚上";
							}
							if (hour>12){
								hour-=12;
							}				
							
							if (hour==0){
								hour=12;
							}
					}
					int mins = date.getMinutes();
					currentText = currentText + hour + "点"
							+ (mins > 0 ? mins + "分" : "");
				}else{
					currentText = DateTextFormatter.format(date, AlarmScheduler.getFlags(context));
				}
			} else {
				currentText=DateTextFormatter.format(date,flags);
			}

			if (ttsType == 1) {
				// A new engine only starts initialising here; onInitResult speaks currentText once
				// it is ready. A reused engine speaks at once.
				if (systemPlayer == null) {
					systemPlayer = new SystemTts(context, this, ttsParams);
				} else {
					systemPlayer.speak(currentText);
				}
				Log.i("Player", "SystemTTS");
				AlarmScheduler.writeLog("SystemTTS");
			} else if (ttsType == 2) {
				if (xunfeiPlayer==null) {
					xunfeiPlayer = new XunFeiSpeaker(context, this);
				} else {
					xunfeiPlayer.speak(currentText);
				}
				Log.i("Player", "XunFeiTTS");
				AlarmScheduler.writeLog("XunFeiTTS");
			}
		}		
	}

	/**
	 * With addPrompt, the zd1 prompt clip plays first and its completion callback then calls
	 * playWithFlags with the same time and flags.
	 */
	public final void playDelayed(Date time, int flags, boolean addPrompt) {
		if (addPrompt) {
			rawPlayer = new RawVoicePlayer(this.context);
			rawPlayer.setListener(new PlayCompletionCallback(this,time,flags));
			rawPlayer.playAsset("ogg/zd1.ogg");
		} else {
			playWithFlags(time, flags);
		}
	}

	public final void setListener(SpeechCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * Called once the TTS engine is initialised; speaks the pending text.
	 */
	@Override
	public final void onInitResult(boolean status) {
		Log.i("Player", "init");
		// Registers this object for completion before speaking, so the end of speech reaches
		// onSpeechCompleted.
		if (ttsType==1) {
			systemPlayer.setCompletionListener(this);
			systemPlayer.speak(currentText);
		} else 
		if (ttsType==2) {
			xunfeiPlayer.setCallback(this);
			xunfeiPlayer.speak(currentText);
		}
	}
}
