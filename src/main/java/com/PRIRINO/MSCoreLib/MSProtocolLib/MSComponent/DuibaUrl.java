/*
 * Wraps one URL string read from the duiba_url key of a JSON object.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONObject;

public class DuibaUrl {

    private String duibaUrl;

    public String getDuibaUrl() {
        return duibaUrl;
    }

    public void setDuibaUrl(String duibaUrl) {
        this.duibaUrl = duibaUrl;
    }
    
    /**
     * Always returns an instance: a null object yields one whose URL field is still null, instead
     * of a null result.
     */
    public static DuibaUrl getInstance(final JSONObject obj){
        DuibaUrl url = new DuibaUrl();
        if(obj!=null){
            url.setDuibaUrl(MSJSONUtil.getString(obj, "duiba_url",null));
        }
        return url;
    }
}
