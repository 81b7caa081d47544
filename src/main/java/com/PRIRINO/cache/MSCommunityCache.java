/*
 * Static store for the community user's profile: account identifiers, money and coin balances,
 * level and experience, avatar and level image URLs, message counts, location, bound account info
 * keyed by integer, and received messages. Callers fill it through setters and read it through
 * getters. release, logout and clear each reset a different subset of the fields. release and
 * logout also empty and then drop both collections. After that, getBoundInfoPool and
 * getRecMessagePool return null until new ones are passed to their setters.
 */
package com.PRIRINO.cache;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSRecMessage;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUserBoundInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 漫话社区 缓存，用于存储用户基础信息等
 * */
public class MSCommunityCache {
	/** 用户帐号 信息*/
	private static String email 		= null;//若存在则为邮件，否则则为帐号
	
	private static String mobile 		= null;//绑定的手机
	
	private static String nick_name 	= null;

	/**
	 * Starts at 1 like sex and level, while the other counters start at 0.
	 */
	private static int is_bind_email 	= 1;
	
	private static int sex  			= 1; 			 //性别
	
	private static int money 			= 0; 			 //金额数
	private static int mobi 			= 0;             //漫币
	
	private static String money_url 	= null;			 //漫币充值地址
	
	private static String avatar_url 	= null;			 //用户头像url
	
	private static String avatar_path 	= null;			 //用户头像path
	
	private static int user_type 		= 0;			 //用户类型
	
	private static int level 			= 1; 			 //( 用户等级 )
	private static long exp 			= 0; 			 //( 升级经验值 ) 
	private static long next_exp 		= 0; 			 //( 下次升级经验值 ) 
	
	private static int vip_level 		= 0; 			 //( VIP等级 )
	
	private static String level_url 	= null;			 //( 当前等级图标地址)
	private static String vip_img_url; //VIP头像地址
	
	private static int message_total_nums = 0; 			 //( 我的消息数)
	private static int message_new_nums = 0; 			 //( 新的消息 )
	
	
	
	private static int recommend_nums = 0; 			 //( 推荐房间数 )
	private static int topic_nums 	  = 0; 			 //( 收藏话题数 )

	private static int age 			   = 0; 
	private static String birthday     = null; 
	private static int provinceid 	   = 0; 
	private static String provincename = null; 
	

	/**
	 * Shared by reference: getBoundInfoPool returns this same map, so callers can add entries to
	 * it directly.
	 */
	private static HashMap<Integer,MSUserBoundInfo> boundInfoPool = new HashMap<Integer,MSUserBoundInfo>();//帐号绑定信息
	
	private static ArrayList<MSRecMessage> recMessagePool = new ArrayList<MSRecMessage>(); 	//收到的消息列表
	
	
	/**
	 * 清除缓存数据
	 * */
	public static void release(){
		// Resets only the string fields listed here. mobile, avatar_path, vip_img_url and all
		// numeric fields, such as money, level and message counts, keep their values.
		email = null;
		nick_name = null;
		
		money_url 	= null;				
		avatar_url 	= null;				
		
		level_url 	= null;			
		
		birthday     = null; 

		if(boundInfoPool != null){
			// Clearing before dropping the reference also empties the map for any caller still
			// holding it from getBoundInfoPool.
			boundInfoPool.clear();
			boundInfoPool = null;
		}
		
		// Same order for the message list: it is emptied first, then set to null, so
		// getRecMessagePool returns null afterwards.
		if(recMessagePool != null){
			recMessagePool.clear();
			recMessagePool = null;
		}
		provincename = null;
	}
	
	/**
	 * 注销时清除部分缓存数据，保留email
	 * */
	public static void logout(){
		// Differs from release only in leaving email set, so the stored email or account name is
		// still available after sign-out.
		nick_name = null;
		
		money_url 	= null;				
		avatar_url 	= null;				
		
		level_url 	= null;			
		
		birthday     = null; 

		if(boundInfoPool != null){
			boundInfoPool.clear();
			boundInfoPool = null;
		}
		
		if(recMessagePool != null){
			recMessagePool.clear();
			recMessagePool = null;
		}
		provincename = null;
	}
	
	/**
	 * Lighter reset: only email and nick_name become null; the collections and every other field
	 * are untouched.
	 */
	public static void clear(){
		email = null;
		nick_name = null;
	}
	
	public static int getIs_bind_email() {
		return is_bind_email;
	}
	public static void setIs_bind_email(int isBindEmail) {
		is_bind_email = isBindEmail;
	}
	public static String getMobile() {
		return mobile;
	}

	public static void setMobile(String mobile) {
		MSCommunityCache.mobile = mobile;
	}

	public static String getEmail() {
		return email;
	}
	public static void setEmail(String email) {
		MSCommunityCache.email = email;
	}
	public static String getNick_name() {
		return nick_name;
	}
	public static void setNick_name(String nickName) {
		nick_name = nickName;
	}
	public static int getSex() {
		return sex;
	}
	public static void setSex(int sex) {
		MSCommunityCache.sex = sex;
	}
	public static int getMoney() {
		return money;
	}
	public static void setMoney(int money) {
		MSCommunityCache.money = money;
	}
	public static int getMobi() {
		return mobi;
	}
	public static void setMobi(int mobi) {
		MSCommunityCache.mobi = mobi;
	}
	public static String getMoney_url() {
		return money_url;
	}
	public static void setMoney_url(String moneyUrl) {
		money_url = moneyUrl;
	}
	public static String getAvatar_url() {
		// Never returns null: an unset or released avatar_url comes back as an empty string,
		// unlike the other string getters here.
		return avatar_url == null? "" : avatar_url;
		
	}
	public static void setAvatar_url(String avatarUrl) {
		avatar_url = avatarUrl;
	}
	public static String getAvatar_path() {
		return avatar_path;
	}
	public static void setAvatar_path(String avatarPath) {
		avatar_path = avatarPath;
	}
	public static int getUser_type() {
		return user_type;
	}
	public static void setUser_type(int userType) {
		user_type = userType;
	}
	public static int getLevel() {
		return level;
	}
	public static void setLevel(int level) {
		MSCommunityCache.level = level;
	}
	public static long getExp() {
		return exp;
	}
	public static void setExp(long exp) {
		MSCommunityCache.exp = exp;
	}
	public static long getNext_exp() {
		return next_exp;
	}
	public static void setNext_exp(long nextExp) {
		next_exp = nextExp;
	}
	public static int getVip_level() {
		return vip_level;
	}
	public static void setVip_level(int vipLevel) {
		vip_level = vipLevel;
	}
	public static String getLevel_url() {
		return level_url;
	}
	public static void setLevel_url(String levelUrl) {
		level_url = levelUrl;
	}
	public static int getMessage_total_nums() {
		return message_total_nums;
	}
	public static void setMessage_total_nums(int messageTotalNums) {
		MSCommunityCache.message_total_nums = messageTotalNums;
	}
	
	public static int getMessage_new_nums() {
		return message_new_nums;
	}
	public static void setMessage_new_nums(int messageNewNums) {
		message_new_nums = messageNewNums;
	}
	
	public static int getRecommend_nums() {
		return recommend_nums;
	}
	public static void setRecommend_nums(int recommend_nums) {
		MSCommunityCache.recommend_nums = recommend_nums;
	}
	public static int getTopic_nums() {
		return topic_nums;
	}
	public static void setTopic_nums(int topic_nums) {
		MSCommunityCache.topic_nums = topic_nums;
	}
	public static int getAge() {
		return age;
	}
	public static void setAge(int age) {
		MSCommunityCache.age = age;
	}
	public static String getBirthday() {
		return birthday;
	}
	public static void setBirthday(String birthday) {
		MSCommunityCache.birthday = birthday;
	}
	public static int getProvinceid() {
		return provinceid;
	}
	public static void setProvinceid(int provinceid) {
		MSCommunityCache.provinceid = provinceid;
	}
	public static String getProvincename() {
		return provincename;
	}
	public static void setProvincename(String provincename) {
		MSCommunityCache.provincename = provincename;
	}
	/**
	 * Returns the live map, not a copy, and returns null after release or logout.
	 */
	public static HashMap<Integer, MSUserBoundInfo> getBoundInfoPool() {
		return boundInfoPool;
	}
	public static void setBoundInfoPool(HashMap<Integer, MSUserBoundInfo> boundInfoPool) {
		MSCommunityCache.boundInfoPool = boundInfoPool;
	}
	public static ArrayList<MSRecMessage> getRecMessagePool() {
		return recMessagePool;
	}
	public static void setRecMessagePool(ArrayList<MSRecMessage> recMessagePool) {
		MSCommunityCache.recMessagePool = recMessagePool;
	}

	public static String getVip_img_url() {
		return vip_img_url;
	}
	public static void setVip_img_url(String vipImgUrl) {
		vip_img_url = vipImgUrl;
	}
	
	
	
}
