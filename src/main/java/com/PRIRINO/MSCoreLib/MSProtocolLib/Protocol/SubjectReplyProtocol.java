/*
 * Parses subject replies: on an "ok" status, parse sets total from results.total and the reply
 * list from results.list through SubjectReply.getInstence; other statuses leave both fields
 * unchanged.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectReply;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回话题回复协议包
 * @ClassName: SubjectReplyProtocol
 *
 */
public class SubjectReplyProtocol extends MSBaseProtocol{

	private int total;
	private List<SubjectReply> subjectReplyList;
	public SubjectReplyProtocol(String JsonData)
			throws JSONException {
		super(JsonData);
	}
	@Override
	public void parse() {
		if(root == null){
			return;
		}
		setStatus(MSJSONUtil.getString(root, "status", "fail"));
		if(status == null){
			return;
		}
		if(status.equals("ok")){
			JSONObject result = MSJSONUtil.getJSONObject(root, "results");
			// total is read separately from the list with a default of 0, so it may differ from
			// the list size.
			setTotal(MSJSONUtil.getInt(result, "total", 0));
			// The list is stored as returned, so a null from getInstence replaces any earlier
			// list.
			setSubjectReplyList(SubjectReply.getInstence(MSJSONUtil.getJSONArray(result, "list")));
			
		}
	}
	@Override
	public void traverse() {
		
	}
	@Override
	public <T> void traverse(T obj) {
		
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<SubjectReply> getSubjectReplyList() {
		return subjectReplyList;
	}
	public void setSubjectReplyList(List<SubjectReply> subjectReplyList) {
		this.subjectReplyList = subjectReplyList;
	}

}
