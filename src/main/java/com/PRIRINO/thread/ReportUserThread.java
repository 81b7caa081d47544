/*
 * Files a report against a comment or one of its replies through "/commentFeedBack", always with
 * type "1". The request carries the reported user, the reason text, the category and the
 * reporter's QQ and phone contact. handleParams always reads comment, and reads commentReply when
 * report_type is 1, so those objects must be set. handleResult answers the handler with 11244 and
 * the list position on "ok", and with an empty 11234 otherwise.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 
 * 举报用户
 *
 *
 */
public class ReportUserThread extends BaseNetworkRequesThread {
	private Comment comment;

	/**
	 * The list position is echoed back in arg1 on success and is never sent to the server.
	 */
	private int pos;
	private int feed_type;
	private CommentReply commentReply;
	private String qq;
	private String phone;
	/**
	 * A value of 1 reports a reply and 0 reports a comment; any other value adds no feed_reply_id
	 * field at all.
	 */
	private int report_type;
	private String feed_desc;
	private Handler mHandler;
	
	public ReportUserThread(Context context, Handler handler, int pos, Comment comment, int presentFeedType, String feed_desc, CommentReply commentReply, String qq, String phone,int type) {
		super(context, "/commentFeedBack");
		mHandler = handler;
		this.pos = pos;
		this.comment = comment;
		this.report_type = type;
		feed_type = presentFeedType;
		this.feed_desc = feed_desc;
		this.commentReply = commentReply;
		this.qq = qq;
		this.phone = phone;
	}

	public void handleResult(String result) throws JSONException {
		NormalProtocol normalProtocol = new NormalProtocol(result);
		normalProtocol.parse();
		if("ok".equals(normalProtocol.getStatus())) {
			Message message = mHandler.obtainMessage();
			message.arg1 = pos;
			message.what = 11244;
			mHandler.sendMessage(message);
		} else {
			mHandler.sendEmptyMessage(11234);
		}

	}

	public void handleParams(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("feed_comment_id", comment.getComment_id() + ""));
		if(report_type == 1) {//举报回复
			params.add(new BasicNameValuePair("feed_reply_id", commentReply.getReply_id() + ""));
		} else if(report_type == 0){//举报评论
			params.add(new BasicNameValuePair("feed_reply_id", null));
		}
		// The reported user is always the comment's author, even when a reply is being reported.
		params.add(new BasicNameValuePair("feed_dest_user_id", comment.getComment_user().getUser_id() + ""));
		params.add(new BasicNameValuePair("feed_desc", feed_desc));
		params.add(new BasicNameValuePair("feed_type", feed_type + ""));
		params.add(new BasicNameValuePair("feed_qq", qq));
		params.add(new BasicNameValuePair("feed_mobile", phone));
		
	}

}
