/*
 * Supplies the fallback settings callback, which keeps its owning settings object and does nothing
 * when invoked.
 */
package net.torrinia.voiceclock.alarm2;

import android.content.Context;

import net.torrinia.utils.ContextCallback;

final class DefaultSettingsCallback extends ContextCallback {
	final AppSettings owner;
	DefaultSettingsCallback(AppSettings appSettings) {
		owner=appSettings;
	}
	
	@Override
	public final void onCallback(Context context) {
	}	

}
