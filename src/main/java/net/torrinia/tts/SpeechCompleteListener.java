/*
 * Callback run when SystemTts is told that an utterance has finished playing.
 */
package net.torrinia.tts;

public interface SpeechCompleteListener {
	void onSpeechCompleted();
}
