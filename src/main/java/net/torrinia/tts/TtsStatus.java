package net.torrinia.tts;

/**
 * 语音合成引擎的初始化状态
 */
public enum TtsStatus {
	/**
	 * 未初始化
	 */
	NONE,
	/**
	 * 初始化发生异常
	 */
	ERROR,
	/**
	 * 初始化OK
	 */
	OK
}
