/*
 * Process-wide static store for the signed-in account: a main account and password, a uid and
 * credential pair for each of five login channels, the current login type, and two protocol
 * objects. Channel pairs are reached either through the type-keyed getBoundUid, getBoundToken and
 * setBoundInfo, or through the per-channel getters and setters. Both paths read and write the same
 * static fields. Every value starts null until a setter runs, except ltype.
 */
package com.PRIRINO.cache;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ModouInfo;

public class AccountCache{
	/**帐号缓存*/
	private static String account 		= null;
	private static String password 		= null;
	
	/**
	 * For the MHMP type the token slot is this password field, so getBoundToken(MHMP) returns
	 * mp_psd.
	 */
	private static String mp_uid 		= null;		//模号漫画 帐号
	private static String mp_psd		= null;		//模号漫画 密码
	
	private static String qq_uid 		= null;		//qq  uid
	private static String qq_token 		= null;		//qq  token
	
	private static String weibo_uid 	= null;		//新浪微博 uid
	private static String weibo_token	= null;		//新浪微博 token
	
	private static String renren_uid 	= null;		//人人网 uid
	private static String renren_token	= null;		//人人网 token
	
	private static String weixin_uid 	= null;		//微信 uid
	private static String weixin_token	= null;		//微信 token
	
	private static ModouInfo modouInfo;
	
	/**
	 * MHMP is a compile-time constant, so ltype starts at 1 even though it is declared above the
	 * constant; it changes only through setLtype.
	 */
	private static int ltype			= AccountCache.MHMP; 
	
	public static final int MHMP		= 1;		//帐号类型    模号
	public static final int QQ		    = 2;		//帐号类型    qq
	public static final int WEIBO		= 3;		//帐号类型    新浪微博
	public static final int RENREN		= 4;		//帐号类型    人人网
	public static final int WEIXIN		= 5;		//帐号类型    微信

	public static final int PHONE		= 5;		//绑定  手机 帐号类型 
	
	
	private static AccountInfo accountInfo = null;

	public static String getAccount() {
		return account;
	}

	/**
	 * Maps a type constant to its uid field. A value outside 1 to 5 matches no case and returns
	 * null, and so does a type whose uid was never set, so callers cannot tell the two apart.
	 */
	public static String getBoundUid(int type){
		String uid = null;
		switch(type){
		case MHMP:
			uid = mp_uid;
			break;
		case QQ:
			uid = qq_uid;
			break;
		case WEIBO:
			uid = weibo_uid;
			break;
		case RENREN:
			uid = renren_uid;
			break;
		case WEIXIN:
			uid = weixin_uid;
			break;
		}
		
		return uid;
	}
	
	/**
	 * Same mapping as getBoundUid but for credentials; for example getBoundToken(QQ), with QQ = 2,
	 * returns qq_token, and getBoundToken(9) returns null.
	 */
	public static String getBoundToken(int type){
		String token = null;
		switch(type){
		case MHMP:
			token = mp_psd;
			break;
		case QQ:
			token = qq_token;
			break;
		case WEIBO:
			token = weibo_token;
			break;
		case RENREN:
			token = renren_token;
			break;
		case WEIXIN:
			token = weixin_token;
			break;
		}
		return token;		
	}
	
	/**
	 * Writes uid and token together for types 1 to 4. WEIXIN and any other value match no case and
	 * change nothing, so Weixin values are stored only through setWeixin_uid and setWeixin_token.
	 */
	public static void setBoundInfo(String uid,String token,int type){
		switch(type){
		case MHMP:
			mp_uid = uid;
			mp_psd = token;
			break;
		case QQ:
			qq_uid = uid;
			qq_token = token;
			break;
		case WEIBO:
			weibo_uid = uid;
			weibo_token = token;
			break;
		case RENREN:
			renren_uid = uid;
			renren_token = token;
			break;
		}
		
	}
	
	public static void setAccount(String account) {
		AccountCache.account = account;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		AccountCache.password = password;
	}

	public static int getLtype() {
		return ltype;
	}

	public static void setLtype(int ltype) {
		AccountCache.ltype = ltype;
	}
	

	public static String getMp_uid() {
		return mp_uid;
	}

	public static void setMp_uid(String mhmp_uid) {
		AccountCache.mp_uid = mhmp_uid;
	}

	public static String getMp_psd() {
		return mp_psd;
	}

	public static void setMp_psd(String mhmp_psd) {
		AccountCache.mp_psd = mhmp_psd;
	}

	public static String getQq_uid() {
		return qq_uid;
	}

	public static void setQq_uid(String qq_uid) {
		AccountCache.qq_uid = qq_uid;
	}

	public static String getQq_token() {
		return qq_token;
	}

	public static void setQq_token(String qq_token) {
		AccountCache.qq_token = qq_token;
	}

	public static String getWeibo_uid() {
		return weibo_uid;
	}

	public static void setWeibo_uid(String weibo_uid) {
		AccountCache.weibo_uid = weibo_uid;
	}

	public static String getWeibo_token() {
		return weibo_token;
	}

	public static void setWeibo_token(String weibo_token) {
		AccountCache.weibo_token = weibo_token;
	}

	public static String getRenren_uid() {
		return renren_uid;
	}

	public static void setRenren_uid(String renren_uid) {
		AccountCache.renren_uid = renren_uid;
	}

	public static String getRenren_token() {
		return renren_token;
	}

	public static void setRenren_token(String renren_token) {
		AccountCache.renren_token = renren_token;
	}
	
	public static AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public static void setAccountInfo(AccountInfo accountInfo) {
		AccountCache.accountInfo = accountInfo;
	}

	public static ModouInfo getModouInfo() {
		return modouInfo;
	}

	public static void setModouInfo(ModouInfo modouInfo) {
		AccountCache.modouInfo = modouInfo;
	}

	public static String getWeixin_uid() {
		return weixin_uid;
	}

	public static void setWeixin_uid(String weixinUid) {
		weixin_uid = weixinUid;
	}

	public static String getWeixin_token() {
		return weixin_token;
	}

	public static void setWeixin_token(String weixinToken) {
		weixin_token = weixinToken;
	}

	
}
