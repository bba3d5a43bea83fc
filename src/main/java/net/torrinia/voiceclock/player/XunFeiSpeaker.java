/*
 * Wraps an iFlytek speech synthesizer for one caller. The constructor hands a SpeechInitListener
 * to the synthesizer, and that listener reports the init result through initResultCallback. speak
 * reapplies engine, voice, speed, pitch, volume and stream settings from the app's shared
 * preferences on every call and starts playback, whose completion returns through
 * SpeechSynthesisListener to playbackCallback. stop destroys the synthesizer, and nothing here
 * creates another, so stop ends use of the instance.
 */
package net.torrinia.voiceclock.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import net.torrinia.tts.InitResultListener;
import net.torrinia.tts.SpeechCompleteListener;
import net.torrinia.voiceclock.alarm2.AlarmScheduler;

/**
 * 讯飞语音播放器的封装。<br>
 * 
 */
public final class XunFeiSpeaker {
	static String TAG = "XunFeiTTS";
	private String voiceName = "xiaoyan";// 默认发音人
	private String engineType = "cloud";
	private SharedPreferences prefs;
	protected int state;
	private SpeechSynthesizer synthesizer;// 语音合成对象
	/**
	 * Both listeners keep this speaker and read its callback fields only when events arrive, so
	 * playbackCallback may be set after construction.
	 */
	private InitListener initListener = new SpeechInitListener(this);
	private SynthesizerListener synthListener = new SpeechSynthesisListener(this);
	private int streamType = AudioManager.STREAM_RING;
	SpeechCompleteListener playbackCallback;
    InitResultListener initResultCallback;

	/**
	 * 初始化语音合成对象
	 * 
	 * @param context 上下文
	 * @param initResultCallback 初始化结果监听
	 */
	public XunFeiSpeaker(Context context, InitResultListener initResultCallback) {
		// Assigned before createSynthesizer so it is in place when onInit calls it; it must be
		// non-null, since onInit invokes it without a check.
		this.initResultCallback = initResultCallback;
		engineType = "local";
		prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);

		AlarmScheduler.initSpeech(context);
		synthesizer = SpeechSynthesizer.createSynthesizer(context, initListener);
	}

	/**
	 * 开始朗读文本。
	 * 
	 * @param text 要朗读的文本。
	 * @return <br>成功：0。
	 */
	public final int speak(String text) {
		// The local engine gets an empty voice name; only the cloud engine uses voiceName.
		if (engineType.equals("cloud")) {
			synthesizer.setParameter("engine_type", "cloud");
			synthesizer.setParameter("voice_name", voiceName);
		} else {
			synthesizer.setParameter("engine_type", "local");
			synthesizer.setParameter("voice_name", "");
		}

		// 设置合成语速
		synthesizer.setParameter("speed", prefs.getString("speed_preference", "50"));
		// 设置合成音调
		synthesizer.setParameter("pitch", prefs.getString("pitch_preference", "50"));
		// 设置合成音量
		synthesizer.setParameter("volume", prefs.getString("volume_preference", "100"));
		// 设置播放器音频流类型
		synthesizer.setParameter("stream_type", String.valueOf(streamType));

		state = 0;
		// 开始合成
		return synthesizer.startSpeaking(text, synthListener);
	}

    /**
     * 停止朗读文本。
     */
    public final void stop() {
		// 停止播放
		synthesizer.stopSpeaking();
		// 释放资源
		synthesizer.destroy();
	}

	/**
	 * 播放结束时的回调
	 * 
	 * @param callback 播放结束时通知的监听
	 */
	public final void setCallback(SpeechCompleteListener callback) {
		playbackCallback = callback;
	}

}
