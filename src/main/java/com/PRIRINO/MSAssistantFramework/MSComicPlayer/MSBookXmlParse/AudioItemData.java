/*
 * Holds the audio settings of one page item, which BookHandler fills from the item's id, autoplay
 * and loop elements before adding it to the page's item list.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

public class AudioItemData extends BasicItemData {
	/**
	 * Kept unless an id element inside the audio item supplies its encode attribute.
	 */
	private String encode = "midi";
	private boolean autoPlay = false;
	private boolean loopPlay;
	/**
	 * Stays -1 until an id element inside the audio item is read.
	 */
	private int audioFileId = -1;
	
	public String getEncode() {
		return encode;
	}
	public void setEncode(String encode) {
		this.encode = encode;
	}
	
	public boolean isAutoPlay() {
		return autoPlay;
	}
	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}
	
	public boolean isLoopPlay() {
		return loopPlay;
	}
	public void setLoopPlay(boolean loopPlay) {
		this.loopPlay = loopPlay;
	}

	public int getAudioFileId() {
		return audioFileId;
	}
	public void setAudioFileId(int audioFileId) {
		this.audioFileId = audioFileId;
	}
}
