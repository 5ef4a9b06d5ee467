package com.cmcc.androbot_phone.base;

/**
 * Playback events of AudioPlayerManager; tag is the object given to start(Object).
 */
public interface PlayerCallback {
	void onPreparing(Object tag, AudioPlayerManager manager);

	void onPlaying(Object tag, AudioPlayerManager manager);

	void onPause(Object tag, AudioPlayerManager manager);

	void onFinished(Object tag, AudioPlayerManager manager);

	void onError(Object tag, AudioPlayerManager manager);

	void onStop(Object tag, AudioPlayerManager manager);

	void onSeeking(Object tag, AudioPlayerManager manager);

	void onBufferingUpdate(int percent, AudioPlayerManager manager);

	/** 总时长，毫秒 */
	void onGetMaxDuration(int maxDuration);

	/** 当前播放位置，毫秒，播放中每秒一次 */
	void onProgress(int progress, Object tag, AudioPlayerManager manager);
}
