/*
 * Holds account-level values in plain fields with one getter and setter pair each; unlike the
 * parsed classes beside it, it has no JSON factory, so callers fill it only through the setters.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

public class AccountInfo {
	
	private UserInfo user_info;
	/**
	 * A freshly constructed instance has mcode and account null, mobi and is_validate 0 and ltype
	 * 1; user_info, password and the two counts keep Java defaults (null or 0) until set.
	 */
	private String mcode = null;
	private int mobi = 0;
	private String account = null;
	private int is_validate = 0;
	private int ltype = 1;
	private String password;
	private int fans_nums;
	private int focus_nums;
	
	
	
	public UserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(UserInfo user_info) {
		this.user_info = user_info;
	}
	public String getMcode() {
		return mcode;
	}
	public void setMcode(String mcode) {
		this.mcode = mcode;
	}
	public int getMobi() {
		return this.mobi;
	}
	public void setMobi(int mobi) {
		this.mobi = mobi;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public int getIs_validate() {
		return is_validate;
	}
	public void setIs_validate(int is_validate) {
		this.is_validate = is_validate;
	}
	public int getLtype() {
		return ltype;
	}
	public void setLtype(int ltype) {
		this.ltype = ltype;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getFans_nums() {
		return fans_nums;
	}
	public void setFans_nums(int fans_nums) {
		this.fans_nums = fans_nums;
	}
	public int getFocus_nums() {
		return focus_nums;
	}
	public void setFocus_nums(int focus_nums) {
		this.focus_nums = focus_nums;
	}
	
	
	
	
	

}
