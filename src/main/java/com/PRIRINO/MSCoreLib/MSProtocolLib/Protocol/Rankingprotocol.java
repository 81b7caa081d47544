/*
 * Turns a ranking response into five ranking objects. When status is ok, parse builds each ranking
 * from its own key under results and stores it only if the builder returned one, so a missing
 * section keeps whatever the field held before. An isParse flag on the instance makes an
 * overlapping call wait and then return without parsing.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorRanking;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusRanking;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Rankingprotocol extends MSBaseProtocol {
	private OpusRanking opusRanking;   // 热血漫画排行
	private AuthorRanking authorRanking; // 势力榜
	private OpusRanking starranking;   //大神力荐
	private OpusRanking dayranking;   // 日榜
	private OpusRanking weekranking;  //周榜
	/**
	 * True while parse is running on this object; each call checks it at the start.
	 */
	private boolean isParse=false;
	public Rankingprotocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root!=null){
			// Status is written before the busy check, so even a waiting call refreshes it. A
			// missing status becomes fail.
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(isParse){
				// Polls once a second until the running parse clears the flag. An interrupt is
				// printed and the wait continues. The early return skips the reset at the end of
				// the method, because the running call owns that reset.
				while(isParse){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return ;
			}
			isParse = true;
			if(status !=null && status.equals("ok")){
				JSONObject result = MSJSONUtil.getJSONObject(root, "results");
				JSONObject opusRankingJson = MSJSONUtil.getJSONObject(result, "opus_ranking");
				OpusRanking opusRanking2 = OpusRanking.getInstance(opusRankingJson);

				JSONObject starRanking = MSJSONUtil.getJSONObject(result, "star_opus_ranking");
				OpusRanking starranking = OpusRanking.getInstance(starRanking);
				if(starranking!=null){
					starranking.getBegin();
					setStarranking(starranking);
				}

				JSONObject dayRanking = MSJSONUtil.getJSONObject(result, "day_opus_ranking");
				OpusRanking dayranking = OpusRanking.getInstance(dayRanking);
				if(dayranking!=null){
					dayranking.getBegin();
					setDayranking(dayranking);
				}
				JSONObject weekRanking = MSJSONUtil.getJSONObject(result, "week_opus_ranking");
				OpusRanking weekranking = OpusRanking.getInstance(weekRanking);
				if(weekranking!=null){
					weekranking.getBegin();
					setWeekranking(weekranking);
				}
				if(opusRanking2!=null){
					opusRanking2.getBegin();
					setOpusRanking(opusRanking2);
				}
				JSONObject authorRankingJson = MSJSONUtil.getJSONObject(result, "author_ranking");
				AuthorRanking authorRanking = AuthorRanking.getInstance(authorRankingJson);
				if(authorRanking!=null){
					authorRanking.getBegin();
					setAuthorRanking(authorRanking);
				}
				traverse();
			}
		}
		// This also runs when root is null, so the flag always ends false for the next call.
		isParse = false ;
	}

	
	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

	public OpusRanking getOpusRanking() {
		return opusRanking;
	}

	public void setOpusRanking(OpusRanking opusRanking) {
		this.opusRanking = opusRanking;
	}

	public AuthorRanking getAuthorRanking() {
		return authorRanking;
	}

	public void setAuthorRanking(AuthorRanking authorRanking) {
		this.authorRanking = authorRanking;
	}

	public OpusRanking getStarranking() {
		return starranking;
	}

	public void setStarranking(OpusRanking starranking) {
		this.starranking = starranking;
	}

	public OpusRanking getDayranking() {
		return dayranking;
	}

	public void setDayranking(OpusRanking dayranking) {
		this.dayranking = dayranking;
	}

	public OpusRanking getWeekranking() {
		return weekranking;
	}

	public void setWeekranking(OpusRanking weekranking) {
		this.weekranking = weekranking;
	}


}
