/*
 * Shows one forum post with its replies and lets the signed-in user like, reply to, delete,
 * shield, report or share. The post arrives either as a serialized Comment in the intent or as a
 * numeric id that is fetched first. When the API base URL is not yet known, getNetStartThread
 * obtains it and the main handler then starts the fetch, and init builds the header once the post
 * is available. Worker threads call the server and report back by message codes to handler on the
 * main thread. That handler keeps the list state in step: comments holds the last page received,
 * allComments holds the rows the adapter shows, and begin and total drive paging. Reply input
 * combines a text box, two emoji pager sets and hold-to-record voice; a recording is uploaded
 * first and its returned URL is then sent as a reply.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetInfo;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentReplyprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentUpDownprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadRarProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.MSBaseAutoCompleteTextView;
import com.PRIRINO.View.PullDownView;
import com.PRIRINO.View.SendVoiceDialog;
import com.PRIRINO.View.emoji.EmojiFragment;
import com.PRIRINO.View.flowlayout.FlowLayout;
import com.PRIRINO.View.flowlayout.TagFlowLayout;
import com.PRIRINO.adapter.EmojiHItemAdapter;
import com.PRIRINO.adapter.MarksAdapter;
import com.PRIRINO.adapter.MyBQPagerAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.listener.IChangePagerListener;
import com.PRIRINO.listener.ISetBQListener;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.ReplayDelThread;
import com.PRIRINO.thread.SheildUserThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MD5;
import com.PRIRINO.util.MSBitmapUtil;
import com.PRIRINO.util.MSConfigInfo;
import com.PRIRINO.util.MSJSONUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.BradaLio.wxapi.ShareMethod;
import com.solnonia.baseactivity.MSBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the anonymous Handler subclasses below, handler and the adapter's
 * mHandler, which keep references to the activity while their messages are queued.
 */
@SuppressLint("HandlerLeak")
public class ChatDetailActivity extends MSBaseActivity implements PullDownView.OnPullDownListener{
	/**
	 * Intent extra keys and the two values of the FROM extra; onCreate reads the post under
	 * COMMENT and the origin under FROM, and init takes the header user from the account cache
	 * only when the origin equals MYSPACE.
	 */
	public static final String COMMENT = "comment";
	public static final String FROM = "from";
	public static final String OTHER = "other";
	public static final String MYSPACE = "myspace";
	/**
	 * The post being shown. It comes from the intent when no id was passed; when the activity's
	 * commentId is non-zero, GetCommentThread and ReplaySendThread replace it with the post
	 * carried in each response.
	 */
	private Comment comment = null;
	/**
	 * Author shown in the header; the adapter compares every reply and child reply author against
	 * this user's id to show the host badge.
	 */
	private UserInfo userInfo = null;
	private RelativeLayout voiceLengthLayout;
	private TextView title;		//标题
	private TextView headerTitle;		//标题
	private TextView headerMessageNum;		//回复数
	private TextView voiceTime;		//语音时长
	private TextView biaoqianTxt;
	private TextView pinglunTxt;
	private TextView dianzanTxt;
	private MSXNet net;
	private ListView mListView;			//评论列表
	private PullDownView mPullDownView;
	private ImageView mHeadImg;			//头像
	private TextView mNameTxt;			//名字
	private TextView mTimeTxt;			//创建时间
	private TextView mContentTxt;		//内容
	private TextView mRemindTxt;		//提醒
	private TextView mZanTxt;			//赞
	private ImageView mVipImg;			//vip标志
	private ImageView functionImg;			//更多功能
	private LinearLayout mZanLayout;
	private LinearLayout mBackLayout;  //返回按钮
	private String from = OTHER;			//获得去处
	private final String LOGTAG = "ChatDetailActivity";
	/**
	 * Last page received from the server, written by worker threads; handler copies it into
	 * allComments, the list the adapter holds, on the main thread.
	 */
	private List<CommentReply> comments;
	private List<CommentReply> allComments;
	private LinearLayout refrashlayout;
	private TextView refrashtxt;
	private Button refrashbtn;
	/**
	 * From the commentid extra: 0 means the post came serialized in the intent, -1 closes the page
	 * at once, and any other value is fetched from the server.
	 */
	private int commentId;
	/**
	 * Reply count reported by the last fetch or send; a fetch that reports -1 closes the page
	 * through handler case 0.
	 */
	private int total = 0;
	/**
	 * Offset sent as begin with the next fetch. Handler cases 5 and 7 set it to
	 * allComments.size(), and refresh, filter, order and shield actions reset it to 0 before
	 * fetching.
	 */
	private int begin = 0;
	private boolean isFinish = true;
	/**
	 * Keeps init to a single run: set when onCreate builds the page from an intent post, or when
	 * handler case 5 builds it after a fetch by id.
	 */
	private boolean initBoolean = false;
	
	/**
	 * Back behaviour: 0 just finishes; 1 is set on the start-up path that had no API base URL, and
	 * then back also opens mglMainActivity with opentype 1 when its Instance is null.
	 */
	private int finishType = 0;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	private RelativeLayout mChatDetailLayout;
	
	private LinearLayout addBQAndVoice;
	private ImageView addImg;		//添加图片或表情
	private Button sendBtn;  //发送
	private RelativeLayout bottomLayout;
	private MyBQPagerAdapter chatDetailBqPagerAdapter;
	private RadioGroup emojiGroup;
	private List<View> emojiViews;
	private EmojiFragment emojiFragment;
	private List<Integer> emojiIdList;
	private List<String> simple_codeList;
	private HorizontalListView chatdetail_emoji_h_listview;
	private EmojiHItemAdapter emojiHItemAdapter;
	private List<Integer> imgs;
	
	private MSBaseAutoCompleteTextView editText;
	private ViewPager   chatdetail_bqPager;
	
	private LinearLayout voiceAndBQLayout;
	private ImageView sendVoice;			//发送语音
	private ImageView selectBQ;			//选择表情
	private LinearLayout voiceLayout;
	private LinearLayout bottLayoutPsot;
	
	private String reply_content;  //回复的内容
	private String voiceUrl; //上传的音频地址
	private int user_id;	//被回复的用户id
	private ChatDetailAdapter adapter;
	private SendVoiceDialog voiceDialog;
	/**
	 * Comment id used by the last ReplaySendThread; it is the last fallback for comment_id when
	 * neither commentId nor comment is available.
	 */
	private int commentId1; //上次回复使用的评论id
	/**
	 * Read from the intent, or taken from the fetched post's author when still 0.
	 */
	private int userIdForDetails;
	private ListView imgListView;
	/**
	 * Set by init from the post's image field split on '#'; its length decides how many image rows
	 * lead the list, and null means there are none.
	 */
	private String[] imgStrs;  //存储帖子放的图片 3#4#5#6
	/**
	 * Filled by init; the header voice tap plays element 0 and the toggle uses this array object
	 * itself as the identity of the post's clip.
	 */
	private String[] voiceStrs;  //存储帖子的语音 地址#时长
	
	//语音播放
	private MediaPlayer player = null;
	/**
	 * Identifies the clip loaded in player by reference: a CommentReply for a reply's voice, or
	 * the voiceStrs array for the post's own voice. A tap compares it against its own object to
	 * choose between starting and stopping.
	 */
	private Object playingVoice;
	//语音录制
	private MediaRecorder mRecorder = null;
	/**
	 * Fixed recording path set by initFile; startRecord writes it, UploagVoiceThread sends it and
	 * handler case 9 deletes it, so each recording overwrites the previous file.
	 */
	private String fileName = null;
	/**
	 * Press and release times of the voice button in milliseconds; their difference becomes time.
	 */
	private long timeStart = 0;
	private long timeStop = 0;
	/**
	 * Time of the last login redirect from the text box, used to ignore touches that follow within
	 * 400 ms.
	 */
	private long cliceTime = 0;
	private int time;
	private TextView copyAddress;
	private boolean is_night = false;
	private TextView onlyHost;
	private TextView orderRead;
	private TextView sharePost;
	private TagFlowLayout markFlowLayout; //标签
	private PopupWindow pWindow;//创建弹出窗口
	/**
	 * One page count per emoji set, appended by setEmojiViewsData in call order, so index 0 is the
	 * first set and index 1 the second; setRadioGroupValues reads it by that index.
	 */
	private List<Integer> circleLength = new ArrayList<Integer>(); //点的数目
	/**
	 * Decoded from the avatar cache file in init and recycled in onDestroy.
	 */
	private Bitmap headBmp; //头像Bitmap
	private int order_by = 1; // 排序方式的类，正序或倒序
	private int only_main = 0; // 只看楼主，1为只看楼主，0为不只看楼主
	private RelativeLayout topLayout;		//标题栏
	private LinearLayout markLayout;
	/**
	 * Social sharing service; the share option hands it to ShareMethod, and onActivityResult
	 * passes login results to its SSO handler.
	 */
	UMSocialService mController = UMServiceFactory.getUMSocialService("myshare");
	/**
	 * Rows come in three kinds: the post's images, one row of marks and counts, then the replies.
	 * With n images, positions 0 to n-1 are images, n is the mark row and each later position p
	 * shows reply p-n-1; with two images, position 5 shows reply 2. The mark row also rebinds
	 * activity fields such as mZanLayout and imgDel, which onClick compares against.
	 */
	public class ChatDetailAdapter extends BaseAdapter{
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private Context mContext;
		private List<CommentReply> commentReplies;
		private View mView;
		private CustomPromptDialog customPromptDialog;
		/**
		 * commentReplies is the list object passed in, allComments from init, so handler changes
		 * it in place and then only calls notifyDataSetChanged. mView anchors the reply popup.
		 */
		public ChatDetailAdapter(Context mContext,List<CommentReply> commentReplies,View view){
			this.mContext = mContext;
			this.commentReplies = commentReplies;
			this.mView=view;
		}
		
		@Override
		public int getCount() {
		    // One row per reply, one per image and one for the mark row: 10 replies and 3 images
		    // give 14.
		    int length = commentReplies.size();
			if(imgStrs != null && imgStrs.length > 0){
				length += imgStrs.length;
			}
			return length+1; // 1是帖子本身的表
		}

		@Override
		public Object getItem(int position) {
			if(getItemViewType(position) == 2){
				return commentReplies.get(position - (imgStrs == null ? 0 : imgStrs.length));
			}else if(getItemViewType(position) == 1){
				return position;
			}else{
				return imgStrs[position];
				
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Must match the three values getItemViewType returns, 0 to 2, so the list hands recycled
		 * views back only to rows of the same kind.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		/**
		 * Image positions come first, then the mark row at index imgStrs.length; without images
		 * position 0 is the mark row. With three images, 0 to 2 give 0, 3 gives 1 and 4 onward
		 * give 2.
		 */
		@Override
		public int getItemViewType(int position) {
			if(imgStrs != null && imgStrs.length > 0){
				if(position < imgStrs.length){					
					return 0;
				}else {
					if (position == imgStrs.length) {
						return 1;
					} 
				}
			}
			if (position == 0) {
				return 1;
			}
			return 2;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			if(getCount() <= 0){
				return null;
			}
			if(getItemViewType(pos) == 0){
				// Image and mark rows inflate a new view on every call instead of reusing
				// convertView.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_published_grida1,null);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.item_grida_image1);
				if(pos>=imgStrs.length){
					return null;
				}
				String imgUrl = imgStrs[pos];
				// The URL is read from imgStrs at click time and passed to ShowImageActivity under
				// the url extra.
				imageView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(imgStrs != null){
							Intent intent = new Intent(mContext,ShowImageActivity.class);
							intent.putExtra("url", imgStrs[pos]);
							mContext.startActivity(intent);
						}
					}
				});
				loadImage(imageView,imgUrl);
			}else if(getItemViewType(pos) == 1){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mark_layout,null);
				// The mark row rebinds these activity fields each time it is inflated; onClick
				// tells a like tap from a delete tap by comparing the clicked view with mZanLayout
				// and imgDel, so they must be the instances now on screen.
				headerMessageNum=(TextView) convertView.findViewById(R.id.chatdetail_responsetxt);
				markLayout = (LinearLayout) convertView.findViewById(R.id.mark_layout);
				markFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.chatdetail_mark_flowlayout);
				biaoqianTxt = (TextView) convertView.findViewById(R.id.biaoqian_txt);
				pinglunTxt = (TextView) convertView.findViewById(R.id.pinglun_txt);
				dianzanTxt = (TextView) convertView.findViewById(R.id.dianzan_txt);
				MSNormalUtil.themeModel(ChatDetailActivity.this, is_night, pinglunTxt);
				MSNormalUtil.themeModel(ChatDetailActivity.this, is_night, dianzanTxt);
				if(!is_night){
					biaoqianTxt.setTextColor(Color.rgb(128, 128, 128));
				}
				// The marks strip is hidden when the post has no marks. Otherwise its background
				// follows night mode and a tag tap opens ChatMarkActivity with that tag's mark
				// name.
				if (comment.getMarks() == null || comment.getMarks().size() == 0) {
					markLayout.setVisibility(View.GONE);
				}else{
					if(is_night){
						markLayout.setBackgroundColor(Color.rgb(189, 189, 189));						
					}else{
						markLayout.setBackgroundColor(Color.rgb(238, 238, 238));
					}
					markFlowLayout.setAdapter(new MarksAdapter(comment.getMarks(), ChatDetailActivity.this,false));
					markFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int position, FlowLayout parent) {
							Intent intent = new Intent(ChatDetailActivity.this,ChatMarkActivity.class);
							intent.putExtra("mark_key", comment.getMarks().get(position).getMark_name());
							startActivity(intent);
							return true;
						}
					});
				}
				mZanTxt=(TextView) convertView.findViewById(R.id.chatdetail_zantxt); 
				// Like and reply counts are read from the post; after a successful like, handler
				// case 1 adds one to this text directly.
				mZanTxt.setText(String.valueOf(comment.getUp_num()));
				MSNormalUtil.themeModel(ChatDetailActivity.this, is_night, mZanTxt);
				headerMessageNum.setText(String.valueOf(comment.getReply_num()));
				MSNormalUtil.themeModel(ChatDetailActivity.this, is_night, headerMessageNum);
				mZanLayout=(LinearLayout) convertView.findViewById(R.id.chatdetail_zan); 
				mZanLayout.setOnClickListener(ChatDetailActivity.this);
				imgDel = (ImageView) convertView.findViewById(R.id.chatdetail_item_delimg);
				imgDel.setOnClickListener(ChatDetailActivity.this);
			} else if(getItemViewType(pos) == 2){
				// Skips the image rows and the mark row: with two images, position 3 maps to reply
				// 0.
				int position = pos - (imgStrs == null ? 0 : imgStrs.length) - 1;
				View view = LayoutInflater.from(mContext).inflate(R.layout.chatdetail_list_item, null);
				ViewHolder holder;
				// A holder is built only when there is nothing to recycle; a recycled view brings
				// its holder from the tag, and the view inflated above is then left unused.
				if(convertView == null){
					holder=new ViewHolder();
					LinearLayout coverLayout = (LinearLayout) view.findViewById(R.id.chatdetail_item_headLayout);
					// The avatar view is created in code and added to the head layout once per
					// holder, sized from the chat head dimensions, so recycled rows keep a single
					// avatar.
					holder.iconImg = new ImageView(mContext);
					
					
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int)mContext.getResources().getDimension(R.dimen.chat_head_width), 
							(int)mContext.getResources().getDimension(R.dimen.chat_head_height));
					holder.iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
					coverLayout.addView(holder.iconImg, p);
					holder.hostImg	=(ImageView) view.findViewById(R.id.host_imgview);
					holder.identityImg	=(ImageView) view.findViewById(R.id.chatdetail_item_vip);
					holder.nameTxt=(TextView) view.findViewById(R.id.chatdetail_item_title);
					holder.floorTxt=(TextView) view.findViewById(R.id.chatdetail_item_floor);
					holder.timeTxt=(TextView) view.findViewById(R.id.chatdetail_item_time);
					holder.contentTxt=(TextView) view.findViewById(R.id.chatdetail_item_content);
					holder.voiceItemLayout=(LinearLayout) view.findViewById(R.id.chatdetail_item_voice_layout);
					holder.voiceItemLengthLayout=(RelativeLayout) view.findViewById(R.id.chatdetail_item_voice_length_layout);
					holder.voiceItemTime=(TextView) view.findViewById(R.id.chatdetail_item_voice_time);
					holder.huifuTwoBottomLayout=(LinearLayout) view.findViewById(R.id.replay_tow_bottom);
					holder.huifuTwoUserLayout1=(LinearLayout) view.findViewById(R.id.replay_tow_user1);
					holder.huifuTwoUserName1=(TextView) view.findViewById(R.id.replay_tow_user1_name1);
					holder.huifuTwoUserHost1=(TextView) view.findViewById(R.id.replay_tow_user1_host);
					holder.huifuTwoUserColon1=(TextView) view.findViewById(R.id.replay_tow_user1_colon);
					holder.huifuTwoUserCont1=(TextView) view.findViewById(R.id.replay_tow_user1_cont1);
					holder.huifuTwoUserTime1=(TextView) view.findViewById(R.id.replay_tow_user1_time1);
					holder.huifuTwoUserLayout2=(LinearLayout) view.findViewById(R.id.replay_tow_user2);
					holder.huifuTwoUserName2=(TextView) view.findViewById(R.id.replay_tow_user2_name2);
					holder.huifuTwoUserHost2=(TextView) view.findViewById(R.id.replay_tow_user2_host2);
					holder.huifuTwoUserColon2=(TextView) view.findViewById(R.id.replay_tow_user2_colon2);
					holder.huifuTwoUserCont2=(TextView) view.findViewById(R.id.replay_tow_user2_cont2);
					holder.huifuTwoUserTime2=(TextView) view.findViewById(R.id.replay_tow_user2_time2);
					holder.delLayou=(LinearLayout) view.findViewById(R.id.chatdetail_list_item_dellayout);
					holder.towHuifuLayout=(LinearLayout) view.findViewById(R.id.chatdetail_list_item_responselayout);
					holder.towHuifuTxt=(TextView) view.findViewById(R.id.chatdetail_list_item_responsetxt);
					holder.upLayout=(LinearLayout) view.findViewById(R.id.chatdetail_list_item_zanlayout);
					holder.upTxt=(TextView) view.findViewById(R.id.chatdetail_list_item_zantxt);
					holder.chatdetail_layout = (LinearLayout) view.findViewById(R.id.chatdetail_layout);
					holder.line = view.findViewById(R.id.line);
					view.setTag(holder);
					convertView = view;
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				// The like request reports to mHandler: on ok, case 88899 writes the stored up
				// count plus one into this row's holder; otherwise case 88900 shows a toast.
				View.OnClickListener listener = new View.OnClickListener() {

					
					@Override
					public void onClick(View v) {
						//点赞
						new ReplyUpDownThread(mContext,commentReplies.get(position).getReply_id(),mHandler,holder,position).start();
					}
				};
				// Opens the reply thread page with the post id, the reply and the post. When
				// commentId is still 0 it is filled from the post first; this writes the activity
				// field, so later sends take the id path and ReplaySendThread then also replaces
				// comment with each response's post.
				View.OnClickListener listener1 = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						//回复详情
						Intent intent1 = new Intent(mContext,ChatReplayDetailActivity.class);
						if(commentId == 0){
							commentId = comment.getComment_id();
						}
						intent1.putExtra("comment_id", commentId);
						intent1.putExtra("replay_comment",(Serializable)commentReplies.get(position));
						intent1.putExtra("comment",comment);
						mContext.startActivity(intent1);
					}
				};
				
				// Signed-out users are sent to login. Signed-in users get a bottom popup: for
				// their own reply only delete, behind a confirm dialog; for other people's replies
				// shield and report.
				View.OnClickListener listener2 = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(AccountCache.getAccount()==null) {  //没登录跳转到登录页
							Intent intent = new Intent(ChatDetailActivity.this,LoginActivity.class);
							startActivity(intent);
						} else {
							View view = LayoutInflater.from(mContext).inflate(R.layout.chat_popup_window, null);
							final PopupWindow pWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							TextView delTxt = (TextView) view.findViewById(R.id.del_txt);
							TextView shieldTxt = (TextView) view.findViewById(R.id.shield_txt);
							TextView reportTxt = (TextView) view.findViewById(R.id.report_txt);
							TextView cancelTxt = (TextView) view.findViewById(R.id.cancel_txt);
							// Compares the reply author's id with the signed-in user's id to
							// choose the popup options.
							if(commentReplies.get(position).getReply_user().getUser_id() == AccountCache.getAccountInfo().getUser_info().getUser_id()){
								delTxt.setVisibility(View.VISIBLE);
								shieldTxt.setVisibility(View.GONE);
								reportTxt.setVisibility(View.GONE);
								delTxt.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View arg0) {
										customPromptDialog = new CustomPromptDialog(
												ChatDetailActivity.this,
												new CustomPromptDialog.CallBackDialog() {
													@Override
													public void sendMessage() {
														// 进行点击确定后的操作
														MSUIUtil.showDialog(mContext,"正在删除...");
														// The delete thread gets mHandler and the list
														// position; case 88901 removes the row at msg.arg1
														// and refreshes, 88902 shows a failure toast, and
														// both close the progress dialog.
														new ReplayDelThread(mContext,commentReplies.get(position).getReply_id(),mHandler,position).start();
													}
												});
										customPromptDialog.show();
										customPromptDialog.setMsg("您确定要删除吗？");
										pWindow.dismiss();
									}
								});
							}else{
								delTxt.setVisibility(View.GONE);
								shieldTxt.setVisibility(View.VISIBLE);
								reportTxt.setVisibility(View.VISIBLE);
								//屏蔽
								shieldTxt.setOnClickListener(new View.OnClickListener() {					
									@Override
									public void onClick(View arg0) {
										MSUIUtil.showDialog(mContext,"正在屏蔽中...");
										// Shield reports to mHandler as well; case 11233 reloads
										// the list from offset 0 and case 11223 shows a failure
										// toast.
										new SheildUserThread(mContext, mHandler, position,comment,commentReplies.get(position),1).start();	
										pWindow.dismiss();
									}
								});
								//举报
								reportTxt.setOnClickListener(new View.OnClickListener() {					
									@Override
									public void onClick(View arg0) {
										// The post, the reply, its list position and report_type 1
										// go to ReportUserActivity.
										Intent intent = new Intent(ChatDetailActivity.this, ReportUserActivity.class);
										intent.putExtra("comment", comment);
										intent.putExtra("commentReply", (Serializable)commentReplies.get(position));
										intent.putExtra("position",position);
										intent.putExtra("report_type",1);
										mContext.startActivity(intent);
										pWindow.dismiss();
									}
								});
							}
								//取消
							cancelTxt.setOnClickListener(new View.OnClickListener() {				
										@Override
										public void onClick(View arg0) {
										pWindow.dismiss();
									}
							});
							// Focusable with outside touches enabled and a background drawable
							// set, the popup closes on a tap outside it or on Back.
							pWindow.setFocusable(true);
							pWindow.setTouchable(true);
							pWindow.setOutsideTouchable(true);
							pWindow.setBackgroundDrawable(new ColorDrawable());
							
							pWindow.setAnimationStyle(R.style.popupwindw_style); 
							// Anchored at the bottom of the window that holds mView, the back
							// button layout passed in by init.
							pWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
						}						
					}
				};
				
				// Avatar tap opens OtherSpaceActivity for the reply's author.
				View.OnClickListener imgListener = new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,OtherSpaceActivity.class);
						intent.putExtra("user", commentReplies.get(position).getReply_user());
						MSLog.d("ChatDetailActivity", "position = " + position );
						startActivity(intent);
					}
				};
				// Binding and styling happen only when the reply carries a user; setData reads
				// that user without a null check.
				if(commentReplies.get(position).getReply_user()!=null){
					setData(holder,commentReplies.get(position));
					int userType=commentReplies.get(position).getReply_user().getUser_type();
					// The host badge marks replies written by the header user.
					if(commentReplies.get(position).getReply_user().getUser_id() == userInfo.getUser_id()){
						holder.hostImg.setVisibility(View.VISIBLE);
					}else{
						holder.hostImg.setVisibility(View.GONE);
					}
					// user_type 0 hides the badge and themes the name; 1 shows vip_icon with red1,
					// 2 shows identity_gov with blue; other values change neither.
					if(userType==0){
						holder.identityImg.setVisibility(View.GONE);
						holder.nameTxt.setTextColor(mContext.getResources(). getColor(R.color.black));
						MSNormalUtil.themeModel(ChatDetailActivity.this, is_night, holder.nameTxt);
					}else if(userType==1){
						holder.identityImg.setVisibility(View.VISIBLE);
						holder.identityImg.setImageResource(R.drawable.vip_icon);
						holder.nameTxt.setTextColor(mContext.getResources(). getColor(R.color.red1));
					}else if(userType==2){
						holder.identityImg.setVisibility(View.VISIBLE);
						holder.identityImg.setImageResource(R.drawable.identity_gov);
						holder.nameTxt.setTextColor(mContext.getResources(). getColor(R.color.blue));
					}
					if(is_night){
						holder.line.setBackgroundColor(getResources().getColor(R.color.chat_footer_night));
					}else{
						holder.line.setBackgroundColor(Color.rgb(227, 227, 227));
					}
				}
				
				holder.upLayout.setOnClickListener(listener);
				holder.towHuifuLayout.setOnClickListener(listener1);
				holder.delLayou.setOnClickListener(listener2);
				holder.iconImg.setOnClickListener(imgListener);
				//播放语音的点击事件
				holder.voiceItemLengthLayout.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// The voice field is the URL, then '#', then the length in seconds.
						String[] strs = commentReplies.get(position).getReply_adi_content().split("#");
						// Playback of the URL before '#' starts unless this reply's voice is the one
						// playing now, which is stopped instead. The player is shared, so starting
						// one clip stops any other.
						CommentReply reply = commentReplies.get(position);
						if(player == null || !player.isPlaying() || playingVoice != reply){
							Uri uri = Uri.parse(strs[0]);  
							startPleay(mContext,uri);
							playingVoice = reply;
						}else{
							stopPleay();
						}
						// Each tap raises the reply's in-memory play count, whether it starts or
						// stops playback.
						commentReplies.get(position).setPleayNum(commentReplies.get(position).getPleayNum() + 1);
					}
				});
			}
			return convertView;
		}
	

		/**
		 * 从内存缓存取图并按屏幕宽度缩放显示，缓存中没有时异步下载后刷新列表
		 * @param imageView
		 * @param url
		 */
		private void loadImage(ImageView imageView, String url) {
			Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
			if (bitmap != null && !bitmap.isRecycled()&&imageView!=null) {
				int wid = bitmap.getWidth();
				int hei = bitmap.getHeight();
				ViewGroup.LayoutParams params = imageView.getLayoutParams();
				if (params != null) {
					params.width = MSNormalUtil.getScreenWidth(mContext);
					// The image fills the screen width and keeps its aspect ratio: an 800 by 600
					// bitmap on a 1080-pixel-wide screen gets height 1080 * 600 / 800 = 810.
					params.height = params.width * hei / wid;
					imageView.setLayoutParams(params);
					imageView.setImageBitmap(bitmap);
				}
			} else {
				// On a cache miss the download runs off the main thread and only fills the image
				// loader's memory cache; the view itself is not set here.
				AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {

					@Override
					protected Bitmap doInBackground(Void... params) {
						// The cache is checked again in the background, so a bitmap cached
						// meanwhile by another task is reused instead of downloaded. A failed
						// download yields null and no refresh.
						Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(url);
						try {
							if (bitmap == null || bitmap.isRecycled()) {
								bitmap = MSNormalUtil.loadImageFromUrl(url);
								if (bitmap != null) {
									ImageLoader.getInstance().getMemoryCache().put(url,bitmap);
								}
							}
						} catch (Exception e) {
							bitmap = null;
						}
						return bitmap;
					}

					@Override
					protected void onPostExecute(Bitmap bitmap) {
						// Refreshing the list calls getView again, and loadImage then finds the
						// bitmap in the cache and sizes the view.
						if (bitmap != null) {
							notifyDataSetChanged();
						}
					}
				};
				task.execute();
			}
		}
		
		/**
		 * 设置头像和信息
		 * @param holder
		 */
		private void setData(ViewHolder holder,CommentReply commentReply){
			String headURL = null;
			if(commentReply!=null){
				UserInfo userInfo = commentReply.getReply_user();
				headURL = userInfo.getAvatar_url();
				holder.nameTxt.setText(userInfo.getNick_name());
				holder.timeTxt.setText(commentReply.getReply_time());
				holder.floorTxt.setText(commentReply.getFloor());
				// Child-reply and up counts are shown as plain numbers.
				holder.towHuifuTxt.setText(commentReply.getReply_num()+"");
				holder.upTxt.setText(commentReply.getUp_num()+"");
				// Content is rendered by handlerTag first, then web URLs are linkified on the
				// result.
				if(commentReply.getReply_content() != null && commentReply.getReply_content().length() > 0){
					holder.contentTxt.setVisibility(View.VISIBLE);
					MSUIUtil.handlerTag(holder.contentTxt,commentReply.getReply_content(),mContext);
					Linkify.addLinks(holder.contentTxt, Linkify.WEB_URLS);
					CharSequence contentCharSequence = holder.contentTxt.getText();
					SpannableStringBuilder builder = SpannableStringBuilder.valueOf(contentCharSequence);
					// Each URLSpan found is removed and a MyURLSpan with the same URL is set over
					// the same range, so link taps go through MyURLSpan.onClick.
					URLSpan[] spans = builder.getSpans(0,builder.length(), URLSpan.class);
					if (spans != null && spans.length > 0) {
						for (URLSpan urlSpan : spans) {
							int start = builder.getSpanStart(urlSpan);
							int end = builder.getSpanEnd(urlSpan);
							MSLog.e("", "");
							builder.removeSpan(urlSpan);
							builder.setSpan(new MyURLSpan(ChatDetailActivity.this,urlSpan.getURL().toString()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					// Returning true consumes the long press, so no further long-click handling
					// runs on the content view.
					holder.contentTxt.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							MSLog.e("", "长按");
							return true;
						}
					});
					MSLog.e("111222333", "contentTxt ---- -- "+commentReply.getReply_content());
					MSLog.e("", "holder.contentTxt === " + holder.contentTxt.getText().toString());
				}else{
					holder.contentTxt.setVisibility(View.GONE);
				}
				
				// Up to two child replies are previewed under the reply; a list of size 1 fills
				// the first slot and hides the second, size 2 fills both. Only these two sizes
				// bind the slots.
				if(commentReply.getReply_children() != null && commentReply.getReply_children().size() > 0){
					holder.huifuTwoBottomLayout.setVisibility(View.VISIBLE);
					if(commentReply.getReply_children().size() == 1){
						holder.huifuTwoUserLayout1.setVisibility(View.VISIBLE);
						holder.huifuTwoUserLayout2.setVisibility(View.GONE);
						CommentReply commentReply1 = commentReply.getReply_children().get(0);
						// A child reply gets the host badge when its author is the header user;
						// its name and colon share one colour chosen by user_type, as for
						// top-level replies.
						if(commentReply1.getReply_user().getUser_id() == ChatDetailActivity.this.userInfo.getUser_id()){
							holder.huifuTwoUserHost1.setVisibility(View.VISIBLE);
						}else{
							holder.huifuTwoUserHost1.setVisibility(View.GONE);
						}
						holder.huifuTwoUserName1.setText(commentReply1.getReply_user().getNick_name());
						if(commentReply1.getReply_user().getUser_type() == 1){
							holder.huifuTwoUserName1.setTextColor(getResources().getColor(R.color.red1));
							holder.huifuTwoUserColon1.setTextColor(getResources().getColor(R.color.red1));
						}else if (commentReply1.getReply_user().getUser_type() == 2) {
							holder.huifuTwoUserName1.setTextColor(getResources().getColor(R.color.blue));
							holder.huifuTwoUserColon1.setTextColor(getResources().getColor(R.color.blue));
						}else if (commentReply1.getReply_user().getUser_type() == 0) {
							holder.huifuTwoUserName1.setTextColor(getResources().getColor(R.color.normalname));
							holder.huifuTwoUserColon1.setTextColor(getResources().getColor(R.color.normalname));
						}
						MSUIUtil.handlerTag(holder.huifuTwoUserCont1, commentReply1.getReply_content(),mContext);
						holder.huifuTwoUserTime1.setText(commentReply1.getReply_time());
					}if(commentReply.getReply_children().size() == 2){
						holder.huifuTwoUserLayout1.setVisibility(View.VISIBLE);
						holder.huifuTwoUserLayout2.setVisibility(View.VISIBLE);
						CommentReply commentReply1 = commentReply.getReply_children().get(0);
						if(commentReply1.getReply_user().getUser_id() == ChatDetailActivity.this.userInfo.getUser_id()){
							holder.huifuTwoUserHost1.setVisibility(View.VISIBLE);
						}else{
							holder.huifuTwoUserHost1.setVisibility(View.GONE);
						}
						holder.huifuTwoUserName1.setText(commentReply1.getReply_user().getNick_name());
						if(commentReply1.getReply_user().getUser_type() == 1){
							holder.huifuTwoUserName1.setTextColor(getResources().getColor(R.color.red1));
							holder.huifuTwoUserColon1.setTextColor(getResources().getColor(R.color.red1));
						}else if (commentReply1.getReply_user().getUser_type() == 2) {
							holder.huifuTwoUserName1.setTextColor(getResources().getColor(R.color.blue));
							holder.huifuTwoUserColon1.setTextColor(getResources().getColor(R.color.blue));
						}else if (commentReply1.getReply_user().getUser_type() == 0) {
							holder.huifuTwoUserName1.setTextColor(getResources().getColor(R.color.normalname));
							holder.huifuTwoUserColon1.setTextColor(getResources().getColor(R.color.normalname));
						}
						MSUIUtil.handlerTag(holder.huifuTwoUserCont1, commentReply1.getReply_content(),mContext);
						holder.huifuTwoUserTime1.setText(commentReply1.getReply_time());
						CommentReply commentReply2 = commentReply.getReply_children().get(1);
						if(commentReply2.getReply_user().getUser_id() == ChatDetailActivity.this.userInfo.getUser_id()){
							holder.huifuTwoUserHost2.setVisibility(View.VISIBLE);
						}else{
							holder.huifuTwoUserHost2.setVisibility(View.GONE);
						}
						holder.huifuTwoUserName2.setText(commentReply2.getReply_user().getNick_name());
						if(commentReply2.getReply_user().getUser_type() == 1){
							holder.huifuTwoUserName2.setTextColor(getResources().getColor(R.color.red1));
							holder.huifuTwoUserColon2.setTextColor(getResources().getColor(R.color.red1));
						}else if (commentReply2.getReply_user().getUser_type() == 2) {
							holder.huifuTwoUserName2.setTextColor(getResources().getColor(R.color.blue));
							holder.huifuTwoUserColon2.setTextColor(getResources().getColor(R.color.blue));
						}else if (commentReply2.getReply_user().getUser_type() == 0) {
							holder.huifuTwoUserName2.setTextColor(getResources().getColor(R.color.normalname));
							holder.huifuTwoUserColon2.setTextColor(getResources().getColor(R.color.normalname));
						}
						MSUIUtil.handlerTag(holder.huifuTwoUserCont2, commentReply2.getReply_content(),mContext);
						holder.huifuTwoUserTime2.setText(commentReply2.getReply_time());
					}
					MSNormalUtil.themeModel(ChatDetailActivity.this, is_night, holder.huifuTwoUserTime2);
				}else{
					holder.huifuTwoBottomLayout.setVisibility(View.GONE);
				}
				// With a voice field such as url#12 the label reads 12' and the length layout is
				// sized from 12 seconds; a field that does not split into exactly two parts shows
				// the layout without setting either.
				if(commentReply.getReply_adi_content() != null && commentReply.getReply_adi_content().length() > 0){
					holder.voiceItemLayout.setVisibility(View.VISIBLE);
					String[] strs = commentReply.getReply_adi_content().split("#");
					if(strs.length == 2){
						holder.voiceItemTime.setText(strs[1]+"'");
						MSNormalUtil.initLayoutParams(mContext,Integer.parseInt(strs[1]),holder.voiceItemLengthLayout);
					}
				}else{
					holder.voiceItemLayout.setVisibility(View.GONE);
				}
			}
			
			// The avatar is loaded and drawn with rounded corners of radius 80. With no URL any
			// pending load for this view is cancelled first, so a recycled row cannot receive an
			// avatar still loading for its previous reply, and the placeholder is shown.
			if(headURL != null){
				holder.iconImg.setBackgroundResource(0);
				RoundedBitmapDisplayer bitmapDisplayer = new RoundedBitmapDisplayer(80);
				DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(bitmapDisplayer).build();
				imageLoader.displayImage(headURL, holder.iconImg, options);
			}else{
				imageLoader.cancelDisplayTask(holder.iconImg);
				holder.iconImg.setImageResource(0);
				holder.iconImg.setBackgroundResource(R.drawable.unfatch);
			}
			
		}
		
		/**
		 * Likes a reply through the "/commentReplyUpDown" request thread; handleParams adds the
		 * reply id and type 1, and handleResult reports to mHandler with the row's holder in obj
		 * and its position in arg1.
		 */
		class ReplyUpDownThread extends BaseNetworkRequesThread{
			
			private int reply_id;
			private Handler mHandler;
			private ViewHolder holder;
			private int pos;
			public ReplyUpDownThread(Context mContext,int reply_id,Handler mHandler,ViewHolder holder,int pos) {
				super(mContext, "/commentReplyUpDown");
				this.reply_id=reply_id;
				this.mHandler=mHandler;
				this.holder= holder;
				this.pos = pos;
			}
			
			@Override
			public void handleResult(String strResult) throws JSONException {
				NormalProtocol normalProtocol = new NormalProtocol(strResult);
				normalProtocol.parse();
				if("ok".equals(normalProtocol.getStatus())){
					Message msg = handler.obtainMessage();
					msg.obj = holder;
					msg.what = 88899;
					msg.arg1 = pos;
					mHandler.sendMessage(msg);
				}else{
					mHandler.sendEmptyMessage(88900);
				}
			}
			
			@Override
			public void handleParams(ArrayList<NameValuePair> params) {
				params.add(new BasicNameValuePair("reply_id", reply_id+""));
				params.add(new BasicNameValuePair("type", "1"));
			}
			
		}
		
		/**
		 * Created with the adapter on the main thread, so its cases run there and may touch views
		 * and the shared reply list.
		 */
		private Handler mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
				case 88899:
					ViewHolder holder = (ViewHolder) msg.obj;
					int pos = msg.arg1;
					holder.upTxt.setText((commentReplies.get(pos).getUp_num()+1)+"");
					break;
				case 88900:
					MSNormalUtil.displayToast(mContext, "您已赞过");
					break;
					
				case 88901:
					int replyIndex = msg.arg1;
					// Removes the row at msg.arg1 from the shared list, so the index must still
					// match the list when the message arrives.
					commentReplies.remove(replyIndex);
					notifyDataSetChanged();
					MSUIUtil.cancelDialog();
					break;
				case 88902:
					MSNormalUtil.displayToast(mContext, "删除失败...");
					MSUIUtil.cancelDialog();
					break;
					
				// Shield success reloads from offset 0 with the current order and filter; begin 0
				// makes handler case 5 clear allComments before adding the new page.
				case 11233:
					MSNormalUtil.displayToast(mContext, "屏蔽成功");
					begin = 0;
					new GetCommentThread(order_by, only_main).start();
					MSUIUtil.cancelDialog();
					break;
					
				case 11223:
					MSNormalUtil.displayToast(mContext, "屏蔽失败");
					MSUIUtil.cancelDialog();
					break;
				default:
					break;
				}
			}
		};
		
	
	}
	
	/**
	 * Keeps one reply row's child views, stored as the view's tag, so a recycled row is rebound
	 * without looking them up again.
	 */
	private static class ViewHolder {
	    private LinearLayout chatdetail_layout;
        public ImageView iconImg;//头像
        private ImageView hostImg;//楼主标志
        private ImageView identityImg;		//身份标记
        public TextView nameTxt;//姓名
        public TextView timeTxt;//时间
        public TextView floorTxt;//楼层
        public TextView contentTxt;//内容
        public LinearLayout voiceItemLayout;		//语音大控件
        public RelativeLayout voiceItemLengthLayout;		//语音长度
        public TextView voiceItemTime;		//语音有多少秒
        public LinearLayout huifuTwoBottomLayout;		//最底下的2条， 有可能是一条或2条，隐藏在底部
        public LinearLayout huifuTwoUserLayout1;		//回复1-1
        public TextView huifuTwoUserName1;		//回复1-1-1
        public TextView huifuTwoUserHost1;		//楼主标志
        public TextView huifuTwoUserColon1;		//冒号
        public TextView huifuTwoUserCont1;		//回复 内容
        public TextView huifuTwoUserTime1;		//回复 时间
        public LinearLayout huifuTwoUserLayout2;		//回复2-2
        public TextView huifuTwoUserName2;		//回复2-2-1
        public TextView huifuTwoUserHost2;		//楼主标志
        public TextView huifuTwoUserColon2;		//回复2-2-1 冒号
        public TextView huifuTwoUserCont2;		//回复 内容
        public TextView huifuTwoUserTime2;		//回复 时间
        public LinearLayout delLayou;
        public LinearLayout	towHuifuLayout;
        public TextView	towHuifuTxt;
        public LinearLayout	upLayout;
        public TextView	upTxt;
        private View line;
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy.
		CloseActivity.add(this);
		MSLog.d(LOGTAG, "对某一评论的回复详情页");
		setContentView(R.layout.chatdetail);
		/**
		 * 显示网络加载不畅
		 */
		refrashlayout=(LinearLayout)findViewById(R.id.refrashlayout);
		refrashtxt=(TextView)findViewById(R.id.refrashtxt);
		refrashtxt.setVisibility(View.GONE);
		refrashbtn=(Button)findViewById(R.id.refrashbtn);
		refrashbtn.setVisibility(View.GONE);
		
		Intent intent=getIntent();
		// Without extras nothing is loaded; otherwise the path depends on commentId, as described
		// at its field.
		if(intent.getExtras() != null ){
			this.commentId = intent.getIntExtra("commentid", 0);
			MSLog.e(LOGTAG, "commentId = " + this.commentId);
			if(commentId == 0){				
				this.comment = (Comment) intent.getSerializableExtra(COMMENT);
				this.from = intent.getStringExtra(FROM);
				this.userIdForDetails = intent.getIntExtra("userIdForDetails", 0);
			}
			else if(commentId == -1) {
				// -1 is also what MyURLSpan passes for a link whose id is not all digits.
				MSUIUtil.displayToast(ChatDetailActivity.this, "该帖子被删除或不存在");
				finish();
			}
			else {
				// With a known API base URL the post is fetched by id at once; init then runs from
				// handler case 5.
				if(MSNetCache.getApi_base_url() != null ){
					new GetCommentThread(commentId).start();					
				}else{		
						// Start-up without a base URL: the user agent, HTTP client, platform (1
						// when the user agent contains Mobile, otherwise 2), device id and version
						// are set first, then f and login_url are read from the release raw
						// resource before getNetStartThread asks for the API base URL.
						finishType = 1;
						MSNetInfo.setUseragent(MSNormalUtil.getUserAgent(this));
						String useragent = MSNetInfo.getUseragent();
						MSNetCache.protocolHttpClient = MSNetUtil.getHttpClient(this, useragent);
						if(useragent.contains("Mobile")){
							MSConfigInfo.setPlatform(1);
						}else{
							MSConfigInfo.setPlatform(2);
						}
						MSConfigInfo.setHid(MSNormalUtil.getPhoneInfo(this, 1));
						MSConfigInfo.setSoftversion(MSNormalUtil.getSoftVersion(this));
						MSConfigInfo.setUseragent(MSNormalUtil.getUserAgent(this));
						int resource = R.raw.release;
						Properties props = new Properties();
						try {
							// A read failure is only logged, leaving the properties empty.
							InputStream inputStream = getResources().openRawResource(resource);
							props.load(inputStream);
							inputStream.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						String f = (String) props.get("f");
						f = f.trim();
						MSConfigInfo.setF(f);
						MSConfigInfo.setLoginurl(((String) props.get("login_url")).trim());
						new getNetStartThread(this).start();
				}	
			}
		}
		
		
		// Only a post supplied in the intent can be shown here; a post fetched by id is shown by
		// handler case 5.
		if(comment != null ){
			MSLog.e("comment != null", "comment !=null");
			init();
			initBoolean = true;
			new GetCommentThread().start();
		}
		
		// The reply bar and recording path are set up on every path.
		initBottomLayout();
		initFile();
		
		mChatDetailLayout = (RelativeLayout) findViewById(R.id.chat_detail_layout);
		// Two tab icons for the emoji strip; their order matches the two emoji sets built by
		// initBottomLayout.
		imgs = new ArrayList<Integer>();
		imgs.add(R.drawable.new_emoji);
		imgs.add(R.drawable.emoji_default);
		emojiHItemAdapter = new EmojiHItemAdapter(ChatDetailActivity.this,imgs);
		chatdetail_emoji_h_listview.setAdapter(emojiHItemAdapter);
	}
	
	@Override
	protected void onResume() {
		// Night mode is re-read on each resume so a change made on another page applies here.
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(this, is_night, mChatDetailLayout);
		super.onResume();
	}
	
	private void init(){
		// Builds the post header as a list header view and wires the list; comment must be set
		// before this runs, since every header field is read from it.
		View  header = LayoutInflater.from(ChatDetailActivity.this).inflate(R.layout.chatdetail_header, null);	
		headerTitle=(TextView)header.findViewById(R.id.chatdetail_item_title);
		//语音
		voiceLayout=(LinearLayout)header.findViewById(R.id.chatdetail_voice_layout);
		voiceLengthLayout=(RelativeLayout)header.findViewById(R.id.chatdetail_voice_length_layout);
		voiceLengthLayout.setOnClickListener(this);
		voiceTime=(TextView)header.findViewById(R.id.cchatdetail_item_voice_time);
		mBackLayout=(LinearLayout)findViewById(R.id.chatdetail_back); //返回按钮
		functionImg=(ImageView)F$(R.id.function_img);
		functionLayout=(LinearLayout)F$(R.id.function_layout);
		functionLayout.setOnClickListener(this);
		mHeadImg=(ImageView)header.findViewById(R.id.chatdetail_head);
		// The header user is the signed-in account when opened from MYSPACE, otherwise the post's
		// author.
		if(from != null && from.equals(MYSPACE)){
			userInfo = AccountCache.getAccountInfo().getUser_info();
			MSLog.d(LOGTAG,  userInfo.toString());
		}else{			
			userInfo=comment.getComment_user();
			MSLog.d(LOGTAG, "userInfo = " + userInfo.toString());
		}
		
		// The cache file name is "cache_" plus the MD5 of the avatar URL; when the file exists it
		// is decoded into headBmp, and a missing file is only logged.
		String filePath = MSFileManager.getCacheDir()+ File.separator +  "cache_" + MD5.getMD5ofStr(userInfo.getAvatar_url());
		InputStream is = null;
		try {
			is = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		headBmp = is == null ? null : BitmapFactory.decodeStream(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The header avatar is loaded from its URL and replaced by a round copy once loaded.
		imageLoader.displayImage(userInfo.getAvatar_url(), mHeadImg, new SimpleImageLoadingListener() {    //得到新会员头像
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					((ImageView) view).setImageBitmap(MSBitmapUtil.toRoundBitmap(loadedImage));
				}
			}
		});
		
		mNameTxt=(TextView)header.findViewById(R.id.chatdetail_name);
		mNameTxt.setText(userInfo.getNick_name()); 
		is_night = CommonCache.isNight();
		MSNormalUtil.themeModel(ChatDetailActivity.this, is_night, mNameTxt);
		//vip标志
		mVipImg=(ImageView)header.findViewById(R.id.chatdetail_vip); 
		// Same user_type styling as the reply rows: 0 hides the badge, 1 red with vip_icon, 2 blue
		// with identity_gov.
		if(userInfo.getUser_type() == 0){
			mVipImg.setVisibility(View.GONE);
		}else if(userInfo.getUser_type() == 1){			
			mVipImg.setVisibility(View.VISIBLE);
			mNameTxt.setTextColor(getResources(). getColor(R.color.red1));
			mVipImg.setImageResource(R.drawable.vip_icon);
		}else if(userInfo.getUser_type() == 2){
			mVipImg.setVisibility(View.VISIBLE);
			mNameTxt.setTextColor(getResources(). getColor(R.color.blue));
			mVipImg.setImageResource(R.drawable.identity_gov);
		}
		mTimeTxt=(TextView)header.findViewById(R.id.chatdetail_time); 
		mTimeTxt.setText(comment.getLast_update_time());
		mContentTxt=(TextView) header.findViewById(R.id.chatdetail_content); 
			
		if(comment.getComment_content() != null ){ 
			MSUIUtil.handlerTag(mContentTxt, comment.getComment_content(),this);
		}else{
			mContentTxt.setVisibility(View.GONE);
		}
		//帖子中放图片
		if(comment.getComment_img_content() != null && comment.getComment_img_content().length() > 0){ //放了图片
			// An image post hides the voice layout, but the voice check below runs next and sets
			// its final visibility. Setting imgStrs here changes the adapter's row count and row
			// types.
			voiceLayout.setVisibility(View.GONE);
			imgStrs = comment.getComment_img_content().split("#");
		}
		//帖子中加语音
		if(comment.getComment_adi_content() != null && comment.getComment_adi_content().length() > 0){
			voiceLayout.setVisibility(View.VISIBLE);
			voiceStrs = comment.getComment_adi_content().split("#");
			// The header voice is sized and labelled only for a url#seconds value, such as url#8
			// giving the label 8.
			if(voiceStrs.length == 2){
				MSNormalUtil.initLayoutParams(this,Integer.parseInt(voiceStrs[1]),voiceLengthLayout);
				voiceTime.setText(voiceStrs[1]);
			}
		}else{
			voiceLayout.setVisibility(View.GONE);
		}
		
		title = (TextView) findViewById(R.id.chatdetail_title);
		// The title goes to both the top bar and the header.
		if(comment.getComment_title()!=null && comment.getComment_title().length()>0){
			MSUIUtil.handlerTag(title, comment.getComment_title(),this);
			MSUIUtil.handlerTag(headerTitle, comment.getComment_title(),this);
		}
		MSNormalUtil.themeModel(this, is_night, headerTitle);
		mRemindTxt=(TextView) findViewById(R.id.chatdetail_remind); 
		
		
		mBackLayout.setOnClickListener(this);
		
		mHeadImg.setOnClickListener(this);
		// Created only when still null; allComments becomes the list the adapter below holds.
		if(comments == null){
			comments = new ArrayList<CommentReply>();
		}
		if(allComments == null){
			allComments = new ArrayList<CommentReply>();
		}
		// The activity is the pull-down listener and receives onRefresh and onMore from this view.
		mPullDownView=(PullDownView)findViewById(R.id.chat_detail_pull_down_view);
		mPullDownView.enableAutoFetchMore(true, 2);
		mPullDownView.setHideFooter();
		mPullDownView.setShowHeader();
		mPullDownView.setOnPullDownListener(this);
		
		mListView = mPullDownView.getListView(); 
		mListView.setDividerHeight(0);
		mListView.setAdapter(adapter);
		mListView.setSelected(true);
		mListView.setFocusable(false);
		mListView.setSelector(R.drawable.click_list_selector);
		mListView.addHeaderView(header);
		// The adapter gets allComments and mBackLayout as its popup anchor; this is the instance
		// handler refreshes.
		adapter = new ChatDetailAdapter(ChatDetailActivity.this,allComments,mBackLayout);  	
		adapter.notifyDataSetChanged();
		mListView.setAdapter(adapter);
		mListView.setOnItemLongClickListener(null);
		mListView.setOnItemSelectedListener(null);
		mListView.setOnItemClickListener(null);
		topLayout = (RelativeLayout) F$(R.id.chatdetail_toplayout);
	}
	
	/**
	 * Draws links in #4AA4F3 with an underline. Links on the same host as the share URLs open this
	 * activity with the id after the first '='; any non-digit turns it into -1, which onCreate
	 * treats as a missing post. So comment_id=123 opens post 123, while comment_id=12a opens with
	 * -1. Other links are opened with ACTION_VIEW.
	 */
	private class MyURLSpan extends ClickableSpan {
		private Context context;
		private String content;
		public MyURLSpan(Context context,String content){
			this.context = context;
			this.content = content;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
		     ds.setColor(Color.parseColor("#4AA4F3"));
		     ds.setUnderlineText(true);
		}
		public void onLongClick(View view) {
			
		}

		@Override
		public void onClick(View widget) {
			if(content.contains("http://www.app.example")){
				Intent intent = new Intent(context,ChatDetailActivity.class);
				String commentId = "-1";
				if(content.contains("comment_id=")){
					commentId = content.substring(content.indexOf("=")+1);
				}
				MSLog.e("", "commentIdcommentIdcommentIdcommentId == " + commentId);
				for (int i = 0; i < commentId.length(); i++) {
					if (Character.isDigit(commentId.charAt(i))) {
						MSLog.e("", "是数字");
					} else { 
						MSLog.e("", "不是数字");
						commentId = "-1";
					}
				}
				intent.putExtra("commentid", Integer.valueOf(commentId));
				startActivity(intent);
			}else{// 网页
				Uri uri = Uri.parse(content);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		}
		
	}
	
	private void initBottomLayout(){
		// Wires the reply bar: text box, send button, the voice-and-emoji panel and the emoji
		// pager with its strip and dots.
		editText=(MSBaseAutoCompleteTextView)findViewById(R.id.chatdetail_edittext);
		addBQAndVoice=(LinearLayout)findViewById(R.id.post_add_imgorbiaoqing); 
		sendBtn=(Button)findViewById(R.id.chatdetail_send_btn);
		sendBtn.setOnClickListener(this);
		bottomLayout=(RelativeLayout)findViewById(R.id.chatdetail_bottom_layout);
	    int screenHeight=MSNormalUtil.getScreenHeight(ChatDetailActivity.this);
	    // The panel is a third of the screen height: 1920 pixels give 640.
	    int halfH=screenHeight/3;
	    Point point = MSNormalUtil.getPoint(ViewGroup.LayoutParams.MATCH_PARENT,halfH);
	    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x,point.y);
	    bottomLayout.setLayoutParams(params);
	    voiceAndBQLayout=(LinearLayout)findViewById(R.id.chatdetail_bottom_imgandbiaoqing_layout);
	    sendVoice=(ImageView)findViewById(R.id.chatdetail_send_voice_img);
	    selectBQ=(ImageView)findViewById(R.id.chatdetail_select_biaoqing_img); 
	    selectBQ.setOnClickListener(this);    //表情点击事件
	    addImg=(ImageView)findViewById(R.id.post_add_imgandvoice);
	    addImg.setOnClickListener(this);    //加号点击事件
	    // One listener instance per view; onTouch tells them apart by comparing v.
	    editText.setOnTouchListener(new myOnTouchListener());
	    
	    sendVoice.setOnTouchListener(new myOnTouchListener());

	    chatdetail_bqPager = (ViewPager)findViewById(R.id.chatdetail_bqPager);
	    chatdetail_emoji_h_listview=(HorizontalListView)findViewById(R.id.chatdetail_emoji_h_list);//表情
	    emojiGroup = (RadioGroup) F$(R.id.chatdetail_emoji_radiogroup);
	    emojiViews=new ArrayList<View>();
	    // The first set has 10 emojis per page and the second, flagged as GIF, 18; the order of
	    // these calls fixes the page order and the circleLength indexes.
	    setEmojiViewsData(MSConstant.emojiIds, MSConstant.emoji_simple_codes, 10,false);
		setEmojiViewsData(MSConstant.resids, MSConstant.faces, 18,true);

	
	    
	    chatDetailBqPagerAdapter=new MyBQPagerAdapter(emojiViews);
	    
	    
	    chatdetail_bqPager.setAdapter(chatDetailBqPagerAdapter);
	    chatdetail_bqPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Pages 0 to 2 are treated as the first set; later pages belong to the second,
					// whose dot is the position minus 3, so page 4 checks dot 1. The strip tab and
					// dot row are switched to match.
					if(position>2){
						emojiHItemAdapter.changeSelected(1);
						setRadioGroupValues(emojiGroup, 1);
						((RadioButton) emojiGroup.getChildAt(position-3)).setChecked(true);
					}else{
						emojiHItemAdapter.changeSelected(0);
						setRadioGroupValues(emojiGroup, 0);
						((RadioButton) emojiGroup.getChildAt(position)).setChecked(true);
					}
					emojiHItemAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
	    // Starts with the dots of set 0.
	    setRadioGroupValues(emojiGroup, 0);
	}
	
	@Override
	public void onClick(View v) {
		// Every tap in the page lands here and is told apart by comparing the view with stored
		// fields, several of which are set later by the adapter or by showPopupWindow.
		if(v == mBackLayout){
			if(finishType == 0){
				finish();
			}else{			
				if(mglMainActivity.Instance==null){
					Intent intent = new Intent(ChatDetailActivity.this,mglMainActivity.class);
					intent.putExtra("opentype", finishType);
					startActivity(intent);
				}
				finish();
			}
		}else if(v == mZanLayout){
			//点评论贊
			new CommentUpDownThread(1).start();
		}else if(v == imgDel){
			// Deleting the post needs a signed-in user; the author check runs when the dialog is
			// confirmed, and DelPostThread then reports to handler case 11, which closes the page,
			// or 12.
			if(AccountCache.getAccount()!=null){
				final CustomPromptDialog customPromptDialog = new CustomPromptDialog(this, new 
						CustomPromptDialog.CallBackDialog() {  
							@Override
							public void sendMessage() {
								// 进行点击确定后的操作
								if(comment.getComment_user().getUser_id() == AccountCache.getAccountInfo().getUser_info().getUser_id()){
									new DelPostThread(ChatDetailActivity.this,comment).start();
								}else{
									MSNormalUtil.displayToast(ChatDetailActivity.this, "不允许删除别人帖子");
								}
							}
				 });
				customPromptDialog.show();
				customPromptDialog.setMsg("您确定要删除吗？");
			}else{
				Intent intent2 = new Intent(ChatDetailActivity.this, LoginActivity.class);
				startActivity(intent2);
			}
		}else if(v==mHeadImg){
			// The header avatar opens the header user's space.
			if(userInfo!=null){
				Intent intent = new Intent(this, OtherSpaceActivity.class);
				intent.putExtra("user", userInfo);
				startActivity(intent);
			}
		}else if(v==voiceLengthLayout){
			// Same toggle for the post's own clip; voiceStrs[0] is its URL.
			if(player == null || !player.isPlaying() || playingVoice != voiceStrs){
				Uri uri = Uri.parse(voiceStrs[0]);  
				startPleay(this,uri);
				playingVoice = voiceStrs;
			}else{
				stopPleay();
			}
		}else if(v == sendBtn){//评论
			//上传评论数据
			reply_content = editText.getText().toString().trim();
			// Input is trimmed, so whitespace-only text counts as empty and shows a toast instead
			// of sending.
			if(reply_content!=null && reply_content.length()>0){
				MSUIUtil.showDialog(this,"请稍后...");
				new ReplaySendThread(this).start();
				editText.setText("");
				voiceUrl = null;
			}else{
				MSNormalUtil.displayToast(this,  "发送内容不能为空");
			}
			
		}else if(v == addImg){  //加号按钮
			// The plus button swaps between the panel and the keyboard and changes its own icon;
			// either way the emoji pager and strip are hidden. Signed-out users go to login.
			if(AccountCache.getAccount()!=null){
				if(bottomLayout!=null && bottomLayout.isShown()){
					showInputWindow(editText);
					bottomLayout.setVisibility(View.GONE);
					voiceAndBQLayout.setVisibility(View.GONE);
					addImg.setBackgroundResource(R.drawable.chat_add_img);
				}else{
					bottomLayout.setVisibility(View.VISIBLE);
					voiceAndBQLayout.setVisibility(View.VISIBLE);
					addImg.setBackgroundResource(R.drawable.comment_smile);
					hintInputWindow();
				}
				chatdetail_bqPager.setVisibility(View.GONE);
				chatdetail_emoji_h_listview.setVisibility(View.GONE);
			}else{
				Intent intent2 = new Intent(ChatDetailActivity.this,LoginActivity.class);
				startActivity(intent2);
			}
		}
		else if(v == selectBQ){  //表情按钮
			// The emoji button replaces the voice-and-emoji choice with the emoji pager and strip.
			voiceAndBQLayout.setVisibility(View.GONE);
			chatdetail_bqPager.setVisibility(View.VISIBLE);
			chatdetail_emoji_h_listview.setVisibility(View.VISIBLE);
		}else if (v == functionLayout) {
				showPopupWindow();
		}else if(v == onlyHost){
			// 只看楼主
			if (only_main == 1) {
				// 只看楼主标志，1
				only_main = 0;
				if (order_by  == 1) {
					MSLog.e("", "正序---查看所有");
				}else{
					MSLog.e("", "倒序---查看所有");
				}
				// The label names the mode the next tap switches to.
				onlyHost.setText("只看楼主");
			}else{
				only_main = 1;
				if (order_by  == 1) {
					MSLog.e("", "正序---查看楼主");
				}else{
					MSLog.e("", "倒序---查看楼主");
				}
				onlyHost.setText("查看所有");
			}
			// 获取网上帖子
			isRefresh = true;
			// isRefresh and begin 0 make handler case 5 clear the rows and load from the start
			// with the new filter; pWindow exists here because these option views are created only
			// by showPopupWindow.
			begin = 0;
			new GetCommentThread(order_by, only_main).start();
			pWindow.dismiss();
		}else if(v == orderRead){
			// 正序或倒序，根据当前模式切换
			if (order_by == 1) {
				// order_by switches between 1 and 0, and the list reloads from the start the same
				// way.
				order_by = 0;
				if (only_main == 1) {
					MSLog.e("", "正序---查看楼主");
				}else{
					MSLog.e("", "正序---查看所有");
				}
				orderRead.setText("正序阅读");
			}else{
				order_by = 1;
				if (only_main == 1) {
					MSLog.e("", "倒序---查看楼主");
				}else{
					MSLog.e("", "倒序---查看所有");
				}
				orderRead.setText("倒序阅读");
			}
			isRefresh = true;
			// 获取网上帖子
			begin = 0;
			new GetCommentThread(order_by, only_main).start();
			pWindow.dismiss();
		}else if (v == sharePost) {
			shareMethod = new ShareMethod(this, mController);
			String shareUrl = "http://www.app.example/upload/viewComment_share";
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// The share URL carries commentId when non-zero and otherwise the post's own id, and
			// goes through getVerifyUrl before the share panel opens.
			params.add(new BasicNameValuePair("comment_id", String.valueOf(commentId != 0 ? commentId : comment.getComment_id())));
			shareUrl = MSNormalUtil.getVerifyUrl(shareUrl, params, "UTF-8");
			String shareContent = "我正在用魔屏漫画看这个帖子，非常有趣！快来聊吧一起聊天吧！";
			shareMethod.initSocialSDK4Post(shareContent, shareUrl, null);
			shareMethod.showCustomUI(false, 1, null, this);
			pWindow.dismiss();
		}else if (v == copyAddress) {
			ClipboardManager cbManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The copied address appends the same id as a plain query parameter, without
			// getVerifyUrl.
			String shareUrl = "http://www.app.example/upload/viewComment_share?comment_id=" + String.valueOf(commentId != 0 ? commentId : comment.getComment_id());
			MSLog.e("", "shareUrl ==" + shareUrl);
			cbManager.setText(shareUrl);
			pWindow.dismiss();
			MSUIUtil.displayToast(ChatDetailActivity.this, "复制成功");
		}
	}
	
	private void startRecord(){
		// Records from the microphone into a 3GPP container with the AMR narrowband encoder at
		// fileName; MediaRecorder needs the source set before the format, and the format before
		// the file and encoder. If prepare fails the recorder is released and set to null, so
		// stopRecord then does nothing.
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            mRecorder.prepare();
        } catch (IOException e) {
        	MSLog.e(LOGTAG, "录音失败");
        	mRecorder.release();
        	mRecorder = null;
        	return;
        }
        mRecorder.start();
	}

	/**
	 * 停止录音并释放
	 */
	private void stopRecord() {
		// Null when prepare failed or no recording was started.
		if(mRecorder != null){
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;	
		}
	}
	
	private void initFile(){
		fileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		fileName += "/upload_voice.amr";
	}
	/**
	 * 隐藏软键盘
	 */
	private void hintInputWindow(){
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token, and the keyboard is left alone.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * 显示软键盘
	 */
	private void showInputWindow(EditText et) {
		if (et != null) {
			InputMethodManager immInputMethodManager = (InputMethodManager) et.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			immInputMethodManager.showSoftInput(et, 0);
		}
	}
	
	private void setBiaoqing(List<Integer> emojiList,int resid,List<String> emojiFaces ){
		// Inserts the emoji at the cursor as its text code covered by an ImageSpan, so the box
		// shows the picture while getText keeps the code that is sent. The index must lie below
		// MSConstant.biaoqingkeyids.length.
		if(resid>=0 && resid<MSConstant.biaoqingkeyids.length){
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), emojiList.get(resid));
			ImageSpan imageSpan = new ImageSpan(ChatDetailActivity.this,bitmap);
			SpannableString spannableString = new SpannableString(emojiFaces.get(resid));
			spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			editText.getText().insert(editText.getSelectionStart(), spannableString);
		}
	}
	
	class myOnTouchListener implements android.view.View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The text box returns false so it still takes focus and opens the keyboard; the voice
			// button returns true, since a view must consume ACTION_DOWN to receive the later
			// ACTION_UP.
			boolean flag = false;
			if(v == editText){
				if(AccountCache.getAccount()!=null){
					if(bottomLayout!=null && bottomLayout.isShown()){
						bottomLayout.setVisibility(View.GONE);
					}
					addImg.setBackgroundResource(R.drawable.comment_smile);
				}else{
					// Two touches within 400 ms, for example a down and an up 150 ms apart, open
					// login once.
					if (System.currentTimeMillis() - cliceTime <= 400) {
						return false;
					}
					cliceTime = System.currentTimeMillis();
					Intent intent2 = new Intent(ChatDetailActivity.this,LoginActivity.class);
					startActivity(intent2);
				}
			}
			if(v == sendVoice){
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MSLog.e(LOGTAG, "手指按下开始录音");
					// Press starts recording and shows the recording dialog.
					timeStart = System.currentTimeMillis();
					startRecord();
					showDialog();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Stopping runs in runnable 200 ms after release or cancel.
					handler.postDelayed(runnable, 200);
					break;
				}
				flag = true;
			}
			return flag;
		}

		private Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				MSLog.e(LOGTAG, "手指抬起显示录音");
				timeStop = System.currentTimeMillis();
				// Whole seconds, truncated: 2500 ms gives 2. It is sent as amr_duration; the
				// header's voice label belongs to the post and is left alone.
				time = (int) (timeStop - timeStart) / 1000;
				bottomLayout.setVisibility(View.GONE);
					stopRecord();
					dismisDialog();
						MSUIUtil.showDialog(ChatDetailActivity.this,"请稍后...");
					new UploagVoiceThread().start();
					// reply_content is cleared so the reply sent after the upload carries only the
					// voice URL, since ReplaySendThread adds reply_content only when it is
					// non-empty.
					reply_content = null;
			}
		};
	}
	
	class UploagVoiceThread extends Thread{
		@Override
		public void run() {
			super.run();
			// POSTs the recorded file to /uploadAmr with its duration. Status 200 ends the loop:
			// an ok result stores voiceUrl and sends 9, anything else sends 10. 302 follows the
			// Location URL without using up a try; -1, -3, -4 and 999 each use one of three tries;
			// any other code stops at once. Three such failures, for example -1, -1, -1, end with
			// message 10.
			if(MSNetCache.getApi_base_url() != null){
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url()+ "/uploadAmr", ChatDetailActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("amr_duration", time+""));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e("上传语音url",url);
				net = new MSXNet(ChatDetailActivity.this,url);
				File file=new File(fileName);
				if(file.exists()){
					MSLog.e("音频长度", file.length()+"");
				}
				net.setHttpMethod("POST");
				net.setUploadFile(true);
				net.setFileEntity(file);
				int reconnect = 0;
				boolean flag = true;
				while (flag&&reconnect < 3) {
					net.doConnect();
					int code = net.getResponseCode();
					if (code == 200) {
						try {
							String strResult = net.getHttpEntityContent();
							MSLog.e("上传语音返回结果",strResult);
							UploadRarProtocol uploadRarProtocol=new UploadRarProtocol(strResult);
							uploadRarProtocol.parse();
							if("ok".equals(uploadRarProtocol.getStatus())){
								voiceUrl=uploadRarProtocol.getAmr_url();
								handler.sendEmptyMessage(9);
							}else{
								handler.sendEmptyMessage(10);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(10);
						}
						return;
					}else {
						switch (code) {
						case 302:
							net.setUrl(net.getLocationUrl());
							break;
						case -1:// 无网络
						case -3:
						case -4:
						case 999:
							reconnect++;
							break;
						default:
							flag = false;
							break;
						}
					}
				}
				handler.sendEmptyMessage(10);
			}
		}
	}
	
	
	class ReplaySendThread extends BaseNetworkRequesThread{
		
		/**
		 * Sends a reply to /commentReplySend. The response holds the reply list and total, so
		 * handler case 7 replaces allComments wholesale rather than appending.
		 */
		public ReplaySendThread(Context mContext) {
			super(mContext, "/commentReplySend");
		}

		@Override
		public void handleResult(String strResult) throws JSONException {
			CommentReplyprotocol commentReplyprotocol=new CommentReplyprotocol(strResult);
			commentReplyprotocol.parse();
			MSLog.e(LOGTAG, "用户评论成功："+strResult);
			if(strResult!=null){
				if("ok".equals(commentReplyprotocol.getStatus())){
					total=commentReplyprotocol.getTotal();
					MSLog.e(LOGTAG, "用户评论成：total = "+total);
					if(comments == null ){
						comments = new ArrayList<CommentReply>();
						comments.addAll(commentReplyprotocol.getCommentReplys());
					}else{
						comments.clear();
						comments.addAll(commentReplyprotocol.getCommentReplys());
					}
					// For a page opened by id the response also carries the post, which replaces
					// comment.
					if(commentId!=0){
						comment=commentReplyprotocol.getComment();
						if(userIdForDetails == 0){
							userIdForDetails = comment.getComment_user().getUser_id();
						}
					}
					handler.sendEmptyMessage(7);
				}else{
					handler.sendEmptyMessage(8);
				}
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			// comment_id comes from commentId, then from the post, then from commentId1 left by an
			// earlier send; the first two cases also record it in commentId1.
			if(commentId!=0){
				params.add(new BasicNameValuePair("comment_id",  String.valueOf(commentId)));
				commentId1 = commentId;
			}else if(comment!=null){
				params.add(new BasicNameValuePair("comment_id", String.valueOf(comment.getComment_id())));
				commentId1 = comment.getComment_id();
			}else{
				params.add(new BasicNameValuePair("comment_id", commentId1+""));
			}
			// The reply is addressed to the post's author, whose id is kept in user_id as the
			// to_user fallback when no post is loaded.
			if(comment!=null && comment.getComment_user()!=null){
				params.add(new BasicNameValuePair("user_id", comment.getComment_user().getUser_id()+""));
				params.add(new BasicNameValuePair("to_user", comment.getComment_user().getUser_id()+""));
				user_id = comment.getComment_user().getUser_id();
			}else{
				params.add(new BasicNameValuePair("to_user", user_id+""));
			}
			// Text and voice URL are each sent only when non-empty.
			if(reply_content!=null && reply_content.length()>0){
				params.add(new BasicNameValuePair("reply_content", reply_content));
			}
			if(voiceUrl != null && voiceUrl.length() > 0){
				params.add(new BasicNameValuePair("reply_adi_content",voiceUrl));
			}
		}
	}
	
	private void setEmojiViewsData(int[] emojis,String[] codes,int columnSize,boolean isGif){
		// Splits the emoji ids and codes into pages of columnSize, rounding up: 25 emojis at 10
		// per page give 3 pages, the last holding 5. The page count goes to circleLength and each
		// page's view to emojiViews, both in call order.
		int pageCount = 0;
		if(emojis.length%columnSize==0){
			pageCount = emojis.length/columnSize;
		}else{
			pageCount = emojis.length/columnSize + 1;
		}
		MSLog.e("", "size === " + pageCount);
		this.circleLength.add(pageCount);
		for (int i = 0; i <pageCount; i++) {
			emojiIdList = new ArrayList<Integer>();
			simple_codeList = new ArrayList<String>();
			for (int j = i*columnSize; j < (i+1)*columnSize; j++) {
				if(j < emojis.length){
					emojiIdList.add(emojis[j]);
					simple_codeList.add(codes[j]);
				}
			}
			emojiFragment = new EmojiFragment(ChatDetailActivity.this,emojiIdList,simple_codeList,isGif);
			emojiViews.add(emojiFragment.onCreateView());
		}
	}
	
	/**
	 * 显示功能按钮弹窗
	 */
	private void showPopupWindow() {
		// The popup and its four options are built on first use and reused; onClick compares taps
		// against these option views.
		if (pWindow == null) {
			View fView = LayoutInflater.from(this).inflate(R.layout.function_pop_window, null);
			onlyHost = (TextView) fView.findViewById(R.id.only_host);
			orderRead = (TextView) fView.findViewById(R.id.order_read);
			sharePost = (TextView) fView.findViewById(R.id.share_post);
			copyAddress = (TextView) fView.findViewById(R.id.copy_address);
			onlyHost.setOnClickListener(this);
			orderRead.setOnClickListener(this);
			sharePost.setOnClickListener(this);
			copyAddress.setOnClickListener(this);
			pWindow = new PopupWindow(fView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		pWindow.setOutsideTouchable(true);
		pWindow.setBackgroundDrawable(new ColorDrawable());
		pWindow.setFocusable(true);
		// The x offset is the screen width minus dip2px(125), and the popup opens 15 pixels up
		// from just below topLayout.
		int width = MSNormalUtil.getScreenWidth(this) - MSUIUtil.dip2px(this, 125);
		pWindow.showAsDropDown(topLayout, width, -15);
	}
	
	private class CommentUpDownThread extends Thread{
		
		/**
		 * The type is sent to /commentUpDown and is also the message code sent to handler on ok,
		 * so it must be a code handler handles; 1 leads to case 1, which adds one to the like
		 * text. A non-ok result or an unexpected status sends 3. The request starts after a 500 ms
		 * pause.
		 */
		private int type = 0;
		
		public CommentUpDownThread(int type) {
			this.type = type;
		}
		
		@Override
		public void run() {
			try {
				sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			if(MSNetCache.getApi_base_url() != null ){
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/commentUpDown", ChatDetailActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				params.add(new BasicNameValuePair("comment_id", String.valueOf(comment.getComment_id())));
				params.add(new BasicNameValuePair("type", String.valueOf(type)));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
				MSLog.e(LOGTAG, "聊吧顶/踩url：" + url);
				net = new MSXNet(ChatDetailActivity.this, url);
				net.setHttpMethod("GET");
				int reconnect = 0;
				boolean flag = true;
				while (flag&& reconnect < 3) {
					net.doConnect();
					int result = net.getResponseCode();
					if (result == 200) {
						try {
							String strResult = net.getHttpEntityContent();
							CommentUpDownprotocol commentUpDownprotocol=new 
									CommentUpDownprotocol(strResult);
							commentUpDownprotocol.parse();
							MSLog.e(LOGTAG, "聊吧赞："+strResult);
							if(strResult!=null){
								if("ok".equals(commentUpDownprotocol.getStatus())){
									handler.sendEmptyMessage(type);
								}else{
									handler.sendEmptyMessage(3);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}else {
						switch (result) {
						case 302:
							net.setUrl(net.getLocationUrl());
							break;
						case -1:// 无网络
						case -3:
						case -4:
						case 999:
							reconnect++;
							break;
						default:
							handler.sendEmptyMessage(3);
							flag = false;
							break;
						}
					}
				}
			}
		}
	     
	}

	//获取api-base-url，获取参数，然后进行逻辑操作。
	private class getNetStartThread extends Thread{
		/**
		 * Runs only with a network connection and when MSNetCache.isExcuteProtocol() is false. It
		 * sends device and version parameters to the login URL, stores results.api_base_url in
		 * MSNetCache, and on status ok sends 6, whose handler case starts GetCommentThread for
		 * commentId. Retries follow the same rules as the upload.
		 */
		private Context context;
		public getNetStartThread(Context context) {
			this.context = context;
		}
		
		@Override
		public void run() {
			if(MSNetUtil.CheckNet(ChatDetailActivity.this)){
				String url = MSUriUtil.replaceUri(MSConfigInfo.getLoginurl(), ChatDetailActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("prod_id", "1"));
				params.add(new BasicNameValuePair("pid", String.valueOf(MSConfigInfo.getPlatform())));
				params.add(new BasicNameValuePair("softv", MSNormalUtil.getSoftVersion(ChatDetailActivity.this)));
				params.add(new BasicNameValuePair("f", MSConfigInfo.getF(context)));
				params.add(new BasicNameValuePair("recm_uid", ""));
				params.add(new BasicNameValuePair("w", MSNormalUtil.getScreenWidth(ChatDetailActivity.this)+""));
				params.add(new BasicNameValuePair("h", MSNormalUtil.getScreenHeight(ChatDetailActivity.this)+""));
				params.add(new BasicNameValuePair("hid", MSNormalUtil.getPhoneInfo(ChatDetailActivity.this, 1)+""));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				MSLog.d(LOGTAG, "客户端联网 ");
				if(!MSNetCache.isExcuteProtocol()){
					url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");
					MSLog.d(LOGTAG, "客户端联网 url：" + url);
					MSXNet net = new MSXNet(ChatDetailActivity.this,url);
					net.setHttpMethod("GET");
					int reconnect = 0;
					boolean flag = true;
					while (flag&&reconnect < 3) {
						net.doConnect();
						int result = net.getResponseCode();
						MSLog.d(LOGTAG, "客户端联网 应答码：" + result);
						if (result == 200) {
							try {
								String strResult = net.getHttpEntityContent();
								MSLog.d(LOGTAG, "客户端联网 result：" + strResult);
								// api_base_url is stored whatever the status; only an ok status
								// triggers the fetch.
								JSONObject jsonObject = new JSONObject(strResult);
								jsonObject = MSJSONUtil.getJSONObject(jsonObject, "results");
								String api_base_url = MSJSONUtil.getString(jsonObject, "api_base_url", null);
								MSNetCache.setApi_base_url(api_base_url);	
								
								//联网成功后
								if("ok".equals(MSJSONUtil.getString(new JSONObject(strResult), "status", "fail"))){
									// 获取网上帖子
									handler.sendEmptyMessage(6);
								}							
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						}else {
							switch (result) {
							case 302:
								net.setUrl(net.getLocationUrl());
								break;
							case -1:// 无网络
							case -3:
							case -4:
							case 999:
								reconnect++;
								break;
							default:
								flag = false;
								break;
							}
						}
					}
					
				}
			}
		}
	}
	
	
	private class GetCommentThread extends Thread{
		/**
		 * These fields shadow the activity's fields of the same names. The no-argument and order
		 * constructors leave commentId 0, so the request uses the loaded post's id; the id
		 * constructor keeps order_by 1 and only_main 0.
		 */
		private int order_by = 1; // 排序方式的类，正序或倒序
		private int only_main;
		private int commentId;
		public GetCommentThread() {}
		
		public GetCommentThread(int commentId){
			this.commentId = commentId;
		}
		
		public GetCommentThread(int order_by, int only_main){
			this.order_by = order_by;
			this.only_main = only_main;
		}
		
		
		@Override
		public void run() {
			// isFinish stays false until handler case 5 sees a non-zero total or the request
			// fails, and onMore starts no page load while it is false. A request that returns
			// total 0 leaves it false.
			isFinish =false;
			if(MSNetCache.getApi_base_url() != null ){
				String url = MSUriUtil.replaceUri(MSNetCache.getApi_base_url() + "/getCommentReply", ChatDetailActivity.this);
				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("ver", "3.0.0"));
				params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
				if(commentId!=0){
					params.add(new BasicNameValuePair("comment_id", String.valueOf(commentId)));
				}else{
					params.add(new BasicNameValuePair("comment_id", String.valueOf(comment.getComment_id()))); //获取数据
				}
				// begin is read from the activity at request time.
				params.add(new BasicNameValuePair("begin", String.valueOf(begin)));
				params.add(new BasicNameValuePair("order_by", String.valueOf(order_by)));
				MSLog.e("", "order_by      order_byorder_by " + order_by);
				params.add(new BasicNameValuePair("only_main", String.valueOf(only_main)));
				url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");// 网上请求
				MSLog.e(LOGTAG, "请求用户评论url："+url);
				net = new MSXNet(ChatDetailActivity.this,url);
				net.setHttpMethod("GET");
				int reconnect = 0;
				boolean flag = true;
				while (flag&&reconnect < 3) {
					net.doConnect();
					int result = net.getResponseCode();
					if (result == 200) {
						try {
							String strResult = net.getHttpEntityContent();
							CommentReplyprotocol commentReplyprotocol=new CommentReplyprotocol(strResult);
							commentReplyprotocol.parse();
							MSLog.e(LOGTAG, "请求用户评论："+strResult);
							if(strResult!=null && "ok".equals(commentReplyprotocol.getStatus())){
								total=commentReplyprotocol.getTotal();
								// total -1 sends 0, which closes the page.
								if(total == -1){
									handler.sendEmptyMessage(0);
									return;
								}
								MSLog.e(LOGTAG, "请求用户评论："+"total = "+total);
								if(comments == null ){
									comments = new ArrayList<CommentReply>();
									comments.addAll(commentReplyprotocol.getCommentReplys());
								}else{
									comments.clear();
									comments.addAll(commentReplyprotocol.getCommentReplys());
								}
								// Only the id constructor replaces comment with the response's
								// post.
								if(commentId!=0){
									comment = commentReplyprotocol.getComment();
									if(userIdForDetails == 0){
										userIdForDetails = comment.getComment_user().getUser_id();
									}
								}
								handler.sendEmptyMessage(5);
								MSLog.e("", "handler 发送空消息5");
								
							}else{
								onCommentLoadFailed();
							}
						} catch (Exception e) {
							e.printStackTrace();
							onCommentLoadFailed();
						}
						return;
					}else {
						switch (result) {
						case 302:
							net.setUrl(net.getLocationUrl());
							break;
						case -1:// 无网络
						case -3:
						case -4:
						case 999:
							reconnect++;
							break;
						default:
							flag = false;
							break;
						}
					}
				}
				onCommentLoadFailed();
			}
		}
	}
	
	// 删除帖子
	class DelPostThread extends BaseNetworkRequesThread{

		/**
		 * Deletes the given post through /commentDel; handler case 11 closes the page on ok and 12
		 * shows a failure toast.
		 */
		private Comment comment;
		public DelPostThread(Context mContext,Comment comment) {
			super(mContext, "/commentDel");
			this.comment = comment;
		}

		@Override
		public void handleResult(String strResult) throws JSONException {
			NormalProtocol np = new NormalProtocol(strResult);
			np.parse();
			if("ok".equals(np.getStatus())){
				MSLog.e("删除帖子", "---成功");
				handler.sendEmptyMessage(11);
			}else{
				handler.sendEmptyMessage(12);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("comment_id", comment.getComment_id()+""));
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Releases the header bitmap, the player and any recorder still held, then unregisters
		// from CloseActivity.
		if(headBmp != null){			
			if(!headBmp.isRecycled()){				
				headBmp.recycle();
			}
		}
		stopPleay();
		if(mRecorder != null){
			mRecorder.release();
			mRecorder = null;
		}
		CloseActivity.remove(this);
		MSLog.d(LOGTAG, "--onDestroy--");
		super.onDestroy();
	}
	
	private void startPleay(Context context, Uri uri) {
		// stopPleay always leaves player null, so each call creates a new player for the URI;
		// MediaPlayer.create returns null when it cannot prepare the source, and then nothing
		// plays.
		stopPleay();
		if (player == null)
			player = MediaPlayer.create(context, uri);
		if (player != null)
			player.start();
	}
	
	private void onCommentLoadFailed() {
		// Posted to the main thread because it is called from worker threads and touches isFinish
		// and the pull-down view. Setting isFinish lets onMore try again, and the refresh
		// animation ends.
		handler.post(new Runnable() {
			@Override
			public void run() {
				isFinish = true;
				if (mPullDownView != null) {
					mPullDownView.RefreshComplete();
				}
			}
		});
	}
	
	private void stopPleay() {
		// Nulling player in every case lets the tap toggles treat a stopped player as null.
		if (player != null) {
			player.stop();
			player.release();
		}
		player = null;
	}
	
	private void setRadioGroupValues(RadioGroup group, int currentItem) {
		// Rebuilds the dots for emoji set currentItem from its page count in circleLength and
		// checks the first; with no pager yet the group is left empty.
		group.removeAllViews();
		
		if (chatdetail_bqPager == null) {// 表情页还未初始化
		    return;
		}
		// currentItem must be 0 or 1, the indexes filled by the two setEmojiViewsData calls.
		int galleryLength = circleLength.get(currentItem);
		for (int i = 0; i < galleryLength; i++) {
		    RadioButton mRadioButton = new RadioButton(this, null,R.style.myRadioButton1);
		    mRadioButton.setBackgroundResource(R.drawable.shop_recommend_ad_selector);
		    mRadioButton.setGravity(Gravity.CENTER);
		    int radiosize = (int) getResources().getDimension(R.dimen.banner_point_size);
		    RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(radiosize, radiosize);
		    mRadioButton.setLayoutParams(params);
		    params.setMargins((int) getResources().getDimension(R.dimen.banner_point_margin), 0, 0, 0);

		    group.addView(mRadioButton, params);
		}

	    if (galleryLength > 0) {
	        ((RadioButton) group.getChildAt(0)).setChecked(true);
	    }
	}
	
	private ShareMethod shareMethod;
	/**
	 * Exposed through getSetBQListener; inserts the chosen emoji at the cursor through
	 * setBiaoqing.
	 */
	private ISetBQListener setBQListener = new ISetBQListener() {
		
		@Override
		public void setBQ(List<Integer> resIds,List<String> faces,int position) {
			   setBiaoqing(resIds, position,faces );
		}
	};
	
	/**
	 * Strip tab 0 shows page 0 and any other tab page 3, the first page onPageSelected assigns to
	 * the second set; the dots are then rebuilt for that tab.
	 */
	private IChangePagerListener changePagerListener = new IChangePagerListener() {
		
		@Override
		public void changePager(int position) {
			if(position == 0){
			    chatdetail_bqPager.setCurrentItem(0);
			}else{
			    chatdetail_bqPager.setCurrentItem(3);
			}
			setRadioGroupValues(emojiGroup, position);
		}
	};
	
	public IChangePagerListener getChangePagerListener() {
		return changePagerListener;
	}
	
	public void setChangePagerListener(
			IChangePagerListener changePagerListener) {
		this.changePagerListener = changePagerListener;
	}
	
	public ISetBQListener getSetBQListener() {
		return setBQListener;
	}
	
	public void setSetBQListener(ISetBQListener setBQListener) {
		this.setBQListener = setBQListener;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads from offset 0 with the current order and filter; handler case 5 then replaces
		// the rows because begin is 0.
		begin = 0;
		new GetCommentThread(order_by, only_main).start();
		super.onNewIntent(intent);
	}
	
	
	private void showDialog(){
		// The recording dialog is created once and reused.
		if(voiceDialog == null){
			voiceDialog = new SendVoiceDialog(this, R.style.CustomDialogNotBackground);
		}
		voiceDialog.show();
	}
	
	private void dismisDialog(){
		if(voiceDialog!= null&&voiceDialog.isShowing()){
			voiceDialog.dismiss();
		}
	}
	/**
	 * Delete button of the mark row, set by the adapter and compared in onClick.
	 */
	private ImageView imgDel;
	
	private Handler handler = new Handler(){
		// Runs on the main thread and receives the worker threads' results by message code; it
		// updates the shown rows, begin, the header and the dialogs.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				MSUIUtil.displayToast(ChatDetailActivity.this, "该帖子不存在或被删除");
				finish();
				break;
			case 1:
				// Adds one to the shown like count, so 12 becomes 13; the text must parse as a
				// number.
				mZanTxt.setText(String.valueOf(Integer.valueOf(mZanTxt.getText().toString()) + 1));
				break;
			case 3:	
				MSNormalUtil.displayToast(ChatDetailActivity.this, "您已赞过");
				break;
			case 5:
				// A refresh clears the shown rows and resets begin before the page is added.
				if(isRefresh){
					isRefresh = false;
					allComments.clear();
					begin = 0;
				}
				// For a page opened by id, the header is built here once the first response has
				// filled comment.
				if(commentId != 0 && !initBoolean){
					init();
					initBoolean = true;
				}
				// No replies shows the reminder and ends the refresh; the rows already shown stay
				// as they are.
				if(total == 0){
					mRemindTxt.setText("还没有评论！");
					mRemindTxt.setVisibility(View.VISIBLE);
					mPullDownView.RefreshComplete(); 
					
				}else{
					mPullDownView.RefreshComplete(); 
					isFinish = true;
					mListView.setVisibility(View.VISIBLE);
					mRemindTxt.setVisibility(View.GONE);
					// begin 0 replaces the rows; otherwise the page is appended. begin becomes the
					// new row count: 20 rows plus a 20-row page give begin 40.
					if(begin == 0){
						allComments.clear();
					}
					allComments.addAll(comments);
					begin = allComments.size();
					adapter.notifyDataSetChanged();
				}
				refrashlayout.setVisibility(View.GONE);
				break;
			case 6:
				new GetCommentThread(commentId).start();
				break;
				
			case 7:
				// After a send the server's list replaces the rows; the keyboard and panel are
				// hidden and the progress dialog closed.
				mListView.setVisibility(View.VISIBLE);
				mRemindTxt.setVisibility(View.GONE);
				allComments.clear();
				allComments.addAll(comments);
				begin = allComments.size();
				adapter.notifyDataSetChanged();
				hintInputWindow();
				bottomLayout.setVisibility(View.GONE);
				MSUIUtil.cancelDialog();
				break;
				
			case 8: //评论失败
				MSNormalUtil.displayToast(ChatDetailActivity.this,"评论失败");
				MSUIUtil.cancelDialog();
				break;
			case 9:
				//上传语音成功，开始聊天
				new ReplaySendThread(ChatDetailActivity.this).start();
				// The local recording is deleted right after the send thread starts, since the
				// reply uses only the uploaded URL.
				File file = new File(fileName);
				if(file.exists()){
					file.delete();
				}
				break;
				
			case 10:
				// Upload failure closes the progress dialog with a toast.
				MSNormalUtil.displayToast(ChatDetailActivity.this,"评论失败");
				MSUIUtil.cancelDialog();
				break;
			case 11: // 删除帖子后，关闭页面
				finish();
				break;
			case 12: // 删除失败
				MSNormalUtil.displayToast(ChatDetailActivity.this,"删除失败...");
				break;
			default:
				break;
			}
		}
	};
	
	private LinearLayout functionLayout;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// Only request codes that belong to the share SDK's login have a handler; other results
		// are passed over here.
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Set by pull-to-refresh and by the popup's filter and order options; handler case 5 clears it
	 * after replacing the rows.
	 */
	private boolean isRefresh = false;
	@Override
	public void onRefresh() {
		// Pull-down reloads from offset 0, so case 5 replaces the rows.
		isRefresh = true;
		begin = 0;
		new GetCommentThread(order_by, only_main).start();
	}


	@Override
	public void onMore() {
		MSLog.e("滑动到底部", "--onMore--");
		// More is requested only while total exceeds begin. With total 45 and begin 40, the next
		// page is fetched.
		if(total > begin){
			// Without a network a toast is shown; while a load is running isFinish is false and
			// the call does nothing.
			if(MSNetUtil.CheckNet(ChatDetailActivity.this)){
				if(isFinish){
					mPullDownView.getFooterView().setVisibility(View.VISIBLE);
					new GetCommentThread(order_by, only_main).start();
				}
			}else{
				MSNormalUtil.displayToast(ChatDetailActivity.this,"加载失败！");
			}
		}else{
			// Everything loaded: the footer is hidden.
			mPullDownView.getFooterView().setVisibility(View.GONE);
		}
	}
}
