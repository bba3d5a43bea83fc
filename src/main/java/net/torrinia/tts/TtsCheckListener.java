package net.torrinia.tts;

/**
 * Called once per TtsChecker, always with OK or ERROR and never NONE.
 */
public interface TtsCheckListener {
	/**
	 * 检查语音合成引擎的回调
	 * @param status:语音合成引擎的初始化状态
	 * @param errorMessage:错误提示信息
	 */
	void onCheckResult(TtsStatus status,String errorMessage);
}
