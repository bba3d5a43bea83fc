/*
 * Each start builds a new VoicePlayer, registers the service as its completion listener and plays
 * the current time; onSpeechCompleted then calls stopSelf. START_NOT_STICKY keeps the system from
 * restarting the service if it is killed before the speech ends.
 */
package net.torrinia.voiceclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Date;

import net.torrinia.tts.SpeechCompleteListener;
import net.torrinia.voiceclock.player.VoicePlayer;

/**
 * Started by the widget's play button: announces now and stops itself when the speech ends.
 */
public class PlayService extends Service implements SpeechCompleteListener {
	private VoicePlayer player;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		player = new VoicePlayer(this);
		player.setListener(this);
		player.play(new Date());
		return START_NOT_STICKY;
	}

	@Override
	public void onSpeechCompleted() {
		stopSelf();
	}
}
