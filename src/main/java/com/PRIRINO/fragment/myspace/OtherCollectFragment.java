/*
 * Shows another user's favourites: up to four favourite works and up to two favourite subjects,
 * each section with a more icon that opens the full list. onCreateView creates the lists and views
 * and starts GetUserFavorThread, which sends user_id to /getUserFavor, parses the reply and
 * prepares the preview data. The thread hands its result to the handler, which fills the grids and
 * shows or hides each section by the totals from the reply, or shows the server's message when the
 * status is not ok. MyAdapter draws the work covers, and ChangeColorTouchListener turns a tap on a
 * cover into opening that work.
 */
package com.PRIRINO.fragment.myspace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UserFavorProtocol;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.adapter.GridAdapter;
import com.PRIRINO.adapter.SubjectShelfAdapter;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.OtherCollectActivity;
import com.solnonia.activity.OtherSubjectActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("ValidFragment")
public class OtherCollectFragment extends MSBaseFragment implements View.OnClickListener{
	/**
	 * Preview of works shown by the cover grid; MyAdapter holds this same list, so it is refilled
	 * in place rather than replaced.
	 */
	private List<OpusInfo> opusInfos;
	private List<OpusInfo> otherOpusInfos;//存放所有收藏的list，点击更多显示
	/**
	 * Every preview batch the handler receives is appended here, and its size becomes begin.
	 */
	private List<OpusInfo> allOpusInfos;
	/**
	 * Up to two subjects for the subject grid, filled by handleResult before message 1 is sent.
	 */
	private List<SubjectInfo> subjectInfos;
	private List<SubjectInfo> otherSubjectInfos;
	private MyAdapter adapter;
	private String LOGTAG = "OtherCollectFragment";
	private Context mContext;
	private int user_id;
	private GridView mGridView;
	/**
	 * Works total from the reply; zero hides the works section in the handler, as subjectTotal
	 * does for subjects.
	 */
	private int total;
	private GridView othercomment_subjectgrid;
	private int subjectTotal;
	private TextView mRemindTxt;
	private LinearLayout mOtherCollectFragLayout;
	private LinearLayout cartoon_linearlayout;
	private LinearLayout subject_linearlayout;
	private TextView subject_item_txt;
	private TextView cartoon_item_txt;
	private View divider1;
	private View cartoon_item_divider;
	private View subject_item_divider;
	private SubjectShelfAdapter subjectAdapter;
	private GridAdapter<BaseAdapter> mySubjectAdapter;
	private ImageView cartoon_more_img;
	private ImageView subject_more_img;
	/**
	 * begin counts the works collected so far; isFinish is false from the moment a request thread
	 * is built until the handler shows a non-empty works result.
	 */
	private int begin = 0;
	private boolean isFinish = true;
	private MSXNet net;
	/**
	 * Non-default constructor, hence the lint suppression; the context passed here is replaced
	 * once the fragment is attached.
	 */
	@SuppressLint("ValidFragment")
	public OtherCollectFragment(Context mContext, int user_id) {
		this.mContext = mContext;
		this.user_id = user_id;
		Bundle args = new Bundle();
		args.putInt("user_id", user_id);
		setArguments(args);
	}
	private String requestInfo = null;
	private boolean is_night = false;
	/**
	 * The platform needs this public no-argument constructor to recreate the fragment; its state
	 * then comes from onAttach.
	 */
	public OtherCollectFragment() {
		
	}
	
	/**
	 * A Handler created without a Looper is bound to the thread that builds the fragment.
	 * handleResult posts results here so the views are changed only on that thread. Message 1
	 * means the status was "ok"; message 2 shows the server's message.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				opusInfos.clear();
				opusInfos.addAll((List<OpusInfo>) msg.obj);
				// A zero total hides the works header, divider and grid even if the preview list
				// has items.
				if (total == 0) {
					cartoon_linearlayout.setVisibility(View.GONE);
					cartoon_item_divider.setVisibility(View.GONE);
					mGridView.setVisibility(View.GONE);
				}else {
					cartoon_item_divider.setVisibility(View.VISIBLE);
					isFinish = true;
					mRemindTxt.setVisibility(View.GONE);
					cartoon_linearlayout.setVisibility(View.VISIBLE);
					mGridView.setVisibility(View.VISIBLE);
		            // With a first preview of 4 works, allOpusInfos grows from 0 to 4 and begin
		            // becomes 4.
		            allOpusInfos.addAll(opusInfos);
		            begin = allOpusInfos.size();
		            adapter.notifyDataSetChanged();
				}
				
				if (subjectTotal==0) {
					subject_item_divider.setVisibility(View.GONE);
					subject_linearlayout.setVisibility(View.GONE);
					othercomment_subjectgrid.setVisibility(View.GONE);
					divider1.setVisibility(View.GONE);
				}else {
					// A new adapter pair is built for each result; GridAdapter lays out
					// subjectAdapter's items two per row.
					subjectAdapter = new SubjectShelfAdapter(mContext, subjectInfos);
			        mySubjectAdapter = new GridAdapter<BaseAdapter>(mContext, subjectAdapter);
			        mySubjectAdapter.setNumColumns(2);
			        mySubjectAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {
						
						@Override
						public void onItemClick(int pos, int realPos) {
							// Only positions inside subjectInfos open TopicActivity, and the
							// subject is passed along with from set to 1.
							if(realPos < subjectInfos.size()){
								MSLog.d(LOGTAG, "点击了："+subjectInfos.get(realPos).getTitle());
								Intent intent = new Intent(mContext,TopicActivity.class);
								intent.putExtra("data", (Serializable)subjectInfos.get(realPos));
								intent.putExtra("from",1);
								startActivity(intent);
							}
						}
					});
			        othercomment_subjectgrid.setAdapter(mySubjectAdapter);
			        
			        subject_item_divider.setVisibility(View.VISIBLE);
			        othercomment_subjectgrid.setVisibility(View.VISIBLE);
			        mRemindTxt.setVisibility(View.GONE);
			        subject_linearlayout.setVisibility(View.VISIBLE);
			        divider1.setVisibility(View.VISIBLE);
				}
				
				// When both totals are zero, this overrides the branches above and leaves only the
				// reminder text visible.
				if (subjectTotal == 0 && total == 0) {
					mRemindTxt.setText("他/她还没有收藏哦！");
					mRemindTxt.setVisibility(View.VISIBLE);
					cartoon_linearlayout.setVisibility(View.GONE);
					subject_linearlayout.setVisibility(View.GONE);
					mGridView.setVisibility(View.GONE);
					othercomment_subjectgrid.setVisibility(View.GONE);
					cartoon_item_divider.setVisibility(View.GONE);
					subject_item_divider.setVisibility(View.GONE);
				}
				
				
				break;
			case 2:
				// requestInfo was set on the worker thread before message 2 was sent.
				mRemindTxt.setText(requestInfo);
				mRemindTxt.setVisibility(View.VISIBLE);
				mGridView.setVisibility(View.GONE);
				cartoon_linearlayout.setVisibility(View.GONE);
				subject_linearlayout.setVisibility(View.GONE);
				divider1.setVisibility(View.GONE);
				break;
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The lists are created before MyAdapter because the adapter keeps a reference to
		// opusInfos.
		opusInfos = new ArrayList<OpusInfo>();
		allOpusInfos = new ArrayList<OpusInfo>();
		otherOpusInfos = new ArrayList<OpusInfo>();
		subjectInfos = new ArrayList<SubjectInfo>();
		otherSubjectInfos = new ArrayList<SubjectInfo>();
		View contextView = inflater.inflate(R.layout.othercollectfragment, container,false);
		mRemindTxt = (TextView) contextView.findViewById(R.id.othercomment_remind);
		mGridView = (GridView) contextView.findViewById(R.id.othercomment_hotgrid);
		adapter = new MyAdapter(mContext, opusInfos);
		mGridView.setAdapter(adapter);
		// Grid item clicks do nothing; a work opens through ChangeColorTouchListener on its cover
		// image.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		
		othercomment_subjectgrid = (GridView) contextView.findViewById(R.id.othercomment_subjectgrid);
        
		// The request starts before the remaining views are looked up; those views are used only
		// when the handler processes the result.
		new GetUserFavorThread(getActivity()).start();
		mOtherCollectFragLayout = (LinearLayout) contextView.findViewById(R.id.other_collect_frag_layout);
		cartoon_linearlayout = (LinearLayout) contextView.findViewById(R.id.cartoon_linearlayout);
		subject_linearlayout = (LinearLayout) contextView.findViewById(R.id.subject_linearlayout);
		subject_item_txt = (TextView) contextView.findViewById(R.id.subject_item_txt);
		cartoon_item_txt = (TextView) contextView.findViewById(R.id.cartoon_item_txt);
		divider1 = contextView.findViewById(R.id.divider1);
		cartoon_more_img = (ImageView) contextView.findViewById(R.id.cartoon_more_img);
		cartoon_more_img.setOnClickListener(this);
		subject_more_img = (ImageView) contextView.findViewById(R.id.subject_more_img);
		subject_more_img.setOnClickListener(this);
		cartoon_item_divider = contextView.findViewById(R.id.cartoon_item_divider);
		subject_item_divider = contextView.findViewById(R.id.subject_item_divider);
		
		return contextView;
	}
	@Override
	public void onResume() {
		// The theme is reapplied on every resume, so a day/night change made elsewhere shows when
		// the user comes back.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(getActivity(), is_night, mOtherCollectFragLayout);
		MSNormalUtil.themeModel(getActivity(), is_night, cartoon_linearlayout);
		MSNormalUtil.themeModel(getActivity(), is_night, subject_linearlayout);
		MSNormalUtil.themeModel(getActivity(), is_night, subject_item_txt);
		MSNormalUtil.themeModel(getActivity(), is_night, cartoon_item_txt);
		MSNormalUtil.themeModel(getActivity(), is_night, divider1);
		super.onResume();
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mContext is replaced with the attached activity. This lets the no-argument constructor
		// work, and the adapter's cast to Activity relies on it. user_id comes back from the
		// arguments, which the platform keeps when it recreates the fragment.
		mContext = activity;
		user_id = getArguments().getInt("user_id");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Each more icon opens its full-list screen; user_id goes with the intent so that screen
		// loads the same user.
		case R.id.cartoon_more_img:
			intent = new Intent(mContext,OtherCollectActivity.class);
			break;
		case R.id.subject_more_img:
			intent = new Intent(mContext,OtherSubjectActivity.class);
			break;
		}
		intent.putExtra("user_id",user_id);
		
		startActivity(intent);
	}
	private class GetUserFavorThread extends BaseNetworkRequesThread{

		public GetUserFavorThread(Context context) {
			// Requests the /getUserFavor path; building the thread sets isFinish to false.
			super(context, "/getUserFavor");
			isFinish = false;
		}
		@Override
		public void handleResult(String result) throws JSONException {
			UserFavorProtocol userFavorProtocol = new UserFavorProtocol(result);
			userFavorProtocol.parse();
			MSLog.e(LOGTAG, "请求用户收藏列表："+result);
			if (result!=null) {
				if ("ok".equals(userFavorProtocol.getStatus())) {
					total  = userFavorProtocol.getTotal();
					subjectTotal = userFavorProtocol.getSubject_total();
					MSLog.e(LOGTAG, "请求用户收藏列表：" + "total = " + total);
					MSLog.e(LOGTAG, "请求用户收藏列表：" + "subjectTotal = " + subjectTotal);
					// opusInfos is the list the adapter shows, so the preview is built here and
					// swapped into it on the main thread.
					List<OpusInfo> preview = new ArrayList<OpusInfo>();
					
					if (total>0) {
						// More than four works keeps indices 0 to 3, so 7 works give a preview of
						// 4; four or fewer are all kept.
						if (userFavorProtocol.getOpusInfos().size()>4) {
							MSLog.e("123456", "添加4个");
							preview.addAll(userFavorProtocol.getOpusInfos().subList(0, 4));//前4部
						}else {
							MSLog.e("123456", "全部添加");
							preview.addAll(userFavorProtocol.getOpusInfos());
						}
						
						// The full works list goes into otherOpusInfos whatever the preview size.
						otherOpusInfos.addAll(userFavorProtocol.getOpusInfos());
					}
					
					if (subjectTotal>0) {
						// Subjects are cut the same way at two: 5 subjects leave 2 in subjectInfos
						// and all 5 in otherSubjectInfos.
						if (userFavorProtocol.getSubjectInfos().size()>2) {
							subjectInfos.addAll(userFavorProtocol.getSubjectInfos().subList(0, 2));//前2个
						}else {
							subjectInfos.addAll(userFavorProtocol.getSubjectInfos());
						}
						
						otherSubjectInfos.addAll(userFavorProtocol.getSubjectInfos());
						
					}
					
					// The preview list travels as msg.obj, and the handler copies it into
					// opusInfos.
					handler.obtainMessage(1, preview).sendToTarget();
				}else{
					// On any status other than "ok", the server's message becomes the reminder text.
					requestInfo = userFavorProtocol.getMsg();
					handler.sendEmptyMessage(2);
				}
			}
		}
		
		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// The only request parameter is the profile owner's user_id, sent as text.
			params.add(new BasicNameValuePair("user_id",String.valueOf(user_id)));
		}
		
	}
	/**
	 * Dims a cover while it is pressed and opens its work when the finger lifts.
	 */
	private class ChangeColorTouchListener implements View.OnTouchListener{
		
		private OpusInfo opusInfo;
		
		public ChangeColorTouchListener(OpusInfo opusInfo) {
			this.opusInfo = opusInfo;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Down and move darken the image by 50; up and cancel restore it, so a cancelled touch
			// never opens anything.
			if(  (event.getAction() == MotionEvent.ACTION_DOWN) || (event.getAction() == MotionEvent.ACTION_MOVE) ){
				MSNormalUtil.changeLight((ImageView)v, -50);
			}
			if( (event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL)) {
				MSNormalUtil.changeLight((ImageView)v, 0);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// open_type 0 or 2 opens the detail screen with the work, 1 opens open_url in
				// whatever viewer the system picks, and any other value only restores the
				// brightness.
				if(opusInfo.getOpen_type() == 0 || opusInfo.getOpen_type() == 2){
					Intent intent = new Intent(mContext, mglCartoonDetailActivity.class);
					intent.putExtra("data", opusInfo);
					startActivity(intent);
				}else if(opusInfo.getOpen_type() == 1){
					Uri uri = Uri.parse(opusInfo.getOpen_url());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
			// Returning true consumes every event on the image, so after the down event the later
			// move and up events also reach this listener.
			return true;
		}
		
	}
	/**
	 * Draws work covers from the shared opusInfos list; getItem and getItemId return placeholders
	 * and are not used for content.
	 */
	private class MyAdapter extends BaseAdapter{
		private Context mContext;
		private List<OpusInfo> mOpusInfos;
		private String Tag = "ChatDetailAdapter";
		Point newpoint = null;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		private MyAdapter(Context context, List<OpusInfo> opusInfos) {
			mContext = context;
			mOpusInfos = opusInfos;
			// Four covers per row, height keeps the 192:258 cover ratio
			int pxW = (MSNormalUtil.getScreenWidth(getActivity()) - DensityUtil.dip2px(
					getActivity(), 25.0F)) / 4;
			// For a 1080 px screen where 25 dp is 75 px, pxW = (1080 - 75) / 4 = 251 after integer
			// division, and pxH = 251 * 258 / 192 = 337.
			int pxH = pxW * 258/192;
			newpoint = MSNormalUtil.getPoint(pxW, pxH);
		}

		@Override
		public int getCount() {
			return mOpusInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A view is built only when none is recycled and is reused through the ViewHolder; the
			// cover ImageView is made in code at the size computed in the constructor.
			if(convertView == null){
				viewHolder = new ViewHolder();
				View view = LayoutInflater.from(mContext).inflate(R.layout.topicgrid_item, null );
				viewHolder.NameTxt = (TextView) view.findViewById(R.id.topcigrid_item_name);
				FrameLayout IconLayout = (FrameLayout) view.findViewById(R.id.topcigrid_item_imgLayout);
				viewHolder.img = new ImageView(mContext);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(newpoint.x, newpoint.y);
				viewHolder.img.setScaleType(ImageView.ScaleType.FIT_XY);
				IconLayout.addView(viewHolder.img, params);
				convertView = view;
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is replaced on every bind, so a recycled view opens the work now at
			// this position.
			viewHolder.img.setOnTouchListener(new ChangeColorTouchListener(mOpusInfos.get(position)));
			setData(viewHolder, mOpusInfos.get(position));
			return convertView;
		}
		private void setData(ViewHolder holder, OpusInfo opusInfo){
			String imageURL = null;
			
			// A null work leaves imageURL null and falls through to the placeholder.
			if(opusInfo != null){
				imageURL = opusInfo.getCover_url();
				holder.NameTxt.setText(opusInfo.getOpus_name());
				MSNormalUtil.themeModel((Activity)mContext, is_night, holder.NameTxt);
			}
			if(imageURL != null){
				imageLoader.displayImage(imageURL, holder.img,
						MyApplication.getOptions());
			}else {
				// Cancelling the pending load stops an earlier cover from landing on this recycled
				// view after the placeholder is set.
				imageLoader.cancelDisplayTask(holder.img);
				holder.img.setImageDrawable(null);
				holder.img.setBackgroundResource(R.drawable.unfatch);
				
			}
		}
	}
	/**
	 * Holds a row's name text and cover image, kept in the row view's tag.
	 */
	public static class ViewHolder{
		public TextView NameTxt;
		public ImageView img;
	}
}
