/*
 * Background thread that sounds a reminder for up to 30 minutes. It speaks the activity's title
 * through a text-to-speech engine or plays the default alarm tone at full volume. It vibrates
 * instead when the ringer mode is not normal or the tone cannot be prepared. run first picks the
 * mode, then repeats the output with a one-second pause until the time runs out or the activity's
 * backPressed flag is set. onCheckResult sets ttsReady, onInitResult speaks the title once a new
 * speaker is ready, and onSpeechCompleted sets the activity's ttsDone flag that run waits on.
 */
package net.torrinia.voiceclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

import net.torrinia.tts.InitResultListener;
import net.torrinia.tts.SpeechCompleteListener;
import net.torrinia.tts.SystemTts;
import net.torrinia.tts.TtsCheckListener;
import net.torrinia.tts.TtsChecker;
import net.torrinia.tts.TtsStatus;
import net.torrinia.voiceclock.player.PackageVersionChecker;
import net.torrinia.voiceclock.player.XunFeiSpeaker;

final class WarnRingtonePlayer extends Thread implements SpeechCompleteListener,
		InitResultListener, TtsCheckListener {
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;
	private HashMap<String, String> ttsParams;
	/**
	 * True means vibration only. It is set for a ringer mode other than normal or for a tone that
	 * fails to prepare.
	 */
	private boolean silent = false;
	/**
	 * Becomes true only after a passed engine check or a found package. While it is false, the
	 * default tone is used.
	 */
	private boolean ttsReady = false;
	final WarnActivity activity;
	WarnRingtonePlayer(WarnActivity activity) {
		this.activity = activity;
	}

	private SystemTts speaker;
	private XunFeiSpeaker xunfeiPlayer;

	@Override
	public final void onSpeechCompleted() {
		Log.e("", "onComplete");
		activity.ttsDone = true;
	}

	@Override
	public final void onCheckResult(TtsStatus result, String errorMessage) {
		if (result == TtsStatus.OK) {
			ttsReady = true;
		} else {
			ttsReady = false;
			activity.runOnUiThread(new WarnFallbackToast(this, errorMessage));
		}
	}

	@Override
	public final void onInitResult(boolean result) {
		if (speaker != null)
			speaker.speak(activity.title);
		if (xunfeiPlayer != null)
			xunfeiPlayer.speak(activity.title);
	}

	@Override
	public final void run() {
		AudioManager am = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
			silent = true;
		}

		SharedPreferences shared = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		final int ttsEngine = shared.getInt(
				activity.getString(StringIds.ttsEngineKey), 1);
		// The engine is checked only when sound is allowed and there is a title to speak;
		// otherwise ttsReady stays false.
		if (!silent && !TextUtils.isEmpty(activity.title)){
			if(ttsEngine == 1 || ttsEngine==0){
				TtsChecker checker = new TtsChecker(activity,
						this);
				// Polls every 10 ms until the checker reports a status other than NONE, by which
				// time onCheckResult has set ttsReady.
				while (checker.status == TtsStatus.NONE) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else if(ttsEngine == 2){
				PackageVersionChecker checker = new PackageVersionChecker(activity.getApplicationContext());
				// A version code of 0 or more counts as the package being installed.
				if(checker.getVersionCode("com.snda.tts.service") >= 0)
					ttsReady = true;
			}
		}

		if (ttsReady && TextUtils.isEmpty(activity.title)) {
			ttsReady = false;
		}

		if (silent) {
			vibrator = (Vibrator) activity
					.getSystemService(Context.VIBRATOR_SERVICE);
		}
		
		if (ttsReady && !silent) {
			ttsParams = new HashMap<String, String>();
			ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM
					, String.valueOf(AudioManager.STREAM_ALARM));
		} else if (!silent) {
			mediaPlayer = new MediaPlayer();
			boolean prepared = false;

			try {
				mediaPlayer.setDataSource(activity,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				mediaPlayer.setVolume(1.0F, 1.0F);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.prepare();
				prepared = true;
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// A tone that cannot be played leaves vibration as the reminder.
			if (!prepared) {
				mediaPlayer.release();
				mediaPlayer = null;
				silent = true;
				vibrator = (Vibrator) activity
						.getSystemService(Context.VIBRATOR_SERVICE);
			}
		}
		long before = System.currentTimeMillis();
		// 1800000 ms is 30 minutes, counted from this point.
		while ((System.currentTimeMillis() - before < 1800000)
				&& !activity.backPressed) {
			if (silent) {
				// Requests 3000 ms of vibration on each pass. With the one-second pause below, a
				// new request comes about every second.
				vibrator.vibrate(3000);
			} else if (ttsReady&& !silent){
				// Engine 2 speaks through the iFlytek speaker, 0 and 1 through the system one.
				if(ttsEngine ==1 || ttsEngine==0 || ttsEngine==2){
					activity.ttsDone = false;
					// The first pass builds a speaker and lets onInitResult speak. Later passes
					// speak directly, because the speaker is kept for the whole run.
					if (ttsEngine == 2) {
						if (xunfeiPlayer == null) {
							xunfeiPlayer = new XunFeiSpeaker(activity, this);
							xunfeiPlayer.setCallback(this);
						} else
							xunfeiPlayer.speak(activity.title);
					} else if (speaker == null) {
						speaker = new SystemTts(activity
								, this
								, ttsParams);
						speaker.setCompletionListener(this);
					} else
						speaker.speak(activity.title);

					Log.e("", "OOOK");
					// Waits until onSpeechCompleted sets ttsDone or the user dismisses.
					while (!activity.ttsDone && !activity.backPressed
							&& System.currentTimeMillis() - before < 1800000) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Log.e("", "sleep......");
					}
				}
			} else if(!silent){
				mediaPlayer.setVolume(1.0F, 1.0F);
				mediaPlayer.start();
				while (mediaPlayer.isPlaying() && !activity.backPressed) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}
			try {
				// One-second gap between repetitions in every mode.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (speaker != null) {
			speaker.close();
			speaker = null;
		}
		if (xunfeiPlayer != null) {
			xunfeiPlayer.stop();
			xunfeiPlayer = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		// finish is posted to the UI thread through WarnFinishTask.
		activity.runOnUiThread(new WarnFinishTask(this));
		Log.i("WarnActivity", "RingTonePlayer stoped.");
	}
}
