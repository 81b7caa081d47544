/*
 * Draws a wheel of up to eight prize images around a centre point, with a pointer bitmap on top,
 * and spins that pointer from a background thread. Each draw asks getBitmap for every prize
 * picture. A miss returns null and queues one pooled load per path, and mTaskCallback fills the
 * disk and memory caches before notifying the waiting listeners. While stopRoter is false, run
 * adds 10 or 15 degrees to Angel every 50 ms, and setStopPlace sets maxAngel so the spin ends on a
 * chosen sector. The worker starts in the constructor, is interrupted on detach and is restarted
 * on attach.
 */
package com.PRIRINO.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PrizeInfo;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.image.manager.copy.BitmapCallback1;
import com.PRIRINO.image.manager.copy.CustomBitmap1;
import com.PRIRINO.image.manager.copy.DiskLruCache2png;
import com.PRIRINO.image.manager.copy.LruCache1;
import com.PRIRINO.image.manager.copy.MyThreadPoolTask1;
import com.PRIRINO.image.manager.copy.ThreadPoolManager1;
import com.BradaLio.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Circleview extends ImageView implements Runnable{
	
	private String Tag = "Circleview";
	
	private Context context;
	private List<PrizeInfo> prizeInfos;
	private Bitmap mHourBitmap;//表盘指针
	/**
	 * Guards onDraw: nothing is drawn until init has decoded the pointer bitmap, so mHourBitmap is
	 * non-null wherever onDraw reads it.
	 */
	private boolean bInitComplete = false;
	/**
	 * Starts true, so the worker thread idles until setStopRoter(false) is called; run sets it
	 * back to true once maxAngel is reached.
	 */
	private volatile boolean stopRoter = true;// 是否停止
    float Angel = 0; //旋转角度
    
    /**
     * Pointer transform, reset and rebuilt on every onDraw.
     */
    Matrix matx=new Matrix();
    
    
    /**
     * Angle at which run ends the spin; 0 means no target, so the pointer keeps turning. Volatile,
     * so a value written on another thread is seen by the worker.
     */
    volatile float maxAngel = 0;
    
    /**
     * Only its length, 8, is read: it sets how many prize slots onDraw fills.
     */
    private int[] drgrees = new int[]{45, 45, 45, 45, 45, 45, 45, 45};// 每个扇区的角度
    
    int  screnWidth =0;
    
    private float centerX  = 0;//中心位置
    /**
     * Half of the circleview_centerY dimension, set in the constructor.
     */
    private float centerY;
    
    
    private ThreadPoolManager1 poolManager;
    private Thread worker;
	
	private LruCache1<String, Bitmap> mMemoryCache = null;
	private DiskLruCache2png mDiskCacke = null;
    /**
     * Listeners waiting on a picture path whose load is pending. An entry exists only between the
     * first miss in getBitmap and mTaskCallback.onReady, and both sides lock the map.
     */
    private HashMap<String, ArrayList<SoftReference<BitmapCallback1>>> mCallbacks = new HashMap<String, ArrayList<SoftReference<BitmapCallback1>>>();
    
    
    /**
     * centerX uses integer division of the width, so 721 gives 360. The worker thread starts here,
     * before attachment; onAttachedToWindow starts another only after onDetachedFromWindow has
     * cleared worker.
     */
    public Circleview(Context context, int width, List<PrizeInfo> prizeInfos, ThreadPoolManager1 poolManager,DiskLruCache2png mDiskCache) {
		super(context);
		screnWidth = width;
		this.context = context;
		this.prizeInfos = prizeInfos;
		this.poolManager = poolManager;
		this.mDiskCacke = mDiskCache;
		mMemoryCache = CommonCache.MemoryCache();
		centerX = (screnWidth)/2;
		centerY = (getResources().getDimension(R.dimen.circleview_centerY)) / 2;
		init();
		worker = new Thread(this);
		worker.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (worker == null) {
            worker = new Thread(this);
            worker.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupting makes Thread.sleep in run throw, which ends the loop; clearing worker lets
        // a later attach start a fresh thread.
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }
    
    /**
     * Decodes the pointer once; onDraw reads its width and height to place it and to pivot it.
     */
    public void init() {
		mHourBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.share_lottery_pointer);
		bInitComplete = true;
	}
    
    //设置旋转角度
    public void setRotate_degree(float angel) {
		this.Angel = angel;
	}


    /**
     * The worker triggers this through postInvalidate about every 50 ms while spinning, and each
     * pass builds a new Paint, a new image array and new scaled bitmaps.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        matx.reset();
        
        //设置透明背景
        canvas.drawColor(Color.TRANSPARENT);

        if(bInitComplete){
        	Paint paint = new Paint();
        	paint.setAntiAlias(true);
        	paint.setFilterBitmap(true);
        	paint.setColor(context.getResources().getColor(R.color.black));
        	paint.setAntiAlias(true);
        	paint.setTextSize(15);
        	paint.setTextAlign(Paint.Align.RIGHT);
        	Bitmap[] bitmaps = new Bitmap[8];
            
            // Slot i is filled only when the list has an entry at index i, so a list of three
            // fills slots 0 to 2 and leaves the rest null. A new CustomBitmap1 supplies the
            // callback for a pending load, and its uuid is set after the call.
            for (int i = 0; i < drgrees.length; i++) {  
                if (prizeInfos.size() >= i+1) {
                	CustomBitmap1 customBitmap = new CustomBitmap1(context, Circleview.this);
                	Bitmap bmp = getBitmap(prizeInfos.get(i).getPic_path(), customBitmap.getBitmapCallback());
                	bitmaps[i] = bmp;
                	customBitmap.setUuid(prizeInfos.get(i).getPic_path());
				}
            }
            
            // Each offset is the top-left corner of a 40 dp image relative to the centre, and the
            // slots run 0 to 7 clockwise from just above the centre. Slot 0 at (-15, -105) dp has
            // its middle at (5, -85) dp.
            if (bitmaps[0] != null){
            	//第一象限
                canvas.drawBitmap(getNewBitmap(bitmaps[0]), -DensityUtil.dip2px(getContext(), 15) + centerX, -DensityUtil.dip2px(getContext(), 105) + centerY, paint);
            }
            
            if (bitmaps[1] != null) {
            	//第一象限
                canvas.drawBitmap(getNewBitmap(bitmaps[1]), DensityUtil.dip2px(getContext(), 35) + centerX, -DensityUtil.dip2px(getContext(), 55) + centerY, paint);
			}
            
            if (bitmaps[2] != null) {
            	//第二象限
                canvas.drawBitmap(getNewBitmap(bitmaps[2]), DensityUtil.dip2px(getContext(), 35) + centerX, DensityUtil.dip2px(getContext(), 5) + centerY, paint);
			}
            
            if (bitmaps[3] != null) {
            	//第二象限
                canvas.drawBitmap(getNewBitmap(bitmaps[3]), -DensityUtil.dip2px(getContext(), 15) + centerX, DensityUtil.dip2px(getContext(), 55) + centerY, paint);
			}
            
            if (bitmaps[4] != null) {
            	//第三象限
                canvas.drawBitmap(getNewBitmap(bitmaps[4]), -DensityUtil.dip2px(getContext(), 75) + centerX, DensityUtil.dip2px(getContext(), 55) + centerY, paint);
			}
            
            if (bitmaps[5] != null) {
            	//第三象限
                canvas.drawBitmap(getNewBitmap(bitmaps[5]), -DensityUtil.dip2px(getContext(), 125) + centerX, DensityUtil.dip2px(getContext(), 5) + centerY, paint);
			}
            
            if (bitmaps[6] != null) {
            	//第四象限
                canvas.drawBitmap(getNewBitmap(bitmaps[6]), -DensityUtil.dip2px(getContext(), 125) + centerX, -DensityUtil.dip2px(getContext(), 55) + centerY, paint);
			}
            
            if (bitmaps[7] != null) {
            	//第四象限
                canvas.drawBitmap(getNewBitmap(bitmaps[7]),-DensityUtil.dip2px(getContext(), 75) + centerX, -DensityUtil.dip2px(getContext(), 105) + centerY, paint);
			}
            
            // Moves the pointer's top-left so its pivot lands near the centre. preRotate then
            // turns the bitmap about a point in its own coordinates, half its width across and
            // four fifths of its height down less circleview_delta, before this translation
            // applies.
            matx.setTranslate(screnWidth/2-mHourBitmap.getWidth()/2 - DensityUtil.dip2px(getContext(), 22), centerY - mHourBitmap.getHeight() + DensityUtil.dip2px(getContext(), 10));
            
            // 顺时针增加角度
        	matx.preRotate(Angel, mHourBitmap.getWidth() / 2, mHourBitmap.getHeight() * 4/5 - getResources().getDimension(R.dimen.circleview_delta));//对图片进行旋转
        	
        	canvas.drawBitmap(mHourBitmap, matx, paint);// 画上指针
        
        }
    }
    
    @Override
	public void run() {
    	try {
    		while (true) {  
                if(!isStopRoter() == true){
                    // maxAngel is cleared so a later spin without a target keeps turning; continue
                    // skips the sleep, and the next pass sees stopRoter true and just sleeps.
                    if (maxAngel != 0 && Angel >= maxAngel) {  
                    	setStopRoter(true);
                    	maxAngel = 0;
                    	continue;
                    } 
                    float offSet = maxAngel - Angel;
                    if(offSet < 360){
                    	setRotate_degree(Angel += 10);
                    } else {
                    	setRotate_degree(Angel += 15); 
                    }
                    
                    // postInvalidate is the way to request onDraw from a non-UI thread.
                    postInvalidate();
                }
                Thread.sleep(50);
            }
        } catch (InterruptedException e){
            e.printStackTrace();
        }
    	
	}
    
    /*
     * 根据落点设置旋转角度
     * */
    public void setStopPlace(int place){
    	getRoterByPlace(place);
    }
    
    /*获取旋转到指定位置所需要的角度*/
	void getRoterByPlace(int place){   	
		//目标位置旋转中点    
		float destRoter = getRoteCenter(place);
		
		//当前旋转角度 
		float currentRoter = getCurrentRoter();
		float difRoter = currentRoter - destRoter; 
		
		maxAngel = Angel + 360 - difRoter;
	}
	
	/**
	 * Places 1 to 8 map to 22.5 + 45*(place - 1), the middles of 45-degree sectors; place 0 and
	 * any value outside 0 to 8 give 0.
	 */
	float getRoteCenter(int place){
		float roter = 0;
		switch (place) {
		case 0:
			roter = 0f;
			break;
		case 1:
			roter = 22.5f;
			break;
		case 2:
			roter = 67.5f;
			break;
		case 3:
			roter = 112.5f;
			break;
		case 4:
			roter = 157.5f;
			break;
		case 5:
			roter = 202.5f;
			break;
		case 6:
			roter = 247.5f;
			break;
		case 7:
			roter = 292.5f;
			break;
		case 8:
			roter = 337.5f;
			break;
		default:
			break;
		}  
		return roter;
	}
	
	/**
	 * Reduces Angel to one turn. The cast applies to Angel before the division, so 740 gives 740 /
	 * 360 = 2 and then 740 - 720 = 20. Values below 360 are returned as they are.
	 */
	float getCurrentRoter(){
		int current = (int)Angel / 360;
		if (current == 0) return Angel;
		return (Angel - current * 360);
	}
	    
	public boolean isStopRoter() {
		return stopRoter;
	}

	public void setStopRoter(boolean stopRoter) {
		this.stopRoter = stopRoter;
	}
	
	/**
	 * Returns a memory-cached bitmap at once if it is not recycled. Otherwise it returns null and,
	 * when a callback is given, records that callback and queues a pooled load. A null path or a
	 * null callback returns null with nothing queued.
	 */
	private Bitmap getBitmap(String uuid, final BitmapCallback1 callback) {
		if (uuid == null) {
			return null;
		}

		Bitmap bmp = null;
		synchronized(mMemoryCache) {
			bmp = mMemoryCache.get(uuid);
			if (bmp != null && !bmp.isRecycled()) {
				return bmp;
			}
		}
		if (callback != null) {
			synchronized (mCallbacks) {
				ArrayList<SoftReference<BitmapCallback1>> callbacks = mCallbacks.get(uuid);
				// An existing list means a load is already in flight, so the callback only joins
				// it and no second task is queued.
				if (callbacks != null) {
					if (callbacks.contains(callback)) {
						
					} else {
						callbacks.add(new SoftReference<BitmapCallback1>(callback));
					}
					
					return null;
				}
				ArrayList<SoftReference<BitmapCallback1>> callbacks1 = new ArrayList<SoftReference<BitmapCallback1>>();
				callbacks1.add(new SoftReference<BitmapCallback1>(callback));
				mCallbacks.put(uuid, callbacks1);
			}
			
			// Called for every new load, before its task is queued.
			poolManager.start();
			poolManager.addAsyncTask(new MyThreadPoolTask1(uuid, mDiskCacke, mTaskCallback));
		}
		
		return null;
	}
	
    /**
     * Completion handler for every pooled load. The pending list is removed first, under the lock,
     * so a getBitmap call after that point queues a fresh load instead of joining a finished one.
     * A null bitmap skips both caches but still reaches the listeners, and a later draw can retry.
     */
    private BitmapCallback1 mTaskCallback = new BitmapCallback1() {
		
		@Override
		public void onReady(String uuid, Bitmap bmp) {
			
			ArrayList<SoftReference<BitmapCallback1>> callbacks = null;
			
			synchronized (mCallbacks) {
				callbacks = mCallbacks.get(uuid);
				if (callbacks != null) {
					mCallbacks.remove(uuid);
				}
			}
			if (bmp != null) {
				if (mDiskCacke != null) {
					synchronized (mDiskCacke) {
						// Each cache is written only when it lacks a usable entry, so a repeated
						// result never replaces one.
						if (!mDiskCacke.containsKey(uuid)) {
							MSLog.i(Tag, "put bitmap to SD url = " + uuid);
							mDiskCacke.put(uuid, bmp);
						}
					}
				}
				if (mMemoryCache != null) {
					synchronized(mMemoryCache) {
						Bitmap cached = mMemoryCache.get(uuid);
						boolean inCache = true;
						if (cached == null || cached.isRecycled()) {
							inCache = false;
						}
						if (!inCache) {
							mMemoryCache.put(uuid, bmp);
						}
					}
				}
				
			}
			// Listeners run outside the map lock, and any whose SoftReference has been cleared are
			// skipped.
			if (callbacks != null) {
				for (int i=0; i<callbacks.size(); i++) {
					SoftReference<BitmapCallback1> ref = callbacks.get(i);
					BitmapCallback1 cal = ref.get();
					if (cal != null) {
						cal.onReady(uuid, bmp);
					}
				}
			}
		}
	};
	
	/**
	 * Scales each axis on its own to a 40 dp square, so the aspect ratio is not kept. At a density
	 * where 40 dp is 80 px, an 80 by 160 image gets scales of 1.0 and 0.5.
	 */
	private Bitmap getNewBitmap(Bitmap orgBitMap){
		int width=orgBitMap.getWidth();    
	  	int height=orgBitMap.getHeight();
	  	int newWidth = DensityUtil.dip2px(getContext(), 40); 
	  	int newHeight = DensityUtil.dip2px(getContext(), 40);
	  	float scaleWidth = ((float)newWidth) / width;
	  	
	  	float scaleHeight = ((float)newHeight) / height;
	  	Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitMap = Bitmap.createBitmap(orgBitMap, 0, 0, width, height, matrix, true);
        return bitMap;
    }
}
