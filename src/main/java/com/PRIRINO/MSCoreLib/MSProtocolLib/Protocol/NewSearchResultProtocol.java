/*
 * Parses a search reply that carries three kinds of results at once: works (plus a separate
 * ranking list of works), projects and comments, each with its own total. On an "ok" status every
 * count and list is read from the results object into fields. No traverse step runs. The lists are
 * stored exactly as the factory methods return them, with no empty-list substitution, so callers
 * should check each one before use.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Comment;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**新的查询结果协议类
 * @description
 */
public class NewSearchResultProtocol extends MSBaseProtocol{

	/**
	 * Each total defaults to 0 when its key is absent, so a 0 can mean either no results or a
	 * missing count.
	 */
	private int opus_total, project_total, comment_total;
	/**
	 * rank_list is built by the same OpusInfo factory as opus_list, but from its own results key.
	 */
	private List<OpusInfo> opus_list, rank_list;
	private List<SubjectInfo> project_list;
	private List<Comment> comment_list;

	public NewSearchResultProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root != null){
			// 得到最外层status状态。
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(status != null){
				if(status.equals("ok")){
					JSONObject result = MSJSONUtil.getJSONObject(root, "results");
					setOpus_total(MSJSONUtil.getInt(result, "opus_total", 0));
					// Each list is built from its own key, so an absent key affects only that list
					// while the others still fill.
					setOpus_list(OpusInfo.getInstance(MSJSONUtil.getJSONArray(result, "opus_list")));
					setRank_list(OpusInfo.getInstance(MSJSONUtil.getJSONArray(result, "rank_list")));
					setComment_total(MSJSONUtil.getInt(result, "comment_total", 0));
					setComment_list(Comment.getinstance(MSJSONUtil.getJSONArray(result, "comment_list")));
					setProject_total(MSJSONUtil.getInt(result, "project_total", 0));
					setProject_list(SubjectInfo.getInstance(MSJSONUtil.getJSONArray(result, "project_list")));
					
				}
			}
			
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

	public int getOpus_total() {
		return opus_total;
	}

	public void setOpus_total(int opus_total) {
		this.opus_total = opus_total;
	}

	public int getProject_total() {
		return project_total;
	}

	public void setProject_total(int project_total) {
		this.project_total = project_total;
	}

	public int getComment_total() {
		return comment_total;
	}

	public void setComment_total(int comment_total) {
		this.comment_total = comment_total;
	}

	public List<OpusInfo> getOpus_list() {
		return opus_list;
	}

	public void setOpus_list(List<OpusInfo> opus_list) {
		this.opus_list = opus_list;
	}

	public List<SubjectInfo> getProject_list() {
		return project_list;
	}

	public void setProject_list(List<SubjectInfo> project_list) {
		this.project_list = project_list;
	}

	public List<Comment> getComment_list() {
		return comment_list;
	}

	public void setComment_list(List<Comment> comment_list) {
		this.comment_list = comment_list;
	}

	public List<OpusInfo> getRank_list() {
		return rank_list;
	}

	public void setRank_list(List<OpusInfo> rank_list) {
		this.rank_list = rank_list;
	}
}
