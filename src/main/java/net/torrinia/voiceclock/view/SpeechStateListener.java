/*
 * Receives the speech engine's init result, stores it in the countdown's ttsReady flag, and shows
 * a warning on the message line when no engine is available, hiding the line otherwise.
 */
package net.torrinia.voiceclock.view;

import android.view.View;
import android.widget.TextView;

import net.torrinia.tts.InitResultListener;
import net.torrinia.voiceclock.ViewIds;

final class SpeechStateListener implements InitResultListener {

	final DaojishiView view;
	
	SpeechStateListener(final DaojishiView view){
		this.view = view;
	}
	
	@Override
	public final void onInitResult(final boolean ready) {
		view.ttsReady = ready;
		TextView textView = (TextView)view.findViewById(ViewIds.messageText);
		if(!ready){
			textView.setText("未检测到语音合成引擎，倒计时无法进行语音提醒。");
			textView.setVisibility(View.VISIBLE);
		}
		else{
			textView.setVisibility(View.GONE);
		}
	}

}
