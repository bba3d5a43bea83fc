/*
 * Replacement for the iFlytek cloud SDK's SpeechUtility (the SDK can't be had here):
 * the one utility object created with an app id. Speaking is handed on to Android's
 * TextToSpeech, so the "service" counts as installed when the device has a speech engine;
 * the component's download address is the string resource iflytek_component_url, which
 * points at this machine.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;

import net.torrinia.voiceclock.StringIds;

public class SpeechUtility {
	private static SpeechUtility utility;
	private final Context context;

	private SpeechUtility(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Creates the utility; the parameters ("appid=...") are not needed by this replacement. */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(context);
		return utility;
	}

	/** The utility made by createUtility, or null before it. */
	public static synchronized SpeechUtility getUtility() {
		return utility;
	}

	/** Whether this device has a speech engine to hand the speaking on to. */
	public boolean checkServiceInstalled() {
		Intent intent = new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE);
		// An empty query result, as on a device with no speech engine, gives false.
		return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
	}

	/** Where the speech component can be downloaded. */
	public String getComponentUrl() {
		return context.getString(StringIds.iflytekComponentUrl);
	}
}
