/*
 * Shows a list of board posts as rows and handles every tap inside a row. getView reuses rows
 * through ViewHolder and binds them with setData, which picks between text, voice, image, tag and
 * last-reply sections. Network requests run on BaseNetworkRequesThread subclasses and report back
 * through the private handler, which updates the shared comments list and views on its own thread.
 * Voice playback uses one shared MediaPlayer with playingComment, so only one post's voice plays
 * at a time. The zan and response positions remember the last row up-voted or opened, with -1
 * meaning none.
 */
package com.PRIRINO.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Mark;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.CommentUpDownprotocol;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;
import com.PRIRINO.View.CircleImageView;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.flowlayout.FlowLayout;
import com.PRIRINO.View.flowlayout.TagFlowLayout;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.thread.SheildUserThread;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.ChatDetailActivity;
import com.solnonia.activity.ChatMarkActivity;
import com.solnonia.activity.LoginActivity;
import com.solnonia.activity.OtherSpaceActivity;
import com.solnonia.activity.ReportUserActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

@SuppressLint("HandlerLeak")
public class ChatAdapter extends BaseAdapter {
    private final String Tag = "ChatAdapter";
    /**
     * Single player shared by all rows; null whenever nothing has been created or after stopPleay
     * has released it.
     */
    private MediaPlayer player = null;
    /**
     * Post whose voice was last started; the voice tap handler compares it by reference to decide
     * between starting and stopping.
     */
    private Comment playingComment;
    /**
     * Adapter-level reply passed to the shield thread and the report screen; the local of the same
     * name in setData is a different variable.
     */
    private CommentReply commentReply = null;

    private Context mContext;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Backing list shared with the caller; the handler removes items from it, so row positions
     * shift after a delete.
     */
    private List<Comment> comments;
    /**
     * Refreshed from CommonCache on every setData call, so a theme change takes effect as rows are
     * rebound.
     */
    private boolean is_night = false;

    /**
     * Anchor view for the bottom popup window opened from a row's delete/shield/report button.
     */
    private View mView;

    /**
     * Row indices kept by the adapter; -1 means no row is recorded.
     */
    private int caiPosition = -1;
    private int zanPosition = -1;
    private int responsePosition = -1;
    /**
     * Static, so every constructor call overwrites these values for all adapter instances.
     */
    private static int titleSize;
    private static int contentSize;

    /**
     * Caller's handler; it receives the shield thread's results, while this adapter's own handler
     * receives the zan and delete results.
     */
    private Handler mhandler;
    private MSXNet net;


    private CustomPromptDialog customPromptDialog;


    public ChatAdapter(Context mContext, List<Comment> comments, View mView, Handler hhandler) {
        super();
        this.mContext = mContext;
        this.comments = comments;
        this.mView = mView;
        this.mhandler = hhandler;
        // Converts fixed pixel values into dip for the current display density.
        titleSize = MSUIUtil.px2dip(mContext, 31.0F);
        contentSize = MSUIUtil.px2dip(mContext, 25.0F);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view asks for no items; getItem does not
        // guard against null the same way.
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewgroup) {
        MSLog.d(Tag, "position = " + position);
        MSLog.d(Tag, "comments.size() = " + comments.size());
        final ViewHolder holder;
        if (convertView == null) {
            // Inflation and the ViewHolder setup, including the two added avatar views, happen
            // only for new rows; recycled rows reuse the holder stored in the tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_list_item, null);
            holder = new ViewHolder(convertView, mContext);
            TextPaint tpaint = holder.nameTxt.getPaint();
            // Fake bold is set once per inflated row and stays on the name text for all later
            // binds.
            tpaint.setFakeBoldText(true);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Resets the up-vote icon on every bind so a recycled row does not keep the previous
        // post's icon.
        holder.zanImg.setImageResource(R.drawable.chat_zan_grey);
        //删除帖子  弹出对话框
        holder.delLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Signed-out users are sent to the login screen instead of seeing the popup.
                if (AccountCache.getAccount() != null) {
                    // Without an author there is no one to delete, shield or report as.
                    if (comments.get(position).getComment_user() == null) {
                        return;
                    }
                    View view = LayoutInflater.from(mContext).inflate(R.layout.chat_popup_window, null);
                    final PopupWindow pWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView delTxt = (TextView) view.findViewById(R.id.del_txt);//删除
                    TextView shieldTxt = (TextView) view.findViewById(R.id.shield_txt);//屏蔽
                    TextView reportTxt = (TextView) view.findViewById(R.id.report_txt);//举报
                    TextView cancelTxt = (TextView) view.findViewById(R.id.cancel_txt);//取消
                    // Compares the author's id with the signed-in user's id: your own post offers
                    // only delete, anyone else's offers only shield and report.
                    if (comments.get(position).getComment_user().getUser_id() == AccountCache.getAccountInfo().getUser_info().getUser_id()) {
                        delTxt.setVisibility(View.VISIBLE);
                        shieldTxt.setVisibility(View.GONE);
                        reportTxt.setVisibility(View.GONE);
                        delTxt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 每次按当前条目新建对话框，回调才会删除正确的帖子
                                customPromptDialog = new CustomPromptDialog(mContext, new CustomPromptDialog.CallBackDialog() {

                                    @Override
                                    public void sendMessage() {
                                        MSUIUtil.showDialog(mContext, "正在删除请稍后...");
                                        // Deletion runs off the UI thread; on success the handler
                                        // gets message 4 with this position and removes the row,
                                        // on failure message 5 closes the progress dialog.
                                        new DelPostThread(mContext, comments.get(position), position).start();
                                    }
                                });
                                customPromptDialog.show();
                                customPromptDialog.setMsg("您确定要删除吗？");
                                pWindow.dismiss();
                            }
                        });
                    } else {
                        delTxt.setVisibility(View.GONE);
                        shieldTxt.setVisibility(View.VISIBLE);
                        reportTxt.setVisibility(View.VISIBLE);
                        //屏蔽帖子
                        shieldTxt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MSUIUtil.showDialog(mContext, "魔可正在为您解决中...");
                                // Results of the shield request go to the caller's handler, not to
                                // this adapter's handler.
                                new SheildUserThread(mContext, mhandler, position, comments.get(position), commentReply, 0).start();
                                pWindow.dismiss();
                            }
                        });
                        //举报帖子
                        reportTxt.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, ReportUserActivity.class);
                                // The post is passed as a Serializable extra together with
                                // position and report_type 0, which is the value this class uses
                                // for reporting a post.
                                intent.putExtra("comment", (Serializable) comments.get(position));
                                intent.putExtra("commentReply", commentReply);
                                intent.putExtra("position", position);
                                intent.putExtra("report_type", 0);
                                mContext.startActivity(intent);
                                pWindow.dismiss();
                            }
                        });
                    }
                    cancelTxt.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            pWindow.dismiss();
                        }
                    });

                    pWindow.setFocusable(true);
                    pWindow.setTouchable(true);
                    pWindow.setOutsideTouchable(true);
                    // A background drawable is set so that outside touches can close the popup
                    // window.
                    pWindow.setBackgroundDrawable(new ColorDrawable());
                    pWindow.setAnimationStyle(R.style.popupwindw_style);
                    // Anchored at the bottom of mView with no offset.
                    pWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);

                } else {
                    // 跳转登录
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }

            }
        });

        //发帖人的头像---个人详情
        holder.headImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (comments.get(position).getComment_user() != null) {
                    Intent intent = new Intent(mContext, OtherSpaceActivity.class);
                    MSLog.d(Tag, "position = " + position);
                    intent.putExtra("user", comments.get(position).getComment_user());
                    mContext.startActivity(intent);
                }
            }
        });
        //最后一次回复的头像---个人详情
        holder.huifuHeadImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Requires both a last reply and its author; otherwise the tap does nothing.
                if (comments.get(position).getLast_reply() != null && comments.get(position).getLast_reply().getReply_user() != null) {
                    Intent intent = new Intent(mContext, OtherSpaceActivity.class);
                    MSLog.d(Tag, "position = " + position);
                    intent.putExtra("user", comments.get(position).getLast_reply().getReply_user());
                    mContext.startActivity(intent);
                }
            }
        });

        //顶
        holder.zanLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MSLog.e(Tag, "zan");
                MSLog.d(Tag, "position = " + position);
                // Type 1 is sent as the vote type and, on an "ok" reply, comes back as message 1
                // to the handler, which adds one to the shown and stored counts.
                new CommentUpDownThread(mContext, 1, position, holder).start();
            }
        });
        //跳转详情界面
        holder.responseLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MSLog.d(Tag, "position = " + position);
                // A post without an author opens nothing, as a tap on its avatar does.
                if (comments.get(position).getComment_user() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChatDetailActivity.class);
                intent.putExtra("comment", (Serializable) comments.get(position));
                int user_id = comments.get(position).getComment_user().getUser_id();
                intent.putExtra("userIdForDetails", user_id);//给详情界面传值
                intent.putExtra("commentid", comments.get(position).getComment_id());
                mContext.startActivity(intent);
                // Remembers which row was opened, so the caller can read it later through
                // getResponsePosition.
                setResponsePosition(position);
            }
        });
        //跳转详情界面
        holder.title.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MSLog.d(Tag, "position = " + position);
                if (comments.get(position).getComment_user() == null) {
                    return;
                }
                Intent intent = new Intent(mContext, ChatDetailActivity.class);
                intent.putExtra("comment", (Serializable) comments.get(position));
                int user_id = comments.get(position).getComment_user().getUser_id();
                intent.putExtra("userIdForDetails", user_id);//给详情界面传值
                intent.putExtra("commentid", comments.get(position).getComment_id());
                mContext.startActivity(intent);
                setResponsePosition(position);
            }
        });
        //点击播放
        holder.voiceLengthLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MSLog.e("帖子语音", "点击...");
                // The voice field is "path#seconds"; only the part before the first "#" is used as
                // the media URI.
                String path = comments.get(position).getComment_adi_content().split("#")[0];
                MSLog.e("帖子语音path=", path);
                Uri uri = Uri.parse(path);
                // Playback starts unless this comment's voice is the one playing now, which is
                // stopped instead; the comment's tap counter still rises on every tap.
                Comment comment = comments.get(position);
                // Example: a tap on A starts A; a second tap on A while it plays stops it; a tap
                // on B while A plays starts B, because startPleay first releases A's player.
                if (player == null || !player.isPlaying() || playingComment != comment) {
                    startPleay(mContext, uri);
                    playingComment = comment;
                } else {
                    stopPleay();
                }
                // The counter rises on every tap, whether it starts or stops playback.
                comments.get(position).setPleayNum(comments.get(position).getPleayNum() + 1);
            }
        });
        // Binding runs after the listeners are attached and uses the item at this position.
        setData(holder, comments.get(position));

        UserInfo userInfo = comments.get(position).getComment_user();
        if (userInfo != null) {
            // Type 0 hides the badge and shows a black name, 1 shows the vip badge and a red name,
            // 2 shows the government badge and a blue name; any other value changes neither badge
            // nor colour.
            int identity = comments.get(position).getComment_user().getUser_type();
            if (identity == 0) {
                holder.identityImg.setVisibility(View.GONE);
                holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                // Only type 0 re-applies the theme to the name after setting black, so night mode
                // can override that colour.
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
            MSNormalUtil.themeModel((Activity) mContext, is_night, holder.title);
        }
        if (getZanPosition() != -1) {
            if (position == getZanPosition()) {
            }
        }

        if (getResponsePosition() != -1) {
            if (position == getResponsePosition()) {
            }
        }

        return convertView;
    }

    /**
     * Applies the theme first, then fills each section; when a post has both voice and images, the
     * image section runs last and hides the voice layout, so images win.
     */
    private void setData(final ViewHolder holder, final Comment comment) {
        String imageURL = null;
        String huifuImgUrl = null;
        is_night = CommonCache.isNight();
        // The theme is set again on each bind because rows are recycled and night mode can change
        // between binds.
        MSNormalUtil.themeModel((Activity) mContext, is_night, holder.mChatListItemLayout);
        MSNormalUtil.themeModel((Activity) mContext, is_night, holder.chat_dirives);
        if (is_night) {
            holder.chat_footer_layout.setBackgroundColor(mContext.getResources().getColor(R.color.chat_footer_night));
            holder.line2.setBackgroundColor(mContext.getResources().getColor(R.color.chat_footer_night));
        } else {
            holder.chat_footer_layout.setBackgroundColor(mContext.getResources().getColor(R.color.chat_footer_day));
            holder.line2.setBackgroundColor(Color.rgb(227, 227, 227));
            // The tag label colour is set only in day mode; in night mode it keeps whatever colour
            // it had before.
            holder.biaoqianTxt.setTextColor(Color.rgb(128, 128, 128));
        }
        if (comment != null) {
            CommentReply commentReply = comment.getLast_reply();
            UserInfo userInfo = comment.getComment_user();
            if (userInfo != null) {
                imageURL = userInfo.getAvatar_url();
                holder.nameTxt.setText(userInfo.getNick_name());
                MSNormalUtil.themeModel((Activity) mContext, is_night, holder.nameTxt);
            }
            // Title text goes through MSUIUtil.handlerTag, the same call used for the content
            // preview, rather than a plain setText.
            MSUIUtil.handlerTag(holder.title, comment.getComment_title(), mContext);
            holder.timeTxt.setText(comment.getLast_update_time());
            holder.zanTxt.setText(String.valueOf(comment.getUp_num()));
            holder.responseTxt.setText(String.valueOf(comment.getReply_num()));
            //帖子内容
            if (comment.getComment_content() != null && comment.getComment_content().length() > 0) {
                holder.contentTxt.setVisibility(View.VISIBLE);
                String content = comment.getComment_content();
                MSLog.e("", "content =111== " + content);
                // Content of 16 or more characters is cut to its first 16 characters and marked
                // with an ellipsis; shorter content is shown whole.
                if (comment.getComment_content().length() >= 16) {
                    content = comment.getComment_content().substring(0, 16);

                    // 去掉被截断在末尾的不完整标签
                    Pattern pattern = Pattern.compile("<\\d*:*\\d*$");
                    Matcher m = pattern.matcher(content);
                    if (m.find()) {
                        String end = m.group();
                        content = content.substring(0, content.length() - end.length());
                    }
                    content = content + "…";
                }
                MSUIUtil.handlerTag(holder.contentTxt, content, mContext);
            } else {
                holder.contentTxt.setVisibility(View.GONE);
            }

            //帖子语音
            if (comment.getComment_adi_content() != null && comment.getComment_adi_content().length() > 0) {
                holder.voiceLayout.setVisibility(View.VISIBLE);
                // The image layout is hidden here, but the image block below shows it again if the
                // post also has images.
                holder.imgLayout.setVisibility(View.GONE);
                String strs[] = comment.getComment_adi_content().split("#");
                if (strs.length == 2) {
                    holder.voiceLayout.setVisibility(View.VISIBLE);
                    //语音时长
                    int voiceTime = Integer.parseInt(strs[1]);
                    // Example: "x#12" shows "12'" and gives the bar a width based on 12.
                    holder.voiceTime.setText(voiceTime + "'");
                    // The bar width is computed from the duration by
                    // MSNormalUtil.initLayoutParams.
                    holder.voiceLengthLayout.setLayoutParams(MSNormalUtil.initLayoutParams(mContext, voiceTime, holder.voiceLengthLayout));
                }
            } else {
                holder.voiceLayout.setVisibility(View.GONE);
            }

            //图片
            if (comment.getComment_img_content() != null && comment.getComment_img_content().length() > 0) {
                holder.imgLayout.setVisibility(View.VISIBLE);
                holder.voiceLayout.setVisibility(View.GONE);
                String[] urls = comment.getComment_img_content().split("#");
                // Three or more "#"-separated URLs show the first three; any after the third are
                // ignored.
                if (urls.length >= 3) {
                    imageLoader.displayImage(urls[0], holder.img1, MyApplication.getOptions());
                    imageLoader.displayImage(urls[1], holder.img2, MyApplication.getOptions());
                    imageLoader.displayImage(urls[2], holder.img3, MyApplication.getOptions());
                    holder.img2.setVisibility(View.VISIBLE);
                    holder.img3.setVisibility(View.VISIBLE);
                } else {
                    if (urls.length == 1) {
                        imageLoader.displayImage(urls[0], holder.img1, MyApplication.getOptions());
                        // INVISIBLE rather than GONE keeps the empty slots' space, so the first
                        // image keeps its width and place.
                        holder.img2.setVisibility(View.INVISIBLE);
                        holder.img3.setVisibility(View.INVISIBLE);
                    }

                    if (urls.length == 2) {
                        imageLoader.displayImage(urls[0], holder.img1, MyApplication.getOptions());
                        imageLoader.displayImage(urls[1], holder.img2, MyApplication.getOptions());
                        holder.img2.setVisibility(View.VISIBLE);
                        holder.img3.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                holder.imgLayout.setVisibility(View.GONE);
            }
            //Mark标签
            if (comment.getMarks() != null && comment.getMarks().size() > 0) {
                // The marks are copied into a new list, and the tag click handler reads from that
                // copy.
                final List<Mark> commentMarks = new ArrayList<Mark>();
                commentMarks.addAll(comment.getMarks());
                holder.chatMarkLayout.setVisibility(View.VISIBLE);
                if (is_night) {
                    holder.chatMarkLayout.setBackgroundColor(Color.rgb(189, 189, 189));
                } else {
                    holder.chatMarkLayout.setBackgroundColor(Color.rgb(238, 238, 238));
                }
                // A new MarksAdapter is built on every bind, replacing the one left by the row's
                // previous post.
                MarksAdapter adapter = new MarksAdapter(commentMarks, mContext, false);
                holder.markLayout.setAdapter(adapter);
                //标签的点击事件
                holder.markLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        //跳转到标签页面
                        Intent intent = new Intent(mContext, ChatMarkActivity.class);
                        // The clicked tag's name is passed to the tag screen as "mark_key".
                        intent.putExtra("mark_key", commentMarks.get(position).getMark_name());
                        mContext.startActivity(intent);
                        return true;
                    }
                });
            } else {
                holder.chatMarkLayout.setVisibility(View.GONE);
            }
            // A post with a last reply shows the reply section and hides the "no reply" text, and
            // the other way round.
            if (commentReply != null) {
                holder.huifuLayout.setVisibility(View.VISIBLE);
                holder.notHuifuTxt.setVisibility(View.GONE);
                if (commentReply.getReply_user() != null) {
                    holder.huifuUserName.setText(commentReply.getReply_user().getNick_name());
                    MSNormalUtil.themeModel((Activity) mContext, is_night, holder.huifuUserName);
                }
                //回复过的语音
                if (commentReply.getReply_adi_content() != null && commentReply.getReply_adi_content().length() > 0) {
                    String strs[] = commentReply.getReply_adi_content().split("#");
                    // The reply voice value is split in the same "path#seconds" form as the post's
                    // voice.
                    if (strs == null || strs.length <= 0) {
                        return;
                    }
                    int voiceTimes;
                    if (strs.length == 2) {
                        voiceTimes = Integer.parseInt(strs[1]);
                    }
                }
                //回复过的内容
                if (commentReply.getReply_content() != null) {
                    int length = commentReply.getReply_content().length();

                }
                //回复者头像
                UserInfo huifuUserInfo = commentReply.getReply_user();
                if (huifuUserInfo != null) {
                    // Only the reply author's avatar URL is kept here; it is loaded below, after
                    // both avatar paths are known.
                    huifuImgUrl = huifuUserInfo.getAvatar_url();
                }
            } else {
                holder.notHuifuTxt.setVisibility(View.VISIBLE);
                holder.huifuLayout.setVisibility(View.GONE);
            }
        }
        if (imageURL != null) {
            // Clearing the background before loading removes the placeholder left from an earlier
            // bind without a URL.
            holder.headImg.setBackgroundResource(0);
            imageLoader.displayImage(imageURL, holder.headImg, MyApplication.getOptions());
        } else {
            // Clearing the image stops a recycled row from showing the previous author's avatar
            // behind the placeholder.
            holder.headImg.setImageResource(0);
            holder.headImg.setBackgroundResource(R.drawable.unfatch);
        }
        if (huifuImgUrl != null) {
            holder.huifuHeadImg.setBackgroundResource(0);
            imageLoader.displayImage(huifuImgUrl, holder.huifuHeadImg, MyApplication.getOptions());
        } else {
            holder.huifuHeadImg.setImageResource(0);
            holder.huifuHeadImg.setBackgroundResource(R.drawable.unfatch);
        }
    }

    /**
     * Handler() binds to the Looper of the thread that builds the adapter; the network threads
     * post here so the list and views change on that thread.
     */
    private Handler handler = new Handler() {

        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                //顶
                case 1:
                    ViewHolder holder = (ViewHolder) msg.obj;
                    // Shows the count plus one, then stores it, so the text and the model agree;
                    // arg1 is the position the vote was sent for.
                    holder.zanTxt.setText((comments.get(msg.arg1).getUp_num() + 1) + "");
                    comments.get(msg.arg1).setUp_num(comments.get(msg.arg1).getUp_num() + 1);
                    MSLog.d(Tag, "顶!!!!!");
                    // Records the last row up-voted successfully.
                    setZanPosition(msg.arg1);
                    break;
                case 3:
                    // Code 3 comes from any non-"ok" up-vote reply, and 88900 from a failed reply
                    // vote; both show the same already-liked toast.
                    MSNormalUtil.displayToast(mContext, "您已赞过");
                    break;
                case 88900:
                    MSNormalUtil.displayToast(mContext, "您已赞过");
                    break;
                case 4:
                    int pos = msg.arg1;
                    // Removes by index, so the item removed is whatever sits at pos when the
                    // message runs; notifyDataSetChanged then rebinds the rows.
                    comments.remove(pos);
                    ChatAdapter.this.notifyDataSetChanged();
                    MSUIUtil.cancelDialog();
                    break;
                case 5:
                    //删除失败
                    MSUIUtil.cancelDialog();
                    MSNormalUtil.displayToast(mContext, "删除失败...");
                    break;

                case 88899:
                    ViewHolder obj = (ViewHolder) msg.obj;
                    break;
            }
        }
    };

    /**
     * Static so it holds no reference to the adapter; one instance is made per inflated row and
     * stored in the row's tag.
     */
    private static class ViewHolder {

        public ViewHolder(View convertView, Context mContext) {
            imgLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_img_layout);
            img1 = (ImageView) convertView.findViewById(R.id.chat_list_item_img1);
            img2 = (ImageView) convertView.findViewById(R.id.chat_list_item_img2);
            img3 = (ImageView) convertView.findViewById(R.id.chat_list_item_img3);
            huifuLayout = (LinearLayout) convertView.findViewById(R.id.chat_huifu_one_info_layout);
            chatMarkLayout = (LinearLayout) convertView.findViewById(R.id.chat_mark_layout);
            markLayout = (TagFlowLayout) convertView.findViewById(R.id.chat_mark_flowlayout);
            notHuifuTxt = (TextView) convertView.findViewById(R.id.chat_not_huifu_txt);

            huifuUserName = (TextView) convertView.findViewById(R.id.chat_huifu_username);
            // Starts hidden; nothing in this class sets it visible again, although setData writes
            // its text.
            huifuUserName.setVisibility(View.GONE);
            LinearLayout valueLayout = (LinearLayout) convertView.findViewById(R.id.chat_huifu_img_layout);
            // The reply avatar is created in code and added into a container from the layout;
            // since the holder is built once per inflated row, it is added only once.
            huifuHeadImg = new CircleImageView(mContext);
            // One size, from the chat_head dimensions, is shared by both avatar views.
            LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.chat_head_width), (int) mContext.getResources().getDimension(R.dimen.chat_head_height));
            valueLayout.addView(huifuHeadImg, layParams);

            title = (TextView) convertView.findViewById(R.id.chat_list_item_title);
            voiceLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_voice_layout);
            voiceLengthLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_voice_length_layout);
            voiceTime = (TextView) convertView.findViewById(R.id.chat_list_item_voice_time);
            nameTxt = (TextView) convertView.findViewById(R.id.chat_list_item_name);
            contentTxt = (TextView) convertView.findViewById(R.id.chat_list_item_content);
            timeTxt = (TextView) convertView.findViewById(R.id.chat_list_item_time);

            LinearLayout mlayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_headLayout);
            headImg = new CircleImageView(mContext);
            // Reuses the same LayoutParams object for the author's avatar.
            mlayout.addView(headImg, layParams);
            identityImg = (ImageView) convertView.findViewById(R.id.chat_list_item_vip);
            zanTxt = (TextView) convertView.findViewById(R.id.chat_list_item_zantxt);
            responseTxt = (TextView) convertView.findViewById(R.id.chat_list_item_responsetxt);
            zanImg = (ImageView) convertView.findViewById(R.id.chat_list_item_zanimg);
            responseImg = (ImageView) convertView.findViewById(R.id.chat_list_item_responseimg);
            zanLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_zanlayout);
            responseLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_responselayout);
            delLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_dellayout);
            mChatListItemLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_layout);
            chat_footer_layout = (LinearLayout) convertView.findViewById(R.id.chat_footer_layout);
            chat_dirives = convertView.findViewById(R.id.chat_dirives);
            line2 = convertView.findViewById(R.id.line2);
            biaoqianTxt = (TextView) convertView.findViewById(R.id.biaoqian_txt);
        }

        LinearLayout imgLayout, huifuLayout, voiceLayout;
        ImageView img1, img2, img3;
        CircleImageView huifuHeadImg;
        RelativeLayout voiceLengthLayout;
        TextView title, voiceTime, nameTxt, contentTxt, timeTxt, notHuifuTxt;

        CircleImageView headImg;
        ImageView identityImg, zanImg, responseImg;
        LinearLayout chatMarkLayout;
        TagFlowLayout markLayout;
        TextView huifuUserName, zanTxt, responseTxt;
        LinearLayout zanLayout, responseLayout, delLayout, mChatListItemLayout, chat_footer_layout;
        View chat_dirives, line2;
        TextView biaoqianTxt;

    }

    public int getCaiPosition() {
        return caiPosition;
    }

    public void setCaiPosition(int caiPosition) {
        this.caiPosition = caiPosition;
    }

    public int getZanPosition() {
        return zanPosition;
    }

    public void setZanPosition(int zanPosition) {
        this.zanPosition = zanPosition;
    }

    public int getResponsePosition() {
        return responsePosition;
    }

    public void setResponsePosition(int responsePosition) {
        this.responsePosition = responsePosition;
    }

    /**
     * Always releases any current player first, so player is null by the next check and a new one
     * is created for the URI.
     */
    private void startPleay(Context c, Uri uri) {
        stopPleay();
        if (player == null) {
            // MediaPlayer.create returns null when the media cannot be prepared; in that case
            // nothing plays and player stays null.
            player = MediaPlayer.create(c, uri);
        }
        if (player != null) {
            player.start();
        }
    }

    private void stopPleay() {
        if (player != null) {
            // release frees the native player; nulling the field afterwards keeps later calls from
            // touching the released instance.
            player.stop();
            player.release();
        }
        player = null;
    }

    /**
     * Sends an up/down vote for one post; holder and position travel in the result message, so the
     * handler updates the tapped row without looking it up again.
     */
    private class CommentUpDownThread extends BaseNetworkRequesThread {

        private int type = 0;
        private int position = 0;
        private ViewHolder holder;

        public CommentUpDownThread(Context context, int type, int position, ViewHolder holder) {
            // Posts to the "/commentUpDown" path; parameters come from handleParams and the reply
            // goes to handleResult, both through the base thread.
            super(context, "/commentUpDown");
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
                // The status is read from the parsed reply; only "ok" counts as success.
                if ("ok".equals(commentUpDownprotocol.getStatus())) {
                    Message message = new Message();
                    message.obj = holder;
                    message.arg1 = position;
                    // The vote type becomes the message code, so type 1 matches the handler's
                    // up-vote case.
                    message.what = type;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(3);
                }
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            // The post id is read from the list by position when the request is built, not when
            // the thread was created.
            params.add(new BasicNameValuePair("comment_id", String.valueOf(comments.get(position).getComment_id())));
            params.add(new BasicNameValuePair("type", String.valueOf(type)));

        }

    }

    /**
     * An "ok" status posts the removal; any other status posts 5, which closes the dialog and
     * reports the failure.
     */
    class DelPostThread extends BaseNetworkRequesThread {
        private Comment comment;
        private int pos;

        public DelPostThread(Context context, Comment comment, int pos) {
            // Posts to the "/commentDel" path with the post's id only.
            super(context, "/commentDel");
            // Keeps the Comment itself for the id, while pos is only used to remove the row on
            // success.
            this.comment = comment;
            this.pos = pos;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            NormalProtocol protocol = new NormalProtocol(result);
            protocol.parse();
            if ("ok".equals(protocol.getStatus())) {
                MSLog.e("删除帖子", "---成功");
                // obtainMessage reuses a pooled Message tied to this adapter's handler.
                Message message = handler.obtainMessage();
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

    /**
     * Votes on a reply: sends reply_id with type "1" and reports to the handler given in the
     * constructor, with code 88899 on success and 88900 otherwise.
     */
    class ReplyUpDownThread extends BaseNetworkRequesThread {
        private int reply_id;
        private Handler mHandler;
        private ViewHolder holder;
        private int pos;

        public ReplyUpDownThread(Context context, int reply_id, Handler handler, ViewHolder holder, int pos) {
            super(context, "/commentReplyUpDown");
            this.reply_id = reply_id;
            mHandler = handler;
            this.holder = holder;
            this.pos = pos;
        }

        @Override
        public void handleResult(String result) throws JSONException {
            NormalProtocol protocol = new NormalProtocol(result);
            protocol.parse();
            if ("ok".equals(protocol.getStatus())) {
                // The message comes from the adapter's handler pool but is sent through mHandler,
                // the handler passed in.
                Message message = handler.obtainMessage();
                message.obj = holder;
                message.what = 88899;
                message.arg1 = pos;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(88900);
            }
        }

        @Override
        public void handleParams(ArrayList<NameValuePair> params) {
            params.add(new BasicNameValuePair("reply_id", String.valueOf(reply_id)));
            params.add(new BasicNameValuePair("type", "1"));
        }
    }

    /**
     * Turns a bitmap into a round one for the image loader: it crops the centred square and masks
     * it to a circle.
     */
    public static class CircleImageProcesser implements BitmapProcessor {

        @Override
        public Bitmap process(Bitmap bitmap) {
            if (bitmap != null) {
                // Example: a 200x100 bitmap gives min 100, x 50, y 0, so the source square is
                // (50,0)-(150,100).
                int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
                Bitmap output = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(output);
                final Paint paint = new Paint();

                int x = (bitmap.getWidth() - min) / 2;
                int y = (bitmap.getHeight() - min) / 2;
                final Rect src = new Rect(x, y, x + min, y + min);
                final Rect des = new Rect(0, 0, min, min);
                final RectF rectF = new RectF(des);

                paint.setAntiAlias(true);
                canvas.drawARGB(0, 0, 0, 0);
                // A rounded rectangle with corner radius half its side is a circle filling the
                // square.
                canvas.drawRoundRect(rectF, min / 2, min / 2, paint);
                // SRC_IN keeps the bitmap's pixels only where the circle was drawn, leaving the
                // corners transparent.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, src, des, paint);
                // The input is recycled once it has been copied into a different bitmap, so
                // callers must not use it after this call.
                if (output != bitmap) {
                    bitmap.recycle();
                }
                return output;
            }

            // A null input is returned as is.
            return bitmap;
        }

    }
}
