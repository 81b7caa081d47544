/*
 * Parses the replies to one comment when status is "ok". It stores the reply count, the reply list
 * from results.list and the parent comment from results.comment.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CommentReply;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：获取评论的回复
 */
public class CommentReplyprotocol extends MSBaseProtocol {

	private Comment comment;
	private int total;
	private List<CommentReply> commentReplys;

	public CommentReplyprotocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root,
					"status", "fail"));
			if (status != null && status.equals("ok")) {
				JSONObject json = MSJSONUtil.getJSONObject(root,
						"results");
				// The server's reply count, default 0, is read on its own and not taken from the
				// list length.
				this.setTotal(MSJSONUtil.getInt(json, "total", 0));
				this.setCommentReplys(CommentReply.getInstence(MSJSONUtil.getJSONArray(
						json, "list")));
				// The parent comment is a single object, so it goes through Comment's object
				// factory rather than an array factory. The setters run in order: count, then
				// replies, then the comment, and traverse follows them.
				this.setComment(Comment.getInstance(MSJSONUtil.getJSONObject(json, "comment")));
				this.traverse();
			}
		}

	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T data) {

	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<CommentReply> getCommentReplys() {
		return commentReplys;
	}

	public void setCommentReplys(List<CommentReply> commentReplys) {
		this.commentReplys = commentReplys;
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}


}
