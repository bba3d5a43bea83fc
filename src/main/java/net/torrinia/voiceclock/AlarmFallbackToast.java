package net.torrinia.voiceclock;

import android.widget.Toast;

/**
 * Tells the user the name cannot be spoken and the default ringtone is used instead. The message
 * starts with the TTS check's error message.
 */
final class AlarmFallbackToast implements Runnable {
	private final String message;
	final AlarmRingtonePlayer player;
	AlarmFallbackToast(AlarmRingtonePlayer player,String msg){
		this.player = player;
		this.message = msg;
	}
	@Override
	public void run() {
		Toast.makeText(player.activity
				,message +",标题作为铃声将不可用,系统将使用默认铃声。"
				,Toast.LENGTH_LONG)
				.show();
	}
}
