/*
 * Binds a list of TicketCommentInfo records to list rows, one row per comment. getView inflates a
 * row only when no view is recycled, builds its avatar ImageView in code and keeps the row's views
 * in a ViewHolder stored as the view's tag. On every call it then rebinds the row, through setData
 * when the comment has a user and directly when it does not. Avatars load through the shared
 * ImageLoader, and tapping one opens OtherSpaceActivity with that comment's user as the "user"
 * extra.
 */
package com.PRIRINO.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.TicketCommentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.OtherSpaceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TicketCommentAdapter extends BaseAdapter  {

    //ImageLoader加载图片
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    //上下文对象
    private Context mContext;
    private String LOGTAG = "CommentAdapter";
    //评论集合
    private List<TicketCommentInfo> comments;
    /**
     * 构造方法
     *
     * @param context
     * @param comments
     */
    public TicketCommentAdapter(Context context, List<TicketCommentInfo> comments) {
        super();
        // The list is kept by reference, not copied, so the adapter shows whatever the caller's
        // list holds when the list view next asks.
        this.mContext = context;
        this.comments = comments;
    }
    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
		/**
		 * 防止array越界
		 */
        if (comments != null && comments.size() > 0) {
            return comments.size();

        } else {
            // A null or empty list gives 0 rows, so getView is never called and never touches a
            // null comments.
            return 0;

        }


    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {

        return comments.get(position);

    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return 0;

    }

    /**
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 存放控件
        ViewHolder holder;
        // 判断是否缓存

        if (convertView == null) {
            // Only a newly inflated row is set up here; a recycled view brings its filled holder
            // back through the tag.
            holder = new ViewHolder();
            // 通过LayoutInflater实例化布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gamedetail_item,

                    null);
            holder.nameTxt = (TextView) convertView
                    .findViewById(R.id.gamedetail_item_name);
			/**
			 * 设置字体加粗
			 */
            holder.nameTxt.getPaint().setFakeBoldText(true);
            holder.contentTxt = (TextView) convertView.findViewById(R.id.gamedetail_item_content);
            holder.timeTxt = (TextView) convertView
                    .findViewById(R.id.gamedetail_item_time);

            // The avatar view is not part of the layout. It is made in code and added to this
            // LinearLayout, which is why this must happen once per inflated row and never on
            // reuse.
            LinearLayout coverLayout = (LinearLayout) convertView.findViewById(R.id.gamedetail_item_headlayout);
            holder.headImg = new ImageView(mContext);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams((int) mContext.getResources()
                    .getDimension(R.dimen.chat_head_width), (int) mContext.getResources()
                    .getDimension(R.dimen.chat_head_height));
            // FIT_XY stretches the avatar to fill the whole box, ignoring its aspect ratio.
            holder.headImg.setScaleType(ImageView.ScaleType.FIT_XY);
            coverLayout.addView(holder.headImg, layout);

            holder.identityImg = (ImageView) convertView
                    .findViewById(R.id.gamedetail_item_vip);

			/**
			 * 将视图持有对象保存到converView中
			 */
            convertView.setTag(holder);
        } else {
			/**
			 * 通过getTag获取视图持有对象
			 */
            holder = (ViewHolder) convertView.getTag();
        }
        // 点击头像进入该用户的空间
        holder.headImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, and it reads the user from the list at
                // tap time using the position captured when it was set.
                Intent intent = new Intent(mContext, OtherSpaceActivity.class);
                intent.putExtra("user", comments.get(position).getComment_user());
                mContext.startActivity(intent);

            }
        });
        // A comment with no user skips setData; its time and content are still shown, and the
        // name and avatar are cleared.
        if (comments.get(position).getComment_user() != null) {
            /**
             * 进行数据设置操作
             */
            setData(holder, comments.get(position));
        } else {
            holder.nameTxt.setText("");
            holder.timeTxt.setText(comments.get(position).getInsert_time());
            // contentTxt is emptied and then passed with mess_count to handlerTag, the same call
            // setData uses for the content.
            holder.contentTxt.setText("");
            MSUIUtil.handlerTag(holder.contentTxt, comments.get(position).getMess_count(), mContext);
            // Cancelling the pending load keeps an image requested for this view's earlier row
            // from landing after the placeholder is set.
            imageLoader.cancelDisplayTask(holder.headImg);
            holder.headImg.setImageDrawable(null);
            holder.headImg.setBackgroundResource(R.drawable.unfatch);
        }
        return convertView;

    }


    /**
     * 评论内容数据的匹配
     *
     * @param holder
     * @param comment
     */
    private void setData(final ViewHolder holder, TicketCommentInfo comment) {
        // Stays null when comment is null, which sends the avatar to the placeholder branch below.
        String imageURL = null;

        // getView calls this only for comments whose user is non-null, so userInfo below is never
        // null on that path.
        if (comment != null) {
            //item数据的匹配
            UserInfo userInfo = comment.getComment_user();
            //加载图片的url
            imageURL = userInfo.getAvatar_url();
            //名称
            holder.nameTxt.setText(userInfo.getNick_name());
            holder.timeTxt.setText(comment.getInsert_time());
            // Unlike the no-user branch in getView, contentTxt is not emptied before handlerTag
            // here.
            MSUIUtil.handlerTag(holder.contentTxt, comment.getMess_count(),mContext);

        }
		/**
		 * 进行图片的匹配操作
		 */
        if (imageURL != null) {

            // displayImage binds the load to this ImageView, so a later call for a recycled row
            // supersedes it; the display options come from MyApplication.
            imageLoader.displayImage(imageURL, holder.headImg,
                    MyApplication.getOptions());

        } else {
            // A user with no avatar URL gets the same placeholder as a comment with no user.
            imageLoader.cancelDisplayTask(holder.headImg);
            holder.headImg.setImageDrawable(null);
            holder.headImg
                    .setBackgroundResource(R.drawable.unfatch);
        }

    }

    /**
     * @ClassName: ViewHolder
     */
    private static class ViewHolder {

        private TextView nameTxt;//用户名称
        private ImageView headImg;//头像
        private ImageView identityImg;//VIP标识
        private TextView timeTxt;//时间
        private TextView contentTxt;//评论、回复的内容

    }
}
