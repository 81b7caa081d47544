/*
 * Shows the author's profile and a grid of their uploaded works, and opens the edit screen for a
 * tapped work or for a new one. onCreate starts GetOpusThread for the work list and
 * GetAuthorInfoThread for the profile, and both report back through mHandler on the main thread.
 * Upload-progress broadcasts handled by ManagerResver flag the matching work and refresh the grid.
 * The fields uploadmandgerOpus, showLoading and opus_id are shared by the activity, the receiver
 * and UploadManagerAdapter, which reads them while drawing cells.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UploadmandgerOpus;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadManagerProtocol;
import com.PRIRINO.View.CustomPromptDialogBig1;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.GetAuthorInfoThread;
import com.PRIRINO.thread.VerifyHintThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * 作者空间与作者 上传内容一起 
 *
 */
@SuppressLint("HandlerLeak")
public class AuthorSpaceActivity extends MSBaseActivity {

	//控件
	private LinearLayout layoutBack;
	
	//gridview
	private MyGridView grid;
	//adapter
	private UploadManagerAdapter adapter;
	//list 集合
	private List<UploadmandgerOpus> uploadmandgerOpus;
	//是否显示动画
	private boolean showLoading=false;
	//opusid
	private int opus_id;
	//内部类
    private ManagerResver resver;
    
    //姓名
    private TextView name;
    //笔名
    private TextView penName;
    //性别
    private TextView sex;
    //qq
    private TextView qq;
    //电话
    private TextView tel;
    //学校
    private TextView school;
    //头像 
    private ImageView headImage;
    ImageLoader imageLoader = ImageLoader.getInstance();
    
    private LinearLayout headLayout;
    
    /**
     * Set in onCreate and used as the Context for the request threads and the first adapter.
     */
    private static AuthorSpaceActivity Instance;
    
    /**
     * Refreshed from CommonCache on every onResume.
     */
    private boolean is_night=false;
    
    private LinearLayout authorspace_layout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	super.onCreate(savedInstanceState);
    	
    	// Must be assigned before the close lists and the threads below receive it.
    	Instance=this;
    	
    	// Android requires window features to be requested before setContentView.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// Registered in both close lists; onDestroy removes it from each.
    	CloseActivity.add(Instance);
    	CloseActivityCreateOpus.add(Instance);
    	
    	this.setContentView(R.layout.authorspace_and_uploadmanager);
    	//初始化控件
    	initView();
    	
    	//广播
    	resver=new ManagerResver();
    	
        
    	// The receiver has branches for the success, start and error actions.
    	IntentFilter intentFilter=new IntentFilter();
    	
  		intentFilter.addAction("upload_content_success");
  		intentFilter.addAction("upload_content_loading_start");
  		intentFilter.addAction("upload_content_loading_stop");
  		intentFilter.addAction("upload_content_error");
  		
  		// Paired with unregisterReceiver in onDestroy.
  		this.registerReceiver(resver, intentFilter);
    	

  		// Its parsed list arrives on mHandler as what 1.
  		new GetOpusThread(Instance).start();
  		
    	String author_id=AccountCache.getAccountInfo().getUser_info().getAuthor_id();
    	// Integer.parseInt throws NumberFormatException if the cached author id is not a decimal
    	// integer, which aborts onCreate.
    	new GetAuthorInfoThread(Instance, Integer.parseInt(author_id), mHandler).start();
  		
  		
    }
    
    @Override
    protected void onResume() {
    	// The theme is re-read on each resume, so a night-mode change made on another screen
    	// applies when the user returns.
    	is_night=CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, authorspace_layout);
    	super.onResume();
    }
    
    /**
     * Binds the views and builds the avatar ImageView in code, sized head_width_author in both
     * dimensions so it is square.
     */
    void initView(){
    	//返回
    	layoutBack=(LinearLayout)this.findViewById(R.id.authorspace_and_uploadmanager_back);
    	// The activity itself is the listener, and onClick dispatches on the view id.
    	layoutBack.setOnClickListener(this);
    	//gridview
    	grid=(MyGridView)this.findViewById(R.id.authorspace_and_uploadmanager_mygridview);
    	//性别
    	sex=(TextView)this.findViewById(R.id.authorspace_and_uploadmanager_sex);
    	//姓名
    	name=(TextView)this.findViewById(R.id.authorspace_and_uploadmanager_name);
    	//笔名
    	penName=(TextView)this.findViewById(R.id.authorspace_and_uploadmanager_penname);
    	//qq
    	qq=(TextView)this.findViewById(R.id.authorspace_and_uploadmanager_qq);
    	//学校名称
    	school=(TextView)this.findViewById(R.id.authorspace_and_uploadmanager_school);
    	//手机号码
    	tel=(TextView)this.findViewById(R.id.authorspace_and_uploadmanager_tel);
    	//头像 
    	headLayout=(LinearLayout)this.findViewById(R.id.authorspace_and_uploadmanager_linear);
    	
    	//设置头像的宽高
    	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.head_width_author),
    			(int)getResources().getDimension(R.dimen.head_width_author));
    	//头像控件
		headImage=new ImageView(this);
		// Placeholder background shown until mHandler loads the round avatar over it.
		headImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
		headImage.setScaleType(ImageView.ScaleType.FIT_XY);
    	headLayout.addView(headImage,params);
    	
    	authorspace_layout=(LinearLayout) this.findViewById(R.id.authorspace_layout);
    	
    }
    

	@Override
	public void onClick(View v) {
		// Only the back view is handled; any other id does nothing.
		switch(v.getId()){
		case R.id.authorspace_and_uploadmanager_back://返回
			this.finish();
			break;
		}
	}
	

    @Override
	protected void onRestart() { // 重写onRestart()
        // Reloads the list so edits made in AllOpusAndContUpdate appear when the user comes back.
        new GetOpusThread(Instance).start();
    	super.onRestart();
	}
    
    @Override
    protected void onDestroy() {

    	CloseActivity.remove(this);
    	CloseActivityCreateOpus.remove(this);
    	// The receiver was registered in onCreate; skipping this would leak it past the activity.
    	this.unregisterReceiver(resver);
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed() {
    	// Calls finishProgram on the create-opus close list before the default back handling
    	// finishes this screen.
    	CloseActivityCreateOpus.finishProgram();
    	super.onBackPressed();
    }
    
    /**
     * 获取上传管理内容
     *
     */
	class GetOpusThread extends BaseNetworkRequesThread{

		/**
		 * Requests "/uploadOpusManager" with no extra parameters, because handleParams adds none.
		 */
		public GetOpusThread(Context mContext) {
			super(mContext, "/uploadOpusManager");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
		}

		@Override
		public void handleResult(String resultJson) throws JSONException {
			MSLog.e("获取作者上传管理内容请求结果：", resultJson);
			UploadManagerProtocol protocol = new UploadManagerProtocol(resultJson);
			protocol.parse();
			if("ok".equals(protocol.getStatus())){//请求成功
				MSLog.e("获取作者上传管理内容请求结果状态：", "ok");
				// The list is replaced on the worker thread; the adapter is only rebuilt on the
				// main thread once mHandler receives what 1.
				uploadmandgerOpus=protocol.getUploadmandgerOpus();
				mHandler.sendEmptyMessage(1);
				
			}else{
				// No case in mHandler matches 99, so a failed request leaves the grid showing
				// whatever it showed before.
				mHandler.sendEmptyMessage(99);
			}
		}

	}
	
	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A new adapter is built on every list load, so any loading flags set on the
				// previous list are dropped with it.
				adapter = new UploadManagerAdapter(uploadmandgerOpus,Instance);
				grid.setAdapter(adapter);
				break;
			 case  8888:
				 AuthorInfo authInfo=(AuthorInfo) msg.obj;
				 name.setText("真实姓名:"+authInfo.getAuthor_name());
				 penName.setText("笔 名:"+authInfo.getPen_name());
				 // Sex "0" shows female and "1" shows male; anything else, including null, shows
				 // the "secret" label.
				 if("0".equals(authInfo.getSex())){
					 sex.setText("性 别:女");
				 }else if("1".equals(authInfo.getSex())){
					 sex.setText("性 别:男");
				 }else{
					 sex.setText("性 别:秘密");
				 }
				 
				 // When the school is null, the text view keeps its layout default.
				 if(authInfo.getSchool_name() !=null){
					 school.setText("学校名称:"+authInfo.getSchool_name());
				 }
				 qq.setText("QQ:"+authInfo.getQq());
				 tel.setText("手机号码:"+authInfo.getMobile());
				 // The avatar is loaded only when a URL is present; otherwise the placeholder
				 // stays.
				 if(authInfo.getAuthor_img() != null){
					 MSNormalUtil.loadRoundImage(authInfo.getAuthor_img(),headImage);
				 }
				 break;
			 // The profile request reports failure with this code, which only shows a toast.
			 case 88881:
				 MSNormalUtil.displayToast(Instance, "初始化作者信息失败...");
				 break;
			default:
				break;
			}
		}

	};
	

	/**
	 * 广播，接受上传信息
	 *
	 */
	class ManagerResver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// On success the flag is cleared and the list is fetched again, so the item flags come
			// fresh from the server data.
			if (intent.getAction().equals("upload_content_success")) {
				showLoading=false;
				new GetOpusThread(Instance).start();
			}else if(intent.getAction().equals("upload_content_loading_start")){
				// Kept so a later error broadcast can find the same work; 0 is the default and
				// stops the adapter from drawing any overlay.
				opus_id=intent.getIntExtra("opus_id", 0);
				showLoading=true;
				
				// 过滤动画
				if (uploadmandgerOpus != null) {
					// Every item whose opus id matches is flagged, so duplicate ids all get the
					// overlay.
					for (int i = 0; i < uploadmandgerOpus.size(); i++) {
						if(opus_id == uploadmandgerOpus.get(i).getOpusInfo().getOpus_id()){
							uploadmandgerOpus.get(i).setShowLoading(true);  
						}
					}
				}
				
				// The adapter is still null if the list has not loaded yet; the new one then has a
				// null list and shows only the add cell.
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}else{
					adapter = new UploadManagerAdapter(uploadmandgerOpus,context);
					grid.setAdapter(adapter);
				}
			}else if(intent.getAction().equals("upload_content_error")){
				// Clears the flag on the work named by the most recent start broadcast, since this
				// intent carries no id.
				showLoading=false;
				
				// 过滤动画
				if (uploadmandgerOpus != null) {
					for (int i = 0; i < uploadmandgerOpus.size(); i++) {
						if(opus_id == uploadmandgerOpus.get(i).getOpusInfo().getOpus_id()){
							uploadmandgerOpus.get(i).setShowLoading(false);
						}
					}
				}
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}else{
					adapter = new UploadManagerAdapter(uploadmandgerOpus,context);
					grid.setAdapter(adapter);
				}
			}
		}
	}
	
	
	/**
	 * Renders one cell per work plus a trailing "add" cell, and routes taps either to the editor
	 * or first to a rejection hint.
	 */
	class UploadManagerAdapter extends BaseAdapter{
		//集合
		private List<UploadmandgerOpus> uploadmandgerOpus;
		private Context mcContext;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		
		private LinearLayout lodingLinear;
		private RelativeLayout.LayoutParams params;
		private View lodingLayout;
		
		/**
		 * Remembers the tapped rejected work so the handler can pass it on after the hint request
		 * returns.
		 */
		private UploadmandgerOpus uploadmandgerOpus2;

		public UploadManagerAdapter(List<UploadmandgerOpus> uploadmandgerOpus,Context context) {
			this.uploadmandgerOpus = uploadmandgerOpus;
			this.mcContext = context;
			// Centers the loading overlay inside the cell's RelativeLayout.
			params =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}

		@Override
		public int getCount() {
			//如果集合有数据，则按集合算,如果没,就显示一个添加图标
			if(uploadmandgerOpus != null && uploadmandgerOpus.size() >0){
				// One extra cell for the add icon; for example, 3 works give 4 cells, and position
				// 3 is the add cell.
				return uploadmandgerOpus.size()+1;
			}else{
				return 1;
			}
		}

		@Override
		public Object getItem(int position) {
			return uploadmandgerOpus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so overlays and
			// badges added below never carry over to another position.
			View view=LayoutInflater.from(mcContext).inflate(R.layout.upload_manager_item ,null);
			ViewHolder holder=new ViewHolder(view);
			view.setTag(holder);
	
			if(uploadmandgerOpus != null){
				//如果集合有数据
				if(position == uploadmandgerOpus.size()){
					MSNormalUtil.displayResImage(holder.imageView, R.drawable.add_opus);
				}else{
					// The overlay needs all three: a started upload, a nonzero id, and this item's
					// own flag.
					if(showLoading && opus_id !=0){
						if (uploadmandgerOpus.get(position).isShowLoading()) {
							lodingLayout=LayoutInflater.from(mcContext).inflate(R.layout.upload_opus_manager_loding, null );
							lodingLinear=(LinearLayout)lodingLayout.findViewById(R.id.upload_opus_manager_linear);
							holder.relativeLayout.addView(lodingLinear,params);
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								 holder.imageView.setAlpha(0.6f);  
							}
						}
					}
					
					//状态4：只显示封面
					if(uploadmandgerOpus.get(position).getOpusInfo().getStat() == 4){
						// A status other than 0 to 4 matches no branch, so no cover image is
						// loaded.
						imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(),holder.imageView,MyApplication.getOptions());
					}else if(uploadmandgerOpus.get(position).getOpusInfo().getStat() == 0 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 1){//状态0或1：封面加审核中标记
						
						// For status 0 or 1, the cover gets the verifier badge and is dimmed to
						// 0.6; setAlpha(float) exists only from Honeycomb on, hence the version
						// check.
						imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(),holder.imageView,MyApplication.getOptions());
						
						ImageView imageViewUp = new ImageView(mcContext);
						imageViewUp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
						MSNormalUtil.displayResImage(imageViewUp, R.drawable.verifier);
						holder.relativeLayout.addView(imageViewUp);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							 holder.imageView.setAlpha(0.6f);  
						}
						
					}else if(uploadmandgerOpus.get(position).getOpusInfo().getStat() == 2 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 3){//状态2或3：封面加未通过标记
						// For status 2 or 3, the no_approve badge is added instead.
						imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(),holder.imageView,MyApplication.getOptions());
						ImageView imageViewNo = new ImageView(mcContext);
						imageViewNo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
						MSNormalUtil.displayResImage(imageViewNo, R.drawable.no_approve);
						holder.relativeLayout.addView(imageViewNo);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							 holder.imageView.setAlpha(0.6f);  
						}
					}
				}
			}else{
				// A null list yields a single cell, the add icon.
				MSNormalUtil.displayResImage(holder.imageView, R.drawable.add_opus);
			}

			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// With no list, any tap opens a blank editor with no extra.
					if(uploadmandgerOpus == null){
						Intent intent = new Intent(mcContext,AllOpusAndContUpdate.class);
						startActivity(intent);
						return;
					}
					
					//如果是最后一个（添加图标）
					if(position ==  uploadmandgerOpus.size()){
						Intent intent = new Intent(mcContext,AllOpusAndContUpdate.class);
						startActivity(intent);
					}else{
						//状态0、1、4直接将该对象传到修改页面
						int stat = uploadmandgerOpus.get(position).getOpusInfo().getStat();
						int id = uploadmandgerOpus.get(position).getOpusInfo().getOpus_id();
						
						// Status 0, 1 or 4 opens the editor right away with the work as a
						// Serializable extra.
						if(stat ==0 || stat ==1 || stat ==4){
							Intent intent = new Intent(mcContext,AllOpusAndContUpdate.class);
							intent.putExtra("upload_manager_opus_info",(Serializable)uploadmandgerOpus.get(position));
							mcContext.startActivity(intent);
						}else if(stat ==2 || stat ==3){//先获取未通过的提示
							// Status 2 or 3 keeps the work, shows a loading dialog and asks
							// VerifyHintThread for the rejection hint, which returns on this
							// adapter's handler.
							uploadmandgerOpus2=uploadmandgerOpus.get(position);
							MSUIUtil.showDialog(mcContext, "加载中...");
							MSLog.e("opus_id", id+"");
							new VerifyHintThread(mcContext, 2, id+"", handler).start();
						}
					}

				}
			});

			return view;
		}
		
		class ViewHolder{

			private RelativeLayout relativeLayout;
			private ImageView imageView;

			public ViewHolder(View view) {
				// Looks up the cover image and the RelativeLayout that overlays are added to.
				imageView = (ImageView) view.findViewById(R.id.upload_manager_item_imageview);
				relativeLayout = (RelativeLayout) view.findViewById(R.id.rela_layout);
			}
		}

		//handler
		Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// A hint arrived; the dialog shows it and, through its callback, opens the editor
				// with the remembered work.
				case 88882:
					MSUIUtil.cancelDialog();
					String hint = (String) msg.obj;
					// A null or empty hint is replaced by a built-in list of common rejection
					// reasons.
					if(hint == null || "".equals(hint)){
						hint = "1、作品内容为空\n2、作品信息错误\n3、作品内容不符合要求(画面不完整,图片不清晰,点了参赛的作品不符合参赛要求,内容非上传者原创,内容不符合法律法规)\n4、作者信息错误";
					}
					CustomPromptDialogBig1 customPromptDialog=new CustomPromptDialogBig1(mcContext, R.style.CustomDialog, 
							new CustomPromptDialogBig1.CallBackDialogBig1() {

							@Override
							public void sendMessage() {
								Intent intent = new Intent(mcContext,AllOpusAndContUpdate.class);
								intent.putExtra("upload_manager_opus_info",uploadmandgerOpus2);
								mcContext.startActivity(intent);
							}
						});
					customPromptDialog.show();
					customPromptDialog.setMsg(hint);
					break;
				// With this code the loading dialog closes and the editor opens directly with the
				// remembered work, with no prompt.
				case 88883:
					MSUIUtil.cancelDialog();
					Intent intent = new Intent(mcContext,AllOpusAndContUpdate.class);
					intent.putExtra("upload_manager_opus_info",uploadmandgerOpus2);
					mcContext.startActivity(intent);
					break;
				}
			}
		};

	}

}
