/*
 * A comment-list adapter where each row shows the author's avatar and nickname, the forum name
 * matched by pub_id, an optional title, the update time, and either the latest reply's avatar or a
 * no-reply text. A row also shows its text content, then a voice length or up to three images, and
 * then a tag flow of marks; tapping a mark opens ChatMarkActivity with that mark's name. Night
 * mode is read from CommonCache on every getView call and passed to the theme helper for the text
 * views. ViewHolder caches the child views, while the avatar ImageViews are created fresh on each
 * bind.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.PubInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.View.flowlayout.FlowLayout;
import com.PRIRINO.View.flowlayout.TagFlowLayout;
import com.PRIRINO.View.flowlayout.TagFlowLayout.OnTagClickListener;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatMarkActivity;
import com.solnonia.baseactivity.MsBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatMarkAdapter extends MsBaseAdapter {

	private Context context;
	
	private List<Comment> comments;

	private List<PubInfo> pubInfos;

	// 判断是不是夜间模式
	private boolean is_night = false;

	/**
	 * Holds the author of the row currently being bound; it is reassigned on each getView call.
	 */
	private UserInfo userInfo;

	public ChatMarkAdapter(Context context, List<Comment> comments,
			List<PubInfo> pubInfos) {
		this.context = context;
		this.comments = comments;
		this.pubInfos = pubInfos;
	}

	@Override
	public int getCount() {
		// The comments list must not be null.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.mycomment_item_new, null);
			holder = new ViewHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 判断是否夜间模式
		is_night = CommonCache.isNight();

		// A comment without a user skips the avatar URL and the nickname, so the image gets the
		// placeholder and the recycled row keeps its old nickname text.
		userInfo = comments.get(position).getComment_user();

		// A new avatar view is created on each bind. removeAllViews below stops a recycled row
		// from piling up heads.
		ImageView headImg = new ImageView(this.context);
		// These size params are also reused for the reply avatar further down.
		LayoutParams params = new LayoutParams(
				(int) context.getResources().getDimension(R.dimen.chat_head_width),
				(int) context.getResources().getDimension(R.dimen.chat_head_height));
		
		headImg.setScaleType(ScaleType.FIT_XY);
		holder.headLayout.removeAllViews();
		holder.headLayout.addView(headImg, params);
		  
		if (userInfo != null) {
			MSNormalUtil.setRoundImg(headImg, userInfo.getAvatar_url());
		}
		// A null URL clears the image with resource 0 so that the placeholder background shows
		// through; a real URL clears the background and loads the image asynchronously.
		if (userInfo != null && userInfo.getAvatar_url() != null) {
			headImg.setBackgroundResource(0);
			ImageLoader.getInstance().displayImage(userInfo.getAvatar_url(),
					headImg, MyApplication.getOptions());
		} else {
			headImg.setImageResource(0);
			headImg.setBackgroundResource(R.drawable.unfatch);
		}

		// The raw text is set first; when it is non-empty, handlerTag below processes it again.
		holder.contentTxt.setText(comments.get(position).getComment_content());
		holder.fromTxt.setText(matchPubName(comments.get(position).getPub_id()));

		// 判断是否有标题 没有的给隐藏
		String title = comments.get(position).getComment_title();
		// A null or empty title hides the title view.
		if (title != null && !title.equals("")) {
			holder.commentTitle.setVisibility(View.VISIBLE);
			holder.commentTitle.setText(comments.get(position)
					.getComment_title());
		} else {
			holder.commentTitle.setVisibility(View.GONE);
		}

		if (userInfo != null) {
			holder.otherName.setText(userInfo.getNick_name());
			// 设置颜色
			MSNormalUtil.themeModel((Activity) context, is_night,
					holder.otherName);
		}
		// 设置颜色 主题切换
		MSNormalUtil.themeModel((Activity) context, is_night, holder.laizi_txt);
		MSNormalUtil.themeModel((Activity) context, is_night,
				holder.commentTitle);

		holder.commentTime.setText(comments.get(position)
				.getLast_update_time());

		// 判断回复内容
		ImageView headerImg = new ImageView(this.context);
		// When a last reply exists, its user is dereferenced directly and is expected to be
		// non-null.
		if (comments.get(position).getLast_reply() != null) {
			// 显示下面回复
			holder.chat_footer_layout.setVisibility(View.VISIBLE);
			holder.nohuifuTxt.setVisibility(View.GONE);
			// Clears any earlier reply avatar from the recycled row before adding the new one.
			holder.huifuHeaderLayout.removeAllViews();
			holder.huifuHeaderLayout.addView(headerImg, params);
			// 先判断头像拿到
			

			if (comments.get(position).getLast_reply().getReply_user()
					.getAvatar_url() != null) {
				headerImg.setBackgroundResource(0);
				ImageLoader.getInstance().displayImage(
						comments.get(position).getLast_reply().getReply_user()
								.getAvatar_url(), headerImg,
						MyApplication.getOptions());
			} else {
				headerImg.setImageResource(0);
				headerImg.setBackgroundResource(R.drawable.unfatch);
			}

		} else {
			// 隐藏下面回复
			holder.chat_footer_layout.setVisibility(View.GONE);
			holder.nohuifuTxt.setVisibility(View.VISIBLE);
		}

		// 设置内容
		if (comments.get(position).getComment_content() != null
				&& comments.get(position).getComment_content().length() > 0) {
			holder.contentTxt.setVisibility(View.VISIBLE);
			MSUIUtil.handlerTag(holder.contentTxt, comments.get(position)
					.getComment_content(), context);
		} else {
			holder.contentTxt.setVisibility(View.GONE);
		}

		// 设置语音
		if (comments.get(position).getComment_adi_content() != null
				&& comments.get(position).getComment_adi_content().length() > 0) {
			holder.voiceLayout.setVisibility(View.VISIBLE);
			// The image branch below runs after this and hides the voice layout, so a comment that
			// has both shows only its images.
			holder.imgLayout.setVisibility(View.GONE);

			String[] strs = comments.get(position).getComment_adi_content()
					.split("#");

			if (strs.length == 2) {
				holder.voiceLayout.setVisibility(View.VISIBLE);

				int voiceTime = Integer.parseInt(strs[1]);
				holder.voiceTime.setText(voiceTime + "'");

				holder.voiceLengthLayout.setLayoutParams(MSNormalUtil
						.initLayoutParams(context, voiceTime,
								holder.voiceLengthLayout));
			}
		} else {
			holder.voiceLayout.setVisibility(View.GONE);
		}

		// 设置图片
		if (comments.get(position).getComment_img_content() != null
				&& comments.get(position).getComment_img_content().length() > 0) {
			holder.imgLayout.setVisibility(View.VISIBLE);
			holder.voiceLayout.setVisibility(View.GONE);
			// String.split drops trailing empty parts, so "a#b#" yields 2 URLs. Three or more URLs
			// show the first three and ignore the rest; with one or two, the unused slots become
			// INVISIBLE and keep their space.
			String[] urls = comments.get(position).getComment_img_content()
					.split("#");

			if (urls.length >= 3) {
				ImageLoader.getInstance().displayImage(urls[0], holder.img1,
						MyApplication.getOptions());
				ImageLoader.getInstance().displayImage(urls[1], holder.img2,
						MyApplication.getOptions());
				ImageLoader.getInstance().displayImage(urls[2], holder.img3,
						MyApplication.getOptions());

				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
			} else {

				if (urls.length == 1) {
					ImageLoader.getInstance().displayImage(urls[0], holder.img1,
							MyApplication.getOptions());
					holder.img2.setVisibility(View.INVISIBLE);
					holder.img3.setVisibility(View.INVISIBLE);
				}
				if (urls.length == 2) {
					ImageLoader.getInstance().displayImage(urls[0], holder.img1,
							MyApplication.getOptions());
					ImageLoader.getInstance().displayImage(urls[1], holder.img2,
							MyApplication.getOptions());
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			holder.imgLayout.setVisibility(View.GONE);
		}

		// This is final so that the click listener can read it.
		final List<Mark> marks = comments.get(position).getMarks();

		if (marks != null && marks.size() > 0) {
			holder.markLayout.setVisibility(View.VISIBLE);
			// A new MarksAdapter is built on each bind.
			MarksAdapter adapter = new MarksAdapter(marks, context, false);
			holder.markLayout.setAdapter(adapter);

			holder.markLayout.setOnTagClickListener(new OnTagClickListener() {

				// This position shadows the row position; it is the index of the tapped tag within
				// marks.
				@Override
				public boolean onTagClick(View view, int position,
						FlowLayout parent) {
					Intent intent = new Intent(context, ChatMarkActivity.class);
					// The mark name is passed under the extra key "mark_key".
					intent.putExtra("mark_key", marks.get(position)
							.getMark_name());
					context.startActivity(intent);
					return true;
				}
			});

		} else {
			holder.markLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		LinearLayout headLayout;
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

		LinearLayout huifuHeaderLayout;

		LinearLayout bottomLayout;

		TagFlowLayout markLayout;

		LinearLayout chat_footer_layout;
		TextView nohuifuTxt;

		public ViewHolder(View convertView) {
			headLayout = (LinearLayout) convertView.findViewById(R.id.other_head);
			otherName = (TextView) convertView.findViewById(R.id.other_name);
			commentTime = (TextView) convertView.findViewById(R.id.other_time);
			fromTxt = (TextView) convertView
					.findViewById(R.id.other_list_item_fromname);
			laizi_txt = (TextView) convertView.findViewById(R.id.laizi_txt);
			commentTitle = (TextView) convertView
					.findViewById(R.id.comment_title);

			contentTxt = (TextView) convertView
					.findViewById(R.id.other_list_item_content);

			imgLayout = (LinearLayout) convertView
					.findViewById(R.id.other_list_item_img_layout);
			img1 = (ImageView) convertView.findViewById(R.id.other_list_item_img1);
			img2 = (ImageView) convertView.findViewById(R.id.other_list_item_img2);
			img3 = (ImageView) convertView.findViewById(R.id.other_list_item_img3);

			voiceLayout = (LinearLayout) convertView
					.findViewById(R.id.other_list_item_voice_layout);
			voiceLengthLayout = (RelativeLayout) convertView
					.findViewById(R.id.other_list_item_voice_length_layout);
			voiceTime = (TextView) convertView
					.findViewById(R.id.other_list_item_voice_time);

			huifuHeaderLayout = (LinearLayout) convertView
					.findViewById(R.id.chat_huifu_img_layout);

			bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.bottom_layout);
			// The bottom layout is hidden once, when the holder is created, and stays hidden for
			// every reuse.
			bottomLayout.setVisibility(View.GONE);

			markLayout = (TagFlowLayout) convertView
					.findViewById(R.id.mark_flowlayout);

			chat_footer_layout = (LinearLayout) convertView
					.findViewById(R.id.chat_footer_layout);
			nohuifuTxt = (TextView) convertView
					.findViewById(R.id.other_not_huifu_txt);

		}
	}

	// 根据id匹配论坛名称
	private String matchPubName(int pub_id) {
		// Returns "" when pubInfos is empty. Each miss sets "未知" and a match breaks out with the
		// name: for ids [3,7] and pub_id 7 the loop first sets "未知" and then returns the name for
		// 7.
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

}
