/*
 * Shows a list of Comment posts as rows inflated from chat_list_item and keeps one ViewHolder per
 * row view so recycled rows skip the view lookups. getView first wires the row's click handlers
 * for delete, avatars, like, opening the detail screen and voice playback, then setData fills in
 * text, images, voice length and the latest reply. Like and delete requests run on
 * BaseNetworkRequesThread subclasses, and their handleResult posts Messages to the shared handler,
 * which changes the comments list and the row views on the thread that created the adapter. One
 * MediaPlayer together with playingComment is shared by all rows, so at most one voice clip plays
 * at a time.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentUpDownprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatDetailActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.OtherSpaceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * BaseAdapter over a list of Comment objects; position indexes straight into that list, and the
 * delete flow removes items from it.
 */
public class SearchChatAdapter extends BaseAdapter {

    private final String Tag = "ChatAdapter";
    private Context mContext;
    /**
     * The constructor stores the caller's list reference, so a removal in handler case 4 also
     * shrinks the list the caller holds.
     */
    private List<Comment> comments;
    /**
     * Shared by every row; startPleay and stopPleay release it and set it to null between clips.
     */
    private MediaPlayer player = null;
    /**
     * Records which Comment started the current playback, so a tap on a different row switches
     * clips instead of stopping.
     */
    private Comment playingComment;
    /**
     * Refreshed from CommonCache at the start of each setData call; getView reuses the value left
     * by the latest setData for the name theme pass.
     */
    private boolean is_night = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Replaced with a new dialog on each delete tap, so only the latest confirmation is
     * referenced.
     */
    private CustomPromptDialog customPromptDialog;

    public SearchChatAdapter(Context mContext, List<Comment> comments) {
        this.mContext = mContext;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; the other methods read comments without a null check and
        // rely on getCount returning 0 first.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MSLog.d(Tag, "position = " + position);
        MSLog.d(Tag, "comments.size() = " + comments.size());
        ViewHolder holder;
        // A new row is inflated without a parent and given a fresh holder stored in its tag; a
        // recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item, null);
            holder = new ViewHolder(convertView, mContext);
            // Fake bold is set only once, when the row is created, because a recycled row keeps
            // the same TextView and its paint.
            TextPaint tpaint = holder.nameTxt.getPaint();
            tpaint.setFakeBoldText(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //点赞设置默认背景图片
        holder.zanImg.setImageResource(R.drawable.chat_zan_grey);

        //删除按钮点击事件
        holder.delLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A logged-out user is sent to LoginActivity; a logged-in user gets a confirmation
                // dialog first, and ownership is checked only after confirming.
                if (AccountCache.getAccount() != null) {
                    customPromptDialog = new CustomPromptDialog(mContext, new CustomPromptDialog.CallBackDialog() {
                        @Override
                        public void sendMessage() {
                            // Only the author's own post starts DelPostThread, matched by
                            // comparing the post user's id with the logged-in account's id; the
                            // progress dialog opened here is closed later by handler case 4 on
                            // success or case 5 on failure.
                            if (comments.get(position).getComment_user() != null && comments.get(position).getComment_user().getUser_id() == AccountCache.getAccountInfo().getUser_info().getUser_id()) {
                                MSUIUtil.showDialog(mContext, "正在删除请稍后...");
                                new DelPostThread(mContext, comments.get(position), position).start();
                            } else {
                                MSNormalUtil.displayToast(mContext, "不允许删除别人帖子");
                            }
                        }
                    });
                    customPromptDialog.show();
                    customPromptDialog.setMsg("您确定要删除吗？");
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        //点击发帖人头像
        holder.headImg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A post with no author opens no profile, so the tap does nothing.
                if (comments.get(position).getComment_user() != null) {
                    Intent intent = new Intent(mContext, OtherSpaceActivity.class);
                    MSLog.d(Tag, "position = " + position);
                    intent.putExtra("user", comments.get(position).getComment_user());
                    mContext.startActivity(intent);
                }
            }
        });
        //点击回复者头像
        holder.huifuHeadImg.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Both the latest reply and its user must exist; otherwise the reply avatar tap
                // does nothing.
                if (comments.get(position).getLast_reply() != null &&
                        comments.get(position).getLast_reply().getReply_user() != null) {
                    Intent intent = new Intent(mContext, OtherSpaceActivity.class);
                    MSLog.d(Tag, "position = " + position);
                    intent.putExtra("user", comments.get(position).getLast_reply().getReply_user());
                    mContext.startActivity(intent);
                }
            }
        });
        // A final copy is needed so the anonymous listener can capture the holder; it travels with
        // the request so handler case 1 can update that row's count text.
        final ViewHolder itemHolder = holder;
        //点赞事件
        holder.zanLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MSLog.e(Tag, "zan");
                MSLog.d(Tag, "position = " + position);
                // Type 1 is the "up" vote; the same value becomes message.what on success, which
                // routes the reply to handler case 1.
                new CommentUpDownThread(mContext, 1, position, itemHolder).start();
            }
        });
        //评论事件
        holder.responseLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MSLog.d(Tag, "position = " + position);
                // A post without an author opens nothing, as a tap on its avatar does.
                if (comments.get(position).getComment_user() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChatDetailActivity.class);
                // The whole Comment is passed as a Serializable extra, with the author id and the
                // comment id also passed as separate extras for the detail screen.
                intent.putExtra("comment", (Serializable) comments.get(position));
                int userIdForDetails = comments.get(position).getComment_user().getUser_id();
                intent.putExtra("userIdForDetails",userIdForDetails);
                intent.putExtra("commentid",comments.get(position).getComment_id());
                mContext.startActivity(intent);
            }
        });

        //文字事件点击
        holder.title.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                MSLog.d(Tag, "position = " + position);
                if (comments.get(position).getComment_user() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChatDetailActivity.class);
                intent.putExtra("comment", (Serializable) comments.get(position));
                int userIdForDetails = comments.get(position).getComment_user().getUser_id();
                intent.putExtra("userIdForDetails",userIdForDetails);
                intent.putExtra("commentid",comments.get(position).getComment_id());
                mContext.startActivity(intent);
            }
        });

        //语音播放事件
        holder.voiceLengthLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MSLog.e("帖子语音", "点击...");
                // The voice field has the form path#seconds, and the part before the first '#' is
                // the audio location; for example "a.amr#12" gives the path "a.amr".
                String path = comments.get(position).getComment_adi_content().split("#")[0];
                MSLog.e("帖子语音path=", path);
                Uri path2 = Uri.parse(path);
                // Playback starts unless this comment's voice is the one playing now, which is
                // stopped instead; the comment's play counter still rises on every tap.
                Comment comment = comments.get(position);
                // Three cases start playback: no player yet, a player that is not playing, or a
                // player holding another row's clip. For example, tapping row 2 while row 5 plays
                // switches to row 2, while a second tap on row 2 stops it.
                if (player == null || !player.isPlaying() || playingComment != comment) {
                    startPleay(mContext, path2);
                    playingComment = comment;
                } else {
                    stopPleay();
                }
                // The counter changes only the in-memory Comment; setData does not display it and
                // no request sends it.
                comments.get(position).setPleayNum(comments.get(position).getPleayNum() + 1);
            }
        });
        //赋值
        setData(holder, comments.get(position));

        //根据用户的类型来显示不同图标和颜色
        UserInfo userInfo = comments.get(position).getComment_user();
        // Type 0 hides the badge and uses black, type 1 shows the VIP badge in red, type 2 shows
        // the government badge in blue; any other type, or a missing user, leaves the badge and
        // name colour as the view already had them.
        if (userInfo != null) {
            int identity = comments.get(position).getComment_user().getUser_type();
            if (identity == 0) {
                holder.identityImg.setVisibility(View.GONE);
                // For types 1 and 2 the fixed colour set here replaces whatever the theme pass in
                // setData gave the name; only type 0 gets the theme pass again after its colour is
                // set.
                holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                MSNormalUtil.themeModel((Activity) mContext, is_night, holder.nameTxt);
            } else if (identity == 1) {
                holder.identityImg.setVisibility(View.VISIBLE);
                holder.identityImg.setImageResource(R.drawable.vip_icon);
                holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.red1));
            } else if (identity == 2) {
                holder.identityImg.setVisibility(View.VISIBLE);
                holder.identityImg.setImageResource(R.drawable.identity_gov);
                holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
        }
        return convertView;
    }


    private void setData(final ViewHolder holder, Comment comment) {

        // The night flag is read fresh for each bind, so rows bound after a theme change follow
        // the new setting.
        is_night = CommonCache.isNight();
        MSNormalUtil.themeModel((Activity) mContext, is_night,
                holder.mChatListItemLayout);
        MSNormalUtil.themeModel((Activity) mContext, is_night,
                holder.chat_footer_layout);
        MSNormalUtil.themeModel((Activity) mContext, is_night,
                holder.laizi_txt);
        MSNormalUtil.themeModel((Activity) mContext, is_night,
                holder.fromName);



        // Both avatar URLs are gathered first and applied at the end, so a null URL clears the
        // image instead of leaving the recycled row's picture.
        String imageURL = null;
        String huifuImgUrl = null;
        if (comment != null) {
            CommentReply commentReply = comment.getLast_reply();
            // 发帖人
            UserInfo userInfo = comment.getComment_user();
            if (userInfo != null) {
                imageURL = userInfo.getAvatar_url();
                holder.nameTxt.setText(userInfo.getNick_name());
                MSNormalUtil.themeModel((Activity) mContext, is_night,
                        holder.nameTxt);
            }
            //设置帖子的标题
            MSUIUtil.handlerTag(holder.title, comment.getComment_title(), mContext);
            //设置时间
            holder.timeTxt.setText(comment.getLast_update_time());
            //设置赞的数量
            holder.zanTxt.setText(String.valueOf(comment.getUp_num()));
            //设置回复的数量
            holder.responseTxt.setText(String.valueOf(comment.getReply_num()));
            //主题选择
            MSNormalUtil.themeModel((Activity) mContext, is_night,
                    holder.timeTxt);
            MSNormalUtil.themeModel((Activity) mContext, is_night,
                    holder.zanTxt);
            MSNormalUtil.themeModel((Activity) mContext, is_night,
                    holder.responseTxt);

            // 帖子文字
            if (comment.getComment_content() != null && comment.getComment_content().length() > 0) {
                holder.contentTxt.setVisibility(View.VISIBLE);
                MSNormalUtil.themeModel((Activity) mContext, is_night,
                        holder.contentTxt);
                MSUIUtil.handlerTag(holder.contentTxt, comment.getComment_content(), mContext);
            } else {
                holder.contentTxt.setVisibility(View.GONE);
            }

            // 设置语音帖
            if (comment.getComment_adi_content() != null && comment.getComment_adi_content().length() > 0) {
                holder.voiceLayout.setVisibility(View.VISIBLE);
                holder.imgLayout.setVisibility(View.GONE);
                String str = comment.getComment_adi_content();
                String[] strs = str.split("#");
                // Only an exact two-part value such as "url#12" sets the label to 12' and sizes
                // the bar from the length through MSNormalUtil.initLayoutParams; a second part
                // that is not an integer makes parseInt throw NumberFormatException.
                if (strs.length == 2) {
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                    int voiceTime = Integer.parseInt(strs[1]);
                    holder.voiceTime.setText(voiceTime + "'");
                    holder.voiceLengthLayout.setLayoutParams(MSNormalUtil.initLayoutParams(mContext, voiceTime, holder.voiceLengthLayout));
                }
            } else {
                holder.voiceLayout.setVisibility(View.GONE);
            }
            // 帖图
            if (comment.getComment_img_content() != null && comment.getComment_img_content().length() > 0) {
                holder.imgLayout.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
                String str = comment.getComment_img_content();
                String[] imgUrls = str.split("#");

                // Three or more URLs fill all three slots and ignore any extras. One URL fills
                // img1, and two fill img1 and img2, with unused slots set INVISIBLE so they keep
                // their space in the row; for example "a#b" loads a and b and hides img3.
                if (imgUrls.length >= 3) {
                    imageLoader.displayImage(imgUrls[0], holder.img1, MyApplication.getOptions());
                    imageLoader.displayImage(imgUrls[1], holder.img2, MyApplication.getOptions());
                    imageLoader.displayImage(imgUrls[2], holder.img3, MyApplication.getOptions());
                    holder.img2.setVisibility(View.VISIBLE);
                    holder.img3.setVisibility(View.VISIBLE);
                } else {
                    if (imgUrls.length == 1) {
                        imageLoader.displayImage(imgUrls[0], holder.img1, MyApplication.getOptions());
                        holder.img2.setVisibility(View.INVISIBLE);
                        holder.img3.setVisibility(View.INVISIBLE);
                    }
                    if (imgUrls.length == 2) {
                        imageLoader.displayImage(imgUrls[0], holder.img1, MyApplication.getOptions());
                        imageLoader.displayImage(imgUrls[1], holder.img2, MyApplication.getOptions());
                        holder.img2.setVisibility(View.VISIBLE);
                        holder.img3.setVisibility(View.INVISIBLE);
                    }
                }

            } else {
                holder.imgLayout.setVisibility(View.GONE);
            }

            // 设置回复人信息
            if (commentReply != null) {
                holder.huifuLayout.setVisibility(View.VISIBLE);
                holder.notHuifuTxt.setVisibility(View.GONE);

                // 设置回复人的名字
                if (commentReply.getReply_user() != null) {
                    holder.huifuUserName.setText(commentReply.getReply_user().getNick_name());
                    MSNormalUtil.themeModel((Activity) mContext, is_night, holder.huifuUserName);
                }

                if (commentReply.getReply_adi_content() != null && commentReply.getReply_adi_content().length() > 0) {

                    // 设置语音回复
                    String str = commentReply.getReply_adi_content();
                    String[] strs = str.split("#");
                    if (strs == null || strs.length <= 0) {
                        return;
                    }
                    if (strs.length == 2) {
                        int voiceTime = Integer.parseInt(strs[1]);
                    }
                }


                //最后一条回复的内容
                if (commentReply.getReply_content() != null) {
                    int length = commentReply.getReply_content().length();
                }

                // Only the URL is captured here; it is loaded into huifuHeadImg at the end of
                // setData.
                UserInfo huifuUserInfo = commentReply.getReply_user();
                if (huifuUserInfo != null) {
                    huifuImgUrl = huifuUserInfo.getAvatar_url();
                }
            } else {
                holder.notHuifuTxt.setVisibility(View.VISIBLE);
                MSNormalUtil.themeModel((Activity) mContext, is_night, holder.notHuifuTxt);
                holder.huifuLayout.setVisibility(View.GONE);
            }

            // The source label appears only for a board id above 1 whose name is not the board
            // named in the literal; every other post hides it.
            if (comment.getPub_id() > 1 && !"随便聊吧".equals(comment.getPub_name())) {
                holder.fromLayout.setVisibility(View.VISIBLE);
                holder.fromName.setText(comment.getPub_name());
            } else {
                holder.fromLayout.setVisibility(View.GONE);
            }
        }

        // ImageLoader loads asynchronously into the view using the shared display options from
        // MyApplication.
        if (imageURL != null) {
            imageLoader.displayImage(imageURL, holder.headImg, MyApplication.getOptions());
        } else {
            // With no avatar URL, the image is cleared and the placeholder is set as the background.
            imageLoader.cancelDisplayTask(holder.headImg);
            holder.headImg.setImageDrawable(null);
            holder.headImg.setBackgroundResource(R.drawable.unfatch);
        }

        // The reply avatar follows the same rule as the author avatar: cancelDisplayTask stops any
        // load still pending for this recycled view, so an earlier item's picture cannot arrive
        // after the clear and placeholder.
        if (huifuImgUrl != null) {
            imageLoader.displayImage(huifuImgUrl, holder.huifuHeadImg, MyApplication.getOptions());
        } else {
            imageLoader.cancelDisplayTask(holder.huifuHeadImg);
            holder.huifuHeadImg.setImageDrawable(null);
            holder.huifuHeadImg.setBackgroundResource(R.drawable.unfatch);
        }
    }

    /**
     * Static holder that caches every child view of one row; getView stores it in the row's tag
     * and reads it back for recycled rows.
     */
    private static class ViewHolder {
        LinearLayout mChatListItemLayout;
        LinearLayout chat_footer_layout;
        TextView laizi_txt;
        View from_line;

        LinearLayout fromLayout;
        TextView fromName;

        LinearLayout imgLayout;
        ImageView img1;
        ImageView img2;
        ImageView img3;

        LinearLayout huifuLayout;
        TextView notHuifuTxt;
        TextView huifuUserName;
        ImageView huifuHeadImg;

        TextView title;

        LinearLayout voiceLayout;
        RelativeLayout voiceLengthLayout;
        TextView voiceTime;

        TextView nameTxt;
        TextView contentTxt;
        TextView timeTxt;
        ImageView headImg;
        ImageView identityImg;

        TextView zanTxt;
        TextView responseTxt;
        ImageView zanImg;
        ImageView responseImg;
        LinearLayout zanLayout;
        LinearLayout responseLayout;
        LinearLayout delLayout;

        /**
         * Looks up the inflated children by id, and creates both avatar ImageViews in code, adding
         * them to their container layouts with FIT_XY scaling.
         */
        public ViewHolder(View view, Context context) {
            mChatListItemLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_layout);
            chat_footer_layout = (LinearLayout) view.findViewById(R.id.chat_footer_layout);
            laizi_txt = (TextView) view.findViewById(R.id.laizi_txt);
            fromLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_frollayout);
            fromName = (TextView) view.findViewById(R.id.chat_list_item_chatname);
            imgLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_img_layout);
            img1 = (ImageView) view.findViewById(R.id.chat_list_item_img1);
            img2 = (ImageView) view.findViewById(R.id.chat_list_item_img2);
            img3 = (ImageView) view.findViewById(R.id.chat_list_item_img3);

            huifuLayout = (LinearLayout) view.findViewById(R.id.chat_huifu_one_info_layout);
            notHuifuTxt = (TextView) view.findViewById(R.id.chat_not_huifu_txt);
            huifuUserName = (TextView) view.findViewById(R.id.chat_huifu_username);
            LinearLayout huifuCoverLayout = (LinearLayout) view.findViewById(R.id.chat_huifu_img_layout);
            huifuHeadImg = new ImageView(context);
            // One LayoutParams instance sized from the chat_head dimens is shared by both avatar
            // views, so they get the same width and height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.chat_head_width),
                    (int) context.getResources().getDimension(R.dimen.chat_head_height));
            huifuHeadImg.setScaleType(ScaleType.FIT_XY);
            huifuCoverLayout.addView(huifuHeadImg, params);

            title = (TextView) view.findViewById(R.id.chat_list_item_title);
            voiceLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_voice_layout);
            voiceLengthLayout = (RelativeLayout) view.findViewById(R.id.chat_list_item_voice_length_layout);
            voiceTime = (TextView) view.findViewById(R.id.chat_list_item_voice_time);

            nameTxt = (TextView) view.findViewById(R.id.chat_list_item_name);
            contentTxt = (TextView) view.findViewById(R.id.chat_list_item_content);
            timeTxt = (TextView) view.findViewById(R.id.chat_list_item_time);
            LinearLayout coverLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_headLayout);
            headImg = new ImageView(context);
            headImg.setScaleType(ScaleType.FIT_XY);
            coverLayout.addView(headImg, params);
            identityImg = (ImageView) view.findViewById(R.id.chat_list_item_vip);
            zanTxt = (TextView) view.findViewById(R.id.chat_list_item_zantxt);
            responseTxt = (TextView) view.findViewById(R.id.chat_list_item_responsetxt);
            zanImg = (ImageView) view.findViewById(R.id.chat_list_item_zanimg);
            responseImg = (ImageView) view.findViewById(R.id.chat_list_item_responseimg);
            zanLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_zanlayout);
            responseLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_responselayout);
            delLayout = (LinearLayout) view.findViewById(R.id.chat_list_item_dellayout);
        }
    }

    //帖子顶/踩请求，type=1顶
    private class CommentUpDownThread extends BaseNetworkRequesThread {

        //赞的类型
        private int type = 0;
        /**
         * Index into comments used both to build the request and to update the count when the
         * reply arrives.
         */
        private int position = 0;
        private ViewHolder holder;

        /**
         * The base thread is given the "/commentUpDown" endpoint; handleParams and handleResult
         * are its hooks for request fields and the response.
         */
        public CommentUpDownThread(Context mContext, int type, int position, ViewHolder holder) {
            super(mContext, "/commentUpDown");
            this.type = type;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            CommentUpDownprotocol commentUpDownprotocol = new CommentUpDownprotocol(result);
            commentUpDownprotocol.parse();
            MSLog.e(Tag, "聊吧赞：" + result);
            if (result != null) {
                if ("ok".equals(commentUpDownprotocol.getStatus())) {
                    Message message = new Message();
                    message.obj = holder;
                    message.arg1 = position;
                    message.what = type;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // The comment id is read from the list by position when the request is built, so it
            // reflects the list at that moment.
            params.add(new BasicNameValuePair("comment_id", String.valueOf(comments.get(position).getComment_id())));
            params.add(new BasicNameValuePair("type", String.valueOf(type)));
        }
    }

    /**
     * Created with the default constructor, so it runs on the looper of the thread that built the
     * adapter; every list and view change requested by the network threads happens here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    //顶
                    ViewHolder holder = (ViewHolder) msg.obj;
                    // The row shows the stored count plus one, and the stored count is then
                    // raised, so a later rebind shows the same number; for example 5 becomes 6 in
                    // both places.
                    holder.zanTxt.setText(comments.get(msg.arg1).getUp_num() + 1 + "");
                    comments.get(msg.arg1).setUp_num(comments.get(msg.arg1).getUp_num() + 1);
                    MSLog.d(Tag, "顶!!!!!");
                    break;
                case 88899:
                    ViewHolder obj = (ViewHolder) msg.obj;
                    break;
                case 88900:
                    MSNormalUtil.displayToast(mContext, "您已赞过");
                    break;
                case 3:
                    MSNormalUtil.displayToast(mContext, "您已赞过");
                    break;
                case 4:
                    //删除帖子
                    int pos = msg.arg1;
                    // The item is removed by the position captured when delete was tapped;
                    // notifyDataSetChanged rebinds the visible rows, and cancelDialog closes the
                    // progress dialog opened before the request.
                    comments.remove(pos);
                    //执行notifyDataSetChanged后ListView会自动刷新
                    notifyDataSetChanged();
                    MSUIUtil.cancelDialog();
                    break;
                case 5:
                    //删除失败
                    MSUIUtil.cancelDialog();
                    MSNormalUtil.displayToast(mContext, "删除失败...");
                    break;
            }
        }
    };

    /**
     * Votes on a reply through "/commentReplyUpDown" and reports to the Handler it was given, not
     * to the adapter's handler: 88899 with holder and position on ok, or 88900 otherwise.
     */
    class ReplyUpDownThread extends BaseNetworkRequesThread {
        private int reply_id;
        private Handler mHandler;
        private ViewHolder holder;
        private int pos;

        public ReplyUpDownThread(Context mContext, int reply_id, Handler mHandler, ViewHolder holder, int pos) {
            super(mContext, "/commentReplyUpDown");
            this.reply_id = reply_id;
            this.mHandler = mHandler;
            this.holder = holder;
            this.pos = pos;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            NormalProtocol msProtocol = new NormalProtocol(result);
            msProtocol.parse();
            if ("ok".equals(msProtocol.getStatus())) {
                // The message is obtained from the adapter's handler, but mHandler.sendMessage
                // resets its target, so mHandler receives it.
                Message message = handler.obtainMessage();
                message.obj = holder;
                message.what = 88899;
                message.arg1 = pos;
                mHandler.sendMessage(message);
            } else
                mHandler.sendEmptyMessage(88900);
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // The type field is always "1", which is the up vote in the 1-up, 0-down convention
            // noted below.
            params.add(new BasicNameValuePair("reply_id", reply_id + ""));
            // 1顶，0踩
            params.add(new BasicNameValuePair("type", "1"));
        }
    }

    /**
     * Deletes one post through "/commentDel"; it keeps the Comment for its id and the position for
     * the removal in handler case 4.
     */
    class DelPostThread extends BaseNetworkRequesThread {
        private Comment comment;
        private int pos;

        public DelPostThread(Context mContext, Comment comment, int pos) {
            super(mContext, "/commentDel");
            this.comment = comment;
            this.pos = pos;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            NormalProtocol msProtocol = new NormalProtocol(result);
            msProtocol.parse();
            // Only an ok status posts the removal; any other status posts 5, which closes the
            // dialog and reports the failure.
            if ("ok".equals(msProtocol.getStatus())) {
                MSLog.e("删除帖子", "---成功");
                Message message = handler.obtainMessage();
                //移除帖子
                message.arg1 = pos;
                message.what = 4;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(5);
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            params.add(new BasicNameValuePair("comment_id", comment.getComment_id() + ""));
        }
    }

    /***
     * 播放语音
     */
    private void startPleay(Context context, Uri path) {
        // Any current clip is stopped and released first, so player is always null after this line
        // and each call creates a new instance; MediaPlayer.create returns null when it cannot
        // prepare the source, and the null check then skips start.
        stopPleay();
        if (player == null) {
            player = MediaPlayer.create(context, path);
        }
        if (player != null) {
            player.start();
        }
    }

    /**
     * Stops and releases the current player, then sets the field to null so the next start builds
     * a fresh one; with no player it only assigns null.
     */
    private void stopPleay() {
        if (player != null) {
            player.stop();
            player.release();
        }
        player = null;
    }

}
