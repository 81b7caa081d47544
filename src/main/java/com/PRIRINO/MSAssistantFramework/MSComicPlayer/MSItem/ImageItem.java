package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ImageItemData;
import com.PRIRINO.manager.MSFileManager;
import com.solnonia.activity.BradaLioPlayer;

/**
 * A basic image object which supports the abstract methods of BasicItem.
 */
public class ImageItem extends UnfocusableItem
{
	private ImageView iv = null;//the mainly image object
	private String filePath = null;//the file path
	private AnimationDrawable frameAnimation = null;//the frame animation
	private AnimationSet as = null;//the animation which supports many graphic animating actions
	private boolean isAnimationPlayOver = true;//does animation over
	private Context context;
	private ImageItemData iid;
	private int imageId;
	private int frame;
	private int x;
	private int y;
	private int width;
	private int height;
	/**
	 * This field hides BasicItem.priority; getPriority and setPriority use this one, not the
	 * inherited field.
	 */
	private int priority;
		
	public ImageItem(Context c, ImageItemData iid) {
		context = c;
		this.iid = iid;
		imageId = this.iid.getImageId();
		frame = this.iid.getDisplayFrame();
		x = BradaLioPlayer.getScaledNum(this.iid.getDisplayX());
		y = BradaLioPlayer.getScaledNum(this.iid.getDisplayY());
		width = BradaLioPlayer.getScaledNum(this.iid.getDisplayWidth());
		height = BradaLioPlayer.getScaledNum(this.iid.getDisplayHeight());
		priority = this.iid.getPriority();
	}
	
	@Override
	public void init() {
		// An id of -1 means no image: iv stays null, so the sequence and step methods skip the
		// view.
		if(imageId != -1) {
			filePath = MSFileManager.getFilePath(String.valueOf(imageId), 2);
			if(filePath != null){
				Bitmap srcBitmap = BitmapFactory.decodeFile(filePath);
				iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				// Only a rectangle wholly outside the book area is moved; it is pinned to the last
				// pixel, e.g. a 720x1280 area gives (719, 1279).
				if(isImageOverScreen(width, height, x, y))
				{//avoid the image over the screen display
					x = BradaLioPlayer.scaledBookWidth - 1;
					y = BradaLioPlayer.scaledBookHeight - 1;
				}
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(width, height, x, y);
				iv.setLayoutParams(lp);
				if (frame == 1) {
					iv.setImageBitmap(srcBitmap);
				} else if (frame > 1) {
					int w = srcBitmap.getWidth();
					int h = srcBitmap.getHeight();
					w = w / frame;
					frameAnimation = new AnimationDrawable();
					for (int i = 0; i < frame; i++) {
						Bitmap btmp = Bitmap.createBitmap(srcBitmap, i * w, 0, w, h);
						BitmapDrawable img = new BitmapDrawable(btmp);
						frameAnimation.addFrame(img, 400);
					}
					frameAnimation.setOneShot(false);
					iv.setBackgroundDrawable(frameAnimation);
				}
			}
		}
	}
	
	/**
	 * True only when no part of the rectangle falls inside the scaled book area; x = -50 with w =
	 * 100 still overlaps. Touching an edge, as x + w == 0, counts as outside.
	 */
	private boolean isImageOverScreen(int w, int h, int x, int y)
	{
		boolean isOver = true;
		if(x < BradaLioPlayer.scaledBookWidth && y < BradaLioPlayer.scaledBookHeight 
				&& x + w > 0 && y + h > 0)
			isOver = false;
		return isOver;
	}
	
	public void addSequence(TranslateAnimation ta)
	{
		if(as == null)
		{
			as = new AnimationSet(true);
			as.setFillAfter(true);//let the object stop on the final frame
			as.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					isAnimationPlayOver = false;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					stopPlayingStep();
				}
			});
		}
		as.addAnimation(ta);
	}
	
	/**
	 * play the translate animation sequence
	 */
	public void playSequence()
	{
		if(iv != null && as != null)
		{
			// Cleared after starting so the next addSequence builds a new set; animations added
			// later never join the running one.
			iv.startAnimation(as);
			as = null;//any time there should be only one animation on the item
		}
	}
	
	/**
	 * whether the animation is end
	 * @return - whether the animation is end
	 */
	public boolean isStepPlayOver()
	{
		return isAnimationPlayOver;
	}
	
	/**
	 * to stop the animation and lay the image out at its current position
	 */
	public void stopPlayingStep()
	{
		if(iv != null)
		{
			// x and y must already hold the final position, because clearing the animation drops
			// the fill-after transform and the view is laid out at x and y.
			iv.clearAnimation();
			if(isImageOverScreen(width, height, x, y))
			{//avoid the image over the screen display
				x = BradaLioPlayer.scaledBookWidth - 1;
				y = BradaLioPlayer.scaledBookHeight - 1;
			}
			// Sets the bounds directly and updates the layout params, so a later layout pass
			// of the parent keeps this position.
			iv.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
			iv.layout(x, y, x + width, y + height);
			iv.invalidate();
		}
		isAnimationPlayOver = true;
	}

	@Override
	public void draw() {
		if (filePath != null) {
			if (frame > 1)
				play();
		}
	}

	@Override
	public void play() {
		if(frameAnimation != null)
			frameAnimation.start();
	}
	
	public ImageView getImageView()
	{
		return iv;
	}
	
	public int getImageX() {
		return x;
	}
	
	public int getImageY() {
		return y;
	}
	
	public void setImageX(int x) {
		this.x = x;
	}
	
	public void setImageY(int y) {
		this.y = y;
	}
	
	public int getImageWidth() {
		return width;
	}
	
	public int getImageHeight() {
		return height;
	}
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public void release() {
		iid = null;
		if (frameAnimation != null)
			frameAnimation.stop();
		iv = null;
	}

}
