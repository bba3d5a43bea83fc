/*
 * Checks whether a TextToSpeech engine can start and speak Chinese. The constructor starts the
 * engine; onInit tries the China locale, then the general Chinese locale, settles on OK or ERROR
 * with a message, hands both to the callback if one was given, stores the status, and shuts the
 * engine down. A checker therefore runs its check once, and status reads NONE until that check
 * ends.
 */
package net.torrinia.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public final class TtsChecker implements TextToSpeech.OnInitListener{
	
	private TextToSpeech engine;
	
	/** Polled from other threads; set only after the callback has run. */
	public volatile TtsStatus status;
    /**
     * Stays empty when the check succeeds and holds the error text otherwise.
     */
    public String errorMessage;
    private TtsCheckListener callback;
    
	public TtsChecker(Context context,TtsCheckListener callback){
		this.status = TtsStatus.NONE;
		this.errorMessage = "";
		this.callback = callback;
		this.engine = new TextToSpeech(context, this);
	}
	
	@Override
	public final void onInit(int initStatus) {
		// The outcome is built in a local first and copied to the field after the callback.
		TtsStatus status;
		
		if (initStatus == TextToSpeech.SUCCESS) {
			int result = engine.setLanguage(Locale.CHINA);
            // Only missing data or an unsupported language count as failure here; any other result
            // from setLanguage is taken as OK.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            	// Retries with the general Chinese locale when the China locale is not usable.
            	result = engine.setLanguage(Locale.CHINESE);
            	if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
	                status = TtsStatus.ERROR;
	                Log.e("TestSystemTTS", "Language is not available.");
	    			this.errorMessage = "缺少语音数据或语音数据不可用";
	            }
            	else{
            		status = TtsStatus.OK;
            		Log.e("TestSystemTTS", "Language is OK.");
            	}
            }
            else{
	            status = TtsStatus.OK;
	            Log.e("TestSystemTTS", "Language is OK.");
	        }
		} else {
			Log.e("TestSystemTTS", "Could not initialize TextToSpeech.");
			status = TtsStatus.ERROR;
			this.errorMessage = "初始化语音合成引擎失败。";
		}
		
		if(this.callback!=null){
			this.callback.onCheckResult(status, this.errorMessage);
		}
		this.status = status;
		
		// The engine is shut down whatever the outcome, since it was started only for this check.
		if(this.engine!=null){
			this.engine.shutdown();
		}
	}
}
