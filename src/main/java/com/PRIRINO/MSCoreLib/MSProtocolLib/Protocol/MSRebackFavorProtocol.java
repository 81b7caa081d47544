/*
 * Turns a reply into a list of BackData entries, each pairing one opus record with the content
 * records listed under it. parse() walks results.downed_list, builds an OpusInfo from each item's
 * opus_info and an MSContInfo from each element of its cont_list, then calls traverse(), which
 * only writes two log lines.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSBackFindManager;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MSRebackFavorProtocol extends MSBaseProtocol {

	private static final String LOGTAG = "MSRebackFavorProtocol";

	/** 回流数据列表 */
	private ArrayList<MSBackFindManager.BackData> mBackDataList = null;

	public MSRebackFavorProtocol(String jsonstring) throws JSONException {
		super(jsonstring);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(this.status != null && this.status.equals("ok")){
				JSONObject results = MSJSONUtil.getJSONObject(root, "results");
				JSONArray alist = MSJSONUtil.getJSONArray(results,"downed_list");
				if (alist != null) {
					mBackDataList = new ArrayList<MSBackFindManager.BackData>();
					for (int i = 0; i < alist.length(); i++) {
						JSONObject objitem = MSJSONUtil.getJSONObject(alist, i);
						// Null entries in downed_list are skipped, so the resulting list can be
						// shorter than the array.
						if (objitem != null) {
							MSBackFindManager.BackData mBackData = new MSBackFindManager.BackData();
							//作品信息
							OpusInfo mMSOpusInfo = OpusInfo
									.getInstance(MSJSONUtil.getJSONObject(objitem,
											"opus_info"));
							// The opus id is copied into each content record built below, so every
							// MSContInfo carries the id of the opus it was listed under.
							int opusid = mMSOpusInfo.getOpus_id();
							mBackData.setmMSOpusInfo(mMSOpusInfo);
							//作品下的所有章节信息
							JSONArray contListArray = MSJSONUtil.getJSONArray(
									objitem, "cont_list");
							// When cont_list is absent, setmArr is not called for this entry.
							if (contListArray != null) {
								ArrayList<MSContInfo> mArr = new ArrayList<MSContInfo>();
								for (int j = 0; j < contListArray.length(); j++) {
									MSContInfo mMSContInfo = MSContInfo
											.getInstance(MSJSONUtil.getJSONObject(
													contListArray, j));
									mMSContInfo.setOpusid(opusid);
									mArr.add(mMSContInfo);
								}
								mBackData.setmArr(mArr);
							}
							mBackDataList.add(mBackData);
						}
					}
				}
				traverse();
			}
		}
	}

	@Override
	public void traverse() {
		MSLog.e(LOGTAG,"\u904d\u5386\u5f00\u59cb");
		MSLog.e(LOGTAG,"\u904d\u5386\u7ed3\u675f");
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

	public ArrayList<MSBackFindManager.BackData> getmBackDataList() {
		return mBackDataList;
	}

	public void setmBackDataList(ArrayList<MSBackFindManager.BackData> mBackDataList) {
		this.mBackDataList = mBackDataList;
	}
}
