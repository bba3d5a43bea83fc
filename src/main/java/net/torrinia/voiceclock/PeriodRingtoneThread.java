/*
 * Runs a period reminder on a background thread until it is dismissed or 30 minutes pass, then
 * closes the activity. run() chooses a single mode: vibration when the ringer isn't normal, the
 * spoken title when a speech engine checks out, or otherwise the default alarm tone, falling back
 * to vibration if the tone can't be prepared. The loop repeats that mode with a one-second pause.
 * It reads the activity's backPressed and ttsDone flags, which the UI and the speech callbacks
 * write. The speech classes call the listener methods, and onInitResult speaks the first round
 * once a speaker is ready.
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

final class PeriodRingtoneThread extends Thread implements SpeechCompleteListener, InitResultListener, TtsCheckListener {

	/**
	 * Set by onCheckResult or by the package check in run(); when true, the loop speaks the title
	 * instead of ringing.
	 */
	private boolean speakOk = false;
	/**
	 * True when the ringer mode isn't normal, or after the alarm tone failed to prepare.
	 */
	private boolean vibrateOnly = false;
	private Vibrator vibrator;
	private MediaPlayer mediaPlayer;
	private HashMap<String, String> speakParams;
	private SystemTts speaker;
	private XunFeiSpeaker xunfeiPlayer;
	final PeriodWarnActivity activity;

	PeriodRingtoneThread(PeriodWarnActivity ringtoneActivity) {
		super();
		activity = ringtoneActivity;
	}

	@Override
	public void onSpeechCompleted() {
		// Setting ttsDone ends the wait in run(), so the title repeats after the one-second pause.
		Log.e("", "onComplete");
		activity.ttsDone = true;
	}

	@Override
	public void onCheckResult(TtsStatus status, String error) {
		// Receives the speech check's outcome. A failure leaves speakOk false, so run() plays the
		// default tone, and the error toast goes through the UI thread.
		if (status == TtsStatus.OK) {
			speakOk = true;
		} else {
			speakOk = false;
			activity.runOnUiThread(new PeriodErrorToast(this, error));
		}
	}

	@Override
	public void onInitResult(boolean success) {
		// Speaks the first round once a speaker from run() is ready. success is ignored, so every
		// speaker that is non-null speaks.
		if (speaker != null) {
			speaker.speak(activity.title);
		}
		if (xunfeiPlayer != null) {
			xunfeiPlayer.speak(activity.title);
		}
	}

	@Override
	public void run() {

		int audioMode = ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE))
				.getRingerMode();

		if (audioMode != AudioManager.RINGER_MODE_NORMAL) {
			vibrateOnly = true;
		}

		SharedPreferences preferences = activity.getSharedPreferences(
				activity.getPackageName(), Context.MODE_PRIVATE);
		// Engine from preferences, default 1. Values 0 and 1 use the system speech check, 2 checks
		// an installed package, and any other value keeps speakOk false, so the tone plays.
		int ttsEngine = preferences.getInt(activity.getString(StringIds.ttsEngineKey), 1);

		if (!vibrateOnly && !TextUtils.isEmpty(activity.title)) {
			if (ttsEngine == 1 || ttsEngine == 0) {
				TtsChecker checker = new TtsChecker(activity, this);
				// Busy-waits in 10 ms steps, without a time limit, until the checker's status
				// leaves NONE. speakOk is set through onCheckResult.
				while (true) {
					if (checker.status != TtsStatus.NONE) {
						break;
					}
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else if (ttsEngine == 2) {
				PackageVersionChecker checker = new PackageVersionChecker(
						activity.getApplicationContext());
				// A version code of 0 or more counts as installed; a negative code leaves speakOk
				// false.
				if (checker.getVersionCode("com.snda.tts.service") >= 0) {
					speakOk = true;
				}
			}
		}

		// Speech needs a non-empty title. This guard routes an empty title to the tone branch.
		if (speakOk && TextUtils.isEmpty(activity.title)) {
			speakOk = false;
		}

		if (vibrateOnly) {
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		} else if (speakOk && !vibrateOnly) {
			// Passes the alarm stream as a speech parameter, so the title plays on the same stream
			// as the alarm tone.
			speakParams = new HashMap<String, String>();
			speakParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_ALARM));
		} else if (!vibrateOnly) {
			mediaPlayer = new MediaPlayer();
			boolean prepared = false;
			try {
				mediaPlayer.setDataSource(activity,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				mediaPlayer.setVolume(1.0f, 1.0f);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.prepare();
				prepared = true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A tone that cannot be played leaves vibration as the reminder.
			if (!prepared) {
				mediaPlayer.release();
				mediaPlayer = null;
				vibrateOnly = true;
				vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			}
		}

		// The outer check and the inner speech wait both measure from this start, capping the
		// session at 1000*60*30 = 1,800,000 ms.
		long startTime = System.currentTimeMillis();

		while (true) {
			long nowTime = System.currentTimeMillis();
			long deltaTime = nowTime - startTime;
			// Stop after 30 minutes or once dismissed.
			if (deltaTime >= 1000 * 60 * 30 || activity.backPressed) {
				break;
			}
			if (vibrateOnly) {
				// vibrate() doesn't block. With the one-second pause, a new 3000 ms vibration is
				// requested about every second, before the last one has run out.
				vibrator.vibrate(1000 * 3);
			} else if (speakOk && !vibrateOnly) {
				if (ttsEngine == 1 || ttsEngine == 0 || ttsEngine == 2) {
					// Reset before speaking, so the wait below ends only on this round's
					// completion, on dismissal, or at the time limit.
					activity.ttsDone = false;
					if (ttsEngine == 2) {
						// Engine 2 speaks through the iFlytek speaker, created on the first round only.
						if (xunfeiPlayer == null) {
							xunfeiPlayer = new XunFeiSpeaker(this.activity, this);
							xunfeiPlayer.setCallback(this);
						} else {
							xunfeiPlayer.speak(activity.title);
						}
					} else if (speaker == null) {
						speaker = new SystemTts(this.activity, this, speakParams);
						speaker.setCompletionListener(this);
					} else {
						speaker.speak(activity.title);
					}
					Log.e("", "OOOK");
					// Polls every 100 ms. An interrupt is only printed and never cuts the wait
					// short.
					while (true) {
						if (activity.ttsDone || activity.backPressed
								|| System.currentTimeMillis() - startTime >= 1000 * 60 * 30) {
							break;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						Log.e("", "sleep......");
					}
				}
			} else if (!vibrateOnly) {
				// Plays the tone once and polls every 5 ms until it ends or the reminder is
				// dismissed, stopping it early on dismissal. The outer loop restarts it after the
				// pause.
				mediaPlayer.setVolume(1.0f, 1.0f);
				mediaPlayer.start();
				while (true) {
					if (!(mediaPlayer.isPlaying() && !activity.backPressed)) {
						break;
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException e2) {
						e2.printStackTrace();
					}
				}
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			}

			// Interrupts are printed and ignored, so only dismissal or the time limit ends the
			// loop.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e3) {
				e3.printStackTrace();
			}
		}

		// Only the outputs the chosen mode created are non-null here. Each is stopped or released,
		// then cleared.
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
		// Closes the reminder screen through the UI thread, once every output has been released.
		activity.runOnUiThread(new PeriodFinisher(this));
		Log.i("WarnActivity",
				"RingTonePlayer stoped.");
	}

}
