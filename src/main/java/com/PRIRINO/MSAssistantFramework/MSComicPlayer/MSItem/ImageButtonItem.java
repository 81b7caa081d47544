/*
 * Turns parsed button data into an Android Button placed on an absolute layout, with a click
 * action taken from the data. The constructor copies the fields and scales the position. init
 * builds the button, loads its image from the file id as a static background or a looping frame
 * animation, and attaches the click listener. draw starts that animation and release stops it.
 * init must run before draw, play or getImageButton give useful results.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ImageButtonData;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSUIUtil;
import com.solnonia.activity.BradaLioPlayer;

/**
 * A basic button object which supports the abstract methods of BasicItem.
 */
public class ImageButtonItem extends FocusableItem
{
	private Context context = null;
	private ImageButtonData ibd = null;//the basic button data from book file
	private Button ib = null;//the mainly image button object
	private String text = null;//the text on this button
	private String filePath = null;//the file path
	private AnimationDrawable frameAnimation = null;//the frame animation
	private int actionType = -1;//1--jump to page, 2--view uri, 3--play audio, 4--play video, 5--view uri, 6--play sequence
	private String actionParam = null;//action parameter
	private int imageId;
	private int imageFrame;
	private int x;
	private int y;
	
	public ImageButtonItem(Context c, ImageButtonData ibd) {
		this.context = c;
		this.ibd = ibd;
		text = this.ibd.getText();
		imageId = this.ibd.getImageId();
		imageFrame = this.ibd.getDisplayFrame();
		// Only the position is scaled here; the size comes later from the decoded bitmap in init.
		x = BradaLioPlayer.getScaledNum(this.ibd.getDisplayX());
		y = BradaLioPlayer.getScaledNum(this.ibd.getDisplayY());
		actionType = this.ibd.getActionType();
		actionParam = this.ibd.getActionParam();
	}
	
	@Override
	public void init() {
		ib = new Button(context);
		if(text != null)
			ib.setText(text);
		filePath = MSFileManager.getFilePath(String.valueOf(imageId), 2);
		// Without a resolved path the button gets no background and no layout params, but it still
		// gets its text and click listener.
		if(filePath != null){
			Bitmap srcBitmap = BitmapFactory.decodeFile(filePath);
			int w = srcBitmap.getWidth();
			int h = srcBitmap.getHeight();
			// A frame count of 1 uses the whole file as the background. Above 1 the image is read
			// as a horizontal strip cut into equal-width frames. For example, a 300x100 file with
			// imageFrame 3 gives three 100x100 frames cut at x 0, 100 and 200, each shown for 400
			// ms and looping.
			if (imageFrame == 1) {
				Drawable img = Drawable.createFromPath(filePath);
				ib.setBackgroundDrawable(img);
			} else if (imageFrame > 1) {
				// Integer division drops remainder pixels: a 301-wide strip with 3 frames still
				// yields 100-wide frames. This also makes the layout below use the width of one
				// frame, not the whole strip.
				w = w / imageFrame;
				frameAnimation = new AnimationDrawable();
				for (int i = 0; i < imageFrame; i++) {
					Bitmap btmp = Bitmap.createBitmap(srcBitmap, i * w, 0, w, h);
					BitmapDrawable img = new BitmapDrawable(btmp);
					frameAnimation.addFrame(img, 400);
				}
				frameAnimation.setOneShot(false);
				ib.setBackgroundDrawable(frameAnimation);
			}
			
			// Size is the source bitmap's pixel size scaled by getScaledNum. With imageFrame 0 or
			// less, no background is set but the full bitmap size is still used.
			AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(BradaLioPlayer.getScaledNum(w), 
					BradaLioPlayer.getScaledNum(h), x, y);
			ib.setLayoutParams(lp);
		}
		
		// Dispatches on actionType: 1 jumps to the page named by the parameter. 2 and 5 both open
		// the parameter as a URI with a VIEW intent; NEW_TASK is needed because the context may
		// not be an activity. 3, 4 and 6 need a parameter of digits only, otherwise a toast shows
		// the bad value. Any other type does nothing.
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (actionType == 1)//when simply react and jump to a page
					BradaLioPlayer.pageManager.JumpToPage(actionParam);
				else if (actionType == 2)// when using other intent
				{
					Uri uri = Uri.parse(actionParam);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				} else if (actionType == 3) {
					// isDigitsOnly rejects signs and spaces, so "-1" or " 5" leads to the toast
					// and is never parsed.
					if (!TextUtils.isEmpty(actionParam)
							&& TextUtils.isDigitsOnly(actionParam)) {
						BradaLioPlayer.pageManager.nowPage
								.playAudio(Integer.parseInt(actionParam));
					} else
						MSUIUtil.displayToast(context, "音频ID错误：" + actionParam);
				} else if (actionType == 4) {
					if (!TextUtils.isEmpty(actionParam)
							&& TextUtils.isDigitsOnly(actionParam)) {
						BradaLioPlayer.pageManager.nowPage
								.playVideo(Integer.parseInt(actionParam), 0);
					} else
						MSUIUtil.displayToast(context, "视频ID错误：" + actionParam);
				} else if (actionType == 5) {
					Uri uri = Uri.parse(actionParam);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);
				} else if (actionType == 6) {
					if (!TextUtils.isEmpty(actionParam)
							&& TextUtils.isDigitsOnly(actionParam)) {
						BradaLioPlayer.pageManager.nowPage
						.playSequence(Integer.parseInt(actionParam));
					} else
						MSUIUtil.displayToast(context, "序列ID错误：" + actionParam);
				}
			}
		});
	}

	@Override
	public void draw() {
		// Only multi-frame images with a resolved file start animating; single images need no
		// action.
		if (filePath != null) {
			if (imageFrame > 1)
				play();
		}
	}

	@Override
	public void play() {
		if(frameAnimation != null)
			frameAnimation.start();
	}
	
	public Button getImageButton()
	{
		return ib;
	}

	@Override
	public void release() {
		// After release getImageButton returns null until init runs again.
		ibd = null;
		if (frameAnimation != null)
			frameAnimation.stop();
		ib = null;
	}

}
