/*
 * Builds the visible content of one comic page from a PageData and attaches it to the player's
 * shared bookWindow. The constructor only makes empty item containers. displayPage then creates
 * the items, applies the background, adds the views, and starts playback either straight away,
 * after a vibrate-and-shake, or from the page-swap animation's completion listener. A Sequence
 * started by playSequence steps through animations on the image items, and PageManager polls it
 * through isStepPlayOver and isSeqPlayOver. Before the next page opens, removeItem and then
 * releasePage are called, while the static background audio player lives on across pages until
 * releaseBgAudio.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.os.Vibrator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.AudioItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.BasicItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ImageButtonData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ImageItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.PageData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.PoolData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ReaderBarData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.SequenceData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.StartData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.VideoItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSNewComponent.VideoView;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnPageSwapOverListener;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.BradaLio.R;
import com.solnonia.activity.BradaLioPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/*
 * ClassName:Page
 * Description:根据页面参数，来创建页面上的每一个child
 */
public class Page {
	/**
	 * Builds every item of one page from its PageData and attaches their views to
	 * BradaLioPlayer.bookWindow. The page owns these items until removeItem and releasePage are
	 * called.
	 */
	private final String TAG = "BradaLioPlayer->Page";
	private int bgImageId;
	private int bgAudioId;
	private int bgColor;
	private int autoSeq;
	private List<BasicItemData> basicItemDataList;
	private PageData pageData = null;
	/**
	 * Shared by every Page instance: initPage restarts it only when the new page's background
	 * audio id differs from the one playing, so consecutive pages with the same id keep one track
	 * running. Only releaseBgAudio sets it back to null.
	 */
	private static AudioItem bgAudio = null;  //背景音频播放，所有的页面均有可能用到此
	private HashMap<Integer, AudioItem> audioItemList;
	/**
	 * Insertion-ordered so image views are added to bookWindow, and drawn, in the order they
	 * appear in the page data; the same map is handed to each Sequence.
	 */
	private LinkedHashMap<Integer, ImageItem> imageItemList;
	private HashMap<Integer, VideoItem> videoItemList;
	private List<ImageButtonItem> imageButtonList;
	private List<ReaderBar> readerBarList;
	private PoolData poolData = null;
	private HashMap<Integer, SequenceData> seqMap = null;
	private Context context = null;
	/**
	 * Most recently started sequence; while it is null, isStepPlayOver and isSeqPlayOver both
	 * report finished.
	 */
	private Sequence seq = null;
	
	/**
	 * 页面构造方法
	 * @param context 上下文
	 * @param pageData 页面数据
	 */	
	public Page(Context context, PageData pageData) {
		this.context = context; 
		this.pageData = pageData;
		audioItemList = new HashMap<Integer, AudioItem>();
		imageItemList = new LinkedHashMap<Integer, ImageItem>();
		videoItemList = new HashMap<Integer, VideoItem>();
		imageButtonList = new ArrayList<ImageButtonItem>();
		readerBarList = new ArrayList<ReaderBar>();
		/*判断页面是否带有翻页效果，如果有的话，则初始化页面滑动的动画容器*/
		if(hasStartPageSwap()){
			// Done in the constructor so the swap view exists before swapPage configures and plays
			// it.
			BradaLioPlayer.initPageSwapView();
		}
		
	}
	
	/**
	 * 判断页面是否带有翻页效果
	 * @return
	 */
	private boolean hasStartPageSwap(){
		// startTurn below 0 means no entry effect and 5 means shake, so any other non-negative
		// value is a swap; e.g. 0 swaps, 5 shakes, -1 does neither.
		if((pageData.getStart() != null) && (pageData.getStart().getStartTurn() > -1) && (pageData.getStart().getStartTurn() != 5)){
			return true;
		}
		return false;
	}
	
	
	/**
	 * 判断页面是否带有震动效果
	 * @return
	 */
	private boolean hasStartPageShake(){
		if((pageData.getStart() != null) && (pageData.getStart().getStartTurn() == 5)){
			return true;
		}
		return false;
	}
	
	/**
	 * 显示页面
	 */
	public void displayPage(){
		// Must run first: it fills autoSeq, seqMap and the item maps that autoSequence and
		// playPage read.
		initPage();
		if(hasStartPageSwap()){
			// In this branch autoSequence and playPage are deferred to the swap listener, so the
			// page's items start only after the animation ends.
			swapPage();
		}else if(hasStartPageShake()){
			Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			BradaLioPlayer.bookWindow.startAnimation(shake);
			autoSequence();  //启动自动开始列
			playPage();
		}else{
			autoSequence();  //启动自动开始列
			playPage();
			MSLog.v(TAG, "页面组件播放完毕");
		}
	}
	
	/**
	 * 初始化页面，主要是创建页面Item，并且把组件添加到Page对象中显示
	 */
	private void initPage() {
		// For background color, image, audio and the auto sequence, -1 means the page has none.
		seqMap = pageData.getSequences().getSeqMap();
		poolData = pageData.getPool();
		bgImageId = poolData.getBgImageId();
		bgAudioId = poolData.getBgAudioId();
		bgColor = poolData.getBgColor();
		autoSeq = poolData.getAutoSeqId();
		basicItemDataList = pageData.getBasicItemDataList();
		//创建组件
		MSLog.v(TAG, "页面初始化");
		MSLog.v(TAG, "basicItemDataList长度:"+basicItemDataList.size());
		// Items are dispatched by runtime type: audio items are always created, the other kinds
		// only when visible, and unknown types are skipped. A later item with the same component
		// id replaces the earlier one in its map.
		for(BasicItemData basicItemData : basicItemDataList){
			MSLog.v(TAG, basicItemData.getComponentId()+":"+basicItemData.getPriority());
			if (basicItemData instanceof AudioItemData) {
				AudioItemData audioItemData = (AudioItemData)basicItemData;
				AudioItem ai = new AudioItem(context, audioItemData);
				audioItemList.put(audioItemData.getComponentId(), ai);
			}else if (basicItemData instanceof ImageItemData) {
				ImageItemData imageItemData = (ImageItemData)basicItemData;
				if(imageItemData.isVisible()){
					ImageItem ii = new ImageItem(context, imageItemData);
					imageItemList.put(imageItemData.getComponentId(), ii);
				}
			}else if(basicItemData instanceof VideoItemData){
				VideoItemData videoItemData = (VideoItemData)basicItemData;
				if(videoItemData.isVisible()){
					VideoItem vi = new VideoItem(context, videoItemData);
					videoItemList.put(videoItemData.getComponentId(), vi);
				}
			}else if (basicItemData instanceof ImageButtonData) {
				ImageButtonData imageButtonData = (ImageButtonData)basicItemData;
				if(imageButtonData.isVisible()){
					ImageButtonItem ib = new ImageButtonItem(context, imageButtonData);
					imageButtonList.add(ib);
				}
			}else if (basicItemData instanceof ReaderBarData) {
				ReaderBarData readerBarData = (ReaderBarData)basicItemData;
				if(readerBarData.isVisible()){
					ReaderBar rb = new ReaderBar(context, readerBarData);
					readerBarList.add(rb);
				}
			}
		}
		//显示背景色
		if(bgColor != - 1){
			BradaLioPlayer.bookWindow.setBackgroundColor(bgColor);
		}
		//显示背景图片
		if(bgImageId != -1){
			MSLog.v(TAG, "背景图片ID号："+bgImageId);
			// The drawable is looked up by the image id converted to a string.
			BradaLioPlayer.bookWindow.setBackgroundDrawable(MSFileManager.getDrawable(String.valueOf(bgImageId), 2));
		}
		//设置背景音频资源，并播放
		if (bgAudio == null) {
			bgAudio = new AudioItem(context);
		}		
		// Example: pages with background ids 7 then 7 leave the track playing; a following page
		// with -1 stops it and starts nothing.
		if (bgAudioId != bgAudio.getPlayingAudioId()) {
			bgAudio.stop();
			if(bgAudioId != -1){
				bgAudio.setBgAudioId(bgAudioId);
				bgAudio.init();
				bgAudio.play();
			}			
		}
		//初始化页面中的音频
		for(AudioItem ai : audioItemList.values()){
			// Audio items are only prepared here; they start through draw in playPage or on demand
			// through playAudio.
			ai.init();
		}

		//把所有图片添加到页面上显示
		for(ImageItem ii : imageItemList.values()){
			// Each item is initialized before its view is read, and a null view is simply not
			// added.
			ii.init();
			ImageView iv = ii.getImageView();
			if(iv != null){
				BradaLioPlayer.bookWindow.addView(iv);
			}
		}
		//把所有视频添加到页面上
		for (VideoItem vi : videoItemList.values()) {
			vi.init();
			VideoView vv = vi.getVideoItem();
			if (vv != null) {
				BradaLioPlayer.bookWindow.addView(vv);
			}
		}
		//把所有按钮添加到页面上
		for(ImageButtonItem ib : imageButtonList){
			ib.init();
			Button button = ib.getImageButton();
			if(button != null){
				BradaLioPlayer.bookWindow.addView(button);
			}
		}
		//将文本阅读器加入到页面上
		for(ReaderBar rb : readerBarList){
			rb.init();
			LinearLayout readerBar = rb.getReaderBar();
			if(readerBar != null){
				BradaLioPlayer.bookWindow.addView(readerBar);
			}
		}
	}

	/**
	 * 带有翻页效果的Page初始化
	 */
	private void swapPage(){
		StartData startData = pageData.getStart();
		int startTurn = startData.getStartTurn();
		int startType = startData.getType();
		int startWay = startData.getWay();
		int startFrame = startData.getFrame();
		int startWidth = startData.getWidth();
		BradaLioPlayer.hideTouchBar(); //隐藏控制条
		BradaLioPlayer.mPageSwapView.setOnPageSwapOverListener(new OnPageSwapOverListener() {			
			@Override
			public void OnPageSwapOver() {
				BradaLioPlayer.showTouchBar(); //显示控制条
				autoSequence(); //启动自动开始列
				playPage();
			}
		});		
		BradaLioPlayer.mPageSwapView.init(startTurn, startType, startWay, startFrame, startWidth);
		BradaLioPlayer.mPageSwapView.play();
	}
	

	/**
	 * 启动自动开始列
	 */
	private void autoSequence(){
		if(autoSeq != -1){
			playSequence(autoSeq);
		}
	}
	
	/**
	 * 播放响应序列id的列
	 * @param seqId
	 */
	public void playSequence(int seqId){
		if(seqMap.containsKey(seqId)){
			// An unknown seqId is ignored and leaves the previous sequence in seq.
			seq = new Sequence(seqMap.get(seqId), imageItemList);
			seq.play();
		}
	}
	
	/**
	 * 播放下一step的动画
	 */
	public void playNextStep(){
		if(seq != null){
			seq.play();
		}
	}
	
	/**
	 * 判断是否播放完单个step
	 * @return
	 */
	public boolean isStepPlayOver(){
		// A page without a started sequence counts as finished, which lets PageManager turn the
		// page straight away.
		return seq != null ? seq.isStepPlayOver() : true;
	}
	
	/**
	 * 停止播放单个step
	 */
	public void stopPlayingStep(){
		if(seq != null){
			seq.stopPlayingStep();
		}
	}
	
	/**
	 * 判断是否播放完整个seq
	 * @return
	 */
	public boolean isSeqPlayOver(){
		return seq != null ? seq.isSepPlayOver() : true;
	}
	
	/**
	 * 播放页面
	 */
	public void playPage(){
		//播放音频
		for(AudioItem ai : audioItemList.values()){
			// Only audio, image and video items are drawn; buttons and reader bars are just added
			// to bookWindow in initPage.
			ai.draw();
		}
		//播放图片
		for(ImageItem ii : imageItemList.values()){
			ii.draw();
		}
		//播放视频
		for(VideoItem vi: videoItemList.values()){
			vi.draw();
		}
	}
	
	/**
	 * 播放单个声音
	 * @param itemId
	 */
	public void playAudio(int itemId){
		AudioItem ai = audioItemList.get(itemId);
		// Ids not on this page are ignored.
		if (ai != null) {
			ai.play();
		}
	}
	
	/**
	 * 播放单个视频
	 * @param videoItemId
	 * @param startPosition
	 */
	public void playVideo(int videoItemId, int startPosition) {
		VideoItem vi = videoItemList.get(videoItemId);
		if (vi != null) {
			vi.play(startPosition);
		}
	}
	
	/**
	 * 移除当前页所含的组件，在播放下一页之前调用
	 */
	public void removeItem(){
		// Items are released before their views are removed from bookWindow. The background color
		// is not reset here, and the shared background audio is left playing.
		BradaLioPlayer.bookWindow.setBackgroundDrawable(null);
		//释放播放的声音资源
		for(AudioItem ai : audioItemList.values()){
			ai.release();
		}
		//释放图片资源
		for(ImageItem ii : imageItemList.values()){
			ii.release();
		}
		//释放视频资源
		for (VideoItem vi : videoItemList.values()) {
			vi.release();
		}
		//释放按钮资源
		for(ImageButtonItem ib : imageButtonList){
			ib.release();
		}
		//释放readerBar资源
		for(ReaderBar rb : readerBarList){
			rb.release();
		}
		BradaLioPlayer.bookWindow.removeAllViews();
	}
	
	/**
	 * 释放单个页面数据
	 */
	public void releasePage() {
		// Only drops references; the items themselves are released in removeItem, which must be
		// called first, as PageManager.openPage does.
		if (basicItemDataList != null) {
			basicItemDataList = null;
		}
		if ( audioItemList != null) {
			audioItemList.clear();
		}
		if ( imageItemList != null) {
			imageItemList.clear();
		}
		if ( imageButtonList != null) {
			imageButtonList.clear();
		}
		if ( videoItemList != null) {
			videoItemList.clear();
		}
		if ( readerBarList != null) {
			readerBarList.clear();
		}
	}
	
	/**
	 * 结束阅读时，释放背景音频
	 */
	public void releaseBgAudio(){
		if (bgAudio != null) {
			// Next initPage creates a fresh player because the static reference is now null.
			bgAudio.stop();
			bgAudio = null;
		}
	}
}
