/*
 * Parses a two-level JSON structure: an outer array of opus entries, each with an id, a
 * last-update time string and a nested "conts" array that becomes a list of ContOrder records. The
 * outer getInstance builds each entry and then calls ContOrder.getInstance on that entry's conts
 * array before adding it to the result. This fills pools in the same pass.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MSUpdateDownloadedOpus {
    private int opus_id = -1;
    private String last_seri_uptime = null;
    /**
     * Null whenever ContOrder.getInstance receives a null or empty conts array, because that
     * method returns null instead of an empty list.
     */
    public ArrayList<ContOrder> pools = null;

    public MSUpdateDownloadedOpus(int opus_id, String last_seri_uptime) {
        this.opus_id = opus_id;
        this.last_seri_uptime = last_seri_uptime;
    }

    /**
     * Returns null for a null or empty input array. Otherwise element i of the input becomes
     * element i of the list; -1 and null are passed as fallbacks for opus_id and last_seri_uptime.
     */
    public static ArrayList<MSUpdateDownloadedOpus> getInstance(JSONArray obj) {
        if (obj != null && obj.length() > 0) {
            ArrayList<MSUpdateDownloadedOpus> list = new ArrayList<MSUpdateDownloadedOpus>();
            JSONObject objitem = null;
            for (int i = 0; i < obj.length(); i++) {
                objitem = MSJSONUtil.getJSONObject(obj, i);
                MSUpdateDownloadedOpus mMSUpdateDownloadedOpus = new MSUpdateDownloadedOpus(MSJSONUtil.getInt(objitem, "opus_id", -1), MSJSONUtil.getString(objitem, "last_seri_uptime", null));
                // The constructor takes only the id and the time, so the nested list is attached
                // afterwards through the setter.
                mMSUpdateDownloadedOpus.setPools(ContOrder.getInstance(MSJSONUtil.getJSONArray(objitem, "conts")));
                list.add(mMSUpdateDownloadedOpus);
            }
            return list;
        }
        return null;
    }

    public int getOpus_id() {
        return opus_id;
    }

    public void setOpus_id(int opus_id) {
        this.opus_id = opus_id;
    }

    public String getLast_seri_uptime() {
        return last_seri_uptime;
    }

    public void setLast_seri_uptime(String last_seri_uptime) {
        this.last_seri_uptime = last_seri_uptime;
    }

    public ArrayList<ContOrder> getPools() {
        return pools;
    }

    public void setPools(ArrayList<ContOrder> pools) {
        this.pools = pools;
    }

    /**
     * One entry of the nested conts array. Its constructor is package-private, so code outside
     * this package gets instances only from getInstance.
     */
    public static class ContOrder {
        private int id = -1;
        private String name = null;
        private int orderid = -1;

        ContOrder(int id, String name, int orderid) {
            this.id = id;
            this.name = name;
            this.orderid = orderid;
        }

        /**
         * Follows the same contract as the outer parser: null for a null or empty array, otherwise
         * one ContOrder per element in order. -1 is passed as the fallback for id and orderid, and
         * null for name.
         */
        public static ArrayList<ContOrder> getInstance(JSONArray obj) {
            if (obj != null && obj.length() > 0) {
                ArrayList<ContOrder> list = new ArrayList<ContOrder>();
                JSONObject objitem = null;
                for (int i = 0; i < obj.length(); i++) {
                    objitem = MSJSONUtil.getJSONObject(obj, i);
                    list.add(new ContOrder(MSJSONUtil.getInt(objitem, "id", -1), MSJSONUtil.getString(objitem, "name", null), MSJSONUtil.getInt(objitem, "orderid", -1)));
                }
                return list;
            }
            return null;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getOrderid() {
            return orderid;
        }

        public void setOrderid(int orderid) {
            this.orderid = orderid;
        }
    }

}
