/*
 * Adapter for a list of downloaded or downloading content entries (MSContInfo); each row shows the
 * name, a status text, the progress bars and a size string, plus start, pause and select icons.
 * Row icons and the all-start, all-pause and delete layouts given to the constructor call
 * commandopreate with an operation code. That method sends a Parcel through
 * MyActivityManager.sendMessageInResult and, for deletions, also removes files and resets
 * DBManager state, then refreshes the list. The isDelMenu and isOne flags switch rows between
 * selection mode and normal mode, and each item's isCh flag holds its selection for the delete
 * handler. Tapping a finished row opens the player through readComic.
 */
package com.PRIRINO.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSOperateManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.MSContentDes;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.mglNewSimplePlayerActivity;
import com.solnonia.baseactivity.MsBaseAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** 已下載列表的adapter **/
public class DownloadAdapter extends MsBaseAdapter {
    /**
     * Used to inflate rows, build dialogs and start the player, and cast to Activity in getView,
     * so it must be an Activity.
     */
    private Context mContext;
    /**
     * Starts as the caller's own list. A partial delete replaces it with a new list of the kept
     * items, and a full clear empties it in place.
     */
    private ArrayList<MSContInfo> contInfos;
    private DBManager msdbManager;
    /**
     * The three shared layouts get a new click listener on every getView call, so the listener
     * from the most recently bound row is the one in effect.
     */
    private LinearLayout pause;
    private LinearLayout start;
    private LinearLayout linearLayoutDel;
    /**
     * Scratch lists rebuilt on each delete tap: contInfoL holds the unselected items that are kept
     * and contInfoS holds the selected ones that are removed.
     */
    private ArrayList<MSContInfo> contInfoL = null;
    private ArrayList<MSContInfo> contInfoS = null;
    private String Tag = "DownloadAdapter";
    private String opus_name;
    /**
     * Read once in the constructor from the "NEWREADER" preferences key "new_reader", defaulting
     * to true when unset.
     */
    private boolean oldReader;

    /**
     * 是否是长按加载menu
     */
    private boolean isDelMenu = false;
    /**
     * When true and isDelMenu is false, rows show the select checkbox instead of the start, pause
     * and play icons.
     */
    private boolean isOne = false;
    /**
     * Re-read from CommonCache on every bind, so a theme change shows after the next refresh.
     */
    private boolean is_night = false;

    /**
     * @param context        上下文
     * @param list           列表
     * @param msdbManager    db管理
     * @param pause          全部暫停
     * @param start          全部開始
     * @param isDelMenu      删除菜单
     * @param isOne          是否是多選
     * @param linearLayoutDel 多選中刪除變布局
     * @param opus_name      上一级传进来的作品名
     */
    public DownloadAdapter(Context context, ArrayList<MSContInfo> list,
                           DBManager msdbManager, LinearLayout pause,
                           LinearLayout start, boolean isDelMenu, boolean isOne,
                           LinearLayout linearLayoutDel, String opus_name) {
        mContext = context;
        this.contInfos = list;
        this.msdbManager = msdbManager;
        this.pause = pause;
        this.start = start;
        this.isDelMenu = isDelMenu;
        this.isOne = isOne;
        this.linearLayoutDel = linearLayoutDel;
        this.opus_name = opus_name;
        contInfoL = new ArrayList<MSContInfo>();
        contInfoS = new ArrayList<MSContInfo>();
        oldReader = MSNormalUtil.ReadSharedPreferencesBoolean(context, "NEWREADER", "new_reader", true);
    }

    /**
     * A null list counts as zero rows, so the view never asks for an item.
     */
    public int getCount() {
        return contInfos != null ? contInfos.size() : 0;
    }

    /**
     * Items and ids are not exposed; code that needs row data reads contInfos by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Binds one row: it reuses or builds the holder, attaches click listeners, then sets the text,
     * icon visibility and progress from the item's status.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An empty list returns no view at all.
        if (getCount() <= 0) {
            return null;
        }
        // Inflated on every call but used only when no recycled view is given; otherwise the
        // holder stored in convertView's tag is reused.
        View v = LayoutInflater.from(mContext).inflate(R.layout.download_list_item, null);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            holder.download_item_layout = (LinearLayout) v.findViewById(R.id.download_item_layout);

            holder.playImg = (ImageView) v.findViewById(R.id.download_item_play);
            // All four icons start hidden; the status branches further down choose which ones to
            // show.
            holder.playImg.setVisibility(View.GONE);
            holder.startImg = (ImageView) v.findViewById(R.id.download_item_start);
            holder.startImg.setVisibility(View.GONE);
            holder.pauseImg = (ImageView) v.findViewById(R.id.download_item_pause);
            holder.pauseImg.setVisibility(View.GONE);
            holder.selsct = (ImageView) v.findViewById(R.id.download_item_no);
            holder.selsct.setVisibility(View.GONE);

            holder.NameTxt = (TextView) v.findViewById(R.id.download_item_name);
            holder.LookTxt = (TextView) v.findViewById(R.id.download_item_statustxt);
            holder.UpdateTxt = (TextView) v.findViewById(R.id.download_item_rate);
            holder.progressBar = (ProgressBar) v.findViewById(R.id.download_item_progress);
            holder.dividerView = (View) v.findViewById(R.id.download_item_divider);

            // Kept in the holder so that the same listener object can be pointed at each newly
            // bound row's content id.
            onMenuClickListener menuClickListener = new onMenuClickListener();
            menuClickListener.setAdapter(this);
            holder.menuClickListener = menuClickListener;

            convertView = v;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Captured for the listeners below. The start and pause icons instead read
        // contInfos.get(position) again at click time.
        final MSContInfo contInfo = contInfos.get(position);
        if (contInfo.isCh()) {
            holder.selsct.setImageResource(R.drawable.select_yes);
        } else {
            holder.selsct.setImageResource(R.drawable.select_no);
        }

        // Operation 2 with this row's content id; the icon is visible only for paused (2) or
        // failed (3) items in normal mode.
        holder.startImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                commandopreate(2, contInfos.get(position));
                notifyDataSetChanged();
            }
        });
        // Operation 3 with this row's content id; the icon is visible only while downloading (1).
        holder.pauseImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                commandopreate(3, contInfos.get(position));
                notifyDataSetChanged();
            }
        });


        holder.download_item_layout.setBackgroundResource(R.drawable.click_list_selector);
        // The processing dialog opened here is closed by readComic in both of its branches.
        holder.download_item_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 4: 已完成
                if (contInfo.getStatus() == 4) {
                    MSUIUtil.showDialog(mContext, mContext.getString(R.string.D_is_processing));
                    readComic(contInfo);
                }
            }
        });

        // Operation 8 sends the opus id of the item at the captured position, not its content id.
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MSNormalUtil.displayToast(mContext, "全部开始");
                commandopreate(8, contInfos.get(position));

            }
        });

        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MSNormalUtil.displayToast(mContext, "全部暂停");
                // Operation 5 likewise carries that item's opus id.
                commandopreate(5, contInfos.get(position));

            }
        });

        linearLayoutDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Splits the list by isCh into contInfoS (selected) and contInfoL (kept). Example:
                // 5 items with 2 checked gives num 2 and the partial-delete dialog; 5 checked
                // gives the clear-all dialog; 0 checked only shows a toast.
                if (contInfos != null && contInfos.size() > 0) {
                    contInfoS.clear();
                    contInfoL.clear();
                    int num = 0;
                    for (int i = 0; i < contInfos.size(); i++) {
                        if (contInfos.get(i).isCh()) {
                            num++;
                            contInfoS.add(contInfos.get(i));
                        } else {
                            contInfoL.add(contInfos.get(i));
                        }
                    }

                    if (num == contInfos.size()) {
                        CustomPromptDialog dialog = new CustomPromptDialog(
                                mContext, "清空后将不可恢复。确定要清空所有下载吗？",
                                new CustomPromptDialog.CallBackDialog() {

                                    @Override
                                    public void sendMessage() {
                                        // Operation 6 walks contInfos, so the list must still be
                                        // full when it runs; the clear comes only after it.
                                        commandopreate(6, contInfos.get(position));
                                        contInfos.clear();
                                    }
                                });
                        dialog.show();
                    } else if (num == 0) {
                        MSNormalUtil.displayToast(mContext, "请选择您要删除的内容");
                    } else if (num > 0 && num < contInfos.size()) {
                        CustomPromptDialog dialog = new CustomPromptDialog(
                                mContext, "删除后不可恢复。亲!您还确定删除吗？",
                                new CustomPromptDialog.CallBackDialog() {

                                    @Override
                                    public void sendMessage() {
                                        if (contInfoS != null
                                                && contInfoS.size() > 0) {
                                            MSNormalUtil.displayToast(mContext,
                                                    "您已成功删除"
                                                            + contInfoS.size()
                                                            + "话");
                                            for (int i = 0; i < contInfoS
                                                    .size(); i++) {
                                                // Each selected item goes through operation 4, which
                                                // deletes its files and resets its database state.
                                                commandopreate(4, contInfoS.get(i));
                                            }
                                            // The adapter now holds the kept items as a new list
                                            // object, and fresh scratch lists are created so that
                                            // the next delete does not clear the shown data.
                                            contInfos = contInfoL;
                                            contInfoL = new ArrayList<MSContInfo>();
                                            contInfoS = new ArrayList<MSContInfo>();

                                        }

                                    }
                                });
                        dialog.show();
                    }
                } else {
                    MSNormalUtil.displayToast(mContext, "您已经没有作品可以删除");
                }
            }
        });
        final ViewHolder selectHolder = holder;
        // Selection lives on the item (isCh), so it survives rebinding. The icon is swapped
        // directly, without a full refresh.
        holder.selsct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (contInfo.isCh()) {
                    contInfo.setCh(false);
                    selectHolder.selsct.setImageResource(R.drawable.select_no);
                    contInfos.get(position).setCh(false);
                } else {
                    contInfo.setCh(true);
                    selectHolder.selsct.setImageResource(R.drawable.select_yes);
                    contInfos.get(position).setCh(true);
                }

            }
        });

        int opusId = contInfo.getContid();
        // The holder may be reused for another position, so its menu listener is re-targeted on
        // every bind.
        holder.menuClickListener.setOpusId(opusId);

        if (opusId == showMenuOpusId) {//如果内容id==当前显示menuId
            holder.dividerView.setVisibility(View.GONE);//隐藏底部分割线
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        holder.NameTxt.setText(contInfo.getContname());
        is_night = CommonCache.isNight();
        // The cast fails unless the adapter was built with an Activity context.
        MSNormalUtil.themeModel((Activity) mContext, is_night, holder.NameTxt);
        // The secondary progress shows the real download percentage, while the primary progress is
        // set to 100 only for finished items and to 0 otherwise.
        holder.progressBar.setSecondaryProgress((int) contInfo.getProgress());
        MSLog.d(Tag, "Progress = " + (int) contInfo.getProgress());

        // 状态: 4 已完成, 2 暂停中, 1 下载中, 3 下载失败, 0 等待中
        if (!isDelMenu && isOne) {
            // 选择列表时显示
            holder.selsct.setVisibility(View.VISIBLE);
            // In selection mode the action icons stay hidden whatever the status; only the text
            // and progress follow it.
            holder.playImg.setVisibility(View.GONE);
            holder.startImg.setVisibility(View.GONE);
            holder.pauseImg.setVisibility(View.GONE);
            if (contInfo.getStatus() == 4) {
                holder.LookTxt.setText("已完成");
                holder.progressBar.setProgress(100);
            } else if (contInfo.getStatus() == 2) {
                holder.LookTxt.setText("暂停中");
                holder.progressBar.setProgress(0);
            } else if (contInfo.getStatus() == 1) {
                holder.LookTxt.setText("下载中");
                holder.progressBar.setProgress(0);
            } else if (contInfo.getStatus() == 3) {
                holder.LookTxt.setText("下载失败");
                holder.progressBar.setProgress(0);
            } else if (contInfo.getStatus() == 0) {
                holder.LookTxt.setText("等待中");
                holder.progressBar.setProgress(0);
            }
        } else {
            holder.selsct.setVisibility(View.GONE);
            // Normal mode maps status to icons: 4 shows none, 2 and 3 show start, 1 shows pause, 0
            // shows play. A status outside 0–4 changes neither the text nor the icons, so a
            // recycled row keeps the values from its last binding.
            if (contInfo.getStatus() == 4) {
                holder.LookTxt.setText("已完成");
                holder.progressBar.setProgress(100);
                holder.playImg.setVisibility(View.GONE);
                holder.startImg.setVisibility(View.GONE);
                holder.pauseImg.setVisibility(View.GONE);
            } else if (contInfo.getStatus() == 2) {
                holder.LookTxt.setText("暂停中");
                holder.playImg.setVisibility(View.GONE);
                holder.startImg.setVisibility(View.VISIBLE);
                holder.pauseImg.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            } else if (contInfo.getStatus() == 1) {
                holder.LookTxt.setText("下载中");
                holder.playImg.setVisibility(View.GONE);
                holder.startImg.setVisibility(View.GONE);
                holder.pauseImg.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(0);
            } else if (contInfo.getStatus() == 3) {
                holder.LookTxt.setText("下载失败");
                holder.playImg.setVisibility(View.GONE);
                holder.startImg.setVisibility(View.VISIBLE);
                holder.pauseImg.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            } else if (contInfo.getStatus() == 0) {
                holder.LookTxt.setText("等待中");
                holder.playImg.setVisibility(View.VISIBLE);
                holder.startImg.setVisibility(View.GONE);
                holder.pauseImg.setVisibility(View.GONE);
                holder.progressBar.setProgress(0);
            }

        }
        // Builds "downloaded M/total M": the downloaded part is size × progress / 100. Example:
        // progress 40 passes size × 0.4 to MSNormalUtil.b2m with 2 as the second argument, and the
        // total passes size itself.
        holder.UpdateTxt.setText(new StringBuilder().append(MSNormalUtil.b2m(contInfo.getSize() * contInfo.getProgress() / 100.0, 2)).append("M").append("/").append(MSNormalUtil.b2m(contInfo.getSize(), 2)).append("M").toString());

        return convertView;
    }

    /**
     * Callback type that receives an opus id.
     */
    public interface GetAction {

        void doAction(int opusId);
    }

    /* 打开已下载的内容进行阅读 */
    private void readComic(MSContInfo contInfo) {
        // Only content the database reports as downloaded opens the player; otherwise the dialog
        // is just closed.
        if (msdbManager.isExistComicContInDownloaded(contInfo.getContid())) {
            MSLog.d(Tag, "该内容已下载");
            MSContentDes contentDes = msdbManager.createOneMSContentDes(contInfo.getContid());//得到单个作品内容
            List<ContentInfo> contentInfos = msdbManager.getAllContent(contInfo.getOpusid());
            int[] class_id = msdbManager
                    .getOpusClassid(contInfo.getOpusid());
            // Sorting by ContentInfo's natural order and then reversing gives the list in
            // descending order.
            Collections.sort(contentInfos); //给集合排序
            Collections.reverse(contentInfos); //反转集合顺序
            MSLog.d(Tag, "contentInfos" + ".size = " + contentInfos.size());
            Intent intent = new Intent(mContext, mglNewSimplePlayerActivity.class);
            JhManager.getInstance().jhPage(mContext, "nr_" + opus_name + "_" + contInfo.getContname(), JhConstant.XZZ, null, JhConstant.YN);//集成分析
            intent.putExtra("class_id", class_id);
            intent.putExtra("content_des", contentDes);
            intent.putExtra("online_mode", false);
            // The cast is needed because putExtra accepts a Serializable but not a plain List.
            intent.putExtra("cont_list", (Serializable) contentInfos);
            // String concatenation turns a missing page number into the text "null" rather than a
            // null extra.
            intent.putExtra("params", "" + contentDes.getContentFromMap("contpageno"));
            intent.putExtra("isSavePage", true);
            mContext.startActivity(intent);
            MSUIUtil.cancelDialog();

        } else {
            MSLog.d(Tag, "该内容没有下载");
            MSUIUtil.cancelDialog();
        }
    }

    /**
     * Dispatches an operation code and sends it as a Parcel. Codes by caller: 2 start icon, 3
     * pause icon, 4 partial delete, 5 all-pause, 6 clear-all, 8 all-start. Codes 2, 3 and 4 carry
     * the content id; 5, 6 and 8 carry the opus id. Other codes do nothing but still refresh.
     */
    private void commandopreate(int opt, MSContInfo contInfo) {
        try {
            switch (opt) {
                case 2:
                    Parcel parcel2 = Parcel.obtain();
                    parcel2.writeInt(contInfo.getContid());
                    MyActivityManager.sendMessageInResult(opt, parcel2, null);
                    break;
                case 3:
                    Parcel parcel3 = Parcel.obtain();
                    parcel3.writeInt(contInfo.getContid());
                    MyActivityManager.sendMessageInResult(opt, parcel3, null);
                    break;
                case 4:
                    Parcel parcel4 = Parcel.obtain();
                    parcel4.writeInt(contInfo.getContid());
                    // The file to delete is found by looking up this content id in the map that
                    // getAllDownloadConts returns for the item's opus.
                    MyActivityManager.sendMessageInResult(opt, parcel4, null);
                    /*******删除下载的文件******************/
                    MSOperateManager.deleteContFile(
                            contInfo.getOpusid(),
                            contInfo.getContid(),
                            msdbManager.getAllDownloadConts(contInfo
                                    .getOpusid()).get(
                                    contInfo.getContid()), false);
                    msdbManager.resetComicContState(contInfo
                            .getContid());
                    /*****重置作品状态*******/
                    int number = msdbManager
                            .getAllDownloadNum(contInfo.getOpusid());
                    if (number == 0) {
                        msdbManager.updateDownloadStatus(contInfo.getOpusid(), 0);
                    }
                    break;
                case 5:
                    Parcel parcel1 = Parcel.obtain();
                    parcel1.writeInt(contInfo.getOpusid());
                    MyActivityManager.sendMessageInResult(opt, parcel1, null);
                    break;
                case 6:
                    // Errors in the clearing loop are printed here, so execution still reaches the
                    // break and the final refresh.
                    try {
                        msdbManager
                                .updateDownloadStatus(contInfo.getOpusid(), 0);
                        // Every entry's opus has all of its downloaded contents deleted and reset,
                        // so an opus with several entries is processed once per entry.
                        for (MSContInfo contInfo2 : contInfos) {
                            int opusid = contInfo2.getOpusid();
                            HashMap<Integer, String> downconts = msdbManager
                                    .getAllDownloadConts(opusid);
                            if (downconts != null) {
                                for (int contid : downconts.keySet()) {
                                    MSOPUSCache.setOpusCont(contid,
                                            -1);// 下载任务删除了，把状态同步过来
                                    /*******删除下载的文件*******/
                                    MSOperateManager.deleteContFile(opusid,
                                            contid, downconts.get(contid), false);
                                    msdbManager.resetComicContState(contid);
                                }
                            }
                        }
                        // The message is sent only after the files and database rows are cleared,
                        // and it carries the clicked entry's opus id.
                        Parcel parcel5 = Parcel.obtain();
                        parcel5.writeInt(contInfo.getOpusid());
                        MyActivityManager.sendMessageInResult(
                                6, parcel5, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 8:
                    Parcel parcel6 = Parcel.obtain();
                    parcel6.writeInt(contInfo.getOpusid());
                    MyActivityManager.sendMessageInResult(opt, parcel6, null);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, so the caller's next steps, such as swapping
            // or clearing the list, still run.
            e.printStackTrace();
        }

        // Runs after every operation, including ones that failed, so the rows always redraw from
        // contInfos.
        notifyDataSetChanged();
    }

}
