/*
 * Plays one voice clip at a time through a lazily created shared instance and runs a frame
 * animation on the ImageView of the clip being played. Starting a clip first stops and releases
 * the previous player and stops the animation on the last view.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import com.BradaLio.R;

public class PlayVoiceUtils {
	private static PlayVoiceUtils instance;
	private MediaPlayer player = null;
	private ImageView lastVoiceView;

	public static PlayVoiceUtils getInstance() {
		if (instance == null) {
			instance = new PlayVoiceUtils();
		}
		return instance;
	}

	public ImageView getLastVoiceView() {
		return lastVoiceView;
	}

	public void setLastVoiceView(ImageView lastVoiceView) {
		this.lastVoiceView = lastVoiceView;
	}

	public void startPleay(Context context, Uri uri, ImageView imageView) {
		stopPleay();
		startAnim(imageView);
		if (player == null) {
			player = MediaPlayer.create(context, uri);
		}
		// MediaPlayer.create returns null when the clip cannot be prepared; the animation is then
		// stopped and nothing plays.
		if (player == null) {
			stopAnim();
			return;
		}
		player.start();
	}

	public void stopPleay() {
		if (player != null) {
			player.stop();
			player.release();
			stopAnim();
		}
		player = null;
	}

	/**
	 * 停止上一个播放动画，播放新的播放动画
	 */
	private void startAnim(ImageView imageView) {
		stopAnim();
		setLastVoiceView(imageView);
		// The drawable must be an animation-list, or the cast below fails.
		imageView.setImageResource(R.drawable.play_voice_anim);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getDrawable();
		animationDrawable.start();
	}

	private void stopAnim() {
		if (getLastVoiceView() != null) {
			AnimationDrawable animationDrawable = (AnimationDrawable) getLastVoiceView()
					.getDrawable();
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}

}
