package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ViewComic;
import com.PRIRINO.View.MyGridView;
import com.PRIRINO.View.MyListView;
import com.PRIRINO.adapter.CarrtoonDetailRecommendAdapter;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.adapter.RelativeListAdapter;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class mglCartoonDetailActivity extends MSBaseActivity {

	// The handler and all click listeners use Instance as their Context.
	private static mglCartoonDetailActivity Instance;
	// Ids of contents the user has bought. It is static, so it is shared by every detail page and
	// outlives this activity.
	public static List<Integer> puyIdList = new ArrayList<Integer>();
	// Keyed by opus id. A true value lets a non-VIP user open every content of that VIP opus.
	public static Map<Integer, Boolean> puyMap = new HashMap<Integer, Boolean>();
    private int[] class_ids;
	private String oName;

    private ComicInfo comicInfo; // 漫画信息

	private OpusInfo opusInfo;
	private DBManager mDBManager;
	private String LOGTAG = "CartoonDetailActivity";
	private List<ContentInfo> allContentInfos; // 所有的内容数据
	// Content id to highlight as last read. The default 0 matches only a content whose id is 0.
	private int last_read_cid = 0;
	private ContentInfo lastReadCont = null;
	private List<Integer> getDownloadOverContId = null; // 已经下载的内容ID
	private List<ContentInfo> DownloadOverConts = null; // 已经下载完成的内容信息;
	private Map<Integer, Integer> DownloadOverMap_shidu = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_hua = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_juan = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_pian = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> DownloadOverMap_other = new HashMap<Integer, Integer>();

	/** 控件 */
	private ImageView coverImg;
	private TextView mTitleTxt, mOpusStatusTxt, mDetailTxt, mAuthorTxt, mChatCount, mLastUpdateTime, mRemindTxt, textSchool;
	private LinearLayout schoolLayout;

    private LinearLayout mReadShiDuLayout, mReadHuaLayout, mReadJuanLayout, mReadPianLayout, mReadOtherLayout, mStarLayout;
    // Keyed by opus id. Each single-content purchase lowers the opus total by that content's
    // price.
    public static Map<Integer, Integer> totalMobi = new HashMap<Integer, Integer>();
	private MyGridView mReadShiDuGrid, mReadHuaGrid, mReadJuanGrid, mReadPianGrid, mReadOtherGrid;
	private CartoonDownloadAdapter mReadShiDuAdapter, mReadHuaAdapter, mReadJuanAdapter, mReadPianAdapter, mReadOtherAdapter;
	/**分别不同分类的存放内容变量*/
    private List<ContentInfo> shiDuList, huaList, juanList, pianList, otherList;

	/** 如果该作品为VIP */
	private boolean isVipOpus = false;
	/** 如果该作品为购买 */
	private boolean isBuyOpus = false;
	/** 如果点击的是收藏 */
	private boolean isStore = false;

	/** 顶栏 */
	private LinearLayout linearLayoutUploadAuthor;

    /** 相关的 */
	private List<ViewComic> viewComics;
	private List<SubjectInfo> subjectInfos;
	private LinearLayout mRelativeLayout;
	private MyListView mRelativeSubjectList;
	/** 推荐 */
	private List<OpusInfo> opusInfos;
	private List<OpusInfo> allOpusInfos;
	private CarrtoonDetailRecommendAdapter mRecommendAdapter;
    private String requestInfo = null;
	// Passed to the player as isTiaoman when a reading is opened.
	private boolean isTiaoMan = false;

    // Message codes: 1 fills the page from comicInfo, 2 opens the reader, 3 reports the opus as
    // unavailable, 4 shows requestInfo, and 5 shows recommendations. 88903 and 88905 report an
    // opus or content purchase with the new balance in arg1. 88889, 88904 and 88906 only show
    // failure toasts.
    private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (comicInfo != null) {
					setVisibleBy(true);
					opusInfo = comicInfo.getOpusInfo();
				    //标题
					mTitleTxt.setText(opusInfo.getOpus_name());
					oName = opusInfo.getOpus_name();
                    // The recommend adapter may not exist yet when the detail arrives. The name is
                    // then only kept in oName.
                    if (mRecommendAdapter != null){
                        mRecommendAdapter.setOname(oName);
                    }
					//描述
					mDetailTxt.setText(comicInfo.getOpus_des());
                    //作者
					mAuthorTxt.setText(opusInfo.getAuthor_name());
					//大学
					String school_name = opusInfo.getSchool_name();
					// A missing school name shows a fixed placeholder instead of an empty field.
					if (school_name != null){
						textSchool.setText(opusInfo.getSchool_name());
					}else {
						textSchool.setText("无");
					}
                    //聊吧
					if (comicInfo.getPubCount() != 0) {
						mChatCount.setText(comicInfo.getPubCount() + "");
					} else {
						mChatCount.setText("聊吧");
					}
                    //上传者
					if (opusInfo.getOpus_type() >= 3 && opusInfo.getOpus_type() <= 10){
						linearLayoutUploadAuthor.setVisibility(View.GONE);
						schoolLayout.setVisibility(View.VISIBLE);
					}
                    //图片
					setImg(coverImg, opusInfo.getCover_url());
                    //类型
					setOpusType(opusInfo.getClass_id());
					//状态
					mOpusStatusTxt.setText(MSActivityConstant.ATTR_SERI_ID.get(opusInfo.getAttr_seri()));
					// The star view is cleared first so that a repeated case 1 message does not
					// stack a second set of stars. It is skipped entirely while Exisit is true.
					if(!Exisit){
						mStarLayout.removeAllViews();
						MSNormalUtil.AddScore(mStarLayout, opusInfo.getMark(), Instance);
					}
					mLastUpdateTime.setText("最后更新：" + opusInfo.getLast_reg_time());//最后更新时间
					MSLog.d(LOGTAG, "内容总数 = " + allContentInfos.size());
					MSLog.d(LOGTAG, "内容总数 = " + subjectInfos.size());
					// The related-subject block is shown only when subjects exist. Tapping a row
					// opens TopicActivity with that subject and from = 1.
					if (subjectInfos.size() == 0){
						mRelativeLayout.setVisibility(View.GONE);// 没有相关主题时隐藏
					}else{
                        mRelativeLayout.setVisibility(View.VISIBLE);
						mRelativeSubjectList.setAdapter(new RelativeListAdapter(Instance, subjectInfos));
						mRelativeSubjectList.setSelector(R.drawable.click_list_selector);
						mRelativeSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								Intent intent = new Intent(Instance, TopicActivity.class);
								intent.putExtra("data", (Serializable) subjectInfos.get(position));
								intent.putExtra("from", 1);
								startActivity(intent);
							}
						});
					}
					  int size = allContentInfos.size(); // 内容总数
				        ContentInfo temp = null;
				        for (int i = 0; i < size; i++) {
				            temp = allContentInfos.get(i);
				            
	                        // 按内容类型分类，试读内容单独归类
	                        if (temp.getOrder_type() == 1){
	                            if (temp.getIs_try() == 1) {
	                            	shiDuList.add(temp);
	                            }else{
	                                huaList.add(temp);
	                            }
	                        }else if (temp.getOrder_type() == 2){
	                            if (temp.getIs_try() == 1) {
	                                shiDuList.add(temp);
	                            }else{
	                                juanList.add(temp);
	                            }
	                        }else if (temp.getOrder_type() == 3){
	                            if (temp.getIs_try() == 1) {
	                                shiDuList.add(temp);
	                            }else{
	                                pianList.add(temp);
	                            }
	                        }else if (temp.getOrder_type() == 4){
	                            if (temp.getIs_try() == 1) {
	                                shiDuList.add(temp);
	                            }else{
	                                otherList.add(temp);
	                            }
	                        }
	                        // If several contents share last_read_cid, the last one in
	                        // allContentInfos wins.
	                        if (temp.getId() == last_read_cid) {
	                            lastReadCont = temp;
	                            MSLog.e(LOGTAG, "--------1---------");
	                        }
				            
	                        if (getDownloadOverContId != null && getDownloadOverContId.size() > 0) {
	                            for (int j = 0; j < getDownloadOverContId.size(); j++) {
	                                // Each content is compared with every downloaded id, so an id
	                                // listed twice adds the same content to DownloadOverConts
	                                // twice.
	                                if (temp.getId() == getDownloadOverContId.get(j)) {
	                                	DownloadOverConts.add(temp);
	                                }
	                            }
	                        }
				        }//for

                    // Each section is sorted by ContentInfo's natural order before its adapter is
                    // built. The grid positions used in the click handlers index these sorted
                    // lists.
                    if (shiDuList.size() > 0){// 是否有试读
                        Collections.sort(shiDuList);
                        mReadShiDuLayout.setVisibility(View.VISIBLE);
                        mReadShiDuAdapter = new CartoonDownloadAdapter(Instance, shiDuList, opusInfo);
                        mReadShiDuGrid.setAdapter(mReadShiDuAdapter);
                        mReadShiDuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Trial contents need only a logged-in account. There are no VIP
                                // or purchase checks.
                                if (AccountCache.getAccount() != null) {                                   
                                        clickGridItem(DownloadOverMap_shidu, position, shiDuList, mReadShiDuAdapter, "shidu_tag");
                         
                                } else {
                                    Intent intent = new Intent(Instance, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
                    }else{
                        mReadShiDuLayout.setVisibility(View.GONE);
                    }
                    
                    // 如果有话
                    if (huaList.size() > 0) {                
                        
                        Collections.sort(huaList);
                        mReadHuaLayout.setVisibility(View.VISIBLE);
                        mReadHuaAdapter = new CartoonDownloadAdapter(Instance, huaList, opusInfo);
                        mReadHuaGrid.setAdapter(mReadHuaAdapter);
                        mReadHuaGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Access rules for this grid. In a VIP opus, the user must be
                                // logged in. A user_type of 1 reads everything. Otherwise a true
                                // puyMap entry for the opus reads everything. Otherwise a paid
                                // content opens only if its id is in puyIdList, or else the VIP
                                // page opens. In a purchasable opus, a paid content goes to
                                // buyOpus. Anything else opens directly. The juan, pian and other
                                // grids repeat these rules with their own list, map, adapter and
                                // tag.
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                        } else {// USUAL
                                            // puyMap is looked up by opus id and unboxed directly,
                                            // so the opus id needs an entry here before a non-VIP
                                            // user taps a content of a VIP opus.
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = huaList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            // One match is enough to treat the content as
                                                            // bought, so the scan stops at the first equal id.
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                                    } else {
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = huaList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {// 单文件阅读
                                            clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_hua, position, huaList, mReadHuaAdapter, "hua_tag");
                                }
                            }
                        });
                    }else{
                        mReadHuaLayout.setVisibility(View.GONE);
                    }
                    
                    // 卷
                    if (juanList.size() > 0) {
                        
                        
                        Collections.sort(juanList);
                        mReadJuanLayout.setVisibility(View.VISIBLE);
                        mReadJuanAdapter = new CartoonDownloadAdapter(Instance, juanList, opusInfo);
                        mReadJuanGrid.setAdapter(mReadJuanAdapter);
                        mReadJuanGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                        } else {// USUAL
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = juanList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                                    } else {
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = juanList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {
                                            clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_juan, position, juanList, mReadJuanAdapter, "juan_tag");
                                }
                            }
                        });
                    }else{
                        mReadJuanLayout.setVisibility(View.GONE);
                    }
                    // 篇
                    if (pianList.size() > 0) {
                        
                        
                        Collections.sort(pianList);
                        mReadPianLayout.setVisibility(View.VISIBLE);
                        mReadPianAdapter = new CartoonDownloadAdapter(Instance, pianList, opusInfo);
                        mReadPianGrid.setAdapter(mReadPianAdapter);
                        mReadPianGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                        } else {// USUAL
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = pianList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                                    } else {
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = pianList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {
                                            clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_pian, position, pianList, mReadPianAdapter, "pian_tag");
                                }
                            }
                        });
                    }else{
                        mReadPianLayout.setVisibility(View.GONE);
                    }
                    // 其他
                    if (otherList.size() > 0) {                        
                        
                        Collections.sort(otherList);
                        mReadOtherLayout.setVisibility(View.VISIBLE);
                        mReadOtherAdapter = new CartoonDownloadAdapter(Instance, otherList, opusInfo);
                        mReadOtherGrid.setAdapter(mReadOtherAdapter);
                        mReadOtherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (isVipOpus) {// VIP作品
                                    if (AccountCache.getAccount() != null) {// 如果已经登录
                                        UserInfo userInfo = AccountCache.getAccountInfo().getUser_info();
                                        if (userInfo.getUser_type() == 1) {// VIP
                                            clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                        } else {// USUAL
                                            if (puyMap.get(opusInfo.getOpus_id())) {
                                                clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                            } else {// 普通用户
                                                ContentInfo cInfo = otherList.get(position);
                                                if (cInfo.getIs_pay() == 1) {// 内容 为VIP
                                                    boolean b = false;
                                                    if (puyIdList.size() > 0) {
                                                        for (int i = 0; i < puyIdList.size(); i++) {
                                                            if (puyIdList.get(i) == cInfo.getId()) {
                                                                b = true;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                    if (b) {//内容已购买
                                                        clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                                    } else {
                                                        Intent intent = new Intent(Instance, CartoonVipActivity.class);
                                                        intent.putExtra("opus_info", opusInfo);
                                                        intent.putExtra("content_info", cInfo);
                                                        startActivity(intent);
                                                    }
                                                } else {
                                                    clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                                }
                                            }
                                        }
                                    } else {// 如果没有登录 那么跳转登录页面
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else if (isBuyOpus) {// 作品需要购买
                                    if (AccountCache.getAccount() != null) {
                                        ContentInfo cInfo = otherList.get(position);
                                        if (cInfo.getIs_pay() == 1) {// 付费内容
                                            buyOpus(cInfo);
                                        } else {
                                            clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                        }
                                    } else {
                                        Intent intent = new Intent(Instance, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                } else {// 免费阅读，或者其他无任何权限
                                    clickGridItem(DownloadOverMap_other, position, otherList, mReadOtherAdapter, "outher_tag");
                                }
                            }
                        });
                    }else{
                        mReadOtherLayout.setVisibility(View.GONE);
                    }
                    // These run after the grids and adapters are built because they read the
                    // sorted lists and adapters set up above.
                    setReadPosition();
                    setDownOverPosition();
                    // 如果存储到数据库
                    if (isStore) {
                        for (int i = 0; i < allContentInfos.size(); i++) {
                            ContentInfo requestCont = allContentInfos.get(i);
                            // The DBManager is created on first use here. Cases 88903 and 88905
                            // call mDBManager without this check.
                            if (mDBManager == null){
                            	mDBManager = new DBManager(Instance);
                            }
                            if (requestCont == null){
                                // A null entry returns from handleMessage, not just from this
                                // loop. Later contents are not stored, and the recommendation
                                // fetch below is never started for this message.
                                return;
                            }
                            if (!mDBManager.isExistComicCont(requestCont.getId())) {
                            	mDBManager.insertComicCont(requestCont, opusInfo.getOpus_id());
                            }
                        }
                    }
				}
                //get the opus recommend info
                new GetOpusRecommend(Instance).start();
			    break;
			case 2:
				// msg.obj must be the ContentInfo being opened. Its name and order fields are
				// copied into the description handed to the player.
				ContentInfo cInfo = (ContentInfo) msg.obj;
				MSContentDes contDes = new MSContentDes();
				// Case 2 expects viewComics to hold at least one entry. Only the first entry
				// supplies the content id, opus id and online URL.
				contDes.addContentToMap("contid", viewComics.get(0).getCont_id() + "");
				contDes.addContentToMap("opusid", viewComics.get(0).getOpus_id() + "");
				contDes.addContentToMap("opusname", opusInfo.getOpus_name() + "");
				contDes.addContentToMap("cover_url",
						opusInfo.getCover_url() + "");
				contDes.addContentToMap("onlineurl",
						MSUriUtil.replaceUri(MSUriUtil
								.makeURL(MSNetCache.getApi_base_url(), viewComics.get(0).getUrl()), Instance)
						+ "");
				contDes.addContentToMap("contname", cInfo.getName());
					contDes.addContentToMap("orderid", cInfo.getOrderid() + "");
				contDes.addContentToMap("ordertype", cInfo.getOrder_type() + "");
				contDes.addContentToMap("opustype", opusInfo.getOpus_type() + "");
					
					int pageno = MSOperateManager.getContLastReadPage(viewComics.get(0).getCont_id());
					// A negative saved page is treated as no saved progress, so reading starts at
					// page 0.
					if (pageno < 0) {
						pageno = 0;
					}
				Intent intent1 = new Intent(Instance, mglNewSimplePlayerActivity.class);
				intent1.putExtra("content_des", contDes);
				intent1.putExtra("class_id", class_ids);
				intent1.putExtra("online_mode", true);
				intent1.putExtra("isTiaoman", isTiaoMan);
                if (comicInfo != null && comicInfo.getContentInfos() != null) {
                    // The content list is sorted and then reversed in place, so the player gets it
                    // in the reverse of ContentInfo's natural order. The same comicInfo list stays
                    // in that order afterwards.
                    Collections.sort(comicInfo.getContentInfos());
                    Collections.reverse(comicInfo.getContentInfos());
                    intent1.putExtra("cont_list", (Serializable) comicInfo.getContentInfos());
                }
				intent1.putExtra("opus_info", opusInfo);
                	intent1.putExtra("params", pageno+"");
                	intent1.putExtra("isSavePage", true);
				startActivity(intent1);
				break;
			case 3:
				// The progress dialog is dismissed before the toast so it does not stay over an
				// opus that cannot be opened.
				cancelDialog();
				MSNormalUtil.displayToast(Instance, "本作品暂时不能观看，敬请谅解...");
				break;
			case 4:
				mRemindTxt.setText(requestInfo);
				break;
			case 88889:
				MSNormalUtil.displayToast(Instance, "绑定失败，请重试！！！");
				break;
			case 88903:
				int reMobi = msg.arg1;
				opusInfo.setIs_pay(0);
				// Once the whole opus is bought, clearing this flag sends later taps down the free
				// branch instead of back into buyOpus.
				isBuyOpus = false;//购买成功后，此作品全不收费了
				setOpusPuyFinish(huaList);
				setOpusPuyFinish(juanList);
				setOpusPuyFinish(pianList);
				setOpusPuyFinish(otherList);
				setOpusPuyFinish(allContentInfos);
				// After an opus purchase, every content of the opus is marked unpaid in the
				// database. The new balance from arg1 is written to both cached account objects
				// and to the stored user row, so all three agree.
				mDBManager.updateAllContInfoBuy(0, opusInfo.getOpus_id());
				AccountCache.getAccountInfo().getUser_info().setMobi(reMobi);// 修改USER USER的MOBI
				AccountCache.getAccountInfo().setMobi(reMobi);
				mDBManager.updateUserMobi(reMobi, MSNetCache.getUser_id());
				if (mReadHuaAdapter != null){
					mReadHuaAdapter.notifyDataSetChanged();
				}
				if (mReadJuanAdapter != null){
					mReadJuanAdapter.notifyDataSetChanged();
				}
				if (mReadPianAdapter != null){
					mReadPianAdapter.notifyDataSetChanged();
				}
				if (mReadOtherAdapter != null){
					mReadOtherAdapter.notifyDataSetChanged();
				}
				MSNormalUtil.displayToast(Instance, "购买成功");
				break;
			case 88904:
				MSNormalUtil.displayToast(Instance, "购买失败");
				break;
			case 88905:
				int reCMobi = msg.arg1;
				// For a single-content purchase, msg.obj carries the bought ContentInfo and arg1
				// the balance left after paying.
				ContentInfo cInfo2 = (ContentInfo) msg.obj;
				AccountCache.getAccountInfo().getUser_info().setMobi(reCMobi);
				AccountCache.getAccountInfo().setMobi(reCMobi);
				mDBManager.updateContentInfoBuy(0, cInfo2.getId());
				mDBManager.updateUserMobi(reCMobi, MSNetCache.getUser_id());
				boolean b = false;
				int cont_mobi = cInfo2.getPay_money();
				// totalMobi must hold an entry for this opus. The price of the bought content is
				// taken off the opus total. For example, a total of 100 and a content costing 30
				// leave 70.
				int opus_mobi = totalMobi.get(opusInfo.getOpus_id()).intValue();
					totalMobi.put(opusInfo.getOpus_id(), opus_mobi - cont_mobi);
				// setContPuyFinish returns true only when the list held the bought id. Only that
				// list's adapter is refreshed, since the other adapters may never have been
				// created.
				b = setContPuyFinish(huaList, cInfo2.getId());
				if (b){
					mReadHuaAdapter.notifyDataSetChanged();
				}
				b = setContPuyFinish(juanList, cInfo2.getId());
				if (b){
					mReadJuanAdapter.notifyDataSetChanged();
				}
				b = setContPuyFinish(pianList, cInfo2.getId());
				if (b){
					mReadPianAdapter.notifyDataSetChanged();
				}
				b = setContPuyFinish(otherList, cInfo2.getId());
				if (b){
					mReadOtherAdapter.notifyDataSetChanged();
				}
				
				// allContentInfos is updated too, though no adapter shows it, so a later
				// reclassification sees the content as bought.
				setContPuyFinish(allContentInfos, cInfo2.getId());
				MSNormalUtil.displayToast(Instance, "购买成功");
				break;
				
			case 88906:
				MSNormalUtil.displayToast(Instance, "购买失败");
				break;
            case 5:
                // The contents are replaced in place instead of reassigning the field, so any
                // holder of this list reference sees the new recommendations after the refresh.
                allOpusInfos.clear();
                allOpusInfos.addAll(opusInfos);
                mRecommendAdapter.notifyDataSetChanged();
                // The recommendation block is only ever made visible here. An empty result leaves
                // its visibility unchanged.
                if (allOpusInfos.size() > 0){
                    cartoondetail_recommendlayout.setVisibility(View.VISIBLE);
                }
                break;
			}
		}
	};
	private boolean Exisit;
	private RelativeLayout cartoondetail_recommendlayout;

}
