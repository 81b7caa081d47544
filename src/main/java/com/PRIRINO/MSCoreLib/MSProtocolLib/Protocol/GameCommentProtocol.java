/*
 * Parses a page of game comments, the total and a list of GameComment from "results.list", only
 * when status is "ok", then calls traverse(), whose body is empty here.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameComment;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏评论协议解析
 * 
 */
public class GameCommentProtocol extends MSBaseProtocol {
	public GameCommentProtocol(String jsonString) throws JSONException {
		super(jsonString);
	}

	/** 总页数 */
	private int total;
	/** 评论列表 */
	private List<GameComment> comments;

	@Override
	public void parse() {
		if (null != root) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if (null != status && status.equals("ok")) {
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				// total is set before the list; if status is not "ok", both keep their initial
				// values, 0 and null.
				setTotal(MSJSONUtil.getInt(results, "total", 0));
				setComments(GameComment.getInstance(MSJSONUtil.getJSONArray(
						results, "list")));
				traverse();
			}
		}
	}

	@Override
	public void traverse() {

	}

	@Override
	public <T> void traverse(T t) {

	}

	public List<GameComment> getComments() {
		return comments;
	}

	public void setComments(List<GameComment> comments) {
		this.comments = comments;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
