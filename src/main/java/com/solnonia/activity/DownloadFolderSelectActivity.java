/*
 * Lets the user browse directories and pick one as the download folder, then stores it and reports
 * it to the server. Browsing starts in onResume with traverse on the path passed in the extras.
 * traverse lists only subdirectories through getFiles, and row clicks and the back button call
 * traverse again. All of these read and write the shared curPath field. Confirming or restoring
 * runs setSavePath before starting SubmitUserDownloadPathThread, because the thread reads the
 * saved path back from MSFileManager when it builds its parameters.
 */
package com.solnonia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.adapter.DownloadFolderSelectAdapter;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.DownloadFolderSelectLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.thread.BaseNetworkRequesThread;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSShelfMoreFolderSelectComparator;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

import java.io.File;
import java.io.FileFilter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class DownloadFolderSelectActivity extends MSBaseActivity {

	public static final String LOGTAG = "DownloadFolderSelectActivity";
	/**
	 * Row data backing the adapter; traverse clears it and getFiles refills it, so the adapter
	 * always sees the same list object.
	 */
	private ArrayList<DownloadFolderSelectLayerData> arr=null;
	private DownloadFolderSelectAdapter adapter=null;
	private ListView list=null;
	private String curPath=null;
	private TextView curPathView;
	/**
	 * Starting folder from the extras, normalised to end with "/"; onResume always restarts
	 * browsing here.
	 */
	private String path = null;
	/**
	 * Any value other than "0" makes the first traverse call climb with getFileBasePath, after
	 * which it is set to "0".
	 */
	private String type;
	private DBManager msdbManager = null;
	private Button okBtn = null;
	private Button backBtn = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MSLog.d(LOGTAG, "--onCreate--");
		CloseActivity.add(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			path = bundle.getString("path");
			if(!path.endsWith("/")){
				path = path + "/";
			}
			curPath = bundle.getString("path");
			if(!curPath.endsWith("/")){
				curPath = curPath + "/";
			}
			type = bundle.getString("type");
		}
		MSLog.d("DownloadFolderSelectActivity-----", curPath);

		// getFileBasePath writes curPath, so even this logging check moves curPath upward before
		// the layout is built.
		if(getFileBasePath()!=null)
			MSLog.d("DownloadFolderSelectActivity-----", getFileBasePath());
		setContentView(R.layout.folder_select);
		list=(ListView)findViewById(R.id.folderList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DownloadFolderSelectLayerData item=arr.get(position);
				String path=item.getFilePath();
				MSLog.d("DownloadFolderSelectActivity-----", path);
				if(path!=null)
					traverse(path);
			}
		});
		arr=new ArrayList<DownloadFolderSelectLayerData>();
		adapter=new DownloadFolderSelectAdapter(this, arr);
		list.setAdapter(adapter);
		msdbManager = new DBManager(this);
		curPathView = (TextView) findViewById(R.id.currentpath);
		okBtn = (Button) findViewById(R.id.okBtn);
		okBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				MSLog.e(LOGTAG, "确定 == " + curPath);
				// The chosen folder is only saved if it is both readable and writable; otherwise a
				// toast is shown and the screen stays open.
				if(!MSFileManager.canReadAndWrite(curPath)){
					MSUIUtil.displayToast(DownloadFolderSelectActivity.this, "抱歉，此秘境无法开启~");
				}else{
					// Ensures the stored path ends with a separator, because paths from getPath()
					// in the back button and row clicks have none.
					if(!curPath.endsWith(File.separator)){
						curPath = curPath + File.separator;
					}
					setSavePath();
					new SubmitUserDownloadPathThread(DownloadFolderSelectActivity.this).start();
					finish();
				}
			}
		});
		Button recoverBtn = (Button) findViewById(R.id.recoverBtn);//点击还原
		recoverBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restoring skips the read/write check and saves the default download folder
				// directly.
				curPath = MSFileManager.getDefaultDownloadFolderPath();
				setSavePath();
				new SubmitUserDownloadPathThread(DownloadFolderSelectActivity.this).start();
				finish();
			}
		});
		Button cancleBtn = (Button) findViewById(R.id.cancleBtn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(curPath!=null){
					// At the filesystem root getParentFile() returns null, so curPath stays
					// unchanged and traverse relists the same folder.
					File file = new File(curPath).getParentFile();
					if(file != null)
						curPath = file.getPath();
					if(curPath == null){
						backBtn.setEnabled(false);
					}else{
						traverse(curPath);
					}
				}
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Climbs from curPath while each parent directory can be listed and has at least one entry,
	 * storing each parent in curPath. For example, "/a/b/c/" gives "/a/b", then "/a", then "/",
	 * and stops when the parent is null, unlistable or empty. The recursive call's result is not
	 * used; the final field value is returned instead.
	 */
	private String getFileBasePath(){
		File file = new File(curPath).getParentFile();
		if(file != null)
		{
			if(file.list() != null)
			{
				if(file.list().length > 0)
				{
					curPath = file.getPath();
					getFileBasePath();
				}else
					return curPath;
			}else{
				return curPath;
			}
		}
		return curPath;
	}
	/**
	 * 更新数据库和内存中的路径
	 */
	public void setSavePath(){
		// Updates the in-memory path first, then writes the database row, inserting when
		// isNullTable reports the table empty and updating otherwise.
		MSFileManager.setDownloadFolderPath(curPath);
		if(msdbManager.isNullTable("download_save_path"))
			msdbManager.insertDownloadSavePath(curPath);
		else
			msdbManager.updateDownloadSavePath(curPath);
		MyActivityManager.refreshDownloadFolderPath();

	}
	/**
	 * Each resume rebuilds the listing from the original path, not from the last folder the user
	 * browsed to.
	 */
	@Override
	public void onResume() {
		if(adapter != null)
			adapter.notifyDataSetChanged();
		if(MSFileManager.isSdcardExsit()){
			traverse(path);
		}else{
			MSUIUtil.displayToast(this, R.string.shelf_T_no_sdcard);
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() { 
		CloseActivity.remove(this);
		super.onDestroy();
	}
	/**
	 * Requires backBtn, curPathView and type to be set in onCreate, so it must not run before
	 * that.
	 */
	public void traverse(String filepath){
		curPath = filepath;
		backBtn.setEnabled(true);
		
		if(type.equals("0")){
			curPathView.setText(curPath);
		}else{
			curPath = getFileBasePath();
			curPathView.setText(curPath);
			type = "0";
		}
		// Clears the old rows and notifies the adapter before listing, so a folder that cannot be
		// listed shows as empty.
		if(arr !=null && arr.size() > 0){
			arr.clear();
			if(adapter != null)
				adapter.notifyDataSetChanged();
		}
		File file = new File(curPath);
		File[] listFile =null;
	    listFile=file.listFiles(new  FileFilter(){
	    	@Override
	    	public boolean accept(File pathname){
	    		return pathname.isDirectory();
	    	}
	    });
	    // listFiles returns null when curPath is not a directory or cannot be read; only the log
	    // entry records that case.
	    if(listFile!=null){
	    	getFiles(curPath,file,listFile);
	    	if(adapter != null)
	    		adapter.notifyDataSetChanged();
	    }else{
	    	MSLog.e(LOGTAG, "listFile==null");
	    }
	}

	/**
	 * Appends one row per directory with its name, path and modification time, then sorts the
	 * whole list with MSShelfMoreFolderSelectComparator.
	 */
	private void getFiles(String curPathName, File curFile,File[] flies) {
		DownloadFolderSelectLayerData layerdata=null;
		for(File file:flies){
			if(file.isDirectory()){
				 layerdata=new DownloadFolderSelectLayerData();
				String date=String.valueOf(new Timestamp(file.lastModified()));
				// Timestamp.toString has the form "yyyy-mm-dd hh:mm:ss.f…"; cutting at the last
				// "." drops the fraction, so the time keeps only whole seconds.
				String mydate=date.substring(0, date.lastIndexOf("."));
				layerdata.setFoldername(file.getName());
				layerdata.setFoldertime(mydate);
				layerdata.setFilePath(file.getPath());
				arr.add(layerdata);
			}
		}
		if(arr!=null&&arr.size()>0){
			Collections.sort(arr,new MSShelfMoreFolderSelectComparator());
		}
		
	}
	/**
	 * Sends the saved folder to "/updateUserOpusPath" through BaseNetworkRequesThread.
	 */
	private class SubmitUserDownloadPathThread extends BaseNetworkRequesThread
	{
		public SubmitUserDownloadPathThread(Context mContext) {
			super(mContext, "/updateUserOpusPath");
		}
		/**
		 * The server reply is only logged and does not affect this screen, which has usually
		 * finished by then.
		 */
		@Override
		public void handleResult(String msg) throws JSONException {
			MSLog.d(LOGTAG,"提交用户下载路径result："+msg);
			
		}

		/**
		 * Adds method=1, a phone-info flag and opus_save_path. The path comes from MSFileManager,
		 * so setSavePath must run before start().
		 */
		@Override
		public void handleParams(ArrayList<NameValuePair> nameValuePairs) {
			nameValuePairs.add(new BasicNameValuePair("method", "1"));
			nameValuePairs.add(new BasicNameValuePair("flag",
					MSNormalUtil.getPhoneInfo(DownloadFolderSelectActivity.this, 1)));
			nameValuePairs.add(new BasicNameValuePair("opus_save_path", MSFileManager
					.getDownloadFolderPath()));
		}
	}

	/**
	 * Only folder_select_back is handled; it closes the screen without saving.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.folder_select_back:
			finish();
			break;

		default:
			break;
		}
	}
}
