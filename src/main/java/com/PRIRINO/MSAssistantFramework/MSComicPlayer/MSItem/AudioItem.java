/*
 * Wraps a background audio track in the item lifecycle: init turns the audio id into a file path
 * and creates an AsyncPlayer, draw starts playback only when auto-play is set, and play passes the
 * path, loop flag and music stream to the player. init has to run first, because play and stop do
 * nothing while the player is null; release stops the player and drops it.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.AudioItemData;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;

/**
 * A basic audio object which supports the abstract methods of BasicItem.
 */
public class AudioItem extends UnfocusableItem
{
	private final String TAG = "BradaLioPlayer->AudioItem";
	private AsyncPlayer ap = null;//the player for background voice
	private String filePath = null;//the file path
	private Context context;
	private boolean isLoop = false;//whether this audio is in loop or not
	private boolean isAutoPlay = false;//whether this audio needs auto-play
	private int audioId;
	
	/**
	 * audioId keeps its int default of 0 here, so unless setBgAudioId changes it, init prepares a
	 * player for file id 0.
	 */
	public AudioItem(Context c) {
		context = c;
	}
		
	public AudioItem(Context c, AudioItemData aid) {
		context = c;
		audioId = aid.getAudioFileId();
		isLoop = aid.isLoopPlay();
		isAutoPlay = aid.isAutoPlay();
	}
	
	public void setBgAudioId(int id) {
		audioId = id;
	}
	
	public int getPlayingAudioId() {
		return audioId;
	}
	
	@Override
	public void init() {
		// -1 means no audio; the player and path then stay null, so play and stop do nothing.
		if(audioId != -1) {
			ap = new AsyncPlayer(TAG);
			filePath = MSFileManager.getFilePath(String.valueOf(audioId), 2);
		}
		
	}

	@Override
	public void draw() {
		if(isAutoPlay)
			play();
	}

	@Override
	public void play() {
		if (ap != null) {
			if (filePath != null) {
				ap.play(context, Uri.parse(filePath),
						isLoop, AudioManager.STREAM_MUSIC);
				MSLog.e(TAG, "Audio item: " + audioId
						+ " was playing...");
			}
		}
	}
	
	public void stop()
	{
		if(ap != null)
		{
			ap.stop();
			MSLog.e(TAG, "Audio item: " + audioId
					+ " was stopped...");
		}
	}

	@Override
	public void release() {
		// Stops first, because dropping the reference alone does not halt a player that is still
		// running.
		stop();
		ap = null;
	}
}
