/*
 * Wraps the caller's prepared listener in its own, so muting is applied before the caller's code
 * runs. It also keeps the prepared MediaPlayer, so setNoAudio can mute a player that is already
 * running.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSNewComponent;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * 互动漫画页面上的视频：系统VideoView，多了setNoAudio()把声音关掉（页面里的视频默认静音播放）。
 */
public class VideoView extends android.widget.VideoView {

	private MediaPlayer mMediaPlayer;
	private boolean mNoAudio = false;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	public VideoView(Context context) {
		super(context);
		init();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Registered once on the parent. The override below only stores the caller's listener, so
		// this wrapper can't be replaced.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mMediaPlayer = mp;
				if (mNoAudio) {
					mp.setVolume(0f, 0f);
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	/** 静音：已经准备好的播放器马上静音，以后准备好的也静音 */
	public void setNoAudio() {
		mNoAudio = true;
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(0f, 0f);
		}
	}

	@Override
	public void stopPlayback() {
		// 停止后播放器被释放
		mMediaPlayer = null;
		super.stopPlayback();
	}
}
