/*
 * Declares the playback controls a player supplies, such as starting, pausing, seeking and
 * releasing media.
 */
package com.cmcc.androbot_phone.base;

public interface IPlayer {
	public void start(Object obj);

	public void start();

	public void pause();

	public void resume();

	public void stop();

	public void release();

	/**
	 * 跳转到指定的播放位置
	 * 
	 * @param mesc
	 *            需要跳转到的位置
	 */
	public void seekTo(int mesc);
}
