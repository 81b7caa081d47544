package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 奖品
 * 
 */
public class PrizeInfo{
	
	/*******************返回字段*****************************/
	
	private int id = 0 ;// 奖品id
	
	private String name ;// 奖品名称
	
	private int sort ;
	
	private int prize_type ;// 奖品类型
	
    private int prize_num;// 奖品数量
    
    private String pic_path ;// 奖品图片地址
    
    private String des ;// 描述
    
    private String insert ;
    
    /**
     * 获取PrizeInfo对象列表
     * @param obj
     * @return
     */
    public static List<PrizeInfo> getInstance(JSONArray obj){
    	// A null or empty array gives null, not an empty list, so callers must null-check. The
    	// record and PubInfo list factories differ here and always return a list.
    	List<PrizeInfo> info = null;
    	if(obj != null && obj.length() > 0){
    		info = new ArrayList<PrizeInfo>();
    		for(int i=0 ; i<obj.length() ; i++){
    			// Each element goes through getInstance(JSONObject), which returns null for a null
    			// object. If MSJSONUtil.getJSONObject yields null for an element, the list holds a
    			// null entry at that index.
    			info.add(getInstance(MSJSONUtil.getJSONObject(obj , i)));
    		}
    	}
    	return info;
    }
    
    /**
     * 获取PrizeInfo对象
     * @param obj
     * @return
     */
    public static PrizeInfo getInstance(JSONObject obj){
    	// A null obj gives null. Strings fall back to "未知", prize_type to -1, and id, sort and
    	// prize_num to 0. So a missing id cannot be told apart from an id of 0.
    	PrizeInfo info = null;
    	if(obj != null ){
    		info = new PrizeInfo();
    		info.setId(MSJSONUtil.getInt(obj, "id", 0));
    		info.setName(MSJSONUtil.getString(obj, "name", "未知"));
    		info.setSort(MSJSONUtil.getInt(obj, "sort", 0));
    		info.setPrize_type(MSJSONUtil.getInt(obj, "prize_type", -1));
    		info.setPrize_num(MSJSONUtil.getInt(obj, "prize_num", 0));
    		info.setPic_path(MSJSONUtil.getString(obj, "pic_path", "未知"));
    		info.setDes(MSJSONUtil.getString(obj, "des", "未知"));
    		info.setInsert(MSJSONUtil.getString(obj, "insert", "未知"));
    	}
    	return info;
    }

	/**
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id 要设置的 id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name 要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return sort
	 */
	public int getSort() {
		return sort;
	}

	/**
	 * @param sort 要设置的 sort
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * @return prize_type
	 */
	public int getPrize_type() {
		return prize_type;
	}

	/**
	 * @param prize_type 要设置的 prize_type
	 */
	public void setPrize_type(int prize_type) {
		this.prize_type = prize_type;
	}

	/**
	 * @return prize_num
	 */
	public int getPrize_num() {
		return prize_num;
	}

	/**
	 * @param prize_num 要设置的 prize_num
	 */
	public void setPrize_num(int prize_num) {
		this.prize_num = prize_num;
	}

	/**
	 * @return pic_path
	 */
	public String getPic_path() {
		return pic_path;
	}

	/**
	 * @param pic_path 要设置的 pic_path
	 */
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}

	/**
	 * @return des
	 */
	public String getDes() {
		return des;
	}

	/**
	 * @param des 要设置的 des
	 */
	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * @return insert
	 */
	public String getInsert() {
		return insert;
	}

	/**
	 * @param insert 要设置的 insert
	 */
	public void setInsert(String insert) {
		this.insert = insert;
	}
    
    
	
}
