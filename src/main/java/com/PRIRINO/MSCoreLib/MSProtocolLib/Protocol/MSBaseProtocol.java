/*
 * Subclasses share the root, status and msg fields and fill them in their own parse. The shown
 * subclasses check root first, so parsing an object built from a null reply sets nothing.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议解析基类。服务器返回 {status, msg, results}。
 * 构造时只把返回文本转成 root，不解析；调用者再调用 parse()。
 */
public abstract class MSBaseProtocol {

	/** 返回的JSON根对象，返回文本为null时为null */
	protected JSONObject root;
	/** 返回状态，"ok" 为成功 */
	protected String status;
	/** 服务器返回的提示信息 */
	protected String msg;

	/**
	 * 文本不是JSON时抛出JSONException。
	 */
	public MSBaseProtocol(String data) throws JSONException {
		// A null string is accepted and leaves root null. Only a non-null string that is not a
		// JSON object throws.
		if (data != null) {
			root = new JSONObject(data);
		}
	}

	/** 解析root */
	public abstract void parse();

	/** 遍历解析结果 */
	public abstract void traverse();

	/**
	 * Generic overload for subclasses; both subclasses shown implement it as empty.
	 */
	public abstract <T> void traverse(T obj);

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
