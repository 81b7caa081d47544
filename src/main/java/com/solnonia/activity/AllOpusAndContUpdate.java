/*
 * Shows two image buttons, one for the work (opus) and one for its chapter content, whose images
 * and click targets depend on whether an UploadmandgerOpus arrived in the intent extra
 * "upload_manager_opus_info" and on the static opus_id. onCreate reads that extra and sets
 * isHaveOpus, contentInfos and opus_stat. onResume picks the button images from that state, and
 * onClick routes to the create, update or image-selection screens. When no opus object was passed
 * but opus_id is set, a background request to "/getCPComics" fetches the work, and mHandler opens
 * the update screen with the first result. opus_id and contentInfos are public static, so they
 * outlive any one instance and are cleared in onDestroy.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UploadmandgerOpus;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.MoreOpusProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 画师个人中心 Opus信息，漫画信息页面  更新
 */
public class AllOpusAndContUpdate  extends MSBaseActivity {

	//是否有作品
	private boolean isHaveOpus = false;
	//作品id
	public static String opus_id = null;
	//获取漫画信息
    public static  List<ContentInfo> contentInfos = null;
    //作品实体
    public static  UploadmandgerOpus  uploadmandgerOpus;
	//更新作品及漫画信息 按钮
	private ImageView updateOpus,updateOpus_s,updateCont,updateCont_s;
	//返回按钮及页面根布局
	private LinearLayout layoutBack,all_opusandcont_layout;
	//获取作品信息实体
	private List<OpusInfo> opusInfos;
	/**
	 * Status of the passed work, read once in onCreate; onResume treats the value 4 on its own.
	 */
	private int opus_stat;
	/**
	 * Refreshed from CommonCache on every onResume before the theme is applied.
	 */
	private boolean is_night = false;// 设置默认皮肤
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// Registered in both activity lists here and removed from both in onDestroy.
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		setContentView(R.layout.all_opusandcont_update);
		// Null when the caller sent no such extra; isHaveOpus then stays false and every later
		// branch falls back to the static opus_id.
		uploadmandgerOpus = (UploadmandgerOpus) getIntent().getSerializableExtra("upload_manager_opus_info");
		if(uploadmandgerOpus!=null){
			contentInfos = uploadmandgerOpus.getContentInfos();
			isHaveOpus = true;
			opus_stat = uploadmandgerOpus.getOpusInfo().getStat();
		}
		initView();
	}
	
	/**
	 * 初始化页面
	 */
	private void initView() {
		updateOpus = (ImageView) findViewById(R.id.all_opus_uopdate);
		updateOpus.setOnClickListener(this);
		
		// The _s images only show status and get no click listener.
		updateOpus_s = (ImageView) findViewById(R.id.all_opus_uopdate_s);
		
		
		updateCont = (ImageView) findViewById(R.id.all_cont_uopdate);
		updateCont.setOnClickListener(this);
		updateCont_s = (ImageView) findViewById(R.id.all_cont_uopdate_s);
		
		layoutBack = (LinearLayout) findViewById(R.id.all_opusandcont_update_back);
		layoutBack.setOnClickListener(this);

		all_opusandcont_layout = (LinearLayout) findViewById(R.id.all_opusandcont_layout);
	}

	/**
	 * 按钮点击事件
	 * @param v
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_opusandcont_update_back:
			finish();
			break;
		case R.id.all_opus_uopdate:
			// Three cases: no opus object and no opus_id goes to creation, no object but an
			// opus_id fetches the work first, and a passed object opens the update screen
			// directly.
			if(!isHaveOpus){
				//无作品ID 需要创建
				if(opus_id == null){
					//无作品时应跳到 创建作品信息页面
					Intent it = new Intent(AllOpusAndContUpdate.this,CreateNewOpus.class);
					// The creation screen gets the flag "1" and the author id from the logged-in
					// account in AccountCache.
					it.putExtra("have_opus", "1");
					it.putExtra("author_id", AccountCache.getAccountInfo().getUser_info().getAuthor_id());
					startActivity(it);
				}else{
					
				// The dialog is cancelled in mHandler message 1 or 2.
				MSUIUtil.showDialog(this, "加载中请稍后...");
				//获取此作品及相关漫画信息
				new getOpusinfosThreadMatch(AllOpusAndContUpdate.this).start();
				}
			}else{
				Intent it = new Intent(AllOpusAndContUpdate.this,UpdateOpusActivity.class);
				it.putExtra("opus_info", uploadmandgerOpus.getOpusInfo());
				startActivity(it);
			}
			break;
			
		case R.id.all_cont_uopdate:
			if(!isHaveOpus){
				if(opus_id == null){
					// Content cannot be added until a work exists, so this case only shows a
					// toast.
					MSNormalUtil.displayToast(AllOpusAndContUpdate.this,"需要先创建作品才能完成此操作...");
				}else{
					//已有作品ID时跳到 选择漫画图片页面
					Intent it = new Intent(AllOpusAndContUpdate.this,AuthorFristSelectedMoreImage.class);
					it.putExtra("opus_id", opus_id);
					startActivity(it);
				}
			}else{
				Intent it = new Intent(AllOpusAndContUpdate.this,UpdateContentActivity.class);
				it.putExtra("opus_id", uploadmandgerOpus.getOpusInfo().getOpus_id()+"");
				// The cast makes putExtra take the Serializable overload, so the runtime list must
				// implement Serializable.
				it.putExtra("cont_list", (Serializable)contentInfos);
				startActivity(it);
			}
			break;
		}
	}
	
	/**
	 * 根据画师作品及漫画更新状态显示相应图片
	 */
		@Override
		protected void onResume() {
			super.onResume();
			//画师有作品过
			if(isHaveOpus){
				//有漫画信息
				boolean havaCont = contentInfos!=null&&contentInfos.size()>0;
				// Whatever this branch sets, the havaCont check below sets all four images again.
				if(opus_stat == 4){
					MSNormalUtil.displayResImage(updateOpus, R.drawable.author_frist_in_opus3);
					MSNormalUtil.displayResImage(updateOpus_s, R.drawable.create_finish);
					
					MSNormalUtil.displayResImage(updateCont, R.drawable.author_frist_in_cont3);
					MSNormalUtil.displayResImage(updateCont_s, R.drawable.create_finish);
				}else if(opus_stat == 0||opus_stat == 1||opus_stat == 2){
					
				}
				if(!havaCont){
					//画师无漫画信息
					MSNormalUtil.displayResImage(updateOpus, R.drawable.author_frist_in_opus3);
					MSNormalUtil.displayResImage(updateCont, R.drawable.author_frist_in_cont2);
					MSNormalUtil.displayResImage(updateOpus_s, R.drawable.create_finish);
					MSNormalUtil.displayResImage(updateCont_s, R.drawable.click_create_cont_info);
				}else{
					MSNormalUtil.displayResImage(updateOpus, R.drawable.author_frist_in_opus3);
					MSNormalUtil.displayResImage(updateCont, R.drawable.author_frist_in_cont3);
					MSNormalUtil.displayResImage(updateOpus_s, R.drawable.create_finish);
					MSNormalUtil.displayResImage(updateCont_s, R.drawable.create_finish);
				}
			}else{
				// With no opus_id, updateCont_s keeps whatever image the layout gave it.
				if(opus_id == null){
					//画师无作品过
					MSNormalUtil.displayResImage(updateOpus, R.drawable.author_frist_in_opus2);
					MSNormalUtil.displayResImage(updateCont, R.drawable.author_frist_in_cont1);
					MSNormalUtil.displayResImage(updateOpus_s, R.drawable.click_create_opus_info);
				}else{
					MSNormalUtil.displayResImage(updateOpus, R.drawable.author_frist_in_opus3);
					MSNormalUtil.displayResImage(updateCont, R.drawable.author_frist_in_cont2);
					MSNormalUtil.displayResImage(updateOpus_s, R.drawable.create_finish);
					MSNormalUtil.displayResImage(updateCont_s, R.drawable.click_create_cont_info);
				}
			}
		
			// Runs on every resume, so a theme change made on another screen shows when the user
			// comes back.
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel(AllOpusAndContUpdate.this,is_night,all_opusandcont_layout);
	    }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Because these fields are static, clearing them keeps the next instance from starting
			// with this one's work id and chapters.
			opus_id = null;
			contentInfos = null;
			CloseActivity.remove(this);
			CloseActivityCreateOpus.remove(this);
		}

	/**
	 * 请求作品及关联漫画信息
	 */
	class getOpusinfosThreadMatch extends BaseNetworkRequesThread
	{
		public getOpusinfosThreadMatch(Context mContext)
		{
			// The base thread is given the endpoint path; handleParams supplies the form fields
			// and handleResult receives the response text.
			super(mContext,"/getCPComics");
		}

		@Override
		public void handleResult(String result) throws JSONException
		{
			MSLog.e("赛区内作品请求结果",result);
			MoreOpusProtocol moreOpusProtocol = new MoreOpusProtocol(result);
			moreOpusProtocol.parse();
			
			// Only status "ok" stores the list and posts message 1. Any other status posts
			// message 2.
			if(result!=null&&"ok".equals(moreOpusProtocol.getStatus())){
				// Written on the worker thread; the handler reads it only after message 1 is
				// posted.
				opusInfos = moreOpusProtocol.getOpusInfos();
				mHandler.sendEmptyMessage(1);
			}else{
				mHandler.sendEmptyMessage(2);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params)
		{
			// Always sends isPc=1 and begin=0; opus_ids is added only when opus_id is non-null and
			// non-empty.
			params.add(new BasicNameValuePair("isPc", "1"));
			params.add(new BasicNameValuePair("begin", "0"));
			if(opus_id!=null&&!opus_id.equals("")){
				params.add(new BasicNameValuePair("opus_ids", opus_id));
			}
		}
	}	
	
	/**
	 * 作品列表请求返回处理
	 */
	private Handler mHandler = new Handler()
	{

		// Both handled messages close the dialog opened in onClick. Message 1 opens the update
		// screen with only the first returned work, and an empty or null list just closes the
		// dialog.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					MSUIUtil.cancelDialog();
					
					if(opusInfos!=null&&!opusInfos.isEmpty()){
					Intent it = new Intent(AllOpusAndContUpdate.this,UpdateOpusActivity.class);
					it.putExtra("opus_info",  opusInfos.get(0));
					startActivity(it);
					}
					break;
				case 2:
					MSUIUtil.cancelDialog();
					break;
				default:
					break;
			}
		}
	};
	
}
