package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ComicInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.View.MSHintDialog;
import com.PRIRINO.adapter.CartoonDownloadAdapter;
import com.PRIRINO.config.MSActivityConstant;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"HandlerLeak", "UseSparseArrays"})
public class mglCartoonDetailActivity extends MSBaseActivity {
    private String LOGTAG = "CartoonDetailActivity";

    private TextView mDownloadTxt, mSelectTxt;
    private TextView mRemindTxt;
    private ComicInfo comicInfo;
    private OpusInfo opusInfo;
    private LinearLayout opus_type_layout;
    private int[] class_ids;
    // Used as the Context for views, intents, dialogs and reader threads created in this class.
    private static mglCartoonDetailActivity Instance;

    private String TYPE = "read";
    // Running total of getSize() over the chapters in selectPool.
    private long downloadSize = 0;
    private int downloadSelect = 0;
    private DBManager mDBManager = null;
    private ArrayList<ContentInfo> selectPool = null;
    private int last_read_cid = 0;
    private ContentInfo lastReadCont = null;
    private CartoonDownloadAdapter mReadShiDuAdapter, mReadHuaAdapter, mReadJuanAdapter, mReadPianAdapter,
            mReadOtherAdapter;
    private List<ContentInfo> huaList, juanList, pianList, otherList, shiDuList, allContentInfos;
    // 已经下载的章节
    private List<ContentInfo> DownloadOverConts = null;
    // 已经下载好的标记
    private Map<Integer, Integer> DownloadOverMap_shidu = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> DownloadOverMap_hua = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> DownloadOverMap_juan = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> DownloadOverMap_pian = new HashMap<Integer, Integer>();
    private Map<Integer, Integer> DownloadOverMap_other = new HashMap<Integer, Integer>();
    private Bitmap headBmp;//漫画图书Bitmap对象

    /**
     * 只在wifi下才阅读的标识
     */
    private boolean is_wifi = false;
    private String requestInfo = null;

    private boolean isTiaoMan = false;

    @Override
    protected void onDestroy() {
        long timeBegin = System.currentTimeMillis();

        // Recycled only once. A bitmap already recycled elsewhere is left alone.
        if (headBmp != null && !headBmp.isRecycled()) {
            headBmp.recycle();
        }

        // Removes this screen from the CloseActivity registry before the base class tears it down.
        CloseActivity.remove(Instance);
        super.onDestroy();

        long timeEnd = System.currentTimeMillis();
        MSLog.e("onDestroy --- ", " time --onDestroy--" + (timeEnd - timeBegin));
    }

    // 付费成功之后将全部的类置为 免费
    private void setOpusPuyFinish(List<ContentInfo> contList) {
        // Sets every chapter in the list to is_pay 0. A null or empty list is ignored.
        if (contList != null && contList.size() > 0) {
            for (int i = 0; i < contList.size(); i++) {
                contList.get(i).setIs_pay(0);
            }
        }
    }

    // 将交费完毕的内容设置为免费
    private boolean setContPuyFinish(List<ContentInfo> contList, int contId) {
        boolean b = false;
        if (contList != null && contList.size() > 0) {
            for (int i = 0; i < contList.size(); i++) {
                // The loop continues after a match, so every entry with that id is set free. The
                // result is true if at least one entry matched.
                if (contList.get(i).getId() == contId) {
                    b = true;
                    contList.get(i).setIs_pay(0);
                }
            }
        }
        return b;
    }

    /**
     * 未曾点击操作,或点击之后再点击(初始化)
     *
     */
    private void notClickReadInitAdapter(CartoonDownloadAdapter adapter) {
        if (adapter != null) {
            adapter.setMultiChoose(false);

            // Passes -1, a position no item has, to reset the list's state.
            adapter.changeState(-1);
            setDownOverWithJuan();
        }
    }

    /**
     * 点击章节进行初始化
     *
     * @param adapter
     * @param position
     */
    private void clickReadInitAdapter(List<ContentInfo> contList, CartoonDownloadAdapter adapter, int position) {
        if (adapter != null) {
            adapter.setMultiChoose(false);
            adapter.changeState(position);
            // Reading starts before the chapter is recorded as last read. The whole content list
            // is then saved under the opus id.
            readComic(contList.get(position));
            lastReadCont = contList.get(position);
            saveOpusContList(allContentInfos, opusInfo.getOpus_id());
            MSLog.d(LOGTAG, "mReadAdapter" + "----position = " + position);
        }
    }

    // Every existing list is switched to multi-choose, but only the clicked list toggles the
    // position.
    private void initDownLoadAdapter(int position, CartoonDownloadAdapter adapter) {
        if (mReadHuaAdapter != null) {
            mReadHuaAdapter.setMultiChoose(true);
        }
        if (mReadJuanAdapter != null) {
            mReadJuanAdapter.setMultiChoose(true);
        }
        if (mReadPianAdapter != null) {
            mReadPianAdapter.setMultiChoose(true);
        }
        if (mReadOtherAdapter != null) {
            mReadOtherAdapter.setMultiChoose(true);
        }
        if (mReadShiDuAdapter != null) {
            mReadShiDuAdapter.setMultiChoose(true);
        }

        if (adapter != null) {
            adapter.changeState(position);
        }
    }


    // 设置下载时的显示
    private void downLoadComic(Map<Integer, Integer> map, int pos, List<ContentInfo> contList, CartoonDownloadAdapter adapter) {
        initDownLoadAdapter(pos, adapter);
        // 已下载的章节不计入选择
        if (map == null || map.get(pos) == null || map.get(pos) != pos) {
            // The item's string is read as its selection flag right after initDownLoadAdapter
            // called changeState. Boolean.parseBoolean gives true only for "true", ignoring case,
            // so any other value counts as deselection and subtracts.
            if (Boolean.parseBoolean(adapter.getItem(pos).toString())) {
                MSLog.d(LOGTAG, "--true--");
                downloadSize += contList.get(pos).getSize();

                selectPool.add(contList.get(pos));
                downloadSelect++;
            } else {
                MSLog.d(LOGTAG, "--false--");
                downloadSize -= contList.get(pos).getSize();
                downloadSelect--;
                selectPool.remove(contList.get(pos));

            }
        }

        // Both labels are rewritten after every click, including clicks on already downloaded
        // chapters.
        mSelectTxt.setText("已选择" + downloadSelect + "话");
        mDownloadTxt.setText("共" + (MSNormalUtil.b2m(downloadSize, 2)) + "MB");

    }

    /**
     * 点击章节
     *
     * @param position
     * @param adapter
     */
    private void clickGridItem(Map<Integer, Integer> map, int position, List<ContentInfo> contList, CartoonDownloadAdapter adapter, String clickTag) {
        // Any TYPE other than "read" is treated as download selection.
        if (TYPE == "read") {
            clickReadContnt(contList, position, adapter, clickTag);
        } else {
            downLoadComic(map, position, contList, adapter);
        }
    }

    /**
     * 点击阅读
     *
     * @param position
     * @param adapter
     */
    private void clickReadContnt(List<ContentInfo> contList, int position, CartoonDownloadAdapter adapter, String clickTag) {
        clickReadInitAdapter(contList, adapter, position);
        // The clicked list keeps its new state and the other lists are reset to read mode. The
        // tags must match exactly, including the spelling "outher_tag".
        if (!("hua_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadHuaAdapter);
        }
        if (!("juan_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadJuanAdapter);
        }
        if (!("pian_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadPianAdapter);
        }
        if (!("outher_tag".equals(clickTag))) {
            notClickReadInitAdapter(mReadOtherAdapter);
        }
    }

    // 漫画类型
    @SuppressWarnings("deprecation")
    private void setOpusType(int[] class_ids) {
        // Stored even when null or empty, because readComic forwards class_ids to the player
        // unchanged.
        this.class_ids = class_ids;

        if (class_ids != null && class_ids.length > 0) {
            opus_type_layout.removeAllViews();

            for (int i = 0; i < class_ids.length; i++) {
                // The first type has no separator and is forced onto one line. Later types are
                // prefixed with "、". A missing name gives the first view empty text and leaves
                // later views unset, yet every view stays clickable.
                if (i == 0) {

                    final int classId = class_ids[i];
                    TextView textView = new TextView(Instance);
                    textView.setTextColor(getResources().getColor(R.color.orange));
                    textView.setTextSize(15);
                    textView.setSingleLine(true);

                    if (MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]) != null
                            && MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]).length() > 0) {
                        textView.setText(MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]));
                    } else {
                        textView.setText("");
                    }

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Instance, mglHotCategoryActivity.class);
                            intent.putExtra("classid",
                                    MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE_ID.get(classId)));
                            intent.putExtra("name", MSActivityConstant.HOT_TYPE_ID.get(classId));
                            startActivity(intent);
                        }
                    });

                    // Any type name containing "条漫" sets the flag, and nothing here clears it.
                    // Once set, it stays true for later setOpusType calls and is passed to the
                    // player.
                    if (textView.getText().toString().contains("条漫")) {
                        isTiaoMan = true;
                    }

                    opus_type_layout.addView(textView);
                } else {

                    final int classId = class_ids[i];
                    TextView textView = new TextView(Instance);
                    textView.setTextColor(getResources().getColor(R.color.orange));
                    textView.setTextSize(15);
                    if (MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]) != null
                            && MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]).length() > 0) {
                        textView.setText("、" + MSActivityConstant.HOT_TYPE_ID.get(class_ids[i]));
                    }

                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Instance, mglHotCategoryActivity.class);
                            intent.putExtra("classid",
                                    MSActivityConstant.HOT_TYPE_INDEX.get(MSActivityConstant.HOT_TYPE_ID.get(classId)));
                            intent.putExtra("name", MSActivityConstant.HOT_TYPE_ID.get(classId));
                            startActivity(intent);
                        }
                    });

                    if (textView.getText().toString().contains("条漫")) {
                        isTiaoMan = true;
                    }
                    opus_type_layout.addView(textView);
                }
            }

        }
    }

    /**
     * 阅读
     */
    private void readComic(ContentInfo contentInfo) {
        MSLog.d(LOGTAG, "--readComic--");
        // A downloaded chapter opens offline in the player with its saved page. Otherwise
        // startRead decides, based on the network, whether to fetch it.
        if (mDBManager.isExistComicContInDownloaded(contentInfo.getId())) {
            MSContentDes mMSContentDes = mDBManager.createOneMSContentDes(contentInfo.getId());

            mRemindTxt.setText(requestInfo);

            Intent intent = new Intent(Instance, mglNewSimplePlayerActivity.class);

            JhManager.getInstance().jhPage(Instance, "nr_" + opusInfo.getOpus_name() + "_" + contentInfo.getName(),
                    opusInfo.getOpus_name(), null, JhConstant.YN);

            intent.putExtra("content_des", mMSContentDes);
            intent.putExtra("class_id", class_ids);
            intent.putExtra("online_mode", false);
            intent.putExtra("isTiaoman", isTiaoMan);
            // Sorts the shared list in place by ContentInfo's natural order, then reverses it to
            // descending. comicInfo's own list keeps this new order after the player opens.
            Collections.sort(comicInfo.getContentInfos());// 升序
            Collections.reverse(comicInfo.getContentInfos());// 改为降序
            intent.putExtra("cont_list", (Serializable) comicInfo.getContentInfos());

            // String concatenation turns a null page value into the text "null" rather than
            // failing.
            intent.putExtra("params", "" + mMSContentDes.getContentFromMap("contpageno"));

            intent.putExtra("isSavePage", true);
            MSLog.d(LOGTAG, "内容已下载");
            startActivity(intent);
        } else {
            MSLog.d(LOGTAG, "内容未下载");
            startRead(contentInfo);
            JhManager.getInstance().jhPage(Instance, "nr_" + opusInfo.getOpus_name() + "_" + contentInfo.getName(),
                    opusInfo.getOpus_name(), null, JhConstant.NO);
        }
    }

    /**
     * 是否仅在wifi下阅读
     *
     * @param contentInfo
     */
    private void startRead(final ContentInfo contentInfo) {
        // With the wifi-only flag off, reading starts at once whatever the network type.
        if (is_wifi) {
            MSLog.d(LOGTAG, "--startRead--仅在wifi下阅读");
            String nettype = MSNormalUtil.getNetTypeSimple(this);
            // Compares against the labels returned by getNetTypeSimple. When there is no network,
            // only the settings dialog is shown and reading does not start.
            if (nettype.equals("无网络")) {
                new AlertDialog.Builder(this).setIcon(R.drawable.icon).setMessage("网络错误，请检查网络设置！")
                        .setPositiveButton("网络设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
                                startActivity(intent);
                            }

                        }).setNegativeButton("取消", null).show();
            } else if (nettype.equals("WIFI") || MSNormalUtil
                    .ReadSharedPreferencesString(Instance, "GPRSTIPS", "GPRSTIPS", "yes").equals("never")) {
                new GetViewComicThread(contentInfo, Instance).start();
            } else {
                // On a non-wifi network the read starts only if the user confirms. Cancel just
                // closes the dialog.
                final MSHintDialog msHintDialog = new MSHintDialog(Instance, R.style.CustomDialog);
                msHintDialog.show();
                msHintDialog.setHintCancleListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        msHintDialog.dismiss();
                    }
                });

                msHintDialog.setHintSubmitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new GetViewComicThread(contentInfo, Instance).start();
                        msHintDialog.dismiss();
                    }
                });
                msHintDialog.setHintCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Ticking the box stores "never", so later reads on mobile data start
                            // without asking. Unticking stores "hint", which restores the prompt.
                            MSNormalUtil.WriteSharedPreferences(Instance, "GPRSTIPS", "GPRSTIPS", "never");
                        } else {
                            MSNormalUtil.WriteSharedPreferences(Instance, "GPRSTIPS", "GPRSTIPS", "hint");
                        }
                    }
                });
            }
        } else {
            MSLog.d(LOGTAG, "--startRead--开始阅读--2--");
            new GetViewComicThread(contentInfo, Instance).start();
        }
    }

    // 最后阅读的章节
    private void setReadPosition() {
        // Keeps the last entry whose id matches. If none matches, lastReadCont keeps its previous
        // value, which may be null.
        for (int i = 0; i < allContentInfos.size(); i++) {
            ContentInfo temp = allContentInfos.get(i);
            if (temp.getId() == last_read_cid) {
                lastReadCont = temp;
            }
        }

        // Only the first list holding the last-read chapter is highlighted, checked in the order
        // shidu, pian, juan, hua, other.
        if (shiDuList != null && shiDuList.size() > 0 && shiDuList.contains(lastReadCont)) {
            int location = shiDuList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadShiDuAdapter.changeState(location);
            }
        } else if (pianList != null && pianList.size() > 0 && pianList.contains(lastReadCont)) {
            int location = pianList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadPianAdapter.changeState(location);
            }
        } else if (juanList != null && juanList.size() > 0 && juanList.contains(lastReadCont)) {
            int location = juanList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadJuanAdapter.changeState(location);
            }
        } else if (huaList != null && huaList.size() > 0 && huaList.contains(lastReadCont)) {
            int location = huaList.indexOf(lastReadCont);
            MSLog.e(LOGTAG, "location = " + location);
            if (location > -1) {
                mReadHuaAdapter.changeState(location);
            }
        } else if (otherList != null && otherList.size() > 0 && otherList.contains(lastReadCont)) {
            int location = otherList.indexOf(lastReadCont);
            if (location > -1) {
                mReadOtherAdapter.changeState(location);
            }
        }
    }

    // 已下载过的章节
    private void updateDownOverPosition(int type) {
        // Type 0 is shidu, 1 hua, 2 juan, 3 pian and 4 other. Any other value changes nothing.
        switch (type) {
            case 0:
                if (DownloadOverMap_shidu != null && DownloadOverMap_shidu.size() > 0) {
                    DownloadOverMap_shidu.clear();
                }
                setDownOverWithShiDu();
                break;
            case 1:
                if (DownloadOverMap_hua != null && DownloadOverMap_hua.size() > 0) {
                    DownloadOverMap_hua.clear();
                }
                setDownOverWithHua();
                break;
            case 2:
                if (DownloadOverMap_juan != null && DownloadOverMap_juan.size() > 0) {
                    DownloadOverMap_juan.clear();
                }
                setDownOverWithJuan();
                break;
            case 3:
                if (DownloadOverMap_pian != null && DownloadOverMap_pian.size() > 0) {
                    DownloadOverMap_pian.clear();
                }
                setDownOverWithPian();
                break;
            case 4:
                if (DownloadOverMap_other != null && DownloadOverMap_other.size() > 0) {
                    DownloadOverMap_other.clear();
                }
                setDownOverWithOther();
                break;

        }
    }

    // 已下载的位置都进行标记,分目标进行
    private void setDownOverPosition() {
        MSLog.d(LOGTAG, "----setDownOverPosition---");
        // The setDownOverWith* methods only add entries, so each map is emptied first. Without
        // this, positions from an earlier content list would stay marked.
        if (DownloadOverMap_shidu != null && DownloadOverMap_shidu.size() > 0) {
            DownloadOverMap_shidu.clear();
        }
        if (DownloadOverMap_hua != null && DownloadOverMap_hua.size() > 0) {
            DownloadOverMap_hua.clear();
        }
        if (DownloadOverMap_juan != null && DownloadOverMap_juan.size() > 0) {
            DownloadOverMap_juan.clear();
        }
        if (DownloadOverMap_pian != null && DownloadOverMap_pian.size() > 0) {
            DownloadOverMap_pian.clear();
        }
        if (DownloadOverMap_other != null && DownloadOverMap_other.size() > 0) {
            DownloadOverMap_other.clear();
        }

        if (DownloadOverConts != null && DownloadOverConts.size() > 0) {

            MSLog.e(LOGTAG, "DownloadOverConts.size = " + DownloadOverConts.size());
            setDownOverWithShiDu();
            setDownOverWithHua();
            setDownOverWithJuan();
            setDownOverWithPian();
            setDownOverWithOther();


        }

    }

    // 试读
    private void setDownOverWithShiDu() {

        if (shiDuList != null && shiDuList.size() > 0) {

            // DownloadOverConts is dereferenced here without a null check. It must be set before
            // any call when shiDuList is non-empty. The same holds for the hua, juan and pian
            // variants.
            for (int i = 0; i < DownloadOverConts.size(); i++) {

                // indexOf relies on ContentInfo.equals and marks only the first matching position.
                int location = shiDuList.indexOf(DownloadOverConts.get(i));

                if (location > -1) {
                    MSLog.e(LOGTAG, "“试读”中下载标记location = " + location);
                    // The value repeats the key so downLoadComic can test map.get(pos) against
                    // pos.
                    DownloadOverMap_shidu.put(location, location);
                }
            }

            mReadShiDuAdapter.setDownloadOverMap(DownloadOverMap_shidu);
            mReadShiDuAdapter.notifyDataSetChanged();
        }

    }

    // 话
    private void setDownOverWithHua() {
        if (huaList != null && huaList.size() > 0) {

            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = huaList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“话”中下载标记location = " + location);

                    DownloadOverMap_hua.put(location, location);
                }
            }

            mReadHuaAdapter.setDownloadOverMap(DownloadOverMap_hua);

            mReadHuaAdapter.notifyDataSetChanged();
        }
    }

    // 卷
    private void setDownOverWithJuan() {
        if (juanList != null && juanList.size() > 0) {

            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = juanList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“卷”中下载标记location = " + location);

                    DownloadOverMap_juan.put(location, location);
                }
            }

            mReadJuanAdapter.setDownloadOverMap(DownloadOverMap_juan);

            mReadJuanAdapter.notifyDataSetChanged();
        }
    }

    // 篇
    private void setDownOverWithPian() {
        if (pianList != null && pianList.size() > 0) {
            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = pianList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“篇”中下载标记location = " + location);

                    DownloadOverMap_pian.put(location, location);
                }
            }
            mReadPianAdapter.setDownloadOverMap(DownloadOverMap_pian);

            mReadPianAdapter.notifyDataSetChanged();
        }
    }

    // 其他
    private void setDownOverWithOther() {
        if (DownloadOverConts == null
                || DownloadOverConts.size() < 0) {
            return;
        }
        if (otherList != null && otherList.size() > 0) {
            for (int i = 0; i < DownloadOverConts.size(); i++) {
                int location = otherList.indexOf(DownloadOverConts.get(i));
                if (location > -1) {
                    MSLog.e(LOGTAG, "“其他”中下载标记location = " + location);

                    DownloadOverMap_other.put(location, location);
                }
            }

            mReadOtherAdapter.setDownloadOverMap(DownloadOverMap_other);

            mReadOtherAdapter.notifyDataSetChanged();
        }
    }

    // 在列表中标记已选入下载池的章节
    private void setDownLoadSelectEveryOne(List<ContentInfo> contList, CartoonDownloadAdapter adapter) {
        if (contList != null && contList.size() > 0) {
            // Calls changeState for every pooled chapter found in this list. selectPool must be
            // non-null whenever contList has items.
            for (int i = 0; i < selectPool.size(); i++) {
                int location = contList.indexOf(selectPool.get(i));
                if (location > -1) {
                    adapter.changeState(location);
                }
            }
        }
    }

}
