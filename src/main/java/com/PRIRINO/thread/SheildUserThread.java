package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectReply;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NormalProtocol;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 屏蔽用户
 *
 */
public class SheildUserThread extends BaseNetworkRequesThread {
	private Comment comment;
	private CommentReply commentReply;
	private SubjectReply subjectReply;
	private int sheild_type;
	private int pos;
	private Handler mHandler;
	
	/**
	 * This constructor stores the subjectReply, whose user is shielded whatever the sheild_type.
	 * comment and commentReply stay null.
	 */
	public SheildUserThread(Context context, Handler handler, int pos, SubjectReply subjectReply, int sheild_type) {
		super(context, "/commentFeedBack");
		mHandler = handler;
		this.pos = pos;
		this.subjectReply = subjectReply;
		this.sheild_type = sheild_type;
	}
    //comment
	public SheildUserThread(Context context, Handler handler, int pos, Comment comment, CommentReply commentReply, int sheild_type) {
		super(context, "/commentFeedBack");
		mHandler = handler;
		this.pos = pos;
		this.comment = comment;
		this.commentReply = commentReply;
		this.sheild_type = sheild_type;
	}

	/**
	 * pos returns in arg1 on success. The failure message carries no position or detail.
	 */
	public void handleResult(String result) throws JSONException {
		NormalProtocol normalProtocol = new NormalProtocol(result);
		normalProtocol.parse();
		if("ok".equals(normalProtocol.getStatus())) {
			Message message = mHandler.obtainMessage();
			message.arg1 = pos;
			message.what = 11233;
			mHandler.sendMessage(message);
		} else {
			// 屏蔽用户评论失败
			mHandler.sendEmptyMessage(11223);
		}
	}

	/**
	 * A subjectReply sends its reply's user. Otherwise sheild_type 0 reads the comment's user and
	 * sheild_type 1 reads the reply's user, so the matching object must be set. Any other value
	 * sends only type "2".
	 */
	public void handleParams(ArrayList<NameValuePair> params) {
		params.add(new BasicNameValuePair("type", "2"));
		if(subjectReply != null) {//subject reply
			params.add(new BasicNameValuePair("shield_dest_user_id", subjectReply.getReply_user().getUser_id() + ""));
		} else if(sheild_type == 0) {//comment
			params.add(new BasicNameValuePair("shield_dest_user_id", comment.getComment_user().getUser_id() + ""));
		} else if(sheild_type == 1){//reply
			params.add(new BasicNameValuePair("shield_dest_user_id", commentReply.getReply_user().getUser_id() + ""));
		}
		
	}

}
