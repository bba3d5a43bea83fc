/*
 * Links the end of a prompt sound to the announcement. When the prompt finishes, it clears the
 * player's raw player and replays the stored time with the stored flags.
 */
package net.torrinia.voiceclock.player;

import net.torrinia.tts.SpeechCompleteListener;

import java.util.Date;

final class PlayCompletionCallback implements SpeechCompleteListener {
	final VoicePlayer player;
	private final Date time;
	private final int flags;

	PlayCompletionCallback(VoicePlayer voicePlayer, Date time, int flags) {
		player=voicePlayer;
		this.time=time;
		this.flags=flags;
	}

	@Override
	public final void onSpeechCompleted() {
		player.rawPlayer=null;
		player.playWithFlags(time,flags);
	}

}
