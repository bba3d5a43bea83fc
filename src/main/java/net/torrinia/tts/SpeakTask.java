/*
 * Speaks one text on a worker thread through its owner's engine, flushing anything already queued
 * and using the owner's stream and utterance parameters; an exception closes the owner.
 */
package net.torrinia.tts;

import android.speech.tts.TextToSpeech;
import android.util.Log;

final class SpeakTask implements Runnable{
	final SystemTts owner;
	private final String text;
	SpeakTask(SystemTts owner,String text){
		this.owner = owner;
		this.text = text;
	}
	@Override
	public final void run() {
						
			try{
				// close sets engine to null, so a task that runs after closing says nothing.
				if(owner.engine!=null){
					int result = owner.engine.speak(text, TextToSpeech.QUEUE_FLUSH,owner.speakParams);
					if(result==TextToSpeech.ERROR){
						Log.e("SystemTTS", "语音播报失败。");
					}
					Log.d("SystemTTS", "播报结束。"+owner.engine.isSpeaking());

				}
			}catch(Exception e){
				e.printStackTrace();
				owner.close();
			}

		
	}
}
