/*
 * Shows the logged-in author's uploaded works in a grid and keeps it current while uploads run.
 * GetOpusThread fetches the list off the main thread, stores it in a field and posts message 1 or
 * 99 to mHandler, which attaches a new UploadManagerAdapter or shows the message text.
 * ManagerResver refetches on upload success and marks or clears a per-item loading flag on start
 * and error broadcasts. The list, showLoading, opus_id and adapter are shared by the thread, the
 * handler, the receiver and the adapter. onCreate registers the receiver and starts the first
 * fetch, onRestart fetches again, and onDestroy unregisters the receiver.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UploadmandgerOpus;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadManagerProtocol;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Suppresses the lint warning about the anonymous Handler subclass below holding a reference to
 * the activity.
 */
@SuppressLint("HandlerLeak")
public class UpLoadManageActivity extends MSBaseActivity {

	/**
	 * Works from the last successful fetch; the fetch thread replaces it, and the receiver sets
	 * loading flags on its items in place.
	 */
	private List<UploadmandgerOpus> uploadmandgerOpus;
	private UploadManagerAdapter adapter;
	private ManagerResver resver;
	private MSXNet net;

	private LinearLayout linearLayoutBack;
	private Button buttonCreateNewOpus;
	private TextView textView;
	private GridView grid;
	/**
	 * True between an upload-start broadcast and the next success or error broadcast; getView
	 * draws loading overlays only while it is true.
	 */
	private boolean showLoading = false;
	/**
	 * Id of the work whose upload last started, read from the broadcast extra; it stays 0 until
	 * then, and 0 stops getView from drawing an overlay.
	 */
	private int opus_id;
	/**
	 * Created during field initialisation, so messages are handled on the main thread; the fetch
	 * thread posts 1 after storing a result with status ok and 99 on any other status or on a
	 * parse error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A null or empty list shows the message text and detaches the adapter; for
				// example, a reply whose list has zero items ends here.
				if (uploadmandgerOpus != null && uploadmandgerOpus.size() > 0) {
					textView.setVisibility(View.GONE);
					adapter = new UploadManagerAdapter(uploadmandgerOpus, UpLoadManageActivity.this);
					grid.setAdapter(adapter);
				} else {
					textView.setVisibility(View.VISIBLE);
					adapter = null;
					grid.setAdapter(null);
				}
				break;
			case 99:
				textView.setVisibility(View.VISIBLE);
				adapter = null;
				grid.setAdapter(null);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		setContentView(R.layout.upload_manager);
		// initView must run after setContentView and before the fetch thread starts, because the
		// handler uses textView and grid.
		initView();
		resver  = new ManagerResver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("upload_content_success");
		filter.addAction("upload_content_loading_start");
		filter.addAction("upload_content_loading_stop");
		filter.addAction("upload_content_error");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(resver,filter);
		
		GetOpusThread tread = new GetOpusThread();
		tread.start();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_manager_back:
			CloseActivityCreateOpus.finishProgram();
			break;
		case R.id.upload_manager_createnewopus:
			/**
			 * 未登录则跳转登录页面；已登录时，作者状态为1或2则直接创建作品，为0或3则进入实名认证页面。
			 */
			if (AccountCache.getAccount() != null && AccountCache.getAccountInfo() != null && AccountCache.getAccountInfo().getUser_info() != null) {
				// Statuses 1 and 2 open the same screen with the author id, 0 and 3 go to
				// verification, and any other value does nothing.
				if (AccountCache.getAccountInfo().getUser_info().getAuthor_stat() == 2) {
					Intent intent = new Intent(this,CreateNewOpus.class);
					intent.putExtra("author_id", AccountCache.getAccountInfo().getUser_info().getAuthor_id());
					startActivity(intent);
				} else if (AccountCache.getAccountInfo().getUser_info().getAuthor_stat() == 0 || AccountCache.getAccountInfo().getUser_info().getAuthor_stat() == 3) {
					Intent intent = new Intent(this,AuthorFristOne.class);
					startActivity(intent);
				} else if (AccountCache.getAccountInfo().getUser_info().getAuthor_stat() == 1) {
					Intent intent = new Intent(this,CreateNewOpus.class);
					intent.putExtra("author_id", AccountCache.getAccountInfo().getUser_info().getAuthor_id());
					startActivity(intent);
				}
			}else {
				Intent intent = new Intent(this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化页面
	 */
	void initView(){
		
		textView = (TextView) findViewById(R.id.upload_manager_message);
		linearLayoutBack = (LinearLayout) findViewById(R.id.upload_manager_back);
		// Both views send clicks to this activity's onClick, which dispatches on the view id.
		linearLayoutBack.setOnClickListener(this);
		buttonCreateNewOpus = (Button) findViewById(R.id.upload_manager_createnewopus);
		buttonCreateNewOpus.setOnClickListener(this);
		grid = (GridView) findViewById(R.id.upload_manager_grid);
	}
	
	/**
	 * 请求作者上传管理的稿件
	 */
	class GetOpusThread extends Thread{
		@Override
		public void run() {
			super.run();
			if (MSNetCache.getApi_base_url() != null) {
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()+"/uploadOpusManager", UpLoadManageActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				url = MSNormalUtil.getVerifyUrl(url, params,"UTF-8");
				MSLog.e("获取作者上传管理内容url", url);
				MSXNet net = new MSXNet(UpLoadManageActivity.this,url);
				net.setHttpMethod("GET");
				// 重定向不计入重试次数
				int count = 0;
				// For example, the codes -1, 302, -1, 999 leave count at 1, 1, 2 and 3, and the
				// loop then ends. No message is posted in that case, so the grid keeps what it
				// showed before.
				while (count < 3) {
					net.doConnect();
					int responsecode = net.getResponseCode();
					if (responsecode == 200) {
						try {
							String result = net.getHttpEntityContent();
							MSLog.e("获取作者上传管理内容请求结果：", result);
							UploadManagerProtocol managerProtocol = new  UploadManagerProtocol(result);
							managerProtocol.parse();
							if ("ok".equals(managerProtocol.getStatus())) {
								MSLog.e("获取作者上传管理内容请求结果状态：", "ok");
								// Assigned before the message is sent so the handler reads the new
								// list; the old list and any loading flags set on it are dropped.
								uploadmandgerOpus = managerProtocol.getUploadmandgerOpus();
								mHandler.sendEmptyMessage(1);
							} else {
								mHandler.sendEmptyMessage(99);
							}
							return;
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(99);
						}
						// Reached only when reading or parsing a 200 response throws; it stops
						// without retrying and shows the message text.
						break;
					} else if (responsecode == 302) {
						// The next pass of the loop connects to the redirect target.
						net.setUrl(net.getLocationUrl());
					} else if (responsecode == -1) {
						count++;
					}else if(responsecode == -3){
						count++;
					}else if(responsecode == -4){
						count++;
					}else if(responsecode == 999){
						count++;
					}else {
						// Any other code, such as 404, ends the loop without posting a message.
						break;
					}	
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
		// Must match the registration in onCreate, since Android throws when unregistering a
		// receiver that is not registered.
		unregisterReceiver(resver);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Calls finishProgram on the list this activity joined in onCreate before the default back
		// handling runs.
		CloseActivityCreateOpus.finishProgram();
		super.onBackPressed();
	}
	
	/**
	 * 重新请求数据
	 */
	@Override
	protected void onRestart() {
		// Each return to this activity starts a new fetch, so changes made in the screens opened
		// from the grid appear; the result replaces the list and rebuilds the adapter.
		GetOpusThread getOpusThread = new GetOpusThread();
		getOpusThread.start();
		super.onRestart();
	}

	
	/**
	 * 上传稿件广播
	 */
	class ManagerResver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// Success clears the loading state and refetches; the new list from the server carries
			// no loading flags.
			if (intent.getAction().equals("upload_content_success")) {
				showLoading = false;
				GetOpusThread threads = new GetOpusThread();
				threads.start();
			} else if (intent.getAction().equals("upload_content_loading_start")) {
				// Defaults to 0 when the extra is absent, which later makes getView skip the
				// overlay.
				opus_id = intent.getIntExtra("opus_id", 0);
				showLoading = true;
				if (uploadmandgerOpus != null) {
					for (int i = 0; i < uploadmandgerOpus.size(); i++) {
						// Every item with a matching id is flagged, not only the first one.
						if (opus_id == uploadmandgerOpus.get(i).getOpusInfo().getOpus_id()) {
							uploadmandgerOpus.get(i).setShowLoading(true);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					// With no adapter yet, because the fetch has not finished or returned nothing,
					// one is created here; getCount turns a null list into 0 cells.
					adapter = new UploadManagerAdapter(uploadmandgerOpus, context);
					grid.setAdapter(adapter);
				}
				
			} else if (intent.getAction().equals("upload_content_error")) {
				showLoading = false;
				if (uploadmandgerOpus != null) {
					for (int i = 0; i < uploadmandgerOpus.size(); i++) {
						// The error broadcast is not read for an id, so this clears the flag for
						// the id stored by the last start broadcast.
						if (opus_id == uploadmandgerOpus.get(i).getOpusInfo().getOpus_id()) {
							uploadmandgerOpus.get(i).setShowLoading(false);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new UploadManagerAdapter(uploadmandgerOpus, context);
					grid.setAdapter(adapter);
				}
			}
		}
	}
	
	
	/**
	 * Builds one grid cell per work. It combines the activity's showLoading and opus_id with each
	 * item's own flag to decide whether to draw the loading overlay.
	 */
	class UploadManagerAdapter extends BaseAdapter{

		private List<UploadmandgerOpus> uploadmandgerOpus;
		private Context mcContext;
		private LinearLayout lodingLinear;
		private View lodingLayout;
		/**
		 * Shared by every loading overlay added in getView; it centres the overlay in the cell's
		 * RelativeLayout.
		 */
		private RelativeLayout.LayoutParams params;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		public UploadManagerAdapter(List<UploadmandgerOpus> uploadmandgerOpus, Context mcContext) {
			this.uploadmandgerOpus = uploadmandgerOpus;
			this.mcContext = mcContext;
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}

		@Override
		public int getCount() {
			// A null list yields 0, so an adapter built before the first fetch shows no cells.
			int count = 0;
			if (uploadmandgerOpus != null && uploadmandgerOpus.size() > 0) {
				count = uploadmandgerOpus.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return uploadmandgerOpus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so the overlays and
			// badges added below never pile up on a recycled view.
			View view = LayoutInflater.from(mcContext).inflate(R.layout.upload_manager_item, null);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);
			
			// All three conditions must hold: the global flag, a non-zero id and the item's flag.
			// For example, after an error broadcast showLoading is false, so no overlay is drawn
			// even if an item's flag stayed set.
			if (showLoading == true && opus_id != 0) {
				if (uploadmandgerOpus.get(position).isShowLoading() == true) {
					lodingLayout = LayoutInflater.from(mcContext).inflate(R.layout.upload_opus_manager_loding, null);
					lodingLinear = (LinearLayout) lodingLayout.findViewById(R.id.upload_opus_manager_linear);
					holder.relativeLayout.addView(lodingLinear, params);
					holder.imageView.setAlpha((float) 0.6);
				}
			}
			// The status picks the look of the cell. Status 4 shows the plain cover, 0 or 1 adds
			// the verifier badge and 2 or 3 the no_approve badge, both dimmed to 0.6; any other
			// value loads no cover.
			if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 4) {
				imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(), holder.imageView, MyApplication.getOptions());
			} else if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 0 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 1) {
				imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(), holder.imageView, MyApplication.getOptions());
				ImageView imageViewUp = new ImageView(mcContext);  
				imageViewUp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
				imageViewUp.setImageResource(R.drawable.verifier);
				holder.relativeLayout.addView(imageViewUp); 
				holder.imageView.setAlpha((float) 0.6);
			} else if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 2 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 3) {
				imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(), holder.imageView, MyApplication.getOptions());
				ImageView imageViewUp = new ImageView(mcContext);  
				imageViewUp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));  
				imageViewUp.setImageResource(R.drawable.no_approve);
				holder.relativeLayout.addView(imageViewUp); 
				holder.imageView.setAlpha((float) 0.6);
			}
			
			// Listeners read the list by position when clicked. Statuses 4, 2 and 3 open the opus
			// editor with the opus info, and 0 and 1 show a toast.
			holder.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 4 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 2 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 3) {
						Intent intent = new Intent(mcContext,UpdateOpusActivity.class);
						intent.putExtra("opus_info", uploadmandgerOpus.get(position).getOpusInfo());
						mcContext.startActivity(intent);
					} else if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 0 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 1) {
						MSNormalUtil.displayToast(mcContext, "审核中不能修改作品");
					}
				}
			});
			
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 4 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 2 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 3) {
						Intent intent = new Intent(mcContext,UpdateContentActivity.class);
						// The id is sent as a String, and the content list is cast to Serializable
						// so it can travel as an extra.
						intent.putExtra("opus_id", uploadmandgerOpus.get(position).getOpusInfo().getOpus_id()+"");
						intent.putExtra("cont_list", (Serializable)uploadmandgerOpus.get(position).getContentInfos());
						mcContext.startActivity(intent);
					} else if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 0 || uploadmandgerOpus.get(position).getOpusInfo().getStat() == 1) {
						MSNormalUtil.displayToast(mcContext, "审核中不能修改内容");
					}
				}
			});
			
			return view;
		}
		
		class ViewHolder{
			
			private Button button;
			private ImageView imageView;
			private RelativeLayout relativeLayout;
			/**
			 * Finds the cover image, the edit button and the RelativeLayout that receives the
			 * overlays and badges.
			 */
			public ViewHolder(View view) {
				imageView = (ImageView) view.findViewById(R.id.upload_manager_item_imageview);
				button = (Button) view.findViewById(R.id.upload_manager_item_button);
				relativeLayout = (RelativeLayout) view.findViewById(R.id.rela_layout);
			}
		}
		
	}
	
}
