/*
 * Replacement for the iFlytek cloud SDK's InitListener (the SDK can't be had here):
 * told once the synthesizer is ready; code 0 means success.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
