/*
 * Carries a message tied to login: its text, a display type and one button with content, type and
 * target. getInstance reads the text and type from the top-level object and the three button
 * fields from its nested msg_button object.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class MSLoginMessage {

	private String msg_content = null;
	private String show_type = null;
	private String btn_content = null;
	private String btn_type = null;
	private String btn_target = null;

	public static MSLoginMessage getInstance(JSONObject obj) {
		MSLoginMessage msLoginMessage = null;
		// An empty object yields null just as a null one does, so callers cannot tell the two
		// apart.
		if (obj != null && obj.length() > 0) {
			msLoginMessage = new MSLoginMessage();

			msLoginMessage.setMsg_content(MSJSONUtil.getString(obj,
					"msg_content", null));
			msLoginMessage.setShow_type(MSJSONUtil.getString(obj,
					"show_type", null));

			// The button fields come only from this nested object; what they hold when msg_button
			// is absent depends on how MSJSONUtil treats a null object.
			JSONObject temp = MSJSONUtil.getJSONObject(obj,
					"msg_button");
			msLoginMessage.setBtn_content(MSJSONUtil.getString(temp,
					"btn_content", null));
			msLoginMessage.setBtn_type(MSJSONUtil.getString(temp,
					"btn_type", null));
			msLoginMessage.setBtn_target(MSJSONUtil.getString(temp,
					"btn_target", null));
		}
		return msLoginMessage;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}

	public String getBtn_content() {
		return btn_content;
	}

	public void setBtn_content(String btn_content) {
		this.btn_content = btn_content;
	}

	public String getBtn_type() {
		return btn_type;
	}

	public void setBtn_type(String btn_type) {
		this.btn_type = btn_type;
	}

	public String getBtn_target() {
		return btn_target;
	}

	public void setBtn_target(String btn_target) {
		this.btn_target = btn_target;
	}

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}
}
