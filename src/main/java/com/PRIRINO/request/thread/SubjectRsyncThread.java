/*
 * Syncs the user's subject favorites with the server. Outgoing parameters carry the locally stored
 * subject ids and the last sync timestamp. handleResult applies the server's additions and
 * deletions to the local database through DBManager, then stores the new timestamp. The Handler
 * passed in is signaled only after an "ok" response has been applied.
 */
package com.PRIRINO.request.thread;

import android.content.Context;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.SubjectRsyncProtocol;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class SubjectRsyncThread extends BaseNetworkRequesThread{

  
    private String tag = "SubjectRsyncThread"; 
    private Handler handler;
     
   private DBManager dbManager;
    public SubjectRsyncThread(Context context ,Handler handler){
    	super(context ,"/subjectRsync");
        this.handler = handler;
        dbManager = new DBManager(context);
    }
    /**
     * Joins every locally stored subject id with commas and drops the trailing comma, so ids 3 and
     * 7 give "3,7"; an empty or null list gives "".
     */
    private String getFavor()
    {
    	List<SubjectInfo> list= dbManager.getAllSubject();
    	if(list!=null&&list.size()>0)
    	{
    		StringBuffer buffer =new StringBuffer();
    		for(int i=0;i<list.size();i++)
    		{
    			SubjectInfo data = list.get(i);
    		    buffer.append(data.getSubject_id()).append(",");
    		}
    		MSLog.d(tag, "getFavor:"+ buffer.substring(0, buffer.length()-1));
    		return buffer.substring(0, buffer.length()-1);
    	}

		return "";
    }
    
    @Override
    public void handleResult(String result) throws JSONException
    {
        SubjectRsyncProtocol subjectRsyncProtocol = new  SubjectRsyncProtocol(result);
        subjectRsyncProtocol.parse();
      MSLog.e(tag, "同步专题收藏："+result);
        if ("ok".equals(subjectRsyncProtocol.getStatus()))
        {
            
            if(subjectRsyncProtocol.getCollecting()!=null)
            {
            	 // 添加收藏到本地
            	 List<SubjectInfo>  list= subjectRsyncProtocol.getCollecting().getAdd_subject_list();
            	 int i;
            	 if(list!=null&&list.size()>0)
                 {
            		 for(i=0;i<list.size();i++)
                     {
                         MSLog.e(tag, "同步专题收藏："+"----Add to DB!");
                         SubjectInfo data = list.get(i);
                         if(!dbManager.isExistSubject(data.getSubject_id()))
                     	dbManager.insertSubject(data);
                       
                         // Any existing opus rows for the subject are deleted before inserting, so
                         // the stored opus list matches the server's list rather than being
                         // appended to it.
                         if(dbManager.isExistSubjectOpus(data.getSubject_id()))
                     	dbManager.deleteSubjectOpus(data.getSubject_id());  
                       dbManager.insertSubjectOpus(data.getSubject_id(), data.getOpus_ids());
                     }
                 }
               
                 // 删除本地部分已删除的收藏.
                 List<Integer>  deleteIdlist= subjectRsyncProtocol.getCollecting().getDelete_subject_list();
             	 if(deleteIdlist!=null&&deleteIdlist.size()>0)
                  {
                     for (i = 0; i < deleteIdlist.size(); i++)
                     {
                     	// The cast unboxes each Integer id; the subject row and its opus rows are
                     	// both removed so no orphan opus rows remain.
                     	dbManager.deleteSubject((int)(deleteIdlist.get(i)));
                     	dbManager.deleteSubjectOpus((int)(deleteIdlist.get(i)));
                     }
                  }
            }
            
            //更新上次请求的时间戳
            long curtime =subjectRsyncProtocol.getCollecting().getSubfavor_timestamp();
            // A row already stored for the current user is updated in place; otherwise stored sync
            // times are cleared before inserting the new one.
            if (dbManager.isExistSyncTime(MSNetCache.getUser_id()))
            {
                dbManager.updateSyncSubjectTime(curtime,MSNetCache.getUser_id());
            }
            else
            {
                dbManager.clearSyncTime();
                dbManager.insertSyncSubjectTime(curtime,MSNetCache.getUser_id());
            }
            
            
            // Reached only on an "ok" status, so message 22 is sent only after all database
            // updates above have finished.
            handler.sendEmptyMessage(22);
            
        }
    }
    @Override
    public void handleParams(ArrayList<NameValuePair> params) {
    	params.add(new BasicNameValuePair("subjectfavor", getFavor()));
    	// Defaults to "0" when nothing has been synced; a stored subject timestamp is sent only
    	// when the collect sync time for the user is positive.
    	String time="0";
    	
    	  if (dbManager.getSyncCollectTime(MSNetCache.getUser_id()) > 0)
          {
    	     
    		  time = dbManager.getSyncSubjectTime(MSNetCache.getUser_id());
          }
    	params.add(new BasicNameValuePair("last_favor_subject_timestamp",time));
    	
    }

}
