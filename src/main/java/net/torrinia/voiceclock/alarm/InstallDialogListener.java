/*
 * Positive-button handler that opens the component URL reported by SpeechUtility with an
 * ACTION_VIEW intent, so the system picks the app that shows it.
 */
package net.torrinia.voiceclock.alarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.cloud.SpeechUtility;

final class InstallDialogListener implements
		DialogInterface.OnClickListener {

	InstallDialogListener(VoiceEngineFragment voiceEngineFragment) {
		this.owner = voiceEngineFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.parse(SpeechUtility.getUtility().getComponentUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        owner.getActivity().startActivity(intent);
	}
	
	private final VoiceEngineFragment owner;
}
