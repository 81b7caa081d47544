/*
 * Builds a PushMsg from a push JSON object. The string under "title" picks which PushCustomContent
 * factory reads the nested "custom_content" object, and which of the five content fields receives
 * it, so at most one of them is non-null. The notification fields and open_type are read
 * afterwards, whatever the branch. PushCustomContent is one holder shared by the comic, chat,
 * topic, comment and reply payloads, and each of its factories fills only its own subset of
 * fields.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

/**
 * 消息推送
 * 
 */
public class PushMsg {

	/*******************返回字段**********************/
	
	private String title;// 标题

	/**
	 * Falls back to -1 when the key is missing. The same holds for notification_basic_style and
	 * open_type below.
	 */
	private int notification_builder_id;// 通知id

	private int notification_basic_style;// 提示方式

	private int open_type;// 打开的位置

	/**
	 * Set only when title is "0", by PushCustomContent.getInstance.
	 */
	private PushCustomContent comicContent;//打开漫画界面

	/**
	 * Set only when title is "1", by getMsg.
	 */
	private PushCustomContent msgContent;//点击聊聊记录
	
	/**
	 * Set only when title is "3", by getTopic.
	 */
	private PushCustomContent topicContent;//话题
	
	/**
	 * Set only when title is "4", by getComment.
	 */
	private PushCustomContent commentContent;//评论

	/**
	 * Set only when title is "5", by getReply.
	 */
	private PushCustomContent contErrReply;//短评被回复

	/**
	 * Returns null for a null obj. Otherwise it returns a message whose content fields stay null
	 * unless the title matches one of the branches.
	 */
	public static PushMsg getInstance(JSONObject obj){
		PushMsg msg = null;
		if(obj != null){
			msg = new PushMsg();
			// The fallback "2" matches no branch, so a message without a title gets no content,
			// exactly like one whose title really is "2".
			String title_ = MSJSONUtil.getString(obj, "title", "2");
			
			if (title_.equals("0")) {
				msg.setComicContent(PushCustomContent.getInstance(MSJSONUtil.getJSONObject(obj, "custom_content")));
			}else if(title_.equals("1")){
				msg.setMsgContent(PushCustomContent.getMsg(MSJSONUtil.getJSONObject(obj, "custom_content")));
			}else if(title_.equals("3")){
				msg.setTopicContent(PushCustomContent.getTopic(MSJSONUtil.getJSONObject(obj, "custom_content")));
			}else if(title_.equals("4")){
				msg.setCommentContent(PushCustomContent.getComment(MSJSONUtil.getJSONObject(obj, "custom_content")));
			}else if(title_.equals("5")){
				msg.setContErrReply(PushCustomContent.getReply(MSJSONUtil.getJSONObject(obj, "custom_content")));
			}
			// Reads title a second time with a different fallback, so the stored title is the raw
			// code (for example "3" for a topic), or "未知" when the key is missing, even though the
			// branch above saw "2".
			msg.setTitle(MSJSONUtil.getString(obj, "title", "未知"));
			msg.setNotification_builder_id(MSJSONUtil.getInt(obj, "notification_builder_id", -1));
			msg.setNotification_basic_style(MSJSONUtil.getInt(obj, "notification_basic_style", -1));
			
			int type = MSJSONUtil.getInt(obj, "open_type", -1);
			msg.setOpen_type(type);
			
			
			
		}
		return msg;
	}
	
	/**
	 * @return title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title 要设置的 title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return notification_builder_id
	 */
	public int getNotification_builder_id() {
		return notification_builder_id;
	}

	/**
	 * @param notification_builder_id 要设置的 notification_builder_id
	 */
	public void setNotification_builder_id(int notification_builder_id) {
		this.notification_builder_id = notification_builder_id;
	}

	/**
	 * @return notification_basic_style
	 */
	public int getNotification_basic_style() {
		return notification_basic_style;
	}

	/**
	 * @param notification_basic_style 要设置的 notification_basic_style
	 */
	public void setNotification_basic_style(int notification_basic_style) {
		this.notification_basic_style = notification_basic_style;
	}

	/**
	 * @return open_type
	 */
	public int getOpen_type() {
		return open_type;
	}

	/**
	 * @param open_type 要设置的 open_type
	 */
	public void setOpen_type(int open_type) {
		this.open_type = open_type;
	}

	

	/**
	 * @return comicContent
	 */
	public PushCustomContent getComicContent() {
		return comicContent;
	}

	/**
	 * @param comicContent 要设置的 comicContent
	 */
	public void setComicContent(PushCustomContent comicContent) {
		this.comicContent = comicContent;
	}

	/**
	 * @return msgContent
	 */
	public PushCustomContent getMsgContent() {
		return msgContent;
	}

	/**
	 * @param msgContent 要设置的 msgContent
	 */
	public void setMsgContent(PushCustomContent msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * @return topicContent
	 */
	public PushCustomContent getTopicContent() {
		return topicContent;
	}

	/**
	 * @param topicContent 要设置的 topicContent
	 */
	public void setTopicContent(PushCustomContent topicContent) {
		this.topicContent = topicContent;
	}

	/**
	 * @return commentContent
	 */
	public PushCustomContent getCommentContent() {
		return commentContent;
	}

	/**
	 * @param commentContent 要设置的 commentContent
	 */
	public void setCommentContent(PushCustomContent commentContent) {
		this.commentContent = commentContent;
	}

	/**
	 * @return contErrReply
	 */
	public PushCustomContent getContErrReply() {
		return contErrReply;
	}

	/**
	 * @param contErrReply 要设置的 contErrReply
	 */
	public void setContErrReply(PushCustomContent contErrReply) {
		this.contErrReply = contErrReply;
	}



	/**
	 * Used as one holder for every payload kind. Fields a given factory does not read keep their
	 * defaults: null for objects and strings, 0 for ints.
	 */
	public static class PushCustomContent{
		/*******************返回字段**********************
		漫画
		*/
		private String from;//关键字
		
		/**
		 * Filled only by getInstance, with -1 when the key is missing.
		 */
		private int opus_id;//目标数据id
		
		private String opus_name;// 目标标题
		
		private String last_reg_name;// 目标子标题
		
		private String last_reg_time;
		
		/*
		聊聊***********/
		 private String msg;	// 消息内容	
		 
		 /**
		  * Filled by getMsg and getReply.
		  */
		 private String from_user_name;	//  发消息人昵称  
		 private String current_time;//当前时间
		 
		 /**
		  * from_id and to_id come from the JSON keys "from_user_id" and "to_user_id", with -1 when
		  * missing, and stay 0 for payloads that never read them.
		  */
		 private int from_id;//发送者id
		 
		 private int to_id;//接受者id
		 
		 /*话题*************/
		 private int type;// 话题分享对象 0表示作品、2表示奖票、3表示专题
		 
		 /**
		  * getTopic sets at most one of these three objects, chosen by type.
		  */
		 private OpusInfo  opusInfo;
		 
		 private TicketInfo ticketInfo ;
		 
		 private SubjectInfo subjectInfo;
		 /*短评*************/
		 private int commentId = 0 ;// 短评id
		 /**
		  * Filled by getComment and getReply, whereas getMsg puts the same JSON key "message" into
		  * msg.
		  */
		 private String message ;// 短评内容
		
		/**
		 * Parses the comic payload: from, opus_id, opus_name, last_reg_name and last_reg_time. It
		 * returns null for a null obj, like every factory in this class.
		 */
		public static PushCustomContent getInstance(JSONObject obj){
			PushCustomContent info = null;
			if(obj != null){
				info = new PushCustomContent();
				info.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				info.setOpus_id(MSJSONUtil.getInt(obj, "opus_id", -1));
				info.setOpus_name(MSJSONUtil.getString(obj, "opus_name", "未知"));
				info.setLast_reg_name(MSJSONUtil.getString(obj, "last_reg_name", "未知"));
				info.setLast_reg_time(MSJSONUtil.getString(obj, "last_reg_time", "未知"));

			}
			return info;
		}
		
		/**
		 * The JSON "message" goes into msg rather than message, so chat text must be read with
		 * getMsg.
		 */
		public static PushCustomContent getMsg(JSONObject obj){
			PushCustomContent info = null;
			if(obj != null){
				info = new PushCustomContent();
				info.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				info.setMsg(MSJSONUtil.getString(obj, "message", "未知"));//消息
				info.setFrom_user_name(MSJSONUtil.getString(obj, "from_user_name", "未知"));//发送者昵称
				info.setCurrent_time(MSJSONUtil.getString(obj, "current_time", "未知"));//当前时间
				info.setFrom_id(MSJSONUtil.getInt(obj, "from_user_id", -1));//发送者ID
				info.setTo_id(MSJSONUtil.getInt(obj, "to_user_id", -1));//接受者iD
			}
			return info;
		}
		
		/**
		 * Reads "type" twice, once to store it and once to branch. 0 loads "opus" into opusInfo, 2
		 * loads "ticket" into ticketInfo, 3 loads "project" into subjectInfo, and 1 or any other
		 * value attaches nothing. from is not read here.
		 */
		public static PushCustomContent getTopic(JSONObject obj){
			PushCustomContent info = null;
			if(obj != null){
				info = new PushCustomContent();
				info.setType(MSJSONUtil.getInt(obj, "type", -1));
				int mtype = MSJSONUtil.getInt(obj, "type", -1);
				if(mtype == 0){
					info.setOpusInfo(OpusInfo.getInstance(MSJSONUtil.getJSONObject(obj,"opus")));
				}else if(mtype == 1){
					// 无附加内容
				}else if(mtype ==2){
					info.setTicketInfo(TicketInfo.getInstance(MSJSONUtil.getJSONObject(obj,"ticket")));
				}else if(mtype == 3){
					info.setSubjectInfo(SubjectInfo.getInstance(MSJSONUtil.getJSONObject(obj,"project")));
				}
			}
			return info;
		}
		
		/**
		 * Fills from, commentId (0 when missing), message and current_time. The sender and
		 * receiver ids stay 0.
		 */
		public static PushCustomContent getComment(JSONObject obj){
			PushCustomContent info = null;
			if(obj != null){
				info = new PushCustomContent();
				info.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				info.setCommentId(MSJSONUtil.getInt(obj, "comment_id", 0));
				info.setMessage(MSJSONUtil.getString(obj, "message", "未知"));
				info.setCurrent_time(MSJSONUtil.getString(obj, "current_time", "未知"));//当前时间
			}
			return info;
		}
		
		/**
		 * The only factory that fills both the sender and receiver ids and the message field
		 * together.
		 */
		public static PushCustomContent getReply(JSONObject obj){
			PushCustomContent info = null;
			if(obj != null){
				info = new PushCustomContent();
				info.setFrom(MSJSONUtil.getString(obj, "from", "未知"));
				info.setTo_id(MSJSONUtil.getInt(obj, "to_user_id", -1));//消息接受者
				info.setFrom_id(MSJSONUtil.getInt(obj, "from_user_id", -1));//消息发出者
				info.setFrom_user_name(MSJSONUtil.getString(obj, "from_user_name", "未知"));
				info.setMessage(MSJSONUtil.getString(obj, "message", "未知"));
				info.setCurrent_time(MSJSONUtil.getString(obj, "current_time", "未知"));//当前时间
			}
			return info;
		}
		

		public String getLast_reg_time() {
			return last_reg_time;
		}

		public void setLast_reg_time(String last_reg_time) {
			this.last_reg_time = last_reg_time;
		}

		/**
		 * @return from
		 */
		public String getFrom() {
			return from;
		}

		/**
		 * @param from 要设置的 from
		 */
		public void setFrom(String from) {
			this.from = from;
		}

		/**
		 * @return opus_id
		 */
		public int getOpus_id() {
			return opus_id;
		}

		/**
		 * @param opus_id 要设置的 opus_id
		 */
		public void setOpus_id(int opus_id) {
			this.opus_id = opus_id;
		}

		/**
		 * @return opus_name
		 */
		public String getOpus_name() {
			return opus_name;
		}

		/**
		 * @param opus_name 要设置的 opus_name
		 */
		public void setOpus_name(String opus_name) {
			this.opus_name = opus_name;
		}

		/**
		 * @return last_reg_name
		 */
		public String getLast_reg_name() {
			return last_reg_name;
		}

		/**
		 * @param last_reg_name 要设置的 last_reg_name
		 */
		public void setLast_reg_name(String last_reg_name) {
			this.last_reg_name = last_reg_name;
		}

		/**
		 * @return msg
		 */
		public String getMsg() {
			// Holds text only for chat payloads built by getMsg. Every other factory leaves it
			// null.
			return msg;
		}

		/**
		 * @param msg 要设置的 msg
		 */
		public void setMsg(String msg) {
			this.msg = msg;
		}

		/**
		 * @return from_user_name
		 */
		public String getFrom_user_name() {
			return from_user_name;
		}

		/**
		 * @param from_user_name 要设置的 from_user_name
		 */
		public void setFrom_user_name(String from_user_name) {
			this.from_user_name = from_user_name;
		}

		/**
		 * @return current_time
		 */
		public String getCurrent_time() {
			return current_time;
		}

		/**
		 * @param current_time 要设置的 current_time
		 */
		public void setCurrent_time(String current_time) {
			this.current_time = current_time;
		}

		/**
		 * @return from_id
		 */
		public int getFrom_id() {
			return from_id;
		}

		/**
		 * @param from_id 要设置的 from_id
		 */
		public void setFrom_id(int from_id) {
			this.from_id = from_id;
		}

		/**
		 * @return to_id
		 */
		public int getTo_id() {
			return to_id;
		}

		/**
		 * @param to_id 要设置的 to_id
		 */
		public void setTo_id(int to_id) {
			this.to_id = to_id;
		}

		/**
		 * @return type
		 */
		public int getType() {
			// Only getTopic sets this, so content built by any other factory reports 0 here.
			return type;
		}

		/**
		 * @param type 要设置的 type
		 */
		public void setType(int type) {
			this.type = type;
		}

		/**
		 * @return subjectInfo
		 */
		public SubjectInfo getSubjectInfo() {
			return subjectInfo;
		}

		/**
		 * @param subjectInfo 要设置的 subjectInfo
		 */
		public void setSubjectInfo(SubjectInfo subjectInfo) {
			this.subjectInfo = subjectInfo;
		}

		/**
		 * @return opusInfo
		 */
		public OpusInfo getOpusInfo() {
			return opusInfo;
		}

		/**
		 * @param opusInfo 要设置的 opusInfo
		 */
		public void setOpusInfo(OpusInfo opusInfo) {
			this.opusInfo = opusInfo;
		}

		/**
		 * @return ticketInfo
		 */
		public TicketInfo getTicketInfo() {
			return ticketInfo;
		}

		/**
		 * @param ticketInfo 要设置的 ticketInfo
		 */
		public void setTicketInfo(TicketInfo ticketInfo) {
			this.ticketInfo = ticketInfo;
		}

		/**
		 * @return commentId
		 */
		public int getCommentId() {
			return commentId;
		}

		/**
		 * @param commentId 要设置的 commentId
		 */
		public void setCommentId(int commentId) {
			this.commentId = commentId;
		}

		/**
		 * @return message
		 */
		public String getMessage() {
			// Holds text for comment and reply payloads. A chat payload's text is in getMsg.
			return message;
		}

		/**
		 * @param message 要设置的 message
		 */
		public void setMessage(String message) {
			this.message = message;
		}
		
		
		
		
	}
	
	
}
