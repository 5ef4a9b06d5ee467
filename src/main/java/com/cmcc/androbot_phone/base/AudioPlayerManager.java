package com.cmcc.androbot_phone.base;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * One shared MediaPlayer for local or remote audio. Set the source and callback, then start.
 */
public class AudioPlayerManager implements IPlayer {

	private static AudioPlayerManager instance;
	private MediaPlayer mPlayer;
	private String mDataSource;
	private Object mTag;
	private PlayerCallback mCallback;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mProgressTask = new Runnable() {
		@Override
		public void run() {
			if (mPlayer != null && mPlayer.isPlaying()) {
				if (mCallback != null) {
					mCallback.onProgress(mPlayer.getCurrentPosition(), mTag, AudioPlayerManager.this);
				}
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized AudioPlayerManager get() {
		if (instance == null) {
			instance = new AudioPlayerManager();
		}
		return instance;
	}

	public AudioPlayerManager setDataSource(String path) {
		mDataSource = path;
		return this;
	}

	public AudioPlayerManager setCallback(PlayerCallback callback) {
		mCallback = callback;
		return this;
	}

	@Override
	public void start(Object obj) {
		mTag = obj;
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mCallback != null) {
					mCallback.onGetMaxDuration(mp.getDuration());
				}
				resume();
			}
		});
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mProgressTask);
				if (mCallback != null) {
					mCallback.onFinished(mTag, AudioPlayerManager.this);
				}
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mHandler.removeCallbacks(mProgressTask);
				if (mCallback != null) {
					mCallback.onError(mTag, AudioPlayerManager.this);
				}
				return true;
			}
		});
		mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mCallback != null) {
					mCallback.onBufferingUpdate(percent, AudioPlayerManager.this);
				}
			}
		});
		try {
			mPlayer.setDataSource(mDataSource);
			if (mCallback != null) {
				mCallback.onPreparing(mTag, this);
			}
			mPlayer.prepareAsync();
		} catch (IOException | RuntimeException e) {
			if (mCallback != null) {
				mCallback.onError(mTag, this);
			}
		}
	}

	@Override
	public void start() {
		start(null);
	}

	@Override
	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mHandler.removeCallbacks(mProgressTask);
			if (mCallback != null) {
				mCallback.onPause(mTag, this);
			}
		}
	}

	@Override
	public void resume() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
			if (mCallback != null) {
				mCallback.onPlaying(mTag, this);
			}
			mHandler.removeCallbacks(mProgressTask);
			mHandler.post(mProgressTask);
		}
	}

	@Override
	public void stop() {
		if (mPlayer != null) {
			release();
			if (mCallback != null) {
				mCallback.onStop(mTag, this);
			}
		}
	}

	@Override
	public void release() {
		mHandler.removeCallbacks(mProgressTask);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void seekTo(int mesc) {
		if (mPlayer != null) {
			mPlayer.seekTo(mesc);
			if (mCallback != null) {
				mCallback.onSeeking(mTag, this);
			}
		}
	}
}
