/*
 * Runs a two-way sync of the user's favourite topics with "/subjectRsync". handleParams sends
 * every topic id held in the local database plus the last sync time. handleResult applies the
 * server's answer to the database: it adds missing topics, replaces each returned topic's work
 * list, clears work lists for deleted topics and stores the new timestamp for the current user.
 * The handler then gets message 22 on any "ok" status.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SubjectRsyncProtocol;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SubjectRsyncThread extends BaseNetworkRequesThread {
    private Handler handler;
    /**
     * It is created from the constructor's context, and both the request side and the response
     * side go through it.
     */
    private DBManager dbManager;

    private String tag = "SubjectRsyncThread";
    public SubjectRsyncThread(Context context, Handler handler) {
        super(context, "/subjectRsync");
        this.handler = handler;
        dbManager = new DBManager(context);
    }

    /**
     * Joins the stored topic ids by appending a comma after each one and cutting off the last
     * comma, so ids 3 and 7 give "3,7". A null or empty list gives an empty string.
     */
    private String getFavor() {
        List<SubjectInfo> list = dbManager.getAllSubject();

        if(null != list && list.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for(int i = 0; i < list.size(); i++) {
                SubjectInfo data = list.get(i);
                buffer.append(data.getSubject_id()).append(",");
            }
            MSLog.d(tag,"getFavor:"+buffer.substring(0, buffer.length() - 1));
            return buffer.substring(0, buffer.length() - 1);
        }
        return "";
    }

    @Override
    public void handleResult(String result) throws JSONException {
        SubjectRsyncProtocol subjectRsyncProtocol = new SubjectRsyncProtocol(result);
        subjectRsyncProtocol.parse();
        MSLog.d(tag, "同步专题收藏：" + result);
        if("ok".equals(subjectRsyncProtocol.getStatus())) {
        	if(subjectRsyncProtocol.getCollecting() != null ) {
        		List<SubjectInfo> subjectInfos = subjectRsyncProtocol.getSubjectInfoList();
        		if(subjectInfos != null && subjectInfos.size() > 0) {
        			for(int i = 0; i < subjectInfos.size(); i ++) {
        				MSLog.d(tag, "同步专题收藏：----Add to DB!");
        				SubjectInfo subjectInfo = subjectInfos.get(i);
        				// A topic already stored is left as it is; only new ones are inserted.
        				if(!dbManager.isExistSubject(subjectInfo.getSubject_id())){
        					dbManager.insertSubject(subjectInfo);
        				}
        				// The work list is replaced, not merged: the old rows for the topic are
        				// deleted first, then the server's opus ids are inserted.
        				if(dbManager.isExistSubjectOpus(subjectInfo.getSubject_id())) {
                            dbManager.deleteSubjectOpus(subjectInfo.getSubject_id());
                        }
                        dbManager.insertSubjectOpus(subjectInfo.getSubject_id(), subjectInfo.getOpus_ids());
        			}
        		}
        		List<Integer> deleteIdlist = subjectRsyncProtocol.getCollecting().getDelete_subject_list();
        		
        		if(deleteIdlist != null && deleteIdlist.size() > 0) {
        			for(int i = 0; i < deleteIdlist.size(); i ++) {
        				// Each deleted id goes only to deleteSubjectOpus, the same call used above
        				// to clear a work list.
        				dbManager.deleteSubjectOpus(deleteIdlist.get(i));
        			}
        		}
        	
        		long curtime = subjectRsyncProtocol.getCollecting().getSubfavor_timestamp();
    			// Only one sync-time row is kept. A different user's row is cleared before the current
    			// user's timestamp is inserted.
    			// The check and the write are one step, as the login's favourites sync writes the same row.
    			synchronized ("BradaLioComic.db") {
    			if(dbManager.isExistSyncTime(MSNetCache.getUser_id())) {
					dbManager.updateSyncSubjectTime(curtime, MSNetCache.getUser_id());
				} else {
					dbManager.clearSyncTime();
					dbManager.insertSyncSubjectTime(curtime, MSNetCache.getUser_id());
				}
    			}
        	}
            // This is sent for every "ok" status, even when the response has no collecting block
            // and nothing was written.
            handler.sendEmptyMessage(22);

        }
    }

    @Override
    public void handleParams(ArrayList<NameValuePair> params) {
        params.add(new BasicNameValuePair("subjectfavor", getFavor()));
    	// "0" is sent unless a collect sync time above zero is stored for the current user; then the
    	// stored topic sync time plus 2000, as for the comic favourites.
    	String time = "0";
        if(dbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0) {
			String subjectTime = dbManager.getSyncSubjectTime(MSNetCache.getUser_id());
			// A stored time of "5000" is sent as "7000". A value that is not a number makes
			// Long.parseLong throw a NumberFormatException out of this method.
			time = subjectTime == null ? time : String.valueOf(Long.parseLong(subjectTime) + 2000);
		}
		params.add(new BasicNameValuePair("last_favor_subject_timestamp", time));
    }
}
