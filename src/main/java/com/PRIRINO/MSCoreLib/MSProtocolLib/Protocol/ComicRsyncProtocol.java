/*
 * Parses the sync reply for the user's favourites and reading history, stores both and records the
 * favourites' timestamp in CommonCache. A static flag is shared by every instance. While any
 * instance is parsing, another instance's parse waits in one-second steps, then returns with its
 * status set but no data.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Collecting;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ReadHistory;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：用户同步收藏和阅读历史
 */
public class ComicRsyncProtocol extends MSBaseProtocol {
	
	private List<ReadHistory> histories;
	
	private Collecting collecting;
	/**
	 * Public and static, so code outside this class can read or reset it, and one value covers all
	 * instances.
	 */
	public static boolean isParse = false;

	public ComicRsyncProtocol(String data) throws JSONException {
		super(data);
	}

	@Override
	public void parse() {
		if (root != null) {
			this.setStatus(MSJSONUtil.getString(root,
					"status", "fail"));
			if (isParse) {
				while (isParse) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						// An interrupt is printed and the wait goes on, so only clearing the flag
						// ends the loop.
						e.printStackTrace();
					}
				}
				return;
			}
			isParse = true;
			if (status != null && status.equals("ok")) {
				JSONObject json=MSJSONUtil.getJSONObject(root, "results");
				// These locals shadow the fields of the same names; the setters below copy them
				// into the fields.
				Collecting collecting=Collecting.getInstance(MSJSONUtil.getJSONObject(json, "favor"));
				List<ReadHistory> histories=ReadHistory.getInstance(MSJSONUtil.getJSONArray(json, "history"));
				if(collecting!=null){
					this.setCollecting(collecting);
					// The sync timestamp advances only when the favour object is present.
					CommonCache.setLast_sync_timestamp(collecting.getFavor_timestamp());
				}
				// An empty history list is not stored, so histories stays null rather than
				// becoming an empty list.
				if(histories!=null&&histories.size()>0){
					this.setHistories(histories);
				}
				this.traverse();
			}
		}
		isParse = false;
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T data) {
		
	}

	public List<ReadHistory> getHistories() {
		return histories;
	}

	public void setHistories(List<ReadHistory> histories) {
		this.histories = histories;
	}

	public Collecting getCollecting() {
		return collecting;
	}

	public void setCollecting(Collecting collecting) {
		this.collecting = collecting;
	}

}
