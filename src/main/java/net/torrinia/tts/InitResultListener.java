/*
 * Callback told whether the speech engine's setup succeeded; SystemTts calls it from its onInit.
 */
package net.torrinia.tts;

public interface InitResultListener {
	void onInitResult(boolean success);
}
