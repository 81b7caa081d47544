/*
 * Tracks one cached bitmap and the views that show it, each recorded as an MSResObject with its
 * mode and default resource, so the bitmap is recycled only after every such view has been reset.
 * resetDefaultRes asks each child to post a reset to its Handler. When a reset runs, it restores
 * the default resource, clears the view's tag, marks the child done and calls recycle(), which
 * recycles the bitmap once no child is pending. addResObject links a view to this object, moving
 * its record over from another cached entry when the view's tag names a different key. The owning
 * MSBitmapMemoryCache serves as the lock and the key lookup.
 */
package com.PRIRINO.MSCoreLib.MSImageHandler;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.config.MSLog;

import java.util.ArrayList;
import java.util.List;

public class MSViewObject
{

	public static final String LOGTAG = "MSViewObject";

	private Bitmap bitmap = null;
	private List<MSResObject> childs = null;
	/**
	 * Owning cache, used both as the lock for changes to the child list and to find the entry a
	 * view's tag currently points to.
	 */
	private MSBitmapMemoryCache father = null;

	public MSViewObject(MSBitmapMemoryCache f, Bitmap b) {
		this.father = f;
		this.bitmap = b;
	}

	/**
	 * 为 MSViewObject 的回收机制而设，要保证所有 view 都复原后才回收 bitmap
	 */
	public void recycle(){
		// With no children the flag stays true, so the bitmap is recycled at once; a single
		// pending child is enough to keep it.
		boolean allResetOver = true;
		if (childs != null && childs.size() > 0) {
			for (MSResObject mMSResObject : childs) {
				if (mMSResObject != null && !mMSResObject.isResetOver){
					allResetOver = false;
				}
			}
		}
		
		if (allResetOver && bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
			
		}
	}

	/**
	 * 要对当前图片可能安插的多个view 进行复原成默认值的操作
	 */
	public void resetDefaultRes(){
		// With children, recycling is left to the resets they post; without children, the bitmap
		// is recycled right away.
		synchronized (this.father) {
			if (childs != null && childs.size() > 0) {
				for (MSResObject mMSResObject : childs) {
					mMSResObject.resetDefaultRes();
				}
			} else {
				
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
			}
			
		}
		
	}

	/**
	 * 在 mMSViewObject 的 childs 中查找该 view 对应的 MSResObject，找到后移除并返回
	 */
	public MSResObject removeResObject(MSViewObject mMSViewObject, View view) {

		// Works on the list of the object passed in, not this one, and matches the view by
		// identity.
		if (view != null && (mMSViewObject.childs != null && mMSViewObject.childs.size() > 0)) {

			for (MSResObject mMSResObject : mMSViewObject.childs) {
				if(view == mMSResObject.getView()){
					// Returning right after the removal ends the for-each loop before the modified
					// list is iterated again.
					mMSViewObject.childs.remove(mMSResObject);
					return mMSResObject;
				}
			}

		}
			
		return null;
	}

	/**
	 * The view's tag holds the key it is registered under. With no tag, or a tag that is not a
	 * cache key, a new child is added. With a key that differs from url, the existing child is
	 * moved here and retagged, and a tag equal to url changes nothing. If the old entry has no
	 * child for this view, nothing is added.
	 */
	public void addResObject(View view, String url, int resid, int mode){

		synchronized (this.father) {
			if (view != null && this.father != null) {
				if (childs == null) {
					childs = new ArrayList<MSResObject>();
				}

				if (view.getTag() != null) {
					String tag = (String) view.getTag();
					if (this.father.containKey(tag)) {
						// 需要更新以前的 resObject
						if (!url.equals(tag)) {
							MSViewObject mMSViewObject = this.father.getViewObject(tag);
							if (mMSViewObject != null) {
								MSResObject mMSResObject = removeResObject(mMSViewObject,view);
								if (mMSResObject != null) {
									mMSResObject.setViewTag(url);
									mMSResObject.setFather(this);
									// Marks the moved child pending again, so this object's
									// recycle() waits for its reset.
									mMSResObject.setResetOver(false);
									addResObject(mMSResObject);
								}
							}
						}
					} else {
						// 新添 resObject
						addResObject(new MSResObject(this,view, mode, resid, url));
					}
				} else {
					// 新添 resObject
					addResObject(new MSResObject(this,view, mode, resid, url));
				}
			}
		}
	}

	/**
	 * Not locked itself; the view-based overload calls it while holding the owner's lock.
	 */
	public void addResObject(MSResObject mMSResObject){
		if (mMSResObject != null) {
			if (childs == null) {
				childs = new ArrayList<MSResObject>();
			}
			childs.add(mMSResObject);
		}
	}

	public void printStack(){
		MSLog.v(LOGTAG, "将要清除的bitmap:"+bitmap);
		if(childs!=null) {
			for (MSResObject mMSResObject : childs) {
				MSLog.v(LOGTAG, "将要清除的view:"+mMSResObject.getView());

			}
		}
		MSLog.v(LOGTAG, "完成");
	}

	/**
	 * 记录使用同一 bitmap 的 view 及其默认资源，用于把 view 复原成默认资源
	 */
	public class MSResObject
	{
		public static final int FOREMODE = 0;
		public static final int BACKMODE = 1;

		private int mode = BACKMODE;
		private int resid = -1;
		private View view = null;
		private boolean isResetOver = false;
		private MSViewObject father = null;

		/**
		 * What 0 and 1 set the foreground image or background of an ImageView, and 2 the
		 * background of a LinearLayout. Each then clears the tag, so pending ViewHandler updates
		 * for this view are dropped and a later add takes the no-tag path.
		 */
		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						((ImageView) view).setImageResource(resid);
						break;
					case 1:
						((ImageView) view).setBackgroundResource(resid);
						break;
					case 2:
						((LinearLayout) view).setBackgroundResource(resid);
						break;
				}
				
				view.setTag(null);
				isResetOver = true;
				
				// Each finished reset retries recycling, so the bitmap goes with the last child
				// reset.
				father.recycle();
			}
		};

		/**
		 * The constructor tags the view with url, which is how later addResObject calls find which
		 * entry it belongs to.
		 */
		public MSResObject(MSViewObject f, View view, int mode, int resid, String url) {
			this.father = f;
			this.view = view; 
			this.mode = mode;
			this.resid = resid;

			setViewTag(url);
		}

		public void setViewTag(String tag) {
			if (this.view != null) {
				this.view.setTag(tag);
			}
		}

		public String getViewTag() {
			if (this.view != null) {
				return (String)this.view.getTag();
			} else {
				return null;
			}
		}

		

		/**
		 * A LinearLayout in foreground mode, or any other View type, posts nothing, so that child
		 * stays pending and recycle() keeps the bitmap.
		 */
		public void resetDefaultRes() {

			if (this.view != null) {
				if (view instanceof ImageView) {
					if (mode == MSResObject.FOREMODE) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} else if (view instanceof LinearLayout) {
					if (mode == MSResObject.BACKMODE) {
						handler.sendEmptyMessage(2);
					}
				}
			}
		}

		

		public MSViewObject getFather()
		{
			return father;
		}

		public void setFather(MSViewObject father)
		{
			this.father = father;
		}

		public boolean isResetOver()
		{
			return isResetOver;
		}

		public void setResetOver(boolean isResetOver)
		{
			this.isResetOver = isResetOver;
		}

		public int getMode()
		{
			return mode;
		}

		public void setMode(int mode)
		{
			this.mode = mode;
		}

		public int getResid()
		{
			return resid;
		}

		public void setResid(int resid)
		{
			this.resid = resid;
		}

		public View getView()
		{
			return view;
		}

		public void setView(View view)
		{
			this.view = view;
		}

	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap)
	{
		this.bitmap = bitmap;
	}

}
