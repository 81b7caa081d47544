/*
 * Shows the contents of one named shelf folder in a centred dialog, where the user can open an
 * item, remove items from the folder, go to the add screen, and rename the folder when pressing
 * back. FolderUtil.loadFiles fills arr from DBManager, and the adapter shares arr, so every reload
 * clears arr in place and refills it. The adapter reports back through the inner handler, which
 * switches the delete button on or off. The caller's handler receives the close notice and any
 * rename from onBackPressed.
 */
package com.PRIRINO.View;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.PRIRINO.MSCoreFramework.MSShelf.MSData.MSShelfNativeLayerData;
import com.PRIRINO.adapter.MSShelfNativeAdapter;
import com.PRIRINO.fragment.shelf.NativeComicFragment;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MyActivityManager;
import com.PRIRINO.util.FolderUtil;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.activity.MSShelfNativeActivity;

import java.util.ArrayList;

public class FolderDialog extends Dialog implements View.OnClickListener,NativeComicFragment.RefreshFileList{

	private Context mContext;
	private EditText mFolderName;
	private ListView mFileList;
	private ImageView mAddtoFolder;
	private ImageView mDelfromFolder;
	private MSShelfNativeAdapter mMSShelfNativeAdapter;
	/**
	 * Shared by reference with the adapter, so it is cleared and refilled in place rather than
	 * replaced; a new list would not be seen by the adapter.
	 */
	private ArrayList<MSShelfNativeLayerData> arr;
	private DBManager mdbManager;
	private String folderName;
	/**
	 * Index supplied by the caller and returned unchanged as arg1 of the rename message.
	 */
	private int position;
	/**
	 * Caller-owned handler, set only by the five-argument constructor and used by onBackPressed.
	 */
	private Handler mHandler;
	private View view;
	
	public FolderDialog(Context context) {
		super(context);
		mContext=context;
		mdbManager=new DBManager(mContext);
	}
	
	public FolderDialog(Context context, int theme) {
		super(context,theme);
		mContext=context;
		mdbManager=new DBManager(mContext);
	}
	
	public FolderDialog(Context context, int theme,String folderName,int position,Handler handler) {
		super(context,theme);
		mContext=context;
		mdbManager=new DBManager(mContext);
		this.folderName=folderName;
		this.position=position;
		mHandler=handler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view=LayoutInflater.from(mContext).inflate(R.layout.folderdialog, null);
		setContentView(view);
		
		//点击对话框外部不会关闭
		setCanceledOnTouchOutside(false); 
		
		Window window = FolderDialog.this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The division runs before the multiply, so a 1080 by 1920 screen gives 216*4 = 864 wide
        // and 480*3 = 1440 high.
        lp.width=MSNormalUtil.screenwidth/5*4;
        lp.height=MSNormalUtil.screenheight/4*3;
        
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1.0f;
        
        window.setAttributes(lp);
        onWindowAttributesChanged(lp);
        
		mFolderName=(EditText) view.findViewById(R.id.foldername);
		mFolderName.setText(folderName);
		
		mFileList=(ListView) view.findViewById(R.id.filelist);
		
		mAddtoFolder=(ImageView) view.findViewById(R.id.addtofolder);
		mAddtoFolder.setOnClickListener(this);
		mDelfromFolder=(ImageView) view.findViewById(R.id.delfromfolder);
		mDelfromFolder.setOnClickListener(this);
		
		arr=new ArrayList<MSShelfNativeLayerData>();
		// The inner handler is passed so the adapter can post message 1 back, which updates the
		// delete button.
		mMSShelfNativeAdapter=new MSShelfNativeAdapter(mContext,arr,1,handler);
		mFileList.setAdapter(mMSShelfNativeAdapter);
		mFileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				JhManager.getInstance().jhPage((Activity)mContext,"mh_"+arr.get(position).getOpusname(), JhConstant.T12, null, null);
				
				MSShelfNativeLayerData mMSShelfNativeLayerData=arr.get(position);
				// Types 2, 3, 4 and 5 all open the comic player with the same arguments; any other
				// type does nothing beyond the JhManager call above.
				switch (mMSShelfNativeLayerData.getType()) {
				case 2:
				case 4:
					MyActivityManager.startComicPlayer(mContext, FolderUtil.createContentDes(mMSShelfNativeLayerData), false, "0", false, null);
					break;
				case 3:
					MyActivityManager.startComicPlayer(mContext, FolderUtil.createContentDes(mMSShelfNativeLayerData), false, "0", false, null);
					break;
				case 5:
					MyActivityManager.startComicPlayer(mContext, FolderUtil.createContentDes(mMSShelfNativeLayerData), false, "0", false, null);
					break;
				}
			}
		});
		
		// Loads this folder's entries from the database into arr and the adapter once the list is
		// wired up.
		FolderUtil.loadFiles(arr, mdbManager, folderName, mMSShelfNativeAdapter);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.addtofolder:
			Intent intent=new Intent(mContext,MSShelfNativeActivity.class);
			intent.putExtra("foldername", folderName);
			mContext.startActivity(intent);
			break;
		case R.id.delfromfolder:
			// Each entry the adapter returns from toFolderData is removed from this folder in the
			// database, matched by its file path.
			ArrayList<MSShelfNativeLayerData> folderData=mMSShelfNativeAdapter.toFolderData();
			for (int i = 0; i < folderData.size(); i++) {
				mdbManager.deleteLocalFolderContent(folderName, folderData.get(i).getFilepath());
			}
			if (arr!=null || arr.size()>0) {
				arr.clear();
			}
			// Reloads from the database so only the remaining entries show; the delete button then
			// stays inactive until the adapter posts message 1 again.
			FolderUtil.loadFiles(arr, mdbManager, folderName, mMSShelfNativeAdapter);
			
			mDelfromFolder.setImageResource(R.drawable.delnone);
			mDelfromFolder.setClickable(false);
			break;
		}
	}

	/**
	 * 监听返回键，如果没有更改文件夹名，直接关闭即可
	 */
	@Override
	public void onBackPressed() {
		// Message 2 reaches the caller on every back press, before the checks below and whether or
		// not the dialog then closes.
		mHandler.sendEmptyMessage(2);
		// The raw text is compared here, so trailing spaces alone count as a change, while the
		// existence check and the message below use the trimmed name.
		if (folderName.equals(mFolderName.getText().toString())) {
			super.onBackPressed();
		}else {
			//判断文件夹名是否已经存在
			if (mdbManager.isExistFolderInfo(mFolderName.getText().toString().trim()) ) {
				MSUIUtil.displayLongToast(mContext, "文件夹已存在……");
			}else {
				// obj carries a two-element list, old name then new trimmed name, with arg1
				// holding position; the dialog closes only after this is sent.
				Message mMessage=new Message();
				mMessage.what=1;
				mMessage.arg1=position;
				ArrayList<String> tempArr=new ArrayList<String>();
				tempArr.add(folderName);
				tempArr.add(mFolderName.getText().toString().trim());
				mMessage.obj=tempArr;
				mHandler.sendMessage(mMessage);
				super.onBackPressed();
			}
		}
		
		
	}
	
	
	/**
	 * Created with the no-argument constructor at construction time, so it runs on the
	 * constructing thread's Looper; message 1 shows delsth and enables delete when toFolderData is
	 * non-empty, otherwise delnone and disabled.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				if (mMSShelfNativeAdapter.toFolderData().size()>0) {
					mDelfromFolder.setImageResource(R.drawable.delsth);
					mDelfromFolder.setClickable(true);
				}else {
					mDelfromFolder.setImageResource(R.drawable.delnone);
					mDelfromFolder.setClickable(false);
				}
				break;
			}
			
			
		}
		
	};

	@Override
	public void refreshFileList() {
		if (arr!=null || arr.size()>0) {
			arr.clear();
		}
		FolderUtil.loadFiles(arr, mdbManager, folderName, mMSShelfNativeAdapter);
	}

	
	/**
	 * Overloads Dialog.setTitle for String arguments and writes into the name field, not the
	 * window title; mFolderName is null until onCreate runs, so it must come after that.
	 */
	public void setTitle(String title){
		mFolderName.setText(title);
	}
}
