/*
 * Shows the image whose URL arrives in the "url" extra and saves it when the text view is tapped.
 * Both paths first look the bitmap up in the ImageLoader memory cache by URL; on a miss they
 * download it off the main thread, put it in the cache and call themselves again, so the second
 * pass finds it there. The activity registers with CloseActivity on create and removes itself on
 * destroy.
 */
package com.solnonia.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShowImageActivity extends MSBaseActivity {
	private ImageView imageView;
	private TextView textView;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		setContentView(R.layout.show_img_activity);
		url = getIntent().getStringExtra("url");
		imageView = (ImageView) findViewById(R.id.show_image);
		textView = (TextView) findViewById(R.id.show_img_textview);
		textView.setOnClickListener(this);
		loadImage(imageView, url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_img_textview:
			saveImage();
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * Sizes the view to the full screen width and scales the height by the bitmap's ratio using
	 * integer math: a 400x300 bitmap on a 1080-wide screen gets height 1080*300/400 = 810. If the
	 * layout params are null, no bitmap is set.
	 */
	private void loadImage(final ImageView imageView, final String url) {
		Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
		if (bitmap != null && !bitmap.isRecycled() && null != imageView) {
			int wid = bitmap.getWidth();
			int hei = bitmap.getHeight();
			android.view.ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if(params != null){
				params.width = MSNormalUtil.getScreenWidth(this);
				params.height = params.width * hei / wid;
				imageView.setImageBitmap(bitmap);
				imageView.setLayoutParams(params);
				int imgHeight = params.height;
				int imgWidth = params.width;
				int screenHeight = MSNormalUtil.getScreenHeight(this);
				MSLog.e("imgHeight", imgHeight + "");
				MSLog.e("imgWidth", imgWidth+ "");
				
			}
		} else {
			AsyncTask<Void, Void, Bitmap> imgloader = new AsyncTask<Void, Void, Bitmap>(){
				// 在doInBackground 方法执行后的返回值用onPostExecute 方法的参数
				@Override
				protected Bitmap doInBackground(Void... params) {
					Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
					try {
						if (bitmap == null || bitmap.isRecycled()) {
							bitmap = MSNormalUtil.loadImageFromUrl(url);
							if (bitmap != null) {
								ImageLoader.getInstance().getMemoryCache().put(url, bitmap);
							}
						}
					} catch (Exception e) {
						bitmap = null;
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					// A failed download yields null and the view stays empty; a success re-enters
					// loadImage, which is now served from the cache.
					if(result != null)
						loadImage(imageView, url);
				}
			};
			imgloader.execute();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CloseActivity.remove(this);
	}
	
	//保存图片方法
		ImageLoader imageLoader = ImageLoader.getInstance();
		/**
		 * Names the file by the current time in milliseconds. On a cache miss the worker thread
		 * downloads and caches the bitmap, then calls saveImage again, so that save runs on the
		 * worker thread.
		 */
		private void saveImage() {
			String dname = System.currentTimeMillis()+"";
			if (imageLoader.getMemoryCache().get(url) != null && !imageLoader.getMemoryCache().get(url).isRecycled()) {
				saveMyBitmap(dname, imageLoader.getMemoryCache().get(url));
			} else {

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {

							Bitmap bitmap = MSNormalUtil
									.loadImageFromUrl(url);
							if (bitmap != null) {
								ImageLoader.getInstance().getMemoryCache()
										.put(url, bitmap);
								saveImage();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}

		/**
		 * Writes to the wallpaper folder as chat plus the name plus ".jpg"; the toast appears only
		 * if creating, writing and flushing all succeed, and any IOException is only printed.
		 */
		public void saveMyBitmap(String bitName, Bitmap mBitmap) {
			File f = new File(MSFileManager.getWallPaperFolderPath() + "chat"
					+ bitName + ".jpg");
			FileOutputStream fOut = null;
			try {
				f.createNewFile();
				fOut = new FileOutputStream(f);
				mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				
				MSNormalUtil.displayToast(this, "图片保存成功");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					// the stream is still null when the file could not be created
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
}
