/*
 * Lets the user browse subfolders under a root path taken from the intent and keep one as the
 * download location. onCreate appends "/" to the "path" extra to form both rootPath and
 * currentPath, and binds a FolderAdapter to the folders list. showFolder clears that list and
 * lists the directory through FolderFilter. loadSubFolders then fills it with each directory's
 * name, trimmed modification time and path, sorted by FolderComparator, before the adapter
 * redraws. onResume reopens rootPath whenever storage is available, so each return to the screen
 * starts again at the root.
 */
package com.PRIRINO.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.adapter.FolderAdapter;
import com.PRIRINO.baseactivity.MSBaseActivity;
import com.PRIRINO.data.FolderInfo;
import com.PRIRINO.log.Logger;
import com.PRIRINO.storage.ActionHelper;
import com.PRIRINO.storage.PrefsUtil;
import com.PRIRINO.storage.StorageUtil;
import com.PRIRINO.util.ActivityHelper;
import com.PRIRINO.util.FolderComparator;
import com.PRIRINO.util.ToastUtil;
import com.BradaLio.R;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadFolderSelectActivity extends MSBaseActivity {
    
    /**
     * Shared with the adapter. It is cleared and refilled in place, never replaced, so the adapter
     * keeps seeing the current entries.
     */
    ArrayList folders = null;
    FolderAdapter folderAdapter = null;
    private ListView folderList = null;
    /**
     * Updated by showFolder. saveDownloadPath stores whichever path is shown at that moment.
     */
    String currentPath = null;
    private TextView pathView;
    private ActionHelper dao = null;
    private Button okButton = null;
    Button backButton = null;
    private String rootPath = null;
    
    private void loadSubFolders(String basePath, File baseFile, File[] listFiles) {
        for (File file : listFiles) {
            // Only directories become entries, whatever else the listing returns.
            if (file.isDirectory()) {
                FolderInfo folder = new FolderInfo();
                Timestamp timestamp = new Timestamp(file.lastModified());
                String lastmodified = String.valueOf(timestamp);
                
                // Timestamp.toString ends with a fraction of a second after the last '.', so
                // cutting there keeps the time to whole seconds.
                lastmodified = lastmodified.substring(0,
                        lastmodified.lastIndexOf("."));
                folder.a(file.getName());
                folder.b(lastmodified);
                folder.c(file.getPath());
                folders.add(folder);
            }
        }
        // Sorted once per listing, after all entries are added.
        if (folders != null && folders.size() > 0) {
            Collections.sort(folders, new FolderComparator());
        }
    }
    
    /**
     * Returns the parent folder of path with a trailing '/', so "/mnt/x/y" gives "/mnt/x/". A
     * trailing separator is stripped and the result handled by a recursive call, so "/mnt/x/y/"
     * also gives "/mnt/x/". rootPath comes back unchanged, and null or one-character input yields
     * null.
     */
    final String getFileBasePath(String path) {
        Logger.a("DownloadFolderSelectActivity", "getFileBasePath--"
                + path);
        Logger.a("DownloadFolderSelectActivity", "path--" + rootPath);
        String fileBasePath = null;
        
        if (path != null && path.length() >= 2) {
            if (path.equals(rootPath)) {
                fileBasePath = rootPath;
            } else {
                Logger.a("DownloadFolderSelectActivity", "不相等");
                try {
                    int lastSeparator = path.lastIndexOf('/');
                    Logger.c("DownloadFolderSelectActivity", "lastSeparator--"
                            + lastSeparator);
                    if (path.endsWith(File.separator)) {
                        fileBasePath = getFileBasePath(path.substring(0,
                                path.length() - 1));
                    } else {
                        // With no '/' in path, lastSeparator is -1 and this returns the empty
                        // string.
                        fileBasePath = path.substring(0, lastSeparator + 1);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            }
        }
        return fileBasePath;
    }
    
    public void saveDownloadPath() {
        StorageUtil.k(currentPath);
        
        // dao.e is asked about the "download_save_path" key, and its result picks whether dao.c or
        // dao.d receives currentPath.
        if (dao.e("download_save_path")) {
            dao.c(currentPath);
            
        } else {
            dao.d(currentPath);
            
        }
        PrefsUtil.c();
    }
    
    public void showFolder(String currentPath) {
        this.currentPath = currentPath;
        // Re-enabled each time a folder is shown.
        backButton.setEnabled(true);
        
        pathView.setText(this.currentPath);
        // The old entries are cleared and the adapter notified before listing, so a failed listing
        // leaves an empty list rather than the previous folder.
        if (folders != null && folders.size() > 0) {
            
            folders.clear();
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }
        }
        
        File baseFile = new File(currentPath);
        
        File[] listFiles = baseFile.listFiles(new FolderFilter(this));
        
        // File.listFiles returns null when the path is not a readable directory, and the list then
        // stays empty.
        if (listFiles != null) {
            loadSubFolders(currentPath, baseFile, listFiles);
            if (folderAdapter != null) {
                folderAdapter.notifyDataSetChanged();
            }
        } else {
            Logger.e("DownloadFolderSelectActivity", "listFile==null");
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.folder_select_back:
            this.finish();
            break;
        
        default:
            break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.c("DownloadFolderSelectActivity", "--onCreate--");
        ActivityHelper.b(this);
        
        Intent it = this.getIntent();
        
        Bundle bundle = it.getExtras();
        if (bundle != null) {
            // Both start at the same value with "/" appended. Without extras, both stay null.
            rootPath = bundle.getString("path") + "/";
            currentPath = bundle.getString("path") + "/";
            
        }
        
        Logger.c("DownloadFolderSelectActivity", rootPath);
        
        setContentView(R.layout.folder_select);
        folderList = (ListView) findViewById(R.id.folderList);
        
        // Item taps and the OK, recover, cancel and back buttons each get their own listener
        // object bound to this activity.
        folderList.setOnItemClickListener(new FolderClickListener(this));
        
        folders = new ArrayList();
        folderAdapter = new FolderAdapter(this, folders);
        folderList.setAdapter(folderAdapter);
        
        dao = new ActionHelper(this);
        
        pathView = (TextView) findViewById(R.id.currentpath);
        
        okButton = (Button) findViewById(R.id.okBtn);
        okButton.setOnClickListener(new OkClickListener(this));
        ((Button) findViewById(R.id.recoverBtn)).setOnClickListener(new RecoverClickListener(this));
        ((Button) findViewById(R.id.cancleBtn)).setOnClickListener(new CancelClickListener(this));
        
        backButton = (Button) findViewById(R.id.backBtn);
        backButton.setOnClickListener(new BackClickListener(this));
    }
    
    @Override
    protected void onDestroy() {
        ActivityHelper.a(this);
        super.onDestroy();
    }
    
    @Override
    public void onResume() {
        if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
        }
        
        // Without storage, only a toast appears and the folder list is left as it was.
        if (!StorageUtil.k()) {
            ToastUtil.a(this, R.string.shelf_T_no_sdcard);
            
        } else {
            
            // Runs on every resume, after onCreate has set rootPath and the adapter.
            showFolder(rootPath);
            
        }
        
        super.onResume();
    }
    
}
