/*
 * Holds one content entry read from JSON and orders entries for display. getInstance(JSONArray)
 * walks the array and passes each element to getInstance(JSONObject), which fills a new instance
 * through its setters. Most numeric fields get -1 as their default, while is_pay, pay_money, stat
 * and is_try get 0. compareTo sorts by order_type ascending, and within one order_type by orderid
 * descending. The class is Serializable, so instances can go through standard Java object streams.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentInfo implements Comparable<ContentInfo>,Serializable {
    private int    id;// id 非空 漫画ID
    private String contentCode;
    private String name;// 非空 漫画名
    private int    page_nums;// 非空 漫画总ye数
    private int    cont_mobi;// 非空 漫画分享链接
    private int    is_pay;// 非空 0不需要支付（免费） 1需要支付（收费） 
    private String    reg_time;// 非空 注册时间，格式yyyy-MM-dd hh:mm:ss
    private long      size;// 非空 Size
    private int    order_type;// 非空 1-> topped:置顶,2-> aifavorite:本人收藏,3->
                                                                     // recommend:推荐,4
    // ->newbook:最新,5->classinfocollect:漫展,6->commoncollect:普
    // 通收藏,7->sharecollect:分享搜藏,-1->update:最近更新
    private int    orderid;// ID 非空 漫画在U页的顺序，升序
    /**
     * Status value read from the "stat" key with 0 as the default; the constructor also takes it
     * directly.
     */
    private int stat;
    /**
     * Selection state held only in memory: neither the constructor nor getInstance sets it, so it
     * stays false until setChecked is called.
     */
    private boolean isChecked;
    
    private int pay_money;//漫画花费
    
    private int is_try;// 0 否 1 是

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getPage_nums() {
        return page_nums;
    }

    public void setPage_nums(final int page_nums) {
        this.page_nums = page_nums;
    }

    public int getCont_mobi() {
        return cont_mobi;
    }

    public void setCont_mobi(final int cont_mobi) {
        this.cont_mobi = cont_mobi;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(final int is_pay) {
        this.is_pay = is_pay;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setReg_time(final String reg_time) {
        this.reg_time = reg_time;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public int getOrder_type() {
        return order_type;
    }

    public void setOrder_type(final int order_type) {
        this.order_type = order_type;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(final int orderid) {
        this.orderid = orderid;
    }

    /**
     * @return the isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @param isChecked
     *            the isChecked to set
     */
    public void setChecked(final boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(final int stat) {
        this.stat = stat;
    }

    /**
     * Sets every field except isChecked, pay_money and is_try, which keep false, 0 and 0. The size
     * argument is an int that widens into the long field.
     */
    public ContentInfo(final int id, final String contentCode, final String name, final int page_nums,
            final int cont_mobi, final int is_pay, final String reg_time, final int size, final int order_type,
            final int orderid, final int stat) {
        this.id = id;
        this.contentCode = contentCode;
        this.name = name;
        this.page_nums = page_nums;
        this.cont_mobi = cont_mobi;
        this.is_pay = is_pay;
        this.reg_time = reg_time;
        this.size = size;
        this.order_type = order_type;
        this.orderid = orderid;
        this.stat = stat;
    }

    public ContentInfo() {
        super();
    }

    /**
     * Returns null, not an empty list, when the array is null or has no elements. Otherwise the
     * list has one entry per index in array order, and an entry is null wherever
     * getInstance(JSONObject) receives a null object.
     */
    public static List<ContentInfo> getInstance(final JSONArray obj) {
        if (obj != null && obj.length() > 0) {
            final List<ContentInfo> list = new ArrayList<ContentInfo>();
            for (int i = 0; i < obj.length(); i++) {
                list.add(getInstance(MSJSONUtil.getJSONObject(obj, i)));
            }
            return list;
        }
        return null;
    }

    /**
     * Returns null for a null object. Otherwise each key is read with the default given as the
     * third argument. size is read through getInt and then stored in the long field. isChecked is
     * never read from JSON.
     */
    public static ContentInfo getInstance(final JSONObject obj) {
        ContentInfo contentInfo = null;
        if (obj != null) {
            contentInfo = new ContentInfo();
            contentInfo.setId(MSJSONUtil.getInt(obj, "id", -1));
            contentInfo.setContentCode(MSJSONUtil.getString(obj, "contentCode", null));
            contentInfo.setName(MSJSONUtil.getString(obj, "name", null));
            contentInfo.setPage_nums(MSJSONUtil.getInt(obj, "page_nums", -1));
            contentInfo.setCont_mobi(MSJSONUtil.getInt(obj, "cont_mobi", -1));
            contentInfo.setIs_pay(MSJSONUtil.getInt(obj, "is_pay", 0));
            contentInfo.setPay_money(MSJSONUtil.getInt(obj, "pay_money", 0));
            contentInfo.setReg_time(MSJSONUtil.getString(obj, "reg_time", null));
            contentInfo.setSize(MSJSONUtil.getInt(obj, "size", -1));
            contentInfo.setOrder_type(MSJSONUtil.getInt(obj, "order_type", -1));
            contentInfo.setOrderid(MSJSONUtil.getInt(obj, "orderid", -1));
            contentInfo.setStat(MSJSONUtil.getInt(obj, "stat", 0));
            contentInfo.setIs_try(MSJSONUtil.getInt(obj, "is_try", 0));
        }
        return contentInfo;
    }

    /**
     * Example: A(order_type 1, orderid 3) against B(order_type 2, orderid 9) gives 1-2 = -1, so A
     * sorts first. A against C(order_type 1, orderid 5) gives 5-3 = 2, so C sorts before A,
     * meaning higher orderid comes first within a type.
     */
    @Override
    public int compareTo(final ContentInfo another) {
        return another.getOrder_type() == this.getOrder_type() ? (another.getOrderid() - this.getOrderid())
                : (this.getOrder_type() - another.getOrder_type());
    }

    public int getPay_money() {
        return pay_money;
    }

    public void setPay_money(int pay_money) {
        this.pay_money = pay_money;
    }

    public String getContentCode() {
        return contentCode;
    }

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public int getIs_try() {
        return is_try;
    }

    public void setIs_try(int is_try) {
        this.is_try = is_try;
    }

}
