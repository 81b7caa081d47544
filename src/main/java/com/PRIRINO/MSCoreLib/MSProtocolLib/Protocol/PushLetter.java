/*
 * Builds a private-letter push payload from a JSON object, reading four fields as strings.
 * toString prints all four for logging.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

/**
 * Payload of a type-1 push (private letter), built from custom_content. Every field is kept as a
 * string.
 */
public class PushLetter {
	private String from_user_id;   //发信人ID
	private String to_user_id;     //收信人ID
	private String nick_name;      //发信人昵称
	private String avatar_url;     //发信人头像

	/**
	 * Returns null when obj is null. Otherwise each absent key leaves its field null, so a
	 * half-filled letter is still returned.
	 */
	public static PushLetter getInstance(JSONObject obj) {
		PushLetter letter = null;
		if (obj != null) {
			letter = new PushLetter();
			letter.setFrom_user_id(MSJSONUtil.getString(obj, "from_user_id", null));
			letter.setTo_user_id(MSJSONUtil.getString(obj, "to_user_id", null));
			letter.setNick_name(MSJSONUtil.getString(obj, "nick_name", null));
			letter.setAvatar_url(MSJSONUtil.getString(obj, "avatar_url", null));
		}
		return letter;
	}

	public String getFrom_user_id() {
		return from_user_id;
	}

	public void setFrom_user_id(String from_user_id) {
		this.from_user_id = from_user_id;
	}

	public String getTo_user_id() {
		return to_user_id;
	}

	public void setTo_user_id(String to_user_id) {
		this.to_user_id = to_user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	/**
	 * The output puts each field's value after its name; null fields print as "null".
	 */
	@Override
	public String toString() {
		return "PushLetter [from_user_id=" + from_user_id + ", to_user_id="
				+ to_user_id + ", nick_name=" + nick_name + ", avatar_url="
				+ avatar_url + "]";
	}
}
