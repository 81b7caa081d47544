/*
 * Plays the first section of a sequence one step at a time by turning each step's actions into
 * translate animations on image items. Each play call builds the animations for the next step,
 * queues them on the items with addSequence, then starts them with playSequence. The ids it
 * touches are kept in stepImageList, so isStepPlayOver and stopPlayingStep act only on those
 * items. The image map is the caller's own object and is cleared by release.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.view.animation.TranslateAnimation;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ActionData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.SequenceData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.StepData;
import com.PRIRINO.config.MSLog;
import com.solnonia.activity.BradaLioPlayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Sequence {
	private final String TAG = "BradaLioPlayer->Sequence";
	private final int ACTION_IMAGEITEM_ENTER_FLYIN = 4101;
	private final int ACTION_IMAGEITEM_PATH_LINEMOVE = 4401;
	
	private final int FROM_LEFT = 1;
	private final int FROM_RIGHT = 2;
	private final int FROM_TOP = 3;
	private final int FROM_BOTTOM = 4;
	private final int FROM_TOPLEFT = 5;
	private final int FROM_TOPRIGHT = 6;
	private final int FROM_BOTTOMLEFT = 7;
	private final int FROM_BOTTOMRIGHT = 8;
	
	private SequenceData seqData = null;
	private List<StepData> stepList = null;
	private List<Integer> stepImageList; //the images in the step.
	private LinkedHashMap<Integer, ImageItem> imageItemList = null;
	
	private int stepNum = 0;
	/**
	 * Index of the next step to play; only play advances it.
	 */
	private int curStep = 0;
	
	public Sequence(SequenceData seqData, LinkedHashMap<Integer, ImageItem> imageItemList) {
		this.seqData = seqData;
		this.imageItemList = imageItemList;
		init();
	}
	
	/**
	 * Only the first section is used. stepList stays null when it has no steps, and play never
	 * reads it then because curStep < stepNum is false.
	 */
	private void init() {
		stepNum = seqData.getSectionList().get(0).getStepNum();
		if (stepNum > 0) {
			stepList = seqData.getSectionList().get(0).getStepList();
		}
		
		stepImageList = new ArrayList<Integer>();
	}
	
	public void play() {
		if (curStep < stepNum) {
			StepData stepData = stepList.get(curStep);
			playStep(stepData);
			curStep++;
		}
	}
	
	private void playStep(StepData sd) {
		int startX = 0;
		int startY = 0; 
		int endX = 0;
		int endY = 0;
		StepData stepData = sd;
		
		int actionNum = stepData.getActionNum();
		if (actionNum != 0) {
			List<ActionData> actionDataList = stepData.getActionList();
			stepImageList.clear();
			
			for (ActionData actionData : actionDataList) {
				int actionType = actionData.getActionType();
				int imageId = actionData.getItemId();
				int startFrame = actionData.getStartFrame();
				// Each frame lasts 100 ms. Example: startFrame 2 and endFrame 7 give a 200 ms
				// start offset and a 500 ms duration.
				int during = (actionData.getEndFrame() - startFrame) * 100; //ms
				if (!stepImageList.contains(imageId)) {
					stepImageList.add(imageId);
				}
				
				ImageItem imageItem = imageItemList.get(imageId);
				if (imageItem != null) {
					int imageX = imageItem.getImageX();
					int imageY = imageItem.getImageY();
					int imageWidth = imageItem.getImageWidth();
					int imageHeight = imageItem.getImageHeight();
					// A fly-in ends at the image's own position and starts just off-screen.
					// Example: for an image at (100,50) with width 80 coming from the left, the
					// start x is 1 - 80 = -79, so the x delta runs from -179 to 0.
					if (actionType == ACTION_IMAGEITEM_ENTER_FLYIN) {
						int fromType = actionData.getFrom();
						Point startPoint = getStartPoint(new Point(imageX, imageY), imageWidth, imageHeight, fromType);
						startX = startPoint.getX();
						startY = startPoint.getY();
						endX = imageX;
						endY = imageY;
					} else if (actionType == ACTION_IMAGEITEM_PATH_LINEMOVE) {
						// Line moves use scripted book coordinates scaled to the screen.
						startX = BradaLioPlayer.getScaledNum(actionData.getStartX());
						startY = BradaLioPlayer.getScaledNum(actionData.getStartY());
						endX = BradaLioPlayer.getScaledNum(actionData.getEndX());
						endY = BradaLioPlayer.getScaledNum(actionData.getEndY());
						
						/*the image stays at the end position of the move*/
						imageItem.setImageX(endX);
						imageItem.setImageY(endY);
					}
					
					// Deltas are relative to the position read before any update above, so a line
					// move starts at its scripted point.
					TranslateAnimation ta = new TranslateAnimation(startX - imageX, endX - imageX, startY - imageY, endY - imageY);
					MSLog.v(TAG, "Action: Move From:("+startX+":"+startY+")"+" To:("+endX+":"+endY+")...Image:"+imageId+" At("+imageX+":"+imageY+")");
					ta.setStartOffset(startFrame * 100);
					ta.setDuration(during);
					imageItem.addSequence(ta);
				}
			}
			
			for (int id : stepImageList) {
				ImageItem imageItem = imageItemList.get(id);
				if (imageItem != null) {
					imageItem.playSequence();
				}
			}
		}
	}
	
	/**
	 * Places the image so that one pixel row or column still shows at the edge it enters from. An
	 * unknown direction returns the given point, so there is no movement.
	 */
	private Point getStartPoint(Point p, int imageWidth, int imageHeight, int from) {
		int px = p.getX();
		int py = p.getY();
		switch (from) {
		case FROM_LEFT:
			px = 1 - imageWidth;
			break;
		case FROM_RIGHT:
			px = BradaLioPlayer.scaledBookWidth - 1;
			break;
		case FROM_TOP:
			py = 1 - imageHeight;
			break;
		case FROM_BOTTOM:
			py = BradaLioPlayer.scaledBookHeight - 1;
			break;
		case FROM_TOPLEFT:
			px = 1 - imageWidth;
			py = 1 - imageHeight;
			break;
		case FROM_TOPRIGHT:
			px = BradaLioPlayer.scaledBookWidth - 1;
			py = 1 - imageHeight;
			break;
		case FROM_BOTTOMLEFT:
			px = 1 - imageWidth;
			py = BradaLioPlayer.scaledBookHeight - 1;
			break;
		case FROM_BOTTOMRIGHT:
			px = BradaLioPlayer.scaledBookWidth - 1;
			py = BradaLioPlayer.scaledBookHeight - 1;
			break;
		}
		
		return new Point(px, py);
	}
	
	/**
	 * True once every step of the section has been started.
	 */
	public boolean isSepPlayOver() {
		return curStep >= stepNum;
	}
	
	public boolean isStepPlayOver() {
		// With no images in the step, there is nothing to wait for.
		if (stepImageList == null || stepImageList.size() == 0) {
			return true;
		} else {
			/*over as soon as one image of the step is missing or has finished*/
			for (int id : stepImageList) {
				ImageItem imageItem = imageItemList.get(id);
				if (imageItem == null || imageItem.isStepPlayOver()) {
					return true;
				}
			}
					
			return false;
		}
	}
	
	public void stopPlayingStep() {
		/*only stop the images used by the actions in this step*/
		for (int id : stepImageList) {
			ImageItem imageItem = imageItemList.get(id);
			if (imageItem != null) {
				imageItem.stopPlayingStep();
			}
		}
	}

	/**
	 * Clears the map passed to the constructor, which empties it for its other holders too; the
	 * sequence cannot play after this.
	 */
	public void release() {
		imageItemList.clear();
		imageItemList = null;
		if (stepList != null) {
			stepList.clear();
		}
		stepList = null;
		
		seqData = null;
	}
}
