/*
 * Holds app-wide setting defaults as mutable static fields, plus one lazily created shared
 * instance that carries a settings callback.
 */
package net.torrinia.voiceclock.alarm2;

import net.torrinia.utils.ContextCallback;

public final class AppSettings {
	public String ttsEngine = "baidu";
	public static boolean chimeEnabled = true;
	public static boolean interruptEnabled = true;
	public static String chimeInterval = "60";
	public static int chimeMode = 1;
	public static boolean shakeEnabled = false;
	public static boolean nightMode = false;
	public static boolean vibrateEnabled = true;
	public static boolean customTimeEnabled = true;
	public static boolean lunarEnabled = true;
	public static boolean weekEnabled = true;
	public static int timeOffset = -5;
	/**
	 * VoicePlayer uses this as the fallback when the fixed-volume preference has never been
	 * stored, as vibrateEnabled is for vibration.
	 */
	public static boolean fixedVolume=false;
	public static long delayMillis=20*1000;
	private ContextCallback listener;
	private static AppSettings instance;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static AppSettings getInstance(){
		if(instance==null){
			instance=new AppSettings();
		}
		return instance;
	}
	public final void setListener(ContextCallback listener) {
		this.listener = listener;
	}

	
	/**
	 * With no listener set, it creates a do-nothing DefaultSettingsCallback bound to this instance
	 * and keeps it for later calls.
	 */
	public final ContextCallback getListener() {		
		if(listener==null){
			listener=new DefaultSettingsCallback(this);
		}
		return listener;
	}
	private long lastPlayTime=0;
}
