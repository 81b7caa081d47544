/*
 * Shows one video component from parsed book data as a positioned VideoView. The constructor
 * copies the ids, the auto-play flag and the scaled rectangle. init() resolves the file and builds
 * the view with its error and touch listeners. draw() either starts playback or stops it, play()
 * seeks and then posts the start, and release() stops and drops the view. init() must run first,
 * because vv stays null until then and every later call skips the view. A double tap hands item
 * id, path and position to BradaLioPlayer.startNewActivity.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.VideoItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSNewComponent.VideoView;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSUIUtil;
import com.solnonia.activity.BradaLioPlayer;

import java.util.HashMap;

/**
 * Describe: 播放视频项
 */
public class VideoItem extends UnfocusableItem {

	/**
	 * Display rectangle is scaled once through BradaLioPlayer.getScaledNum in the constructor, and
	 * init() reuses these values for the layout params.
	 */
	private VideoItemData vid;

	private int itemId;
	private int videoId;
	private int x, y;
	private int width, height;
	private VideoView vv;
	private Context context;

	private String filePath = null;

	/**
	 * 视频是否自动播放
	 */
	private boolean isAutoPlay = false;

	private final String TAG = "BradaLioPlayer->VideoItem";

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this item, so the
	 * start posted by play(int) runs on that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Holds the elapsedRealtime of the previous ACTION_DOWN. Zero means no first tap is pending,
	 * so after a double tap the next tap starts a new pair.
	 */
	private long lastOnTouchTime = 0;

	public VideoItem(Context context, VideoItemData vid) {
		vv = null;
		this.context = context;
		this.vid = vid;

		itemId = this.vid.getComponentId();
		videoId = this.vid.getVideoFileId();

		isAutoPlay = this.vid.isAutoPlay();

		x = BradaLioPlayer.getScaledNum(this.vid.getDisplayX());
		y = BradaLioPlayer.getScaledNum(this.vid.getDisplayY());

		width = BradaLioPlayer.getScaledNum(this.vid.getDisplayWidth());
		height = BradaLioPlayer.getScaledNum(this.vid.getDisplayHeight());

	}

	@Override
	public void init() {
		// 视频也是多媒体，所以也要从多媒体资源里取。
		if (videoId != -1) {
			// A videoId of -1 skips the lookup. A null path also leaves vv null, which turns draw,
			// play and release into no-ops for the view.
			filePath = MSFileManager.getFilePath(String.valueOf(videoId), 2);

			if (filePath != null) {
				vv = new VideoView(context);
				vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Any playback error stops the view and shows a toast with the format
						// message.
						vv.stopPlayback();

						MSUIUtil.displayToast(context, "你的移动设备可能不支持该种格式的播放");

						return false;
					}
				});
				vv.setVideoPath(filePath);
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
						width, height, x, y);
				vv.setLayoutParams(lp);
				vv.setClickable(true);
				vv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// 双击播放全屏
							// SystemClock.elapsedRealtime()开机到现在的时间，包括睡眠时间
							long thisOnTouchTime = SystemClock.elapsedRealtime();
							// Taps at 5000 ms and 5600 ms differ by 600, which is under 1000, so
							// they count as a double tap. Taps at 5000 and 6200 differ by 1200, so
							// the second tap becomes the new first tap.
							if (thisOnTouchTime - lastOnTouchTime < 1000) { // 双击事件

								lastOnTouchTime = 0;

								// The position is read before stopPlayback so the new activity can
								// resume from the same point.
								int position = vv.getCurrentPosition();
								vv.stopPlayback();

								HashMap<String, String> h = new HashMap<String, String>();
								h.put("itemId", String.valueOf(itemId));
								h.put("filePath", filePath);
								h.put("position", String.valueOf(position));
								// Every value in the map is passed as a decimal string.
								BradaLioPlayer.startNewActivity(1, h);
							} else{
								lastOnTouchTime = thisOnTouchTime;
							}
						}
						// Every touch event is consumed, including moves and ups, whether or not
						// it completes a double tap.
						return true;
					}
				});

			}

		}
	}

	@Override
	public void draw() {
		// Auto-play items start from 0 on each draw. Other items are stopped, but only if a view
		// and a file path exist.
		if (isAutoPlay) {
			play();
		} else {
			if (vv != null && !TextUtils.isEmpty(filePath))
				vv.stopPlayback();
		}
	}

	@Override
	public void play() {
		if (vv != null) {
			// 视频没声音
			vv.setNoAudio();
		}
		// Playback from play() always restarts at position 0.
		play(0);
	}

	/**
	 * Seeks first and then posts start to the handler. Nothing happens if init() found no file.
	 */
	public void play(int currentPosition) {
		if (vv != null) {
			if (filePath != null) {
				vv.seekTo(currentPosition);
				handler.post(new Runnable() {

					@Override
					public void run() {
						// release() may run between posting and running, and this check keeps the
						// posted start from touching a cleared view.
						if (vv == null) return;
						vv.start();
						vv.invalidate();
						MSLog.e(TAG, "Video item: " + videoId + " was playing...");
					}
				});

			}

		}
	}

	public VideoView getVideoItem() {
		return vv;
	}

	@Override
	public void release() {
		if (vv != null) {
			vv.stopPlayback();
			MSLog.e(TAG, "Video item: " + videoId + " was stopped...");
			// Clearing vv makes later play and draw calls no-ops for the view.
			vv = null;
		}

		vid = null;
	}
}
