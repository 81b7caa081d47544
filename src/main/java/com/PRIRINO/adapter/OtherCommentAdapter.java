/*
 * Displays one user's comments as list rows, each with the user's avatar and nickname, the source
 * name looked up from pubInfos, a title, text, either a voice clip or up to three images, like and
 * reply counts, and clickable tags. getView reuses rows through a ViewHolder kept in the view tag;
 * the avatar view is created lazily and added to the holder the first time a row is bound. Night
 * mode is read from CommonCache on each bind and applied to several text views, which requires the
 * Context to be an Activity. Tapping a tag starts ChatMarkActivity with that Mark.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.View.CircleImageView;
import com.PRIRINO.View.flowlayout.FlowLayout;
import com.PRIRINO.View.flowlayout.TagFlowLayout;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatMarkActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class OtherCommentAdapter extends BaseAdapter {
	/**
	 * Refreshed from CommonCache at the start of every bind, so a theme change takes effect as
	 * rows are redrawn.
	 */
	private boolean is_night = false;
	private Context context;
	private List<Comment> comments;
	/**
	 * A single user for the whole list: every row shows the same avatar and nickname.
	 */
	private UserInfo userInfo;
	/**
	 * Used only by matchPubName to turn a comment's pub_id into a display name.
	 */
	private List<PubInfo> pubInfos;

	public OtherCommentAdapter(Context context, List<Comment> comments, UserInfo userInfo, List<PubInfo> pubInfos) {
		this.context = context;
		this.comments = comments;
		this.userInfo = userInfo;
		this.pubInfos = pubInfos;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated view and then read back from the tag on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mycomment_item_new, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			
			holder = (ViewHolder) convertView.getTag();
		}
		is_night = CommonCache.isNight();

		CircleImageView headImg = holder.headImg;
		// The holder's constructor never sets headImg, so the avatar view is created and added to
		// headLayout on the first bind and reused afterwards.
		if (headImg == null) {
			headImg = new CircleImageView(context);
			LinearLayout.LayoutParams imgviewParams = new LinearLayout.LayoutParams(
					(int) context.getResources().getDimension(R.dimen.chat_head_width), (int) context.getResources()
							.getDimension(R.dimen.chat_head_height));
			holder.headLayout.addView(headImg, imgviewParams);
			holder.headImg = headImg;
		}
		// Clears the previous row's avatar before the new load, and leaves it empty when userInfo
		// is null.
		headImg.setImageResource(0);
		if (userInfo != null) {
			ImageLoader.getInstance().displayImage(userInfo.getAvatar_url(), headImg, MyApplication.getOptions());
		}

		holder.contentTxt.setText(comments.get(position).getComment_content());
		holder.fromTxt.setText(matchPubName(comments.get(position).getPub_id()));
		String title = comments.get(position).getComment_title();
		// A title that is null or empty hides the title view; otherwise it is shown wrapped in 『』.
		if (title != null && !title.equals("")) {
			holder.commentTitle.setVisibility(View.VISIBLE);
			holder.commentTitle.setText("『" + comments.get(position).getComment_title() + "』");
		} else {
			holder.commentTitle.setVisibility(View.GONE);
		}
		if (userInfo != null) {
			holder.otherName.setText(userInfo.getNick_name());
			// The cast requires the adapter's Context to be an Activity; any other Context throws
			// ClassCastException here and on the two calls below.
			MSNormalUtil.themeModel((Activity)context, is_night, holder.otherName); // 夜间模式，改变文字颜色
		}
		MSNormalUtil.themeModel((Activity)context,is_night,holder.laizi_txt); // 夜间模式，改变文字颜色
		MSNormalUtil.themeModel((Activity)context,is_night,holder.commentTitle); // 夜间模式，改变文字颜色
		holder.commentTime.setText(comments.get(position).getLast_update_time());
		holder.zanTxt.setText(String.valueOf(comments.get(position).getUp_num()));
		holder.responseTxt.setText(String.valueOf(comments.get(position).getReply_num()));

		// 内容
		if (comments.get(position).getComment_content() != null
				&& comments.get(position).getComment_content().length() > 0) {
			holder.contentTxt.setVisibility(View.VISIBLE);
			// The raw content is passed to MSUIUtil.handlerTag, which receives the view and the
			// text together.
			MSUIUtil.handlerTag(holder.contentTxt, comments.get(position).getComment_content(), context);
		} else {
			holder.contentTxt.setVisibility(View.GONE);
		}

		// 语音
		if (comments.get(position).getComment_adi_content() != null
				&& comments.get(position).getComment_adi_content().length() > 0) {
			// Voice is set up first, but the image block below runs later and hides voiceLayout
			// whenever a comment also has images, so images take precedence.
			holder.voiceLayout.setVisibility(View.VISIBLE);
			holder.imgLayout.setVisibility(View.GONE);
			// 拆分语音
			String[] strs = comments.get(position).getComment_adi_content().split("#");
			// Only a value with exactly two '#'-separated parts sets the duration, and the second
			// part must parse as an int; for "x#15" the label reads "15'" and the bar width comes
			// from MSNormalUtil.initLayoutParams with 15.
			if (strs.length == 2) {
				holder.voiceLayout.setVisibility(View.VISIBLE);
				int voiceTime = Integer.parseInt(strs[1]);
				holder.voiceTime.setText(new StringBuilder(String.valueOf(voiceTime)).append("'").toString());
				holder.voiceLengthLayout.setLayoutParams(MSNormalUtil.initLayoutParams(context, voiceTime,
						holder.voiceLengthLayout));
			}
		} else {
			holder.voiceLayout.setVisibility(View.GONE);
		}
		// 图片
		if (comments.get(position).getComment_img_content() != null
				&& comments.get(position).getComment_img_content().length() > 0) {
			holder.imgLayout.setVisibility(View.VISIBLE);
			holder.voiceLayout.setVisibility(View.GONE);
			// 截取图片
			String[] urls = comments.get(position).getComment_img_content().split("#");
			// The value is split on '#': three or more parts fill all three slots and ignore any
			// extras, while one or two parts fill the first slots.
			if (urls.length >= 3) {
				ImageLoader.getInstance().displayImage(urls[0], holder.img1, MyApplication.getOptions());
				ImageLoader.getInstance().displayImage(urls[1], holder.img2, MyApplication.getOptions());
				ImageLoader.getInstance().displayImage(urls[2], holder.img3, MyApplication.getOptions());
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
			} else {
				if (urls.length == 1) {
					ImageLoader.getInstance().displayImage(urls[0], holder.img1, MyApplication.getOptions());
					// INVISIBLE rather than GONE keeps the empty slots' space, so the first images
					// keep the same size and position.
					holder.img2.setVisibility(View.INVISIBLE);
					holder.img3.setVisibility(View.INVISIBLE);
				}
				if (urls.length == 2) {
					ImageLoader.getInstance().displayImage(urls[0], holder.img1, MyApplication.getOptions());
					ImageLoader.getInstance().displayImage(urls[1], holder.img2, MyApplication.getOptions());
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			holder.imgLayout.setVisibility(View.GONE);
		}
		// 标签
		final List<Mark> marks = comments.get(position).getMarks();
		// A comment with no marks hides the flow layout so a recycled row does not keep an earlier
		// comment's tags.
		if (marks != null && marks.size() > 0) {
			holder.markFlowLayout.setVisibility(View.VISIBLE);
			// A fresh MarksAdapter is built on each bind from this comment's marks.
			MarksAdapter adapter = new MarksAdapter(marks, context, false);
			holder.markFlowLayout.setAdapter(adapter);
			// 点击标签的监听
			holder.markFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
				@Override
				public boolean onTagClick(View view, int position, FlowLayout parent) {
					// This position is the tapped tag's index within marks, not the row position,
					// which it hides.
					Intent intent = new Intent(context, ChatMarkActivity.class);
					// The cast requires each Mark to be Serializable; it is passed under the
					// "mark" key.
					intent.putExtra("mark", (Serializable) marks.get(position));
					context.startActivity(intent);
					return true;
				}
			});
		} else {
			holder.markFlowLayout.setVisibility(View.GONE);
		}
		return convertView;

	}

	/**
	 * Returns the name of the first PubInfo whose id matches. With no match it returns "未知", and
	 * with an empty pubInfos list the loop never runs and it returns "". For example, with ids [3,
	 * 7] and pub_id 7, the first pass sets "未知", and the second overwrites it with the name and
	 * stops.
	 */
	private String matchPubName(int pub_id) {
		String pub_name = "";
		for (int i = 0; i < pubInfos.size(); i++) {
			if (pub_id == pubInfos.get(i).getPub_id()) {
				pub_name = pubInfos.get(i).getPub_name();
				break;
			} else {
				pub_name = "未知";
			}
		}
		return pub_name;
	}

	/**
	 * Looks up every row view once in the constructor; headImg is the only field left null there,
	 * for getView to fill in.
	 */
	class ViewHolder {
		LinearLayout headLayout;
		CircleImageView headImg;
		TextView otherName;
		TextView commentTime;
		TextView fromTxt;
		TextView laizi_txt;
		TextView commentTitle;
		TextView contentTxt;
		LinearLayout imgLayout;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		LinearLayout voiceLayout;
		RelativeLayout voiceLengthLayout;
		TextView voiceTime;
		LinearLayout zanLayout;
		LinearLayout responseLayout;
		TextView zanTxt;
		TextView responseTxt;
		TagFlowLayout markFlowLayout;
		LinearLayout chat_footer_layout;

		public ViewHolder(View convertView) {
			headLayout = (LinearLayout) convertView.findViewById(R.id.other_head);
			otherName = (TextView) convertView.findViewById(R.id.other_name);
			commentTime = (TextView) convertView.findViewById(R.id.other_time);
			fromTxt = (TextView) convertView.findViewById(R.id.other_list_item_fromname);
			laizi_txt = (TextView) convertView.findViewById(R.id.laizi_txt);
			commentTitle = (TextView) convertView.findViewById(R.id.comment_title);
			contentTxt = (TextView) convertView.findViewById(R.id.other_list_item_content);
			imgLayout = (LinearLayout) convertView.findViewById(R.id.other_list_item_img_layout);
			img1 = (ImageView) convertView.findViewById(R.id.other_list_item_img1);
			img2 = (ImageView) convertView.findViewById(R.id.other_list_item_img2);
			img3 = (ImageView) convertView.findViewById(R.id.other_list_item_img3);
			voiceLayout = (LinearLayout) convertView.findViewById(R.id.other_list_item_voice_layout);
			voiceLengthLayout = (RelativeLayout) convertView.findViewById(R.id.other_list_item_voice_length_layout);
			voiceTime = (TextView) convertView.findViewById(R.id.other_list_item_voice_time);
			zanLayout = (LinearLayout) convertView.findViewById(R.id.other_list_item_zanlayout);
			responseLayout = (LinearLayout) convertView.findViewById(R.id.other_list_item_responselayout);
			zanTxt = (TextView) convertView.findViewById(R.id.other_list_item_zantxt);
			responseTxt = (TextView) convertView.findViewById(R.id.other_list_item_responsetxt);
			markFlowLayout = (TagFlowLayout) convertView.findViewById(R.id.mark_flowlayout);
			chat_footer_layout = (LinearLayout) convertView.findViewById(R.id.chat_footer_layout);
			// The footer is hidden once at inflation and is never shown again by this adapter.
			chat_footer_layout.setVisibility(View.GONE);
		}
	}
}
