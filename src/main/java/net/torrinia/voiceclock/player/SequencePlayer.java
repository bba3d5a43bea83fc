/*
 * Speaks a date and time by playing a chain of short prerecorded ogg clips, one per word, from the
 * app's assets or from an installed voice pack. play first counts the clips the flags need and
 * sizes arrays to match. It then fills in the clip names and starts the first clip. Each clip's
 * completion calls onCompletion, which releases that player and starts the next one. When the
 * names run out or an empty slot is reached, the state is cleared and the listener is told.
 */
package net.torrinia.voiceclock.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.torrinia.calendar.LunarCalendar;
import net.torrinia.tts.SpeechCompleteListener;
import net.torrinia.voiceclock.StringIds;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public class SequencePlayer implements MediaPlayer.OnCompletionListener {
	private static final String TAG = SequencePlayer.class.getSimpleName();
	private SpeechCompleteListener listener;
	static final String MONTH_NAMES[] = { "Jan", "Feb", "Mar", "Apr", "May",
			"Jun", "July", "Aug", "Sep", "Oct", "Nov", "Dec" };
	static final String WEEKDAY_NAMES[] = { "Sun", "Mon", "Tue", "Wed", "Thu",
			"Fri", "Sat" };
	/**
	 * Slot of the clip now playing; it is shared by play and onCompletion.
	 */
	private int index = 0;
	/**
	 * Set while a chain is running; play ignores calls until onCompletion finishes the chain.
	 */
	private boolean playing = false;
	/**
	 * Clip names in speaking order, without folder or extension.
	 */
	private String fileNames[];
	private AssetManager assets;
	/**
	 * One player per clip, parallel to fileNames; each is released when its clip ends.
	 */
	private MediaPlayer[] players;
	private boolean leapMonth = false;

	/**
	 * Uses the app's own assets unless checkDevice passes and voicePackKey names a pack other than
	 * "PTH". In that case it takes the assets of an activity answering
	 * "net.torrinia.voiceclock.<pack>". With several matches the last one that loads wins. With
	 * none, the app's own assets are used.
	 */
	public SequencePlayer(Context context) {
		AlarmScheduler.getInstance();
		if (AlarmScheduler.checkDevice(context)) {
			SharedPreferences preferences = context.getSharedPreferences(
					context.getPackageName(), Context.MODE_PRIVATE);
			String ttsTarget = preferences.getString(context.getString(StringIds.voicePackKey), "PTH");
			if (!ttsTarget.equals("PTH")) {
				// Take the assets of the installed voice pack that answers the intent
				PackageManager packageManager = context.getPackageManager();
				List<ResolveInfo> ttsReceivers = packageManager
						.queryIntentActivities(
								new Intent("net.torrinia.voiceclock."+ttsTarget),
								0);
				for (ResolveInfo receiver : ttsReceivers) {
					Resources res = null;
					try {
						res = packageManager.getResourcesForActivity(new ComponentName(
								receiver.activityInfo.packageName,
								receiver.activityInfo.name));
						assets = res.getAssets();
					} catch (NameNotFoundException e) {
						AlarmScheduler.writeLog("SoftVoicePlayer::"
								+ e.getMessage());
						e.printStackTrace();
					}
				}
				// Falls back to the app's own assets when no activity answers the voice-pack
				// intent.
				if (ttsReceivers == null || ttsReceivers.size() == 0) {
					assets = context.getAssets();
				}
			} else {
				assets = context.getAssets();
			}
		} else {
			assets = context.getAssets();
		}
	}

	/**
	 * The flags use the same bit meanings as the text formatter; bit 0x200 selects the short form,
	 * which speaks only the time.
	 */
	public final void play(Date time, int flags) {
		Log.v(TAG, "play");
		// A call made while a chain is still playing is dropped without queuing.
		if (!playing) {
			playing = true;
			Log.v(TAG, "initNames");
			Calendar calendar = Calendar.getInstance();
			calendar.set(time.getYear() + 1900, time.getMonth(), time.getDate());
			LunarCalendar lunar = new LunarCalendar(calendar);
			leapMonth = lunar.isLeapMonth();
			int length = 0;
			// In the short form, 12-hour mode needs 3 slots (period, hour, minute) and 24-hour
			// mode needs 2.
			if ((flags & 0x200) == 0x200) {
				if ((flags & 0x40) != 0x40) {
					length = 3;
				} else
					length = 2;
			} else {

				if ((flags & 0x80) == 0x80) {
					if ((flags & 1) == 1) {
						length += 3;
					} else {
						if ((flags & 2) == 2) {
							length += 2;
						}
					}
				}
				if ((flags & 4) == 4) {
					if ((flags & 1) == 1) {
						length += 4;
					} else {
						if ((flags & 2) == 2) {
							length += 3;
						}
					}
					if (leapMonth) {
						length++;
					}
				}
				if ((flags & 0x100) == 0x100) {
					length++;
				}
				if ((flags & 0x400) == 0x400) {
					length++;
				}
				if ((flags & 8) == 8) {
					length++;
				}
				// Seconds need a period clip in 12-hour mode, so 4 slots there and 3 in 24-hour
				// mode; hour-minute needs 3 or 2.
				if ((flags & 0x10) == 0x10) {  // shi/fen/miao
					if ((flags & 0x40) != 0x40) {// am or pm
						length += 4;
					} else {
						length += 3;
					}
				} else if ((flags & 0x20) == 0x20) {
					if ((flags & 0x40) == 0x40) {
						length += 2;
					} else {
						length += 3;
					}
				}
			}
			int hh = 0;
			int mm = 0;
			fileNames = new String[length];
			Log.v(TAG, "initNames:" + fileNames.length);

			// The counter is reset and reused as the write cursor for the second pass.
			length = 0;
			// current day

			boolean is24Mode = (flags & 0x40) == 0x40;
			if ((flags & 0x200) != 0x200) {
				if ((flags & 0x80) == 0x80) {
					if ((flags & 1) == 1) {
						fileNames[length++] = (time.getYear() + 1900) + "";
					}
					fileNames[length++] = MONTH_NAMES[time.getMonth()];
					// Day clips are named "d" plus the day number, for example "d5".
					fileNames[length++] = "d" + time.getDate();
				}
				if ((flags & 4) == 4) {
					fileNames[length++] = "nongli";
					if ((flags & 1) == 1) {
						fileNames[length++] = lunar.getYear() + "";
					}
					if (leapMonth) {
						fileNames[length++] = "run";
					}
					// Lunar months start at 1 and the name table at 0, so lunar month 1 plays the
					// "Jan" clip.
					fileNames[length++] = MONTH_NAMES[lunar.getMonth() - 1];
					fileNames[length++] = "d" + lunar.getDay();
				}
				if ((flags & 0x100) == 0x100) {
					int jq = LunarCalendar.getSolarTermIndex(time);
					// When there is no solar term, the "empty" clip fills the slot so the chain
					// keeps going.
					if (jq <= 0) {
						fileNames[length++] = "empty";
					} else {
						fileNames[length++] = "jq" + jq;
					}
				}
				if ((flags & 0x400) == 0x400) {
					fileNames[length++] = "w"
							+ calendar.get(Calendar.WEEK_OF_YEAR);
				}
				if ((flags & 8) == 8) {
					fileNames[length++] = WEEKDAY_NAMES[time.getDay()];
				}
			}

			hh = time.getHours();

			// 12-hour mode adds a period clip and maps the hour into 1-12, so 0 becomes "h12" and
			// 15 becomes "h3".
			if (!is24Mode) {

				if (hh <= 6) {
					fileNames[length++] = "morn";
				} else if (hh <= 12) {
					fileNames[length++] = "am";
				} else if (hh <= 18) {
					fileNames[length++] = "pm";
				} else {
					fileNames[length++] = "night";
				}
				if (hh > 12) {
					hh -= 12;
				}
				if (hh == 0) {
					hh = 12;
				}
			}
			fileNames[length++] = ("h" + hh);
			mm = time.getMinutes();
			// Short form at minute 0 writes no minute clip. Example: 12-hour, 15:00 gives
			// "pm","h3" and leaves the third slot null, which onCompletion treats as the end.
			if ((flags & 0x200) == 0x200) {
				if (mm > 0) {
					fileNames[length++] = ("m" + mm);
				}
			} else {
				fileNames[length++] = ("m" + mm);
				if ((flags & 0x10) == 0x10) {
					fileNames[length++] = ("s" + time.getSeconds());
				}
			}
			if (fileNames != null && fileNames.length > 0) {
				players = new MediaPlayer[fileNames.length];
				index = 0;
				try {
					// Clips load from "ogg/<name>.ogg" inside whichever asset set the constructor
					// chose.
					AssetFileDescriptor afd = assets.openFd("ogg/"
							+ fileNames[index] + ".ogg");
					players[index] = new MediaPlayer();
					players[index].setAudioStreamType(AudioManager.STREAM_ALARM);
					players[index].setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					players[index].setOnCompletionListener(this);
					players[index].setLooping(false);
					// prepare is synchronous, so start can follow at once.
					players[index].prepare();
					players[index].setVolume(1.0f, 1.0f);
					players[index].start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage());
					// A clip that fails to load is skipped by moving straight to the next slot.
					onCompletion(null);
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAG, e.getMessage());
					onCompletion(null);
				}
			}
		}
	}

	public final void setListener(SpeechCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		Log.v(TAG, "onCompletion index:" + index);
		// Called with null after a load failure too, so the player for this slot may never have
		// been created.
		if (players[index]!=null){
			players[index].release();			
		}
		
		index++;
		// The chain stops at the array end or at the first null or empty name, which covers the
		// unfilled slot of the short form.
		if (index < (fileNames.length)
				&& !TextUtils.isEmpty(fileNames[index])) {
			try {
				AssetFileDescriptor afd = assets.openFd("ogg/"
						+ fileNames[index] + ".ogg");
				players[index] = new MediaPlayer();
				players[index].setAudioStreamType(AudioManager.STREAM_ALARM);
				players[index].setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				afd.close();
				players[index].setOnCompletionListener(this);
				players[index].setLooping(false);
				players[index].prepare();
				players[index].setVolume(1.0f, 1.0f);
				players[index].start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				onCompletion(null);
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, e.getMessage());
				onCompletion(null);
			}
		}else{
			// Clearing these lets the next play call start a new chain.
			fileNames=null;
			players=null;
			playing = false;
			if (listener != null) {
				listener.onSpeechCompleted();
			}
		}
	}
}
