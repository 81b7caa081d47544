/*
 * Parses the home recommendation response. When status is ok, the recommend block under results
 * sets the scope. A begin of 0 also parses banners, the new, boy, girl, migu and vip rows, the cp
 * block and the actives list. Every begin value refreshes the recommended items, the total, and
 * the default view and image strings. Banners go to a shared cache rather than to a field. An
 * isParse flag makes an overlapping call wait and then return without parsing.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalCP;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Recommend;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.RecommendItem;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Recommendprotocol extends MSBaseProtocol{
	private HorizontalCP cpinfos; //CP有爱
	private List<RecommendItem> recommendItems; //猜你喜欢
	private List<BannerData> activies;  //推荐
	private List<BannerData> godBeeps;  //大神力荐
	/**
	 * Taken from the recommend block and refreshed on every page.
	 */
	private int total;
	private HorizontalItem horizontalItemsNew;  //最新
	private HorizontalItem horizontalItemsBoy;   //大神有爱
	private HorizontalItem horizontalItemsGirl;  //脚本有爱
	private HorizontalItem horizontalItemsMiGu;   //猜你喜欢有爱
	private HorizontalItem horizontalItemVip;     //会员专享
	/**
	 * Raw default_view string from results, read with null as its fallback.
	 */
	private String default_view;
	private String hot_img_0;    //专享时banner
	private String hot_img_1;     //专享时banner
	private String rec_img_0;      //猜你喜欢时banner
	private String rec_img_1;       //猜你喜欢时banner
	/**
	 * Guards against overlapping parse calls on the same object.
	 */
	private boolean isParse=false;
	public Recommendprotocol(String jsonStr) throws JSONException {
		super(jsonStr);
	}

	@Override
	public void parse() {
		if(root!=null){
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			// If another parse is under way, this call polls each second until it ends, then
			// returns without touching any field. The running call resets the flag.
			if(isParse){
				while(isParse){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return ;
			}
			isParse=true;
			if(status!=null&&status.equals("ok")){
				JSONObject result=MSJSONUtil.getJSONObject(root, "results");
				JSONObject reco = MSJSONUtil.getJSONObject(result, "recommend");

				Recommend recommend = Recommend.getInstance(reco);
				if(recommend!=null){
					// Only a begin of 0 triggers the section parsing below. Other values leave the
					// banners, rows and activity lists as they were.
					if(recommend.getBegin()==0){
						JSONArray bannerJson = MSJSONUtil.getJSONArray(result, "banners");
						List<BannerData> banner  = BannerData.getInstance(bannerJson);
						// The shared banner cache is replaced only by a non-empty list, so an
						// empty or absent banners array keeps the banners already cached.
						if(banner!=null && banner.size()>0){
							CommonCache.setBanners(banner);
						}
						JSONObject newResult = MSJSONUtil.getJSONObject(result, "new");
						HorizontalItem horizontalItemNew = HorizontalItem.getInstance(newResult);
						setHorizontalItemsNew(horizontalItemNew);

						JSONArray activestJsonArray = MSJSONUtil.getJSONArray(result, "actives");
						ArrayList<BannerData> actives = BannerData.getInstance(activestJsonArray);

						ArrayList<BannerData> subActivites = new ArrayList<BannerData>();
						ArrayList<BannerData> godBeeps = new ArrayList<BannerData>();
						// Splits activities by action type: type 4 goes to activies, type 11 goes
						// to godBeeps, and any other type is dropped. For types [4, 7, 11, 4],
						// activies holds items 1 and 4, godBeeps holds item 3, and item 2 is
						// discarded.
						for (int i = 0; i < actives.size(); i++) {
							if (actives.get(i).getAction().getType() == 4) {
								MSLog.e("999999", "subActivites名称：" + actives.get(i).getName());
								subActivites.add(actives.get(i));
							} else if (actives.get(i).getAction().getType() == 11) {
								MSLog.e("999999", "godBeeps名称：" + actives.get(i).getName());
								godBeeps.add(actives.get(i));
							}
						}

						// Both fields receive new lists, so they replace the earlier activities
						// rather than add to them.
						setActivies(subActivites);
						setGodBeeps(godBeeps);
						
						JSONObject cpJsonObject = MSJSONUtil.getJSONObject(result, "cp");
						HorizontalCP cp = HorizontalCP.getInstance(cpJsonObject);
						// Each section here is stored exactly as its builder returns it, with no
						// null check, unlike the banners above.
						setCpinfos(cp);
						
						JSONObject boyJSonjSONObject = MSJSONUtil.getJSONObject(result, "boy");
						HorizontalItem horizontalItemBoy = HorizontalItem.getInstance(boyJSonjSONObject);
						setHorizontalItemsBoy(horizontalItemBoy);
						
						JSONObject girlResult = MSJSONUtil.getJSONObject(result, "girl");
						HorizontalItem horizontalItemGirl = HorizontalItem.getInstance(girlResult);
						setHorizontalItemsGirl(horizontalItemGirl);
						
						JSONObject miguResult = MSJSONUtil.getJSONObject(result, "migu");
						HorizontalItem horizontalItemMiGu = HorizontalItem.getInstance(miguResult);
						setHorizontalItemsMiGu(horizontalItemMiGu);
						
						JSONObject vipResult = MSJSONUtil.getJSONObject(result, "vip");
						HorizontalItem horizontalItemVip = HorizontalItem.getInstance(vipResult);
						setHorizontalItemVip(horizontalItemVip);
					}
					// These run for every begin value, so each parse replaces recommendItems with
					// this page's list.
					setRecommendItems(recommend.getRecommendItems());
					setTotal(recommend.getTotal());
					// The view and image strings are read again on every page, each with null as
					// the fallback.
					setDefault_view(MSJSONUtil.getString(result, "default_view", null));
					setHot_img_0(MSJSONUtil.getString(result, "hot_img_0", null));
					setHot_img_1(MSJSONUtil.getString(result, "hot_img_1", null));
					setRec_img_0(MSJSONUtil.getString(result, "rec_img_0", null));
					setRec_img_1(MSJSONUtil.getString(result, "rec_img_1", null));
				}
				// traverse is an empty hook in this class.
				traverse();
			}
		}
		// This is also reached when root is null, so the flag is cleared for the next call.
		isParse=false;
	}

	
	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

	public HorizontalCP getCpinfos() {
		return cpinfos;
	}

	public void setCpinfos(HorizontalCP cpinfos) {
		this.cpinfos = cpinfos;
	}

	public List<RecommendItem> getRecommendItems() {
		return recommendItems;
	}

	public void setRecommendItems(List<RecommendItem> recommendItems) {
		this.recommendItems = recommendItems;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public HorizontalItem getHorizontalItemsNew() {
		return horizontalItemsNew;
	}

	public void setHorizontalItemsNew(HorizontalItem horizontalItemsNew) {
		this.horizontalItemsNew = horizontalItemsNew;
	}

	public HorizontalItem getHorizontalItemsBoy() {
		return horizontalItemsBoy;
	}

	public void setHorizontalItemsBoy(HorizontalItem horizontalItemsBoy) {
		this.horizontalItemsBoy = horizontalItemsBoy;
	}

	public HorizontalItem getHorizontalItemsGirl() {
		return horizontalItemsGirl;
	}

	public void setHorizontalItemsGirl(HorizontalItem horizontalItemsGirl) {
		this.horizontalItemsGirl = horizontalItemsGirl;
	}

	public List<BannerData> getActivies() {
		return activies;
	}

	public void setActivies(List<BannerData> activies) {
		this.activies = activies;
	}

	public HorizontalItem getHorizontalItemsMiGu() {
		return horizontalItemsMiGu;
	}

	public void setHorizontalItemsMiGu(HorizontalItem horizontalItemsMiGu) {
		this.horizontalItemsMiGu = horizontalItemsMiGu;
	}

	public HorizontalItem getHorizontalItemVip() {
		return horizontalItemVip;
	}

	public void setHorizontalItemVip(HorizontalItem horizontalItemVip) {
		this.horizontalItemVip = horizontalItemVip;
	}

	public String getDefault_view() {
		return default_view;
	}

	public void setDefault_view(String default_view) {
		this.default_view = default_view;
	}

	public String getHot_img_0() {
		return hot_img_0;
	}

	public void setHot_img_0(String hot_img_0) {
		this.hot_img_0 = hot_img_0;
	}

	public String getHot_img_1() {
		return hot_img_1;
	}

	public void setHot_img_1(String hot_img_1) {
		this.hot_img_1 = hot_img_1;
	}

	public String getRec_img_0() {
		return rec_img_0;
	}

	public void setRec_img_0(String rec_img_0) {
		this.rec_img_0 = rec_img_0;
	}

	public String getRec_img_1() {
		return rec_img_1;
	}

	public void setRec_img_1(String rec_img_1) {
		this.rec_img_1 = rec_img_1;
	}

	public List<BannerData> getGodBeeps() {
		return godBeeps;
	}

	public void setGodBeeps(List<BannerData> godBeeps) {
		this.godBeeps = godBeeps;
	}

}
