/*
 * Resubmits an existing chapter: the user edits the chapter name, picks 正片 or 番外 in a spinner
 * (order_type "1" or "3") and adds images held in the static Bimp lists. With images, a worker
 * thread saves each bitmap through FileUtils and posts message 1. Message 1 builds a zip through
 * ImageBecomeZipUtils, and message 4 starts UploadImageService. With no images, startAnewUpload
 * starts the service at once. Both paths then open AuthorSpaceActivity, and onDestroy clears the
 * Bimp state and saved files.
 */
package com.solnonia.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.PRIRINO.View.DragGridView;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.imagecoder.Bimp;
import com.PRIRINO.service.UploadImageService;
import com.PRIRINO.util.CloseActivity;
import com.PRIRINO.util.CloseActivityCreateOpus;
import com.PRIRINO.util.FileUtils;
import com.PRIRINO.util.ImageBecomeZipUtils;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUIUtil;
import com.BradaLio.R;
import com.solnonia.baseactivity.MSBaseActivity;

public class AnewUploadActivity extends MSBaseActivity
{
	//添加图片
	private Button addImage;
	//上传图片  审核
	private Button upload;
	//GriedView
	private DragGridView dragGridView;
	//适配器
	private AuthorFristSelectedMoreImage.GridAdapter adapter;
	//命名章节
	private EditText editText;
	//返回
	private LinearLayout linearLayoutBack;
	//原来的章节ID
	private String cont_id;
	//章节名称
	private String contentName;
	//作品ID
	private String opus_id;
	//原章节名称
	private String cont_name;
	//状态
	private int stat;
	//传入的章节类型 1正片 3番外
	private int type;
	//正番还是 番外
	private String order_type = "1";
	private Spinner spinner;
	/**
	 * Index 0 maps to order_type "1" and index 1 to "3" in the spinner listener.
	 */
	private String[] orderTypes = {"正片","番外"};
	 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.anew_upload_content);
		Intent intent = getIntent();
		// Defaults are stat 0 and type 1 when the caller sent no value.
		stat =  intent.getIntExtra("stat",0);
		cont_id =  intent.getStringExtra("cont_id");
		opus_id  = intent.getStringExtra("opus_id");
		cont_name = intent.getStringExtra("cont_name");
		type  =intent.getIntExtra("order_type", 1);
		
		initView();
	}
	
	/**
	 * 按钮点击事件
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.anew_upload_back:
				finish();
				break;
			case R.id.anew_upload_addImage:
				Intent intent = new Intent(AnewUploadActivity.this,PicActivity.class);
				startActivity(intent);
				break;
			case R.id.anew_upload_upload_shenhe:
				contentName = editText.getText().toString().trim();
				// The service's static IF_CLICK flag gates resubmission; while it is false, only a
				// toast is shown.
				if (UploadImageService.IF_CLICK) {
					if(contentName!=null&&contentName.length()>0){
						// 番外 names skip the digit rule; any other name must contain a digit, so
						// "第1话" passes and "序章" is rejected.
						if("3".equals(order_type)){
							// Images first go through saving and zipping behind a dialog; with
							// none, the service is started at once.
							if(Bimp.bmp.size() >= 1){
								MSUIUtil.showDialog(AnewUploadActivity.this, "处理中请稍后...");
								ChanceLoading();
							}else{
								startAnewUpload();
							}
						}else{
							if(consNum(contentName)){
								if(Bimp.bmp.size() >= 1){
									MSUIUtil.showDialog(AnewUploadActivity.this, "处理中请稍后...");
									ChanceLoading();
								}else{
									startAnewUpload();
								}
							}
							else{
								MSNormalUtil.displayToast(AnewUploadActivity.this, "章节命名必须包含阿拉伯数字");
							}
						}
						
					}
					else{
						MSNormalUtil.displayToast(AnewUploadActivity.this, "请填写章节名称");
					}
					
				}else{
					MSNormalUtil.displayToast(AnewUploadActivity.this, "请在上传任务执行完毕进行此操作");
				}
				break;
		}
		
	}
	/**
	 * Sends the same extras as handler case 4. tag is "1" when Bimp.bmp is empty and "2"
	 * otherwise, and the queued toast appears only when images exist.
	 */
	void startAnewUpload(){

		Intent intent = new Intent(this,UploadImageService.class);
		//原章节ID
		intent.putExtra("cont_id", cont_id + "");
		//现章节名称
		intent.putExtra("cont_name",contentName);
		//正番外番
		intent.putExtra("order_type", order_type);
		
		//作品ID
		intent.putExtra("opus_id", ""+opus_id);
		intent.putExtra("stat", stat);
		if(Bimp.bmp.size() <= 0){
			//标志//1//重审 //2//审核
			intent.putExtra("tag", "1");
		}else{
			//标志//1//重审 //2//审核
			intent.putExtra("tag", "2");
		}
		startService(intent);
		if(Bimp.bmp.size() > 0){
			MSNormalUtil.displayToast(this, "内容已加入上传队列");
		}
		//跳转到画师个人中心
		Intent intentUp = new Intent(AnewUploadActivity.this,AuthorSpaceActivity.class);
		startActivity(intentUp);
	}
	
	/**
	 * 初始化页面
	 */
	void initView()
	{
		linearLayoutBack = (LinearLayout) findViewById(R.id.anew_upload_back);
		linearLayoutBack.setOnClickListener(this);
		
		dragGridView = (DragGridView) findViewById(R.id.anew_upload_gridview);
		// A ColorDrawable of 0 is fully transparent, so tapped cells show no selector highlight.
		dragGridView.setSelector(new ColorDrawable(0));
		// GridAdapter is an inner class, so an outer instance is built only to construct the
		// adapter.
		AuthorFristSelectedMoreImage afm = new AuthorFristSelectedMoreImage();
		adapter = afm.new GridAdapter(this);
		adapter.update();
		dragGridView.setAdapter(adapter);
		dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id)
			{
				Intent intent = new Intent(AnewUploadActivity.this,
						PhotoActivity.class);
				// The clicked grid position goes to PhotoActivity under the key "ID".
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});
		
		addImage =(Button) findViewById(R.id.anew_upload_addImage);
		addImage.setOnClickListener(this);
		upload  = (Button)findViewById(R.id.anew_upload_upload_shenhe);
		upload.setOnClickListener(this);
		editText = (EditText)findViewById(R.id.anew_upload_edittext);
		
		// Prefilled with the old chapter name so the user can keep or edit it.
		editText.setText(cont_name);

		spinner = (Spinner)findViewById(R.id.anew_upload_spinner);
		ArrayAdapter<String> adapterZF=new ArrayAdapter<String>(this,  android.R.layout.simple_list_item_1, orderTypes);
		spinner.setAdapter(adapterZF);
		
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(position == 0){
					order_type = "1";
				}else{
					order_type = "3";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	
		// Only types 1 and 3 change the selection; any other value leaves the spinner on its first
		// entry.
		if(type == 1){
			spinner.setSelection(0);
		}else if(type == 3){
			spinner.setSelection(1);
		}
	}
	
	/**
	 * 用于添加新图片后界面更新
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	protected void onRestart()
	{
		// Reloads the adapter when returning from the picker so newly added images appear in the
		// grid.
		adapter.update();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the static image lists, counter and saved files so the next screen that uses Bimp
		// starts empty.
		Bimp.bmp.clear();
		FileUtils.deleteDir();
		Bimp.drr.clear();
		Bimp.max = 0;
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
	}
	
	/**
	 * 分多线程 处理图片
	 */
	public void ChanceLoading()
	
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// The loop runs to size inclusive; the extra pass posts message 1 after every
				// save. With 3 images, i = 0..2 save and i = 3 signals.
				for (int i = 0; i <= Bimp.bmp.size(); i++)
				{
					if (i < Bimp.bmp.size())
					{
						// Files are named by 1-based position, so 3 images are saved as "1", "2"
						// and "3".
						FileUtils.saveBitmap(3, Bimp.bmp.get(i), "" + (i + 1));

						String paths = Bimp.drr.get(i);
						// Keeps only the file name without folder or extension, so "/a/b/img.jpg"
						// becomes "img" and "img.JPEG" is deleted.
						paths = paths.substring(paths.lastIndexOf("/") + 1,
								paths.lastIndexOf("."));
						FileUtils.delFile(paths + ".JPEG");
					}
					else
					{
						mHandler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
    			case 1:
    				MSLog.e("保存图片", "全部执行完毕");
    				// The handler is passed along to the zip step; case 4 below continues the
    				// upload.
    				ImageBecomeZipUtils.CreateImageZip(mHandler);
    				break;
    			case 4:
    					// Mirrors startAnewUpload, but this path runs only after images were
    					// saved, so tag is "2" unless Bimp.bmp was emptied meanwhile.
    					Intent intent = new Intent(AnewUploadActivity.this,UploadImageService.class);
    					
    					//原章节ID
    					intent.putExtra("cont_id", cont_id + "");
    					//现章节名称
    					intent.putExtra("cont_name",contentName);
    					
    					//正番外番
    					intent.putExtra("order_type", order_type);
    					//作品ID
    					intent.putExtra("opus_id", ""+opus_id);
    					intent.putExtra("stat", stat);
    					if(Bimp.bmp.size() <= 0){
    						//标志//1//重审 //2//审核
    						intent.putExtra("tag", "1");
    					}else{
    						//标志//1//重审 //2//审核
    						intent.putExtra("tag", "2");
    					}
    					startService(intent);
    					// Closes the dialog opened in onClick before leaving for the author space.
    					MSUIUtil.cancelDialog();
    					MSNormalUtil.displayToast(AnewUploadActivity.this, "内容已加入上传队列");
    					CloseActivityCreateOpus.finishProgram();
    					//跳转到画师个人中心
    					Intent up = new Intent(AnewUploadActivity.this,AuthorSpaceActivity.class);
    					startActivity(up);
    					
				break;
			}
		}
	};
	
	/**
	 * 判断字符串是否包含数字
	 */
	public static boolean consNum(String content){  
        // Returns true at the first digit found; an empty name gives false. Character.isDigit also
        // accepts non-ASCII digits such as full-width '１'.
        boolean result = false;  
        for(int i=0;i<content.length();i++){ 
            char c = content.charAt(i); 
            if(Character.isDigit(c)){
                result = true; 
                break; 
            } 
        } 
        return result; 
    }
	
	
}
