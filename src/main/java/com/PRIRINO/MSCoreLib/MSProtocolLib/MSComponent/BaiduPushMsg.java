/*
 * Turns a push-notification JSON object into a BaiduPushMsg. It reads the title, builder id, basic
 * style and open type, and uses the title string to choose which BaiduPushCustomContent factory
 * parses the nested custom_content object. The nested class is a single holder whose static
 * factories each fill a different subset of its fields and leave the rest at Java defaults. At
 * most one of the five content fields on the outer object is set per message, so callers read the
 * one that matches the title and find the others null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class BaiduPushMsg {
	// 标题
	private String title;
	private int notification_builder_id;
	private int notification_basic_style;
	private int open_type;
	/**
	 * Set only when the title is "0". The four fields below are each tied to one title value in
	 * the same way ("1", "3", "4", "5") and stay null otherwise.
	 */
	private BaiduPushCustomContent comicContent;
	private BaiduPushCustomContent msgContent;
	private BaiduPushCustomContent topicContent;
	private BaiduPushCustomContent commentContent;
	private BaiduPushCustomContent contErrReply;

	/**
	 * Returns null for a null object. Otherwise it builds a new message from obj, passing -1 as
	 * the fallback for every integer field and "未知" as the fallback for the stored title.
	 */
	public static BaiduPushMsg getInstance(JSONObject obj) {
		BaiduPushMsg pushMsg = null;
		if (obj != null) {
			pushMsg = new BaiduPushMsg();

			// the title selects how custom_content is parsed
			String title = MSJSONUtil.getString(obj, "title", "2");
			// Dispatch example: title "4" calls getComment. A title of "2", which is also the
			// fallback passed above, matches no branch, so no content field is set and the message
			// carries only its top-level fields.
			if (title.equals("0")) {
				pushMsg.setComicContent(BaiduPushCustomContent
						.getInstance(MSJSONUtil.getJSONObject(obj,
								"custom_content")));
			} else if (title.equals("1")) {
				pushMsg.setMsgContent(BaiduPushCustomContent.getMsg(MSJSONUtil
						.getJSONObject(obj, "custom_content")));
			} else if (title.equals("3")) {
				pushMsg.setTopicContent(BaiduPushCustomContent
						.getTopic(MSJSONUtil.getJSONObject(obj,
								"custom_content")));
			} else if (title.equals("4")) {
				pushMsg.setCommentContent(BaiduPushCustomContent
						.getComment(MSJSONUtil.getJSONObject(obj,
								"custom_content")));
			} else if (title.equals("5")) {
				pushMsg.setContErrReply(BaiduPushCustomContent
						.getReply(MSJSONUtil.getJSONObject(obj,
								"custom_content")));
			}
			// The title is read a second time with a different fallback, so when the fallback
			// applies, dispatch saw "2" while getTitle() returns "未知".
			pushMsg.setTitle(MSJSONUtil.getString(obj, "title", "未知"));
			pushMsg.setNotification_builder_id(MSJSONUtil.getInt(obj,
					"notification_builder_id", -1));
			pushMsg.setNotification_basic_style(MSJSONUtil.getInt(obj,
					"notification_basic_style", -1));
			int type = MSJSONUtil.getInt(obj, "open_type", -1);

			pushMsg.setOpen_type(type);

		}
		return pushMsg;
	}

	/**
	 * One holder for every custom_content shape. Which fields mean anything depends on the factory
	 * that built the object; fields it does not fill keep 0 or null.
	 */
	public static class BaiduPushCustomContent {
		private String from;
		private int commentId;
		/**
		 * Filled by getComment and getReply from the "message" key. getMsg stores that same key in
		 * msg instead, so readers must pick the getter that matches the title.
		 */
		private String message;

		private int opus_id;
		private String opus_name;
		private String last_reg_name;
		private String last_reg_time;

		/**
		 * Set by getTopic according to type; at most one of these three is non-null.
		 */
		private SubjectInfo subjectInfo;
		private OpusInfo opusInfo;
		private TicketInfo ticketInfo;

		private int type;
		private String msg;
		private String from_user_name;
		private String current_time;
		private int from_id;
		private int to_id;

		/**
		 * Opus shape used for title "0": reads from, opus_id, opus_name and the last_reg name and
		 * time, and returns null for a null object.
		 */
		public static BaiduPushCustomContent getInstance(JSONObject obj) {
			BaiduPushCustomContent content = null;
			if (obj != null) {
				content = new BaiduPushCustomContent();

				content.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				content.setOpus_id(MSJSONUtil.getInt(obj, "opus_id", -1));
				content.setOpus_name(MSJSONUtil
						.getString(obj, "opus_name", "未知"));
				content.setLast_reg_name(MSJSONUtil.getString(obj,
						"last_reg_name", "未知"));
				content.setLast_reg_time(MSJSONUtil.getString(obj,
						"last_reg_time", "未知"));
			}
			return content;
		}

		/**
		 * Private-message shape for title "1". The JSON keys from_user_id and to_user_id are
		 * stored in from_id and to_id.
		 */
		public static BaiduPushCustomContent getMsg(JSONObject obj) {
			BaiduPushCustomContent content = null;
			if (obj != null) {
				content = new BaiduPushCustomContent();
				content.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				content.setMsg(MSJSONUtil.getString(obj, "message", "未知"));
				content.setFrom_user_name(MSJSONUtil.getString(obj,
						"from_user_name", "未知"));
				content.setCurrent_time(MSJSONUtil.getString(obj,
						"current_time", "未知"));
				content.setFrom_id(MSJSONUtil.getInt(obj, "from_user_id", -1));
				content.setTo_id(MSJSONUtil.getInt(obj, "to_user_id", -1));
			}
			return content;
		}

		/**
		 * Topic shape for title "3": records type, then builds the nested info object for it. Any
		 * type other than 0, 2 or 3, including the -1 fallback, leaves all three info fields null.
		 */
		public static BaiduPushCustomContent getTopic(JSONObject obj) {
			BaiduPushCustomContent content = null;
			if (obj != null) {
				content = new BaiduPushCustomContent();

				int type = MSJSONUtil.getInt(obj, "type", -1);
				content.setType(type);

				// Reads the same key as type above, so mtype always equals type.
				int mtype = MSJSONUtil.getInt(obj, "type", -1);
				// 0 - opus, 2 - ticket, 3 - project; 1 carries no payload
				if (mtype == 0) {
					content.setOpusInfo(OpusInfo.getInstance(MSJSONUtil
							.getJSONObject(obj, "opus")));
				} else if (mtype == 1) {

				} else if (mtype == 2) {
					content.setTicketInfo(TicketInfo.getInstance(MSJSONUtil
							.getJSONObject(obj, "ticket")));
				} else if (mtype == 3) {
					content.setSubjectInfo(SubjectInfo.getInstance(MSJSONUtil
							.getJSONObject(obj, "project")));
				}
			}
			return content;
		}

		/**
		 * Comment shape for title "4". Unlike the other factories, it passes 0 rather than -1 as
		 * the integer fallback, here for comment_id.
		 */
		public static BaiduPushCustomContent getComment(JSONObject obj) {
			BaiduPushCustomContent content = null;
			if (obj != null) {
				content = new BaiduPushCustomContent();
				content.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				content.setCommentId(MSJSONUtil.getInt(obj, "comment_id", 0));
				content.setMessage(MSJSONUtil.getString(obj, "message", "未知"));
				content.setCurrent_time(MSJSONUtil.getString(obj,
						"current_time", "未知"));
			}
			return content;
		}

		/**
		 * Reply shape for title "5": reads the same keys as getMsg, but the text goes into message
		 * rather than msg.
		 */
		public static BaiduPushCustomContent getReply(JSONObject obj) {
			BaiduPushCustomContent content = null;
			if (obj != null) {
				content = new BaiduPushCustomContent();

				content.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				content.setTo_id(MSJSONUtil.getInt(obj, "to_user_id", -1));
				content.setFrom_id(MSJSONUtil.getInt(obj, "from_user_id", -1));
				content.setFrom_user_name(MSJSONUtil.getString(obj,
						"from_user_name", "未知"));
				content.setMessage(MSJSONUtil.getString(obj, "message", "未知"));
				content.setCurrent_time(MSJSONUtil.getString(obj,
						"current_time", "未知"));
			}
			return content;
		}

		public String getLast_reg_time() {
			return last_reg_time;
		}

		public void setLast_reg_time(String last_reg_time) {
			this.last_reg_time = last_reg_time;
		}

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public int getOpus_id() {
			return opus_id;
		}

		public void setOpus_id(int opus_id) {
			this.opus_id = opus_id;
		}

		public String getOpus_name() {
			return opus_name;
		}

		public void setOpus_name(String opus_name) {
			this.opus_name = opus_name;
		}

		public String getLast_reg_name() {
			return last_reg_name;
		}

		public void setLast_reg_name(String last_reg_name) {
			this.last_reg_name = last_reg_name;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public String getFrom_user_name() {
			return from_user_name;
		}

		public void setFrom_user_name(String from_user_name) {
			this.from_user_name = from_user_name;
		}

		public String getCurrent_time() {
			return current_time;
		}

		public void setCurrent_time(String current_time) {
			this.current_time = current_time;
		}

		public int getFrom_id() {
			return from_id;
		}

		public void setFrom_id(int from_id) {
			this.from_id = from_id;
		}

		public int getTo_id() {
			return to_id;
		}

		public void setTo_id(int to_id) {
			this.to_id = to_id;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public SubjectInfo getSubjectInfo() {
			return subjectInfo;
		}

		public void setSubjectInfo(SubjectInfo subjectInfo) {
			this.subjectInfo = subjectInfo;
		}

		public OpusInfo getOpusInfo() {
			return opusInfo;
		}

		public void setOpusInfo(OpusInfo opusInfo) {
			this.opusInfo = opusInfo;
		}

		public TicketInfo getTicketInfo() {
			return ticketInfo;
		}

		public void setTicketInfo(TicketInfo ticketInfo) {
			this.ticketInfo = ticketInfo;
		}

		public int getCommentId() {
			return commentId;
		}

		public void setCommentId(int commentId) {
			this.commentId = commentId;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getNotification_builder_id() {
		return notification_builder_id;
	}

	public void setNotification_builder_id(int notification_builder_id) {
		this.notification_builder_id = notification_builder_id;
	}

	public int getNotification_basic_style() {
		return notification_basic_style;
	}

	public void setNotification_basic_style(int notification_basic_style) {
		this.notification_basic_style = notification_basic_style;
	}

	public int getOpen_type() {
		return open_type;
	}

	public void setOpen_type(int open_type) {
		this.open_type = open_type;
	}

	public BaiduPushCustomContent getComicContent() {
		return comicContent;
	}

	public void setComicContent(BaiduPushCustomContent comicContent) {
		this.comicContent = comicContent;
	}

	public BaiduPushCustomContent getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(BaiduPushCustomContent msgContent) {
		this.msgContent = msgContent;
	}

	public BaiduPushCustomContent getTopicContent() {
		return topicContent;
	}

	public void setTopicContent(BaiduPushCustomContent topicContent) {
		this.topicContent = topicContent;
	}

	public BaiduPushCustomContent getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(BaiduPushCustomContent commentContent) {
		this.commentContent = commentContent;
	}

	public BaiduPushCustomContent getContErrReply() {
		return contErrReply;
	}

	public void setContErrReply(BaiduPushCustomContent contErrReply) {
		this.contErrReply = contErrReply;
	}

}
