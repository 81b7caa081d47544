/*
 * Parses a user's favorites response, which carries two collections side by side: comics as
 * OpusInfo with their total, and subjects as SubjectInfo with subject_total. parse reads both
 * pairs from the same "results" object, each count from its own key with 0 as fallback. A total is
 * therefore the server's figure and not the size of the matching list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:获取用户的收藏列表
 */
public class UserFavorProtocol extends MSBaseProtocol {
	
	/**总数**/
	private int total;
	
	/**漫画列表**/
	private List<OpusInfo> opusInfos;

	/**专题总数**/
	private int subject_total;
	
	/**专题列表**/
	private List<SubjectInfo> subjectInfos;
	
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<OpusInfo> getOpusInfos() {
		return opusInfos;
	}

	public void setOpusInfos(List<OpusInfo> opusInfos) {
		this.opusInfos = opusInfos;
	}
	
	public int getSubject_total() {
		return subject_total;
	}

	public void setSubject_total(int subject_total) {
		this.subject_total = subject_total;
	}

	public List<SubjectInfo> getSubjectInfos() {
		return subjectInfos;
	}

	public void setSubjectInfos(List<SubjectInfo> subjectInfos) {
		this.subjectInfos = subjectInfos;
	}

	public UserFavorProtocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if (root != null) {
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// Comics and subjects are filled together and only when the status is "ok". Otherwise
			// both lists stay null, both totals stay 0 and only the server message is kept.
			if(status != null && status.equals("ok")){
				JSONObject resultsObject = MSJSONUtil.getJSONObject(root, "results");
				// "total" pairs with the comic array under "list", and "subject_total" with the
				// array under "subject_list".
				setTotal(MSJSONUtil.getInt(resultsObject, "total", 0));
				setOpusInfos(OpusInfo.getInstance(MSJSONUtil.getJSONArray(resultsObject, "list")));
				setSubject_total(MSJSONUtil.getInt(resultsObject, "subject_total", 0));
				setSubjectInfos(SubjectInfo.getInstance(MSJSONUtil.getJSONArray(resultsObject, "subject_list")));
			}else{
				// Failure text is read only on this branch, so on success parse leaves msg unset.
				setMsg(MSJSONUtil.getString(root, "msg", null));
			}
		}
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T t) {
		
	}
}
