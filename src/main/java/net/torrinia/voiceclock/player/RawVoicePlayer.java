/*
 * Plays one audio asset once on the alarm stream at full player volume, then notifies a completion
 * listener. The listener must be set before playAsset to be told. The MediaPlayer is released in
 * onCompletion before the listener runs.
 */
package net.torrinia.voiceclock.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import net.torrinia.tts.SpeechCompleteListener;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

public final class RawVoicePlayer implements MediaPlayer.OnCompletionListener{
	private SpeechCompleteListener listener;
	private Context context;
	private MediaPlayer mediaPlayer;
	public RawVoicePlayer(Context context) {
		this.context=context;
	}

	/**
	 * The name is a path inside the app's assets, for example "ogg/zd1.ogg" as VoicePlayer passes
	 * it.
	 */
	public final void playAsset(String name){
		try {
			AlarmScheduler.writeLog("RawPlayer");
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
			AssetFileDescriptor afd=context.getAssets().openFd(name);
			mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),afd.getLength());
			// Closing the descriptor here works because setDataSource has already taken its offset
			// and length.
			afd.close();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setLooping(false);
			mediaPlayer.setVolume(1.0f, 1.0f);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void setListener(SpeechCompleteListener listener) {
		this.listener=listener;
	}

	@Override
	public final void onCompletion(MediaPlayer player) {
		// The listener is notified after the release, so it may start new playback on the same
		// stream right away.
		if  (mediaPlayer!=null)
			mediaPlayer.release();		
		if (listener!=null)
			listener.onSpeechCompleted();
	}

}
