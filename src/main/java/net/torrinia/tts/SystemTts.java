/*
 * Wraps the platform TextToSpeech engine. Construction starts the engine's asynchronous setup;
 * onInit passes the result to the InitResultListener and, on success, registers this object for
 * utterance completion, which it forwards to an optional SpeechCompleteListener. speak hands each
 * text to a new SpeakTask thread, which reads engine and speakParams directly. close stops and
 * shuts down the engine and clears it, so later speech requests do nothing.
 */
package net.torrinia.tts;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;

public final class SystemTts implements  TextToSpeech.OnInitListener,TextToSpeech.OnUtteranceCompletedListener{
	TextToSpeech engine;
	HashMap<String,String> speakParams;
	private InitResultListener initListener;
	private SpeechCompleteListener completionListener;

	public SystemTts(Context ctx,InitResultListener listener){
		this.initListener = listener;
		this.speakParams = new HashMap<String,String>();
        // Speech plays on the music stream.
        this.speakParams 
        .put (TextToSpeech.Engine.KEY_PARAM_STREAM,
                  String.valueOf (AudioManager.STREAM_MUSIC));
		// A fixed utterance ID is set because the engine reports completion only for utterances
		// that carry one, and onUtteranceCompleted depends on that report.
		this.speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SystemTTS");
		this.engine = new TextToSpeech(ctx,this);
	}
	
	public SystemTts(Context ctx,InitResultListener listener,HashMap<String,String> params){
		this.initListener = listener;
		if(params!=null){
			// The caller's map is used as given, adds the utterance ID, and decides the stream
			// itself, since no stream entry is added here.
			this.speakParams = params;
		}
		this.speakParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "SystemTTS");
		this.engine = new TextToSpeech(ctx,this);		
	}
	
	@Override
	public final void onUtteranceCompleted(String utteranceId) {
		Log.d("SystemTTS", "onUtteranceCompleted");
		if(this.completionListener!=null){
			this.completionListener.onSpeechCompleted();
		}
		
	}
	@Override
	public final void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Completion callbacks are registered only after a successful init, so a failed engine
			// never reports finished speech.
			engine.setOnUtteranceCompletedListener(this);
			this.initListener.onInitResult(true);
		} else {
			this.initListener.onInitResult(false);
			// On failure the engine is released right away, so later speak calls are ignored.
			close();
			Log.e("SystemTTS", "Could not initialize TextToSpeech.");
			return;
		}

	}

	public final void close(){
		Log.d("SystemTTS", "Close");
		if(engine!=null){
			Log.d("SystemTTS", "Stop");
			if(engine!=null){
				engine.stop();
			}
			engine.shutdown();
			engine = null;
		}
	}

	public final void speak(String text){
		Log.d("SystemTTS", "Play");
		(new Thread(new SpeakTask(this,text))).start();
	}

	public final void setCompletionListener(SpeechCompleteListener listener) {
		this.completionListener = listener;
	}


}
