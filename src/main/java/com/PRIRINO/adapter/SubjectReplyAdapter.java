/*
 * Backs a list of replies to one subject, binding each reply into a reused chat row and wiring
 * that row's like, delete, profile and voice-clip taps. getView inflates or reuses a row and fills
 * it through setData, then attaches new listeners that capture the row's current position. The
 * like and delete taps start network threads. Their results come back as numbered messages to one
 * Handler, which updates the tapped row or removes the reply from the shared list on the adapter's
 * thread. All rows share one MediaPlayer, and playingReply records whose clip it last started.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.CircleImageView;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.OtherSpaceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/** 话题详情 */
public class SubjectReplyAdapter extends BaseAdapter {
	
	/**
	 * Used for inflating, resources and starting activities. It is also cast to Activity for
	 * user_type 0 rows, so it must be an Activity.
	 */
	private Context context;
	private SubjectInfo subjectInfo;
	/**
	 * Held by reference, not copied, so removals made after a delete also change the caller's
	 * list.
	 */
	private List<SubjectReply> subjectReplyList;
	/**
	 * Null whenever nothing is loaded. stopPleay releases it and sets it back to null, so each
	 * start creates a new player.
	 */
	private MediaPlayer player=null;
	/**
	 * Compared by identity in the voice click to decide between starting a clip and stopping the
	 * one already playing.
	 */
	private SubjectReply playingReply;
	private CustomPromptDialog customPromptDialog;
	/**
	 * Re-read from CommonCache on every getView, so a theme change shows up on the next redraw.
	 */
	private boolean is_night=false;
	
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so the
	 * network threads' results change views and the list there. 88899 means a like succeeded,
	 * 88900 a like was refused, 88901 a delete succeeded with the position in arg1, and 88902 a
	 * delete failed.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88899:
				// Holds the row holder and the reply captured by ProjectReplyUpDownThread, in that
				// order.
				Object[] pair=(Object[]) msg.obj;
				ViewHolder holder=(ViewHolder) pair[0];
				SubjectReply reply=(SubjectReply) pair[1];
				// Shows one more than the stored up_num; the stored value itself is left as is.
				// The row is updated only while it still shows the liked reply.
				if(holder.upLayout.getTag()==reply){
					holder.upTxt.setText((reply.getUp_num()+1)+"");
				}
				break;
			case 88900:
				MSNormalUtil.displayToast(context, "您已赞过");
				break;
			case 88901:
				// The position recorded when the delete was requested. notifyDataSetChanged makes
				// the list redraw without the removed reply.
				int post=msg.arg1;
				subjectReplyList.remove(post);
				notifyDataSetChanged();
				// Closes the "正在删除..." progress dialog opened by the confirm callback.
				MSUIUtil.cancelDialog();
				break;
			case 88902:
				MSNormalUtil.displayToast(context, "删除失败...");
				MSUIUtil.cancelDialog();
				break;
			default:
				break;
			}
		}
	};
	
	public SubjectReplyAdapter(Context context,List<SubjectReply> subjectReplyList,SubjectInfo subjectInfo){
		this.context=context;
		this.subjectReplyList=subjectReplyList;
		this.subjectInfo=subjectInfo;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView still index it directly.
		return subjectReplyList==null?0:subjectReplyList.size();
	}

	@Override
	public Object getItem(int position) {
		return subjectReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves whenever a reply before it is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (getCount() > 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.chat_list_item, null);
				holder = new ViewHolder();
				LinearLayout coverLayout = (LinearLayout) convertView
						.findViewById(R.id.chat_list_item_headLayout);
				// The round avatars are built in code and added to the header layouts once, at
				// inflate. Both use the same params, sized from chat_head_width and
				// chat_head_height.
				holder.iconImg = new CircleImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) context.getResources().getDimension(
								R.dimen.chat_head_width),
						(int) context.getResources().getDimension(
								R.dimen.chat_head_height));
				coverLayout.addView(holder.iconImg, params);
				holder.identityImg=(ImageView) convertView.findViewById(R.id.chat_list_item_vip);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.chat_list_item_name);
				holder.timeTxt = (TextView) convertView.findViewById(R.id.chat_list_item_time);
				holder.contentTxt = (TextView) convertView.findViewById(R.id.chat_list_item_content);
				holder.voiceItemLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_voice_layout);
				holder.voiceItemLengthLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_voice_length_layout);
				holder.voiceItemTime=(TextView) convertView.findViewById(R.id.chat_list_item_voice_time);
				holder.delLayou=(LinearLayout) convertView.findViewById(R.id.chat_list_item_dellayout);
				holder.towHuifuLayout=(LinearLayout) convertView.findViewById(R.id.chat_list_item_responselayout);
				holder.towHuifuTxt=(TextView) convertView.findViewById(R.id.chat_list_item_responsetxt);
				holder.upLayout=(LinearLayout) convertView.findViewById(R.id.chat_list_item_zanlayout);
				holder.upTxt=(TextView) convertView.findViewById(R.id.chat_list_item_zantxt);
				holder.huifuHeaderLayout=(LinearLayout) convertView.findViewById(R.id.chat_huifu_img_layout);
				holder.huifuHeaderImg=new CircleImageView(context);
				holder.huifuHeaderLayout.addView(holder.huifuHeaderImg,params);
				holder.chat_mark_layout=(LinearLayout) convertView.findViewById(R.id.chat_mark_layout);
				// Hidden once when the row is inflated. Nothing in this adapter shows it again.
				holder.chat_mark_layout.setVisibility(View.GONE);
				holder.chat_footer_layout=(LinearLayout) convertView.findViewById(R.id.chat_footer_layout);
				holder.nohuifuTxt=(TextView) convertView.findViewById(R.id.chat_not_huifu_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			is_night = CommonCache
					.isNight();
			
			setData(holder, subjectReplyList.get(position));
			// Badge rules: user_type 0 hides the badge and sets a black name that themeModel
			// adapts to night mode, 1 shows the VIP icon with a red name, and 2 shows the
			// government icon with a blue name. Any other value, or a null user, leaves the name
			// colour the recycled row already had.
			if(subjectReplyList.get(position).getReply_user()!=null){
				int identity=subjectReplyList.get(position).getReply_user().getUser_type();
				if(identity==0){
					holder.identityImg.setVisibility(View.GONE);
					holder.nameTxt.setTextColor(context.getResources().getColor(R.color.black));
					MSNormalUtil.themeModel((Activity) context, is_night, holder.nameTxt);
				}else if(identity==1){
					holder.identityImg.setVisibility(View.VISIBLE);
					holder.identityImg.setImageResource(R.drawable.vip_icon);
					holder.nameTxt.setTextColor(context.getResources().getColor(R.color.red1));
				}else if(identity==2){
					holder.identityImg.setVisibility(View.VISIBLE);
					holder.identityImg.setImageResource(R.drawable.identity_gov);
					holder.nameTxt.setTextColor(context.getResources().getColor(R.color.blue));
				}
			}else{
				holder.identityImg.setVisibility(View.GONE);
			}
			
			// holder is assigned in two branches, so this final copy is what the anonymous
			// listeners below can capture.
			final ViewHolder holder1=holder;
			// Tagging the like button with its reply lets the 88899 case skip a row that has since
			// been recycled to show another reply.
			holder1.upLayout.setTag(subjectReplyList.get(position));
			
			holder1.upLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap starts a new request. A non-ok answer comes back as 88900, which
					// shows the "您已赞过" toast.
					new ProjectReplyUpDownThread(context, subjectReplyList.get(position).getReply_id(),handler,holder1,position).start();
				}
			});
			
			holder1.towHuifuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			
			holder1.delLayou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no logged-in account, the tap opens LoginActivity instead of the popup.
					if(AccountCache.getAccount()!=null){
						View view=LayoutInflater.from(context).inflate(R.layout.chat_popup_window, null);
						final PopupWindow pWindow=new PopupWindow(view,LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						
						TextView delTxt=(TextView) view.findViewById(R.id.del_txt);
						TextView shieldTxt=(TextView) view.findViewById(R.id.shield_txt);
						TextView reportTxt=(TextView) view.findViewById(R.id.report_txt);
						TextView cancelTxt=(TextView) view.findViewById(R.id.cancel_txt);
						
						// The delete popup is shown only when the reply's author id equals the
						// logged-in user's id. For other replies, or a reply with no author,
						// nothing appears.
						if(subjectReplyList.get(position).getReply_user()!=null&&subjectReplyList.get(position).getReply_user().getUser_id()==AccountCache.getAccountInfo().getUser_info().getUser_id()){
							delTxt.setVisibility(View.VISIBLE);
							shieldTxt.setVisibility(View.GONE);
							reportTxt.setVisibility(View.GONE);
							
							delTxt.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
										// Confirming shows a progress dialog and starts the delete
										// thread with this row's position. The handler later uses
										// that position to remove the reply.
										customPromptDialog=new CustomPromptDialog(context, new CustomPromptDialog.CallBackDialog() {
											
											@Override
											public void sendMessage() {
												MSUIUtil.showDialog(context, "正在删除...");
												new ProjectReplyDelThread(context, subjectReplyList.get(position).getReply_id(), handler, position).start();
											}
										});
									customPromptDialog.show();
									customPromptDialog.setMsg("您确定要删除吗？");
									// The popup closes as soon as the confirm dialog is shown,
									// whichever choice the user then makes.
									pWindow.dismiss();
								}
							});
							
							cancelTxt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									pWindow.dismiss();
								}
							});
							
							pWindow.setFocusable(true);
							pWindow.setTouchable(true);
							pWindow.setOutsideTouchable(true);
							//设置弹出窗口的背景
							pWindow.setBackgroundDrawable(new ColorDrawable());
							
							pWindow.setAnimationStyle(R.style.popupwindw_style);
							// Shown at the bottom of the window that holds the delete button.
							pWindow.showAtLocation(holder1.delLayou, Gravity.BOTTOM, 0, 0);
						}
					}else{
						Intent intent=new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}
				}
			});
			
			holder1.iconImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, OtherSpaceActivity.class);
					// Passes the author object itself, which is null when the reply has no author.
					intent.putExtra("user", subjectReplyList.get(position).getReply_user());
					context.startActivity(intent);
				}
			});
			
			holder1.voiceItemLengthLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// reply_adi_content is "clipUrl#seconds", so strs[0] is the clip address. For
					// example, "clip#12" yields "clip".
					String[] strs=subjectReplyList.get(position).getReply_adi_content().split("#");
					// Playback starts unless this reply's clip is the one playing now, which is
					// stopped instead; the reply's pleayNum is still bumped after either branch.
					SubjectReply reply=subjectReplyList.get(position);
					if(player==null||!player.isPlaying()||playingReply!=reply){
	            		Uri uri=Uri.parse(strs[0]);
	            		startPleay(context, uri);
	            		playingReply=reply;
				   }else{
					   stopPleay();
				   }
				   subjectReplyList.get(position).setPleayNum(subjectReplyList.get(position).getPleayNum()+1);
				}
			});
			return convertView;
		}
		return null;
	}

	/**
	 * Caches the views found at inflate and the two round images created in code, so recycled rows
	 * skip the lookups.
	 */
	private static class ViewHolder {
		public CircleImageView iconImg;
		private ImageView identityImg;
		public TextView nameTxt;
		public TextView timeTxt;
		public TextView contentTxt;
		public LinearLayout voiceItemLayout;
		public RelativeLayout voiceItemLengthLayout;
		public TextView voiceItemTime;
		public LinearLayout delLayou;
		public LinearLayout towHuifuLayout;
		public TextView towHuifuTxt;
		public LinearLayout upLayout;
		public TextView upTxt;
		public LinearLayout huifuHeaderLayout;
		public CircleImageView huifuHeaderImg;
		public LinearLayout chat_mark_layout;
		public LinearLayout chat_footer_layout;
		public TextView nohuifuTxt;
	}

	/**
	 * Fills one row from a reply. Views are hidden or reset as each section requires, because
	 * recycled rows keep the previous reply's state. With a null reply, only the avatar
	 * placeholder is set.
	 */
	private void setData(ViewHolder holder, SubjectReply subjectReply) {
		String headURL = null;
		if (subjectReply != null) {
			UserInfo userInfo=subjectReply.getReply_user();
			headURL= userInfo!=null?userInfo.getAvatar_url():null;

			holder.nameTxt.setText(userInfo!=null?userInfo.getNick_name():"");
			holder.timeTxt.setText(subjectReply.getReply_time());
			holder.towHuifuTxt.setText(subjectReply.getReply_num()+"");
			holder.upTxt.setText(subjectReply.getUp_num()+"");
			
			// Empty or missing text hides the content view. Otherwise MSUIUtil.handlerTag renders
			// the text into it.
			if(subjectReply.getReply_content()!=null&&subjectReply.getReply_content().length()>0){
				holder.contentTxt.setVisibility(View.VISIBLE);
				MSUIUtil.handlerTag(holder.contentTxt, subjectReply.getReply_content(), context);
			}else{
				holder.contentTxt.setVisibility(View.GONE);
			}
			
			if(subjectReply.getReply_children()!=null&&subjectReply.getReply_children().size()>0){
				holder.chat_footer_layout.setVisibility(View.VISIBLE);
				holder.nohuifuTxt.setVisibility(View.GONE);
				// The preview shows the first child reply's avatar. This assumes that child has a
				// reply user.
				String huifuHeaderUrl=subjectReply.getReply_children().get(0).getReply_user().getAvatar_url();
				if(huifuHeaderUrl!=null){
					// Loading an image clears the placeholder background. The placeholder path
					// clears the image instead, so neither state leaks between recycled rows.
					holder.huifuHeaderImg.setBackgroundResource(0);
					ImageLoader.getInstance().displayImage(huifuHeaderUrl, holder.huifuHeaderImg, MyApplication.getOptions());
				}else{
					holder.huifuHeaderImg.setImageResource(0);
					holder.huifuHeaderImg.setBackgroundResource(R.drawable.unfatch);
				}
			}else{
				holder.chat_footer_layout.setVisibility(View.GONE);
				holder.nohuifuTxt.setVisibility(View.VISIBLE);
			}
			
			if(subjectReply.getReply_adi_content()!=null&&subjectReply.getReply_adi_content().length()>0){
				holder.voiceItemLayout.setVisibility(View.VISIBLE);
				String[] strs=subjectReply.getReply_adi_content().split("#");
				// Only a two-part value sets the length. "clip#7" shows 7' and sizes the bar for 7
				// seconds. Other shapes keep the previous row's text and width.
				if(strs.length==2){
					holder.voiceItemTime.setText(strs[1]+"\'");
					MSNormalUtil.initLayoutParams(context,Integer.parseInt(strs[1]),holder.voiceItemLengthLayout);
				}
			}else{
				holder.voiceItemLayout.setVisibility(View.GONE);
			}
		}
		// headURL stays null when the reply, its author or the avatar URL is missing, and then the
		// unfatch placeholder is shown.
		if (headURL != null) {
			holder.iconImg.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(headURL, holder.iconImg,
					MyApplication.getOptions());
		} else {
			holder.iconImg.setImageResource(0);
			holder.iconImg.setBackgroundResource(R.drawable.unfatch);
		}
	}
	
    /**
     * Any current clip is stopped and released first, so player is always null before create.
     * MediaPlayer.create prepares synchronously and returns null on failure, and in that case
     * start is skipped.
     */
    private void startPleay(Context context,Uri uri){
  	    stopPleay();
        if(player == null){
            player = MediaPlayer.create(context,uri);
        }
        if(player != null){
            player.start();
        }
    }
    
    /**
     * Setting player to null after release keeps later isPlaying checks off a released player.
     */
    private void stopPleay(){
        if(player != null){
        	player.stop();
        	player.release();
        }
        player = null;
    }
    
	/**
	 * Asks /projectReplyDel to delete one reply by reply_id. An "ok" status posts 88901 with the
	 * original position, and anything else posts 88902.
	 */
	private class ProjectReplyDelThread extends BaseNetworkRequesThread {

		private Handler mHandler;
		private int reply_id;
		private int pos;

		public ProjectReplyDelThread(Context mContext,int reply_id, Handler mHandler,int pos) {
			super(mContext, "/projectReplyDel");
			this.reply_id = reply_id;
			this.mHandler = mHandler;
			this.pos=pos;
		}

		@Override
		public void handleResult(String result) throws JSONException {
			NormalProtocol protocol = new NormalProtocol(result);
			protocol.parse();
			if ("ok".equals(protocol.getStatus())) {
				Message message = mHandler.obtainMessage();
				message.arg1=pos;
				message.what=88901;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(88902);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("reply_id", reply_id + ""));
		}
	}
	
	
	/**
	 * Posts a like to /projectReplyUpDown with type "1". The reply is captured at construction, so
	 * the handler checks the row against the reply that was actually tapped.
	 */
	private class ProjectReplyUpDownThread extends BaseNetworkRequesThread {

		private Handler mHandler;
		private int reply_id;
		private ViewHolder holder;
		private int pos;
		private SubjectReply reply;

		public ProjectReplyUpDownThread(Context mContext,int reply_id, Handler mHandler,ViewHolder holder,int pos) {
			super(mContext, "/projectReplyUpDown");
			this.reply_id = reply_id;
			this.mHandler = mHandler;
			this.holder=holder;
			this.pos=pos;
			this.reply=subjectReplyList.get(pos);
		}

		@Override
		public void handleResult(String result) throws JSONException {
			NormalProtocol protocol = new NormalProtocol(result);
			protocol.parse();
			if ("ok".equals(protocol.getStatus())) {
				Message message = handler.obtainMessage();
				// The holder and reply are sent together, so the handler can confirm the row still
				// shows this reply before raising its count.
				message.obj=new Object[]{holder,reply};
				message.what=88899;
				message.arg1=pos;
				mHandler.sendMessage(message);
			}else{
				mHandler.sendEmptyMessage(88900);
			}
		}

		@Override
		public void handleParams(ArrayList<NameValuePair> params) {
			params.add(new BasicNameValuePair("reply_id", reply_id + ""));
			params.add(new BasicNameValuePair("type", "1"));
		}
	}
	
}
