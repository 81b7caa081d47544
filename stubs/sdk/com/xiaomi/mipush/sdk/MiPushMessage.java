// Stand-in for the Xiaomi push SDK's message: a pushed text with its topic or alias.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String topic;
	private String alias;

	public String getContent() {
		return content;
	}

	/** The push service fills the pushed text in before it hands the message on. */
	public void setContent(String content) {
		this.content = content;
	}

	public String getTopic() {
		return topic;
	}

	public String getAlias() {
		return alias;
	}
}
