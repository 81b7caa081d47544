/*
 * Parses the startup configuration reply and, unlike the sibling protocols, stores what it reads
 * in process-wide static caches rather than in instance fields. A static flag lets only one thread
 * parse at a time: a second caller polls once a second until the first one finishes, then returns
 * without reading its own results. On an "ok" status each key of the results object is copied into
 * MSNetCache, MSSoftUpdateCache or MSOperateManager, and traverse then logs the cached values.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSAdsImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSFileSelectUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSLoadingImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSLoginMessage;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSNetSpeedTestUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSSoftAd;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUpdate;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.cache.MSSoftUpdateCache;
import com.PRIRINO.config.MSConfig;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**Net接口协议
 * @description 获取所需要调用的其他接口等
 */
public class NetProtocol extends MSBaseProtocol{

    private static final String LOGTAG = "MSNetProtocol";
    /**
     * Shared by every instance: it is true while a parse is running and is cleared at the end of
     * parse. It is volatile so that the polling loop in another thread sees that clear.
     */
    public static volatile boolean isParse = false;
    /**
     * 是否进行过网速测试，测试标识，防止每一次切换网络都会进行网速测试
     */
    public static boolean hasTestNet = false;

    /**
     * 是否弹过套餐提示信息
     */
    public static boolean showVip_alert = true;

    /**
     * Handed to the update cache together with the update block.
     */
    private Context context;

    public NetProtocol(String jsonstr,Context _context) throws JSONException
    {
        super(jsonstr);
        this.context = _context;
    }

    /**
     * Atomic test-and-set of isParse. Because it is synchronized on the class, two threads cannot
     * both see false. It returns true to the caller that took the flag and false if a parse is
     * already running.
     */
    private static synchronized boolean beginParse()
    {
        if(isParse){
            return false;
        }
        isParse = true;
        return true;
    }

    @Override
    public void parse()
    {
        if(root != null)
        {
            //得到最外层status状态。
            setStatus(MSJSONUtil.getString(root, "status", "fail"));
            // The status is stored before the gate, so even a caller that ends up waiting keeps
            // the status of its own reply.
            if(!beginParse()){

                // The losing caller sleeps in one-second steps until the running parse clears
                // isParse, then returns; the shared caches then hold the winner's values. An
                // interrupt is printed and the wait continues.
                while(isParse){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return;
            }else{
                isParse = true;
            }
            if(status != null)
            {
                if(status.equals("ok"))
                {
                    // Every configuration key read below comes from this results object.
                    JSONObject  obj = MSJSONUtil.getJSONObject(root,"results");

                    //正文正则表达式
                    MSNetCache.setRegular_exp(MSJSONUtil.getString(obj,"regular_exp",null));
                    //添加书签链接
                    JSONObject temp_obj = MSJSONUtil.getJSONObject(obj, "moreMenu_addButton");
                    MSNetCache.setLink_title(MSJSONUtil.getString(temp_obj,"btn_content",null));
                    MSNetCache.setLink_url(MSJSONUtil.getString(temp_obj,"btn_href",null));
                    // The link type falls back to 2 when btn_href_type is absent.
                    MSNetCache.setLink_type(MSJSONUtil.getInt(temp_obj,"btn_href_type",2));

                    //正则表达式字段
                    MSNetCache.setRegular_exp(MSJSONUtil.getString(obj,"regular_exp",null));

                    JSONArray fileSelectUrls = MSJSONUtil.getJSONArray(obj,"file_select_url");
                    // Each array element is converted and passed to the cache one at a time; an
                    // absent or empty array passes nothing.
                    if(fileSelectUrls != null && fileSelectUrls.length() > 0){
                        for(int i = 0;i < fileSelectUrls.length();i++){
                            MSNetCache.addFile_select_url(MSFileSelectUrl.getInstance(MSJSONUtil.getJSONObject(fileSelectUrls, i)));
                        }
                    }

                    //网速测试地址
                    MSNetCache.setNetspeed_test_url(MSNetSpeedTestUrl.getInstance(MSJSONUtil.getJSONArray(obj, "netspeed_test_url")));

                    int is_getwapswhiteuser = MSJSONUtil.getInt(obj,"is_getwapswhiteuser",0);

                    if(!hasTestNet){
                        hasTestNet = true;
                    }

                    // A missing user_id is stored as -1 and a missing mcode as null.
                    MSNetCache.setUser_id(MSJSONUtil.getInt(obj,"user_id",-1));
                    MSNetCache.setMcode(MSJSONUtil.getString(obj,"mcode",null));

                    //设置左上角图片
                    MSNetCache.setLeft_img(MSJSONUtil.getString(MSJSONUtil.getJSONObject(obj,"left_img"),"img_url",null));

                    //loading图
                    MSOperateManager.synImgLoading(MSLoadingImg.getInstance(MSJSONUtil.getJSONObject(obj, "loading_img")));
                    // The update block is stored only when MSConfig.APK_TYPE is not 2; for that
                    // build type the update cache is left as it was.
                    if(MSConfig.APK_TYPE != 2){
                        MSSoftUpdateCache.setmMSUpdate(MSUpdate.getInstance(MSJSONUtil.getJSONObject(obj, "update")),context);
                    }

                    //添加API请求地址
                    MSNetCache.setApi_base_url(MSJSONUtil.getString(obj, "api_base_url", null));
                    MSJSONUtil.getJSONObject(obj, "today_modouinfo");

                    MSSoftAd.getInstance(MSJSONUtil.getJSONArray(obj, "softads_list"));

                    MSNetCache.setMsLoginMessage(MSLoginMessage.getInstance(MSJSONUtil.getJSONObject(obj, "show_message")));

                    // Logging runs only after all caches are filled, so traverse reports this
                    // reply's values.
                    traverse();
                }
            }
        }
        // Reached by the parse that took the gate, including when the status is not ok, and this
        // releases any threads polling above.
        isParse = false;
    }

    /**
     * Writes the cached configuration to the log: base URL, loading image, each entry of the ad
     * image pool, user id and code, and the update details when present.
     */
    @Override
    public void traverse()
    {
        MSLog.e(LOGTAG, "遍历开始");
        MSLog.v(LOGTAG, "协议请求基地址:" +MSNetCache.getApi_base_url());
        if (MSNetCache.loading_img != null){
            MSLog.v(LOGTAG,"启动客户端loading图_imgid:"+MSNetCache.loading_img.getImgid());
            MSLog.v(LOGTAG,"启动客户端loading图_imgurl:"+MSNetCache.loading_img.getImgurl());
        }

        // A null pool counts as size 0, so the loop body is skipped.
        for (int i = 0;i < ((MSNetCache.mMSAdsImgPool == null)?0:MSNetCache.mMSAdsImgPool.size());i++){
            MSAdsImg mMSAdsImg = MSNetCache.mMSAdsImgPool.get(i);
            MSLog.v(LOGTAG,"广告图_adverts_id:"+mMSAdsImg.getAdverts_id());
            MSLog.v(LOGTAG,"广告图_vimg_url:"+mMSAdsImg.getVimg_url());
            MSLog.v(LOGTAG,"广告图_himg_url:"+mMSAdsImg.getHimg_url());
            MSLog.v(LOGTAG,"广告图_show_seconds:"+mMSAdsImg.getShow_seconds());
        }

        MSLog.v(LOGTAG, "用户id:" + MSNetCache.getUser_id());
        MSLog.v(LOGTAG, "用户唯一编码:" + MSNetCache.getMcode());

        // Update details are logged only when an update object was stored, which parse skips for
        // APK_TYPE 2.
        if(MSSoftUpdateCache.mMSUpdate != null){
            MSLog.v(LOGTAG, "mMSUpdate_soft_id:" +MSSoftUpdateCache.mMSUpdate.getSoft_id());
            MSLog.v(LOGTAG, "mMSUpdate_version:" +MSSoftUpdateCache.mMSUpdate.getVersion());
            MSLog.v(LOGTAG, "mMSUpdate_title:" +MSSoftUpdateCache.mMSUpdate.getTitle());
            MSLog.v(LOGTAG, "mMSUpdate_content:" +MSSoftUpdateCache.mMSUpdate.getContent());
            MSLog.v(LOGTAG, "mMSUpdate_is_must_update:" +MSSoftUpdateCache.mMSUpdate.getIs_must_update());
            MSLog.v(LOGTAG, "mMSUpdate_url:" +MSSoftUpdateCache.mMSUpdate.getUrl());

        }

        MSLog.e(LOGTAG, "遍历结束");
    }

    @Override
    public <T> void traverse(T obj) {

    }

    public interface LoginCallBack {
        public void callback();
    }
}
