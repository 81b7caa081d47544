/*
 * Shows the end-of-match result image once the server reports the match stage. onCreateView builds
 * the views in a loading state and starts a request to "/matchType". Its handleResult parses the
 * reply, stores resultUrl and posts the reported match type to the handler. The handler either
 * loads the result image or hides the loading layout with a failure toast. loadImage sizes the
 * image to screen width and only then reveals the background and scroll view, so until an image
 * arrives only the progress layout is visible.
 */
package com.PRIRINO.fragment.park;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MatchTypeProtocol;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.MatchAreaDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class MatchEndFragment extends MSBaseFragment implements View.OnClickListener {
	private ImageView matchEdnImage;
	/**
	 * Receives the match type sent from handleResult. Only 5 leads to the image and 99 is the
	 * failure code; every other value falls to default, leaving the loading layout in place.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// match has ended: show the result image
			case 5:
				// resultUrl is assigned in handleResult before this message is sent. A null URL
				// leaves the loading layout showing.
				if (resultUrl != null) {
					MSLog.e("resultUrl", resultUrl);
					loadImage(matchEdnImage, resultUrl);
				}
				break;
			// request failed
			case 99:
				mRefrashLayout.setVisibility(View.GONE);
				MSNormalUtil.displayToast(getActivity(), "获取数据失败");
				break;

			default:
				break;
			}
		};
	};

	private ProgressBar mProgressBar;
	private TextView mProgressBarTv;
	private LinearLayout mRefrashLayout;
	private TextView mRefreshTv;
	private Button mRefrashBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.match_end_fragment, null);
		initView(view);
		// The request is started only after initView, since the handler it signals touches views
		// that initView looks up.
		new getMethTypeThread(getActivity()).start();
		return view;
	}

	private ScrollView scrollView;
	private LinearLayout allOpusLayout;
	private boolean is_night = false;
	private ImageView bgView;
	
	@Override
	public void onResume() {
		// The theme is reapplied on every resume, so a night-mode change made elsewhere shows when
		// the user returns.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mProgressBarTv);
		MSNormalUtil.themeModel(getActivity(), is_night, mRefreshTv);
		MSNormalUtil.themeModel(getActivity(), is_night, mRefrashLayout);
		super.onResume();
	}
	
	private void initView(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.match_end_scrollview);
		matchEdnImage = (ImageView) view.findViewById(R.id.match_end_image);
		allOpusLayout = (LinearLayout) view.findViewById(R.id.wmatch_end_allopus_layout);
		allOpusLayout.setOnClickListener(this);
		bgView = (ImageView) view.findViewById(R.id.match_end_bg);
		MSNormalUtil.displayResImage(bgView, R.drawable.top_ten_bg);
		// Background and content stay hidden until loadImage has sized and set the result image.
		bgView.setVisibility(View.INVISIBLE);
		scrollView.setVisibility(View.INVISIBLE);
		mRefrashLayout = (LinearLayout) view.findViewById(R.id.refrashlayout);
		mRefreshTv = (TextView) view.findViewById(R.id.refrashtxt);
		mRefrashBtn = (Button) view.findViewById(R.id.refrashbtn);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		mProgressBarTv = (TextView) view.findViewById(R.id.progressbar_text);
		// Initial loading state: the progress bar and its text are visible, while the retry text
		// and button are hidden.
		mRefrashLayout.setVisibility(View.VISIBLE);
		mRefreshTv.setVisibility(View.GONE);
		mRefrashBtn.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBarTv.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 所有作品；
		case R.id.wmatch_end_allopus_layout:
			Intent intent_rank = new Intent(getActivity(),
					MatchAreaDetailActivity.class);
			// Opens the detail screen with "type" 6, whereas MatchFragment's contest entry passes
			// 5.
			intent_rank.putExtra("type", 6);
			startActivity(intent_rank);
			break;

		default:
			break;
		}

	}
	
	class getMethTypeThread extends BaseNetworkRequesThread {

		public getMethTypeThread(Context mContext) {
			super(mContext, "/matchType");

		}

		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("大赛阶段类型请求结果", result);
			MatchTypeProtocol maTypeProtocol = new MatchTypeProtocol(result);
			maTypeProtocol.parse();
			if (result != null) {
				if ("ok".equals(maTypeProtocol.getStatus())) {
					int match_type = maTypeProtocol.getMatch_type();
					// resultUrl must be set before the message goes out, because the handler reads
					// it when handling case 5.
					resultUrl = maTypeProtocol.getResultUrl();
					// The server's match type is used directly as the message code, so its values
					// share the switch with the failure code 99.
					handler.sendEmptyMessage(match_type);
				} else {
					handler.sendEmptyMessage(99);
				}
			} 

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {

		}

	}

	/**
	 * Written by handleResult and read by the handler when it handles message 5.
	 */
	private String resultUrl;

	// Shows the image scaled to screen width; loads it in the background if not cached yet
	private void loadImage(ImageView imageView, String url) {
		Bitmap bitmap = ImageLoader.getInstance()
				.getMemoryCache().get(url);
		// A recycled bitmap is treated like a cache miss, so it is never drawn.
		if (bitmap != null && !bitmap.isRecycled() && imageView != null) {
			int wid = bitmap.getWidth();
			int hei = bitmap.getHeight();
			ViewGroup.LayoutParams params = imageView.getLayoutParams();
			if (params != null) {
				params.width = MSNormalUtil.getScreenWidth(getActivity());
				// Keeps the aspect ratio at screen width; for example, a 600x900 bitmap on a
				// 1080-wide screen gets a height of 1080*900/600 = 1620.
				params.height = params.width * hei / wid;
				imageView.setLayoutParams(params);
				imageView.setImageBitmap(bitmap);
				// The loading layout is hidden only once a bitmap is actually shown.
				mRefrashLayout.setVisibility(View.GONE);
				bgView.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.VISIBLE);
			}
		} else {
			// Cache miss: downloads off the main thread and stores the bitmap in the shared memory
			// cache for the second pass.
			AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

				@Override
				protected Bitmap doInBackground(Void... params) {
					// The cache is checked again, since another load for the same URL may have
					// filled it in the meantime.
					Bitmap bitmap =  ImageLoader.getInstance()
							.getMemoryCache().get(url);
					try {

						if (bitmap == null || bitmap.isRecycled()) {
							bitmap = MSNormalUtil.loadImageFromUrl(url);
							if (bitmap != null) {
								ImageLoader.getInstance()
										.getMemoryCache().put(url, bitmap);
							}
						}

					} catch (Exception e) {
						// Any download failure yields null, which onPostExecute treats as nothing
						// to show.
						bitmap = null;
					}
					return bitmap;
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					// Re-enters loadImage so the now cached bitmap goes through the display
					// branch.
					if (bitmap != null)
						loadImage(imageView, url);
				}
			};

			task.execute();
		}

	}

}
