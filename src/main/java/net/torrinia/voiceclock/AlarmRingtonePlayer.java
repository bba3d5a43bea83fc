/*
 * Background thread that sounds an alarm in one of three ways: it speaks the alarm's name through
 * a text-to-speech engine, plays the activity's alert sound, or only vibrates. It picks the mode
 * from the ringer mode, the activity's flags and the stored engine setting. run makes up to three
 * rounds, each ringing for duration minutes and then waiting until snoozeMinutes have passed since
 * the round began, and the activity's backPressed flag ends it early. The TTS callbacks feed back
 * into run: onCheckResult decides whether the name is used, onInitResult speaks it once a new
 * speaker is ready, and onSpeechCompleted releases run's wait. At the end it frees every player
 * and finishes the activity on the UI thread.
 */
package net.torrinia.voiceclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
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

final class AlarmRingtonePlayer extends Thread implements
		SpeechCompleteListener, InitResultListener, TtsCheckListener {
	/**
	 * Set by onSpeechCompleted and cleared by run before each utterance; run's wait loop polls it.
	 */
	private boolean ttsDone;
	private Vibrator vibrator;
	private MediaPlayer player;
	final AlarmActivity activity;

	AlarmRingtonePlayer(AlarmActivity context) {
		this.activity = context;
	}

	private SystemTts speaker;
	private XunFeiSpeaker xunfeiPlayer;
	private HashMap<String, String> ttsParam;

	@Override
	public final void onSpeechCompleted() {
		ttsDone = true;
	}

	@Override
	public final void onCheckResult(TtsStatus result, String errorMessage) {
		// Called by the TtsChecker that run creates; any result other than OK switches the alarm
		// to the alert sound and posts the fallback toast to the UI thread.
		if (result == TtsStatus.OK)
			activity.titleIsRingtone = true;
		else {
			activity.titleIsRingtone = false;
			activity.runOnUiThread(new AlarmFallbackToast(this, errorMessage));
		}
	}

	@Override
	public final void onInitResult(boolean result) {
		// Runs once a newly built speaker is ready and speaks the name without looking at result.
		// run builds a speaker only when none exists, so this gives the first utterance of a
		// round, and later ones call speak directly.
		if (speaker != null)
			speaker.speak(activity.name);
		if (xunfeiPlayer != null)
			xunfeiPlayer.speak(activity.name);
	}

	@Override
	public final void run() {
		AudioManager am = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = am.getRingerMode();
		// A ringer mode other than normal limits the alarm to vibration, unless vibrateInRing
		// turns sound back on.
		if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
			activity.vibrateOnly = true;
		}
		if(activity.vibrateInRing)
			activity.vibrateOnly = false;
		
		SharedPreferences shared = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
		// Engine id read from the ttsEngineKey preference, defaulting to 1. Ids 0 and 1 go through
		// the system engine check, 2 through a package check, and any other id skips the check.
		final int ttsEngine = shared.getInt(
				activity.getString(StringIds.ttsEngineKey), 1);
		
		if (activity.titleIsRingtone && !activity.vibrateOnly) {
			if(ttsEngine ==1 || ttsEngine==0){
				TtsChecker checker = new TtsChecker(activity, this);
				// Polls every 10 ms until the checker reports a status other than NONE, by which
				// time onCheckResult has set titleIsRingtone.
				while (checker.status == TtsStatus.NONE) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else if(ttsEngine == 2){
				PackageVersionChecker checker = new PackageVersionChecker(activity.getApplicationContext());
				// A negative version code counts as the package being absent, so the alert sound
				// is used instead.
				if(checker.getVersionCode("com.snda.tts.service") < 0)
					activity.titleIsRingtone = false;
			}
		}
		if (activity.titleIsRingtone && TextUtils.isEmpty(activity.name))
			activity.titleIsRingtone = false;
		if (activity.vibrateOnly || activity.vibrate)
			vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		// volume is a percentage: 80 gives 0.8, the ceiling for both the fixed volume and the
		// crescendo ramp.
		final float maxVolume = activity.volume / 100F;
		if (activity.titleIsRingtone && !activity.vibrateOnly) {
			ttsParam = new HashMap<String, String>();
			// Routes speech to the alarm stream, so it follows the alarm volume.
			ttsParam.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
					String.valueOf(AudioManager.STREAM_ALARM));
		} else if (!activity.vibrateOnly) {
			player = new MediaPlayer();
			boolean prepared = false;
			try {
				player.setDataSource(activity, Uri.parse(activity.alertUri));
				player.setVolume(maxVolume, maxVolume);
				player.setAudioStreamType(AudioManager.STREAM_ALARM);
				player.prepare();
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
			// An alert that cannot be played leaves vibration as the alarm.
			if (!prepared) {
				player.release();
				player = null;
				activity.vibrateOnly = true;
				vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			}
		}
		// 开始播放铃声
		float volume = maxVolume;
		int times = 0;
		// Each pass of this loop is one round, and there are at most three.
		do {
			long currentTime = System.currentTimeMillis();
			if (activity.crescendo > 0) {
				volume = 0;//每次播放铃声都从0渐强至maxVolume
			}
			if (activity.vibrateOnly || activity.vibrate){
				// The pattern starts at once and then repeats from index 1, giving 300 ms on and
				// 300 ms off until it is cancelled at the end of the round.
				vibrator.vibrate(new long[] { 0, 300, 300 }, 1);
			}
			// Rings for duration minutes from the round's start, so duration 2 gives 120000 ms.
			// Each pass speaks or plays once and then sleeps delay ms.
			while (System.currentTimeMillis() - currentTime < activity.duration * 60000) {
				if (!activity.backPressed) {
					if (activity.titleIsRingtone && !activity.vibrateOnly) {
				        // Engine 2 speaks through the iFlytek speaker, the others through the system one.
				        if(ttsEngine != 2){
							ttsDone = false;
							if (speaker == null) {
								speaker = new SystemTts(activity,this, ttsParam);
								speaker.setCompletionListener(this);
							} else
								speaker.speak(activity.name);
						} else {
							ttsDone = false;
							if (xunfeiPlayer == null) {
								xunfeiPlayer = new XunFeiSpeaker(activity, this);
								xunfeiPlayer.setCallback(this);
							} else
								xunfeiPlayer.speak(activity.name);
						}
						// Waits for onSpeechCompleted, for dismissal or for the end of the round,
						// whichever comes first.
						while ((!ttsDone) && (!activity.backPressed)
								&& System.currentTimeMillis() - currentTime < activity.duration * 60000)
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
					} else if (!activity.vibrateOnly) {
						player.setVolume(volume, volume);
						player.start();
						while ((player.isPlaying()) && (!activity.backPressed))
							try {
								Thread.sleep(5);
								if (activity.crescendo > 0) {
									// Ramps from 0 over crescendo seconds counted from the round's
									// start. With crescendo 10 and maxVolume 0.8, 5000 ms gives
									// 0.5 and the cap is reached at 8000 ms.
									volume = (float) (System.currentTimeMillis() - currentTime)
											/ (activity.crescendo * 1000);
									if (volume > maxVolume)
										volume = maxVolume;
									player.setVolume(volume, volume);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						
						if (player.isPlaying())
							player.stop();
					}
						
					if ((activity.delay > 0) && (!activity.backPressed))
						try {
							Thread.sleep(activity.delay);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
				} else {
					break;
				}
			}
			if (vibrator != null) {
				vibrator.cancel();
			}
			if (player != null) {
				player.stop();
				// A stopped player has to be prepared again before the next round can start it.
				try {
					player.prepare();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			// Speakers are dropped at the end of each round, so the next round builds fresh ones
			// and again speaks through onInitResult.
			if (speaker != null) {
				speaker.close();
				speaker = null;
			}
			if (xunfeiPlayer != null) {
				xunfeiPlayer.stop();
				xunfeiPlayer = null;
			}
			times++;
			Log.i(AlarmActivity.class.getSimpleName(), "times:" + times);
			// 等待至本轮间隔结束
			if (times != 3) {
				long now = System.currentTimeMillis(), sleep = activity.snoozeMinutes * 60
						* 1000 - (now - currentTime);
				while (sleep > 0 && (!activity.backPressed)) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					now = System.currentTimeMillis();
					sleep = activity.snoozeMinutes * 60 * 1000
							- (now - currentTime);
				}
			}
		} while (times < 3 && (!activity.backPressed));
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (speaker != null) {
			speaker.close();
			speaker = null;
		}
		if (xunfeiPlayer != null) {
			xunfeiPlayer.stop();
			xunfeiPlayer = null;
		}
		// finish is posted to the UI thread through AlarmFinishTask.
		activity.runOnUiThread(new AlarmFinishTask(this));
		Log.i(AlarmActivity.class.getSimpleName(), "RingTonePlayer stoped.");
	}
}
