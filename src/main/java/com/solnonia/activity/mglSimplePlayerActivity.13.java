package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.ViewComicProtocol;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		View.OnClickListener
		,MSMultiTouchGestureDetector.MultiTouchGestureListener
{

	private LinearLayout Loading_bg = null;
	private LinearLayout Loading = null;
	private LinearLayout LoadingError = null;
	
	ViewComic  comic;
	
	ContentInfo mContentInfo;
	int         mCmd;
	
	boolean isFinish = true;
	// Fetches one comic from "/viewComic" for a ContentInfo and posts the result to handler.
	private class GetViewComicThread extends BaseNetworkRequesThread {

		private ContentInfo contentInfo;
		private int type;

		public GetViewComicThread(Context mContext, ContentInfo contentInfo, int type) {
			super(mContext, "/viewComic");
			this.contentInfo = contentInfo;
			this.type = type;
		}

		@Override
		public void handleResult(String result) throws JSONException {

			ViewComicProtocol viewComicProtocol = new ViewComicProtocol(result);
			viewComicProtocol.parse();
			MSLog.d("SimplePlayerActivity", "result ==== "+result);
			if (result != null && "ok".equals(viewComicProtocol.getStatus())) {

				// Only the first ViewComic of the reply is used; it is kept with contentInfo and
				// type as the latest successful request.
				ViewComic viewComic = (ViewComic) viewComicProtocol.getViewComics().get(0);
				
				comic = viewComic;
				
				mContentInfo = contentInfo;
				mCmd         = type;
				
			    MSLog.d("SimplePlayerActivity", "type == "+type);
				
				String cont_url = ((ViewComic) viewComicProtocol.getViewComics().get(0)).getUrl();

				MSLog.d("SimplePlayerActivity", "url ==== "+cont_url);

				Message message = new Message();

				message.obj = contentInfo;

				Bundle data = new Bundle();
				
				// 传递contentInfo
				data.putSerializable("contentInfo", contentInfo);
				// 传递viewComic
				data.putSerializable("viewComic", viewComic);
				
				message.setData(data);
				
				// Maps the request type to the handler's message code: 2 gives 1, 5 gives 2, 3
				// gives 3; any other type leaves what at 0.
				if (type == 2) {
					message.what = 1;
				} else if (type == 5) {
					message.what = 2;
				} else if(type == 3) {
					message.what = 3;
				}
				handler.sendMessage(message);
				
				// Reset to true only when the status is "ok"; any other reply leaves isFinish
				// unchanged.
				isFinish = true;
			}

		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// Requests the single content id of the ContentInfo given to the constructor.
			params.add(new BasicNameValuePair("cont_ids", String
					.valueOf(contentInfo.getId())));
			params.add(new BasicNameValuePair("type", "1"));
		}
	}

	// ----------------------------------------------------------------------
	// -------------------------- 隐藏Loading 的 Runnable

	class HindloadRunnable implements Runnable {

		@Override
		public void run() {

			MSLog.e("SimplePlayerActivity", "隐藏Loading ");

			// Background leaves the layout (GONE), while the loading and error views stay
			// INVISIBLE and keep their space.
			Loading_bg.setVisibility(View.GONE);
			Loading.setVisibility(View.INVISIBLE);
			LoadingError.setVisibility(View.INVISIBLE);

			stopAnim();
		}
	}

}
