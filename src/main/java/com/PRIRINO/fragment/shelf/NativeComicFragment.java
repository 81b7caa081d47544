/*
 * Shows the local comic folders stored in the database in a three-column grid. Tapping a folder
 * opens a FolderDialog with this fragment's handler. Tapping the position equal to the folder
 * count, or any cell when the list is null, opens MSShelfNativeActivity. The dialog posts
 * MODIFYFOLDERNAME or DELFOLDER messages, and long-pressing a folder asks for confirmation before
 * deleting it. Each path updates the database where needed, reloads the folder list and pushes it
 * to the adapter. onResume also reloads the list, asks any existing dialog to refresh and applies
 * the night theme. A "com.mhmp.model" broadcast reapplies the theme from its isNight extra.
 */
package com.PRIRINO.fragment.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.PRIRINO.View.CustomPromptDialog;
import com.PRIRINO.View.FolderDialog;
import com.PRIRINO.adapter.NativeComicGridAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.MSShelfNativeActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;

public class NativeComicFragment extends MSBaseFragment{
    public final static int MODIFYFOLDERNAME =  1 ;
    public final static int DELFOLDER = 2 ;
    private static final String LOGTAG = "NativeComicFragment";
    
    private GridView mGrid;
    private View mView;
    private boolean is_night = false;
    private LinearLayout mNativeLayout;
    
    private NativeComicGridAdapter mAdapter;
    /*装文件夹的表单*/
    private ArrayList<String> list ;
    private DBManager mDbManager;
    private RefreshFileList refresh;
    private FolderDialog dialog;
    private String delFolderName;
    private MyBroadcastReceiver receiver;
    
    /**
     * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * messages from FolderDialog are handled there.
     */
    private Handler handler = new Handler(){
       @Override
       public void handleMessage(Message msg) {
        switch (msg.what) {
        case MODIFYFOLDERNAME:
            int position = msg.arg1 ; 
            // obj is expected to be a list of at least two names.
            ArrayList<String> nameList = (ArrayList<String>) msg.obj ;
            // 1数据库修改，2list重新赋值，3刷新界面
            mDbManager.updateLocalFolderName(nameList.get(1).trim(),nameList.get(0).trim());
            list = mDbManager.getLocalFolderInfo();
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
            break;
        case DELFOLDER: //有文件夹被删除  或者 文件夹下的内容改变了， 更新list ，刷新界面
            list = mDbManager.getLocalFolderInfo();
            // The adapter can be null if a message arrives before onCreateView has run initData.
            if(mAdapter != null){
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
        
       }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout's own parameters are not applied from a
        // container.
        mView = inflater.inflate(R.layout.fragment_native_comic, null);
        mDbManager = new DBManager(getActivity());

        findView();
        initData();
        registReceiver();
        return mView ;
    }
    
    private void findView() {
        mGrid =  (GridView) mView.findViewById(R.id.grid);
        mNativeLayout = (LinearLayout) mView.findViewById(R.id.native_layout);
    }
    private void initData() {
        list = new ArrayList<String>();
        mAdapter = new NativeComicGridAdapter(getActivity(), list);
        mGrid.setAdapter(mAdapter);
        // Three folders per row.
        mGrid.setNumColumns(3);
        mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                //防止多次点击
                if(dialog == null || !dialog.isShowing()){
                    // If the database returned null, every cell opens the native shelf activity.
                    if(list == null){
                        startActivity(new Intent(getActivity() , MSShelfNativeActivity.class));
                    }else{
                        // The cell just past the last folder opens the native shelf activity. With
                        // 2 folders, positions 0 and 1 open dialogs and position 2 opens the
                        // activity.
                        if(position == list.size()){
                            startActivity(new Intent(getActivity() , MSShelfNativeActivity.class));
                        }else{
                            // The dialog receives the folder name, its position and the handler so
                            // it can post rename or delete messages back.
                            dialog = new FolderDialog(getActivity(), R.style.CustomDialog, list.get(position) , position , handler);
                            dialog.show();
                        }
                    }
                }
            }
            
        });
        mGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // With a null list the long press is not consumed.
                if(list == null) return false ;
                // The extra cell ignores long presses but still consumes them by returning true.
                if(position != list.size()){
                    // Stored in a field because the confirm callback runs later and reads it from
                    // there.
                    delFolderName = list.get(position);
                    CustomPromptDialog customAlertDialog = new CustomPromptDialog(getActivity() , callBackDialog);
                    customAlertDialog.show();
                    customAlertDialog.setMsg("您确定要删除该文件夹吗？");
                }
                
                return true;
            }
            
        });
    }
    /**界面编辑删除提示框 回调*/
    private CustomPromptDialog.CallBackDialog callBackDialog = new CustomPromptDialog.CallBackDialog() {

        @Override
        public void sendMessage() {
            // Deletes the folder chosen at the last long press, then reloads the list so the grid
            // drops it.
            mDbManager.deleteLocalFolder(delFolderName);
            list = mDbManager.getLocalFolderInfo();
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
            
        }
    };
    
    @Override
    public void onResume() {
        MSLog.e(LOGTAG, "onResume()");
        // Reloads on every resume so changes made in MSShelfNativeActivity show up.
        list = mDbManager.getLocalFolderInfo();
        if(mAdapter != null){
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        }
        // The last dialog is kept after it closes, so it is refreshed on every resume once any
        // folder has been opened.
        if(dialog != null){
            refresh = dialog;
            refresh.refreshFileList();
        }
        // The theme comes from CommonCache on resume, and from the broadcast extra while the view
        // exists.
        is_night = CommonCache.isNight();
        MSNormalUtil.themeModel(getActivity(), is_night, mNativeLayout);
        super.onResume();
    }
    
    /**
     * Lets the fragment ask the folder dialog to reload its file list. FolderDialog is assigned to
     * this type in onResume.
     */
    public interface RefreshFileList{
        public void refreshFileList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregistReceiver();
    }

    private void registReceiver(){
        receiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mhmp.model");
        getActivity().registerReceiver(receiver, intentFilter);
    }

    private void unregistReceiver(){
        if(receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }
    private class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.mhmp.model")){
                // This local is_night only sets the theme; the is_night field keeps the value read
                // in onResume.
                boolean is_night = intent.getBooleanExtra("isNight",false);
                MSNormalUtil.themeModel(getActivity(), is_night, mNativeLayout);
            }
        }
    }
}
