/*
 * Keeps a deduplicated in-memory list of read-state items of the form opusid|contid|status|time,
 * persists it to shared preferences, reloads it, and posts it to the server. Items enter through
 * addComponent, either one at a time or rebuilt by splitStr from a comma-joined string; getHttpStr
 * joins them back with commas. notifyServer snapshots and clears the list on a background thread,
 * sends it with https, and puts the items back if the send is not confirmed. List edits lock on
 * the instance, so the snapshot-and-clear cannot interleave with concurrent adds.
 */
package com.PRIRINO.manager;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSJSONUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云平台通知离线本地状态管理类
 */
public class MSOfflineReadManager {

    private Context context = null;
    /**
     * Items must not contain commas, because the stored and posted form is split on commas when it
     * is read back.
     */
    private List<String> requestInfoset = null;
    public static final String LOGTAG = "MSOfflineReadManager";

    /**
     * Key under which writeXml stores the joined string and readXml reads it and then removes it,
     * inside the "coresharedpreferences" store.
     */
    private String PREFERENCESNAME_OFFLINE = "preferencesname_offline";

    /**
     * 云平台通知离线本地状态管理构造函数
     *
     * @param context Context 应用上下文环境
     */
    public MSOfflineReadManager(Context context) {
        this.context = context;
        requestInfoset = new ArrayList<String>();
    }

    /**
     * 添加一个请求项到状态集中
     *
     * @param infoitem 格式：opusid|contid|status|time
     */
    public void addComponent(String infoitem) {
        synchronized (this) {
            if (null != infoitem) {
                if (null == requestInfoset) {
                    requestInfoset = new ArrayList<String>();
                }
                // Exact-string duplicates are skipped, so putting items back after a failed send
                // never doubles them.
                if (!requestInfoset.contains(infoitem)) {
                    requestInfoset.add(infoitem);
                }
            }
        }
    }

    /**
     * 添加一个请求项到状态集中
     *
     * @param opusid opusid
     * @param contid contid
     * @param status 状态
     */
    public void addComponent(String opusid, String contid, String status) {
        // The timestamp is part of the item, so the same opusid, contid and status added in
        // different seconds are kept as separate entries.
        addComponent(opusid + "|" + contid + "|" + status + "|" + MSNormalUtil.getSysTime("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 删除一个状态项
     *
     * @param item 格式：opusid|contid|status|time
     */
    public void deleteComponent(String item) {
        synchronized (this) {
            if (null != requestInfoset) {
                requestInfoset.remove(item);
            }
        }
    }

    /**
     * 清空状态项
     */
    public void clear() {
        synchronized (this) {
            if (null != requestInfoset) {
                requestInfoset.clear();
            }
        }
    }

    /**
     * 将相关的离线状态变量存储原生本地
     */
    public void writeXml() {
        String temp = getHttpStr();
        // Nothing is written when the list is empty, so a previously stored value is left as it
        // was.
        if (temp != null) {
            MSNormalUtil.WriteSharedPreferences(context, "coresharedpreferences", PREFERENCESNAME_OFFLINE, temp);
        }
    }

    /**
     * 读取相关离线状态变量的本地记录数据
     */
    public void readXml() {
        splitStr(MSNormalUtil.ReadSharedPreferencesString(context, "coresharedpreferences", PREFERENCESNAME_OFFLINE, null));
        // The key is removed right after loading so the same items are not loaded a second time;
        // until writeXml runs again they exist only in memory.
        MSNormalUtil.removeSharedPreferences(context, "coresharedpreferences", PREFERENCESNAME_OFFLINE);
    }

    /**
     * 将字符串信息进行拆分
     */
    private void splitStr(String mStr) {
        if (mStr != null && mStr.length() > 0) {
            // Example: "a|b|1|t1,c|d|0|t2" becomes two items; a null or empty string adds nothing.
            String[] arr = mStr.split(",");
            for (int i = 0; i < arr.length; i++) {
                addComponent(arr[i]);
            }
        }
    }

    /**
     * 获取云平台提交状态值HTTP请求Body里的参数内容 多组value之间用逗号分隔 格式为: "opusid|contid|status|time, ......."
     */
    public String getHttpStr() {
        synchronized (this) {
            if (null != requestInfoset && requestInfoset.size() > 0) {
                StringBuffer strbuffer = new StringBuffer();
                for (String info : requestInfoset) {
                    strbuffer.append(info);
                    strbuffer.append(",");
                }
                // Drops the trailing comma: items "a|b|1|t1" and "c|d|0|t2" give
                // "a|b|1|t1,c|d|0|t2". With no items the method returns null, not an empty string.
                return strbuffer.substring(0, strbuffer.length() - 1);
            }
            return null;
        }
    }

    /**
     * 线程执行，清空当前状态值列表，提交当前需要向平台云端通知的状态值
     */
    public void notifyServer() {
        int ntype = MSNetUtil.getNetworkType(context);
        // Nothing is sent when the network type is 0 or MSNetCache.isExcuteProtocol() is false;
        // the items stay queued for a later call.
        if (ntype != 0 && MSNetCache.isExcuteProtocol()) {
            if (null != requestInfoset && requestInfoset.size() > 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (requestInfoset.size() > 0) {
                            String paras;
                            // Snapshot and clear happen under one lock, so no item can be added
                            // between them and lost; items added while the request runs stay in
                            // the list for the next send.
                            synchronized (MSOfflineReadManager.this) {
                                paras = getHttpStr();
                                if (paras != null) {
                                    clear();
                                }
                            }
                            if (paras != null) {
                                if (!https(paras)) {
                                    // On failure the sent string is parsed back into the list, and
                                    // addComponent skips any item that is already there.
                                    splitStr(paras);
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * 发起网络请求将离线状态信息集提交到平台云端
     *
     * @param paras 参数信息
     * @return 返回标识为ok时为true
     */
    public boolean https(String paras) {

        boolean bsuc = false;
        boolean state = false;

        //联网提交平台云状态值
        String url = MSUriUtil.makeURL(MSNetCache.getApi_base_url(), "/offline_read?ver={ver}&mcode={mcode}");
        url = MSUriUtil.replaceUri(url, context);
        MSLog.e(LOGTAG, "网络地址:" + url);

        MSXNet net = new MSXNet(context, url);
        net.setHttpMethod("POST");
        ArrayList<NameValuePair> arrs = new ArrayList<NameValuePair>();
        arrs.add(new BasicNameValuePair("read_info", paras));
        MSLog.v(LOGTAG, "请求Body内容:" + paras);
        net.setBodyParams(arrs);

        // Up to three tries: 200 ends the loop as a success, 302 switches to the redirect location
        // without using a try, each of the four listed codes uses one try, and any other code ends
        // the loop as a failure. Example: -1, -1, 200 succeeds on the third connect.
        int count = 0;
        while (count < 3) {
            net.doConnect();
            int responsecode = net.getResponseCode();
            if (responsecode == 200) {
                bsuc = true;
                break;

            } else if (responsecode == 302) {
                net.setUrl(net.getLocationUrl());

            } else if (responsecode == -1
                    || responsecode == -3
                    || responsecode == -4
                    || responsecode == 999) {
                count++;
                continue;

            } else {
                break;
            }
        }

        if (bsuc) {
            String jsonStr = net.getHttpEntityContent();
            if (jsonStr != null) {

                JSONObject jsonObj = null;

                try {
                    jsonObj = new JSONObject(jsonStr);
                } catch (JSONException e) {
                    MSLog.e(LOGTAG, "通知离线本地解析json异常:" + e.getLocalizedMessage());
                }

                if (jsonObj != null) {
                    // A missing status reads as "fail", so true is returned only for a 200
                    // response whose JSON has status "ok"; an unparseable body gives false.
                    String status = MSJSONUtil.getString(jsonObj, "status", "fail");
                    MSLog.e(LOGTAG, "status:" + status);
                    if (status != null && status.equals("ok")) {
                        state = true;
                    }
                }
            }
        }
        return state;
    }
}
