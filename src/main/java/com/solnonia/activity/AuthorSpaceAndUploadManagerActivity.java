/*
 * Shows the logged-in author's profile and a grid of that author's uploaded works, with a final
 * tile for adding a new work. onCreate starts two requests: GetOpusThread fetches the works list
 * and posts message 1, and GetAuthorInfoThread, given the author id from AccountCache, reports
 * back to mHandler with 8888 or 88881. mHandler rebuilds the adapter from the shared
 * uploadmandgerOpus list. ManagerResver reacts to upload broadcasts by setting showLoading,
 * opus_id and per-work flags, which the adapter reads when it draws each cell. Tapping a work
 * either opens AllOpusAndContUpdate or first fetches review remarks through the adapter's own
 * handler.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;

/**
 * The Handler fields are anonymous inner classes that hold a reference to the enclosing activity,
 * and this annotation silences the lint warning about that.
 */
@SuppressLint("HandlerLeak")
public class AuthorSpaceAndUploadManagerActivity extends MSBaseActivity {
	private LinearLayout				layoutBack;
	private MyGridView					grid;
	private TextView					name;								// 姓名
	private TextView					penName;							// 笔名
	private TextView					sex;								// 性别
	private TextView					school;								// 学校
	private TextView					qq;									// QQ
	private TextView					tel;								// 手机
	private ImageView					headImage;							// 头像
	private UploadManagerAdapter		adapter;							// 适配器
	private LinearLayout				headLayout;

	/**
	 * Null until the first fetch with status "ok", then replaced as a whole on each later fetch.
	 * The adapter keeps its own reference, so each new list needs a new adapter, which message 1
	 * creates.
	 */
	private List<UploadmandgerOpus>		uploadmandgerOpus;					//上传管理内容
	private ManagerResver				resver;
	/**
	 * True from an "upload_content_loading_start" broadcast until a success or error broadcast.
	 * The adapter draws a spinner only while it is true.
	 */
	private boolean						showLoading		= false;
	/**
	 * Opus id from the last loading_start broadcast, 0 if none. The error broadcast reuses it to
	 * clear the flag, and the adapter draws no spinner when it is 0.
	 */
	private int							opus_id;

	ImageLoader							imageLoader		= ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered in both registries here and removed from both in onDestroy, so the add and
		// remove calls must stay paired.
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		setContentView(R.layout.authorspace_and_uploadmanager);
		initView();
		resver = new ManagerResver();
		// These four action strings must match the ones the senders broadcast. The receiver stays
		// registered until onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("upload_content_success");
		filter.addAction("upload_content_loading_start");
		filter.addAction("upload_content_loading_stop");
		filter.addAction("upload_content_error");
		registerReceiver(resver, filter);
		new GetOpusThread(this).start();
		// 请求作者信息
		String author_id = AccountCache.getAccountInfo().getUser_info().getAuthor_id();
		// Integer.parseInt throws NumberFormatException for a null or non-numeric id, which would
		// abort onCreate before the author info is requested.
		new GetAuthorInfoThread(this, Integer.parseInt(author_id), mHandler).start();

	}

	void initView() {
		layoutBack = (LinearLayout) findViewById(R.id.authorspace_and_uploadmanager_back);
		layoutBack.setOnClickListener(this);
		grid = (MyGridView) findViewById(R.id.authorspace_and_uploadmanager_mygridview);
		sex = (TextView) findViewById(R.id.authorspace_and_uploadmanager_sex);
		name = (TextView) findViewById(R.id.authorspace_and_uploadmanager_name);
		penName = (TextView) findViewById(R.id.authorspace_and_uploadmanager_penname);
		qq = (TextView) findViewById(R.id.authorspace_and_uploadmanager_qq);
		school = (TextView) findViewById(R.id.authorspace_and_uploadmanager_school);
		tel = (TextView) findViewById(R.id.authorspace_and_uploadmanager_tel);
		headLayout = (LinearLayout) findViewById(R.id.authorspace_and_uploadmanager_linear);
		// getDimension returns pixels as a float, and the int cast truncates them. Both sides use
		// head_width, so the avatar is square.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(
				R.dimen.head_width), (int) getResources().getDimension(R.dimen.head_width));
		// The avatar view is built in code and added to headLayout. Message 8888 later loads the
		// author image into it.
		headImage = new ImageView(this);
		headImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.tm));
		headImage.setScaleType(ImageView.ScaleType.FIT_XY);
		headLayout.addView(headImage, params);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.authorspace_and_uploadmanager_back:
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 界面跳转重新请求接口刷新界面
	 */
	@Override
	protected void onRestart() {
		// Fetches again each time the user comes back to this screen, for example after editing a
		// work, so the grid shows the current statuses.
		new GetOpusThread(this).start();
		super.onRestart();
	}

	/**
	 * 注销广播
	 */
	@Override
	protected void onDestroy() {
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
		unregisterReceiver(resver);
		super.onDestroy();
	}

	/**
	 * 获取作者上传内容
	 */
	class GetOpusThread extends BaseNetworkRequesThread {

		public GetOpusThread(Context mContext) {
			super(mContext, "/uploadOpusManager");
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
		}

		/**
		 * Status "ok" stores the parsed list and sends message 1. Any other status sends 99, and
		 * mHandler has no case for 99, so the grid stays as it was.
		 */
		@Override
		public void handleResult(String result) throws JSONException {
			MSLog.e("获取作者上传管理内容请求结果：", result);

			UploadManagerProtocol protocol = new UploadManagerProtocol(result);
			protocol.parse();

			if ("ok".equals(protocol.getStatus())) {
				MSLog.e("获取作者上传管理内容请求结果状态：", "ok");
				uploadmandgerOpus = protocol.getUploadmandgerOpus();
				mHandler.sendEmptyMessage(1);
			} else {
				mHandler.sendEmptyMessage(99);
			}
		}
	}

	class ManagerResver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("upload_content_success")) {
				// On success the flag is cleared and the whole list is fetched again. The new list
				// then replaces the one whose items were marked as loading.
				showLoading = false;
				new GetOpusThread(AuthorSpaceAndUploadManagerActivity.this).start();
			} else if (intent.getAction().equals("upload_content_loading_start")) {
				// The extra defaults to 0 when absent. Every item whose opus id matches is marked,
				// so duplicates are all marked.
				opus_id = intent.getIntExtra("opus_id", 0);
				showLoading = true;
				if (uploadmandgerOpus != null) {
					for (int i = 0; i < uploadmandgerOpus.size(); i++) {
						if (opus_id == uploadmandgerOpus.get(i).getOpusInfo().getOpus_id()) {
							uploadmandgerOpus.get(i).setShowLoading(true);
						}

					}
				}

				// This broadcast can arrive before the first fetch has finished. The adapter is
				// then created with a null list, which shows only the add tile.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					adapter = new UploadManagerAdapter(uploadmandgerOpus, context);
					grid.setAdapter(adapter);
				}
			} else if (intent.getAction().equals("upload_content_error")) {
				// Only items matching the opus_id stored by the last loading_start broadcast are
				// unmarked. An error without an earlier start uses 0.
				showLoading = false;
				if (uploadmandgerOpus != null) {
					for (int i = 0; i < uploadmandgerOpus.size(); i++) {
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

	/***************************************************************************************************************
	 *************************************************** 消息处理 *************************************************
	 **************************************************************************************************************/

	private Handler	mHandler	= new Handler() {
									public void handleMessage(Message msg) {
										switch (msg.what) {
											// Message 1 always builds a new adapter, because the
											// old one still points at the replaced list.
											case 1:
												adapter = new UploadManagerAdapter(uploadmandgerOpus,
														AuthorSpaceAndUploadManagerActivity.this);
												grid.setAdapter(adapter);
												break;
											case 88881:// 作者信息
												MSNormalUtil.displayToast(AuthorSpaceAndUploadManagerActivity.this,
														"初始化作者信息失败...");
												break;
											case 8888:// 作者信息
												AuthorInfo authInfo = (AuthorInfo) msg.obj;
												name.setText("真实姓名:" + authInfo.getAuthor_name());
												penName.setText("笔 名:" + authInfo.getPen_name());
												// Sex code "0" is shown as female, "1" as male, and
												// anything else, including null, as secret.
												if ("0".equals(authInfo.getSex())) {
													sex.setText("性 别:女");
												} else if ("1".equals(authInfo.getSex())) {
													sex.setText("性 别:男");
												} else {
													sex.setText("性 别:秘密");
												}
												// When the school name is null, the school TextView
												// keeps whatever text the layout gives it.
												if (authInfo.getSchool_name() != null) {
													school.setText("学校名称:" + authInfo.getSchool_name());
												}

												qq.setText("QQ:" + authInfo.getQq());
												tel.setText("手机号码:" + authInfo.getMobile());
												if (authInfo.getAuthor_img() != null) {
													MSNormalUtil.loadRoundImage(authInfo.getAuthor_img(), headImage);
												}
												break;
										}
									}

								};

	/**
	 * Cell positions 0 to size-1 are works, and position size is the add tile.
	 */
	class UploadManagerAdapter extends BaseAdapter {
		protected ImageLoader					imageLoader	= ImageLoader.getInstance();
		private RelativeLayout.LayoutParams		params;

		private List<UploadmandgerOpus>			uploadmandgerOpus;
		private Context							mcContext;
		private LinearLayout					lodingLinear;

		private View							lodingLayout;
		private UploadmandgerOpus				selectedOpus;	//需要修改点击的作品

		public UploadManagerAdapter(List<UploadmandgerOpus> uploadmandgerOpus, Context context) {
			this.uploadmandgerOpus = uploadmandgerOpus;
			this.mcContext = context;
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}

		/**
		 * With 3 works this returns 4, and the fourth cell is the add tile. A null or empty list
		 * returns 1, only the add tile.
		 */
		@Override
		public int getCount() {
			//如果当前无作品,只显示'添加作品'按钮; 否则含有'添加作品'按钮
			return uploadmandgerOpus != null && uploadmandgerOpus.size() > 0 ? uploadmandgerOpus.size() + 1 : 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored. Overlays added to
			// relativeLayout therefore never appear on a recycled cell at another position.
			View view = LayoutInflater.from(mcContext).inflate(R.layout.upload_manager_item, null);
			ViewHolder holder = new ViewHolder(view);
			view.setTag(holder);

			if (uploadmandgerOpus != null) {
				// An empty but non-null list also ends here, because position 0 equals size 0.
				if (position == uploadmandgerOpus.size()) { //显示[添加作品]
					MSNormalUtil.displayResImage(holder.imageView, R.drawable.add_opus);
				} else { //显示某一篇作品
					/** loading转圈圈start */
					if (showLoading && opus_id != 0 && uploadmandgerOpus.get(position).isShowLoading()) {
						lodingLayout = LayoutInflater.from(mcContext).inflate(R.layout.upload_opus_manager_loding, null);
						lodingLinear = (LinearLayout) lodingLayout.findViewById(R.id.upload_opus_manager_linear);
						// The spinner is centred in the cell by the CENTER_IN_PARENT rule set in
						// the constructor.
						holder.relativeLayout.addView(lodingLinear, params);
						// setAlpha(float) exists only from API 11, so older devices show the cover
						// undimmed.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

							holder.imageView.setAlpha(0.6f);
						}

					}
					/** loading转圈圈end */

					if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 4) {
						imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(),
								holder.imageView, MyApplication.getOptions());
					}
					// 状态0、1，显示审核图标
					else if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 0
							|| uploadmandgerOpus.get(position).getOpusInfo().getStat() == 1) {
						imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(),
								holder.imageView, MyApplication.getOptions());
						ImageView imageViewUp = new ImageView(mcContext);
						imageViewUp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						MSNormalUtil.displayResImage(imageViewUp, R.drawable.verifier);

						holder.relativeLayout.addView(imageViewUp);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

							holder.imageView.setAlpha(0.6f);
						}
					}// 审核未通过,显示[X]号
					else if (uploadmandgerOpus.get(position).getOpusInfo().getStat() == 2
							|| uploadmandgerOpus.get(position).getOpusInfo().getStat() == 3) {
						imageLoader.displayImage(uploadmandgerOpus.get(position).getOpusInfo().getCover_url(),
								holder.imageView, MyApplication.getOptions());
						ImageView imageViewUp = new ImageView(mcContext);
						imageViewUp.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						MSNormalUtil.displayResImage(imageViewUp, R.drawable.no_approve);
						holder.relativeLayout.addView(imageViewUp);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

							holder.imageView.setAlpha(0.6f);
						}
					}
				}
			} else {
				MSNormalUtil.displayResImage(holder.imageView, R.drawable.add_opus);
			}
			// Each listener captures its own position, so the click matches the cell it was set
			// on.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (uploadmandgerOpus == null) { //无作品，点击添加
						Intent intent = new Intent(mcContext, AllOpusAndContUpdate.class);
						startActivity(intent);
					} else { //有作品
						if (position == uploadmandgerOpus.size()) { //点击了添加作品按钮
							Intent intent = new Intent(mcContext, AllOpusAndContUpdate.class);
							startActivity(intent);
						} else { //点击了某一篇作品
							int stat = uploadmandgerOpus.get(position).getOpusInfo().getStat();
							int id = uploadmandgerOpus.get(position).getOpusInfo().getOpus_id();
							// Stats 0, 1 and 4 open the editor with this work attached. Stats 2
							// and 3 first request review remarks. Other stats do nothing.
							switch (stat) {
								case 0:
								case 1:
								case 4: //跳转页面
									Intent intent = new Intent(mcContext, AllOpusAndContUpdate.class);
									intent.putExtra("upload_manager_opus_info", uploadmandgerOpus.get(position));
									mcContext.startActivity(intent);
									break;
								case 2:
								case 3: //获取批阅意见
									// Kept in a field because the remarks reply arrives later on
									// handler, which must attach the same work to the editor
									// intent.
									selectedOpus = uploadmandgerOpus.get(position);
									MSUIUtil.showDialog(mcContext, "加载中...");
									MSLog.e("opus_id", id + "");
									// The id is sent as a string. The reply is handled by handler
									// below, which also closes the loading dialog.
									new VerifyHintThread(mcContext, 2, id + "", handler).start();
									break;
								default:
									break;
							}
						}
					}
				}

			});
			return view;
		}

		/***************************************************************************************************************
		 *************************************************** 消息处理 *************************************************
		 **************************************************************************************************************/

		private Handler	handler	= new Handler() {

									public void handleMessage(android.os.Message msg) {
										switch (msg.what) {
											case 88882:// 获取审核意见
											{
												MSUIUtil.cancelDialog();
												String remark = (String) msg.obj;
												// A null or empty remark is replaced by a default
												// list of four common rejection reasons.
												if (remark == null || "".equals(remark)) {
													remark = "1、作品内容为空\n2、作品信息错误\n"
															+ "3、作品内容不符合要求(画面不完整,图片不清晰,"
															+ "点了参赛的作品不符合参赛要求,内容非上传者原创,内容不符合法律法规)\n"
															+ "4、作者信息错误";
												}

												CustomPromptDialogBig1 customPromptDialog = new CustomPromptDialogBig1(
														mcContext, R.style.CustomDialog,
														new CustomPromptDialogBig1.CallBackDialogBig1() {

															// Confirming the dialog opens the editor with the
															// work whose remarks were just fetched.
															@Override
															public void sendMessage() {
																//添加作品
																Intent intent = new Intent(mcContext,
																		AllOpusAndContUpdate.class);
																intent.putExtra("upload_manager_opus_info",
																		selectedOpus);
																mcContext.startActivity(intent);
															}
														});
												customPromptDialog.show();
												customPromptDialog.setMsg(remark);
											}
												break;
											// Reply 88883 skips the remarks dialog and opens the
											// editor with selectedOpus directly.
											case 88883:
												MSUIUtil.cancelDialog();
												//添加作品
												Intent intent = new Intent(mcContext, AllOpusAndContUpdate.class);
												intent.putExtra("upload_manager_opus_info", selectedOpus);
												mcContext.startActivity(intent);
												break;
										}
									}

								};

		class ViewHolder {
			private ImageView		imageView;
			private RelativeLayout	relativeLayout;

			public ViewHolder(View view) {
				imageView = (ImageView) view.findViewById(R.id.upload_manager_item_imageview);
				relativeLayout = (RelativeLayout) view.findViewById(R.id.rela_layout);
			}
		}

	}

	@Override
	public void onBackPressed() {
		// This activity registered itself with CloseActivityCreateOpus in onCreate. finishProgram
		// runs before the default back handling.
		CloseActivityCreateOpus.finishProgram();

		super.onBackPressed();
	}
}
