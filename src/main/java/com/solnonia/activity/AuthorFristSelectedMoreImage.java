/*
 * Lets an author pick several local images for a new chapter, shows them in a drag-to-reorder
 * grid, and collects a chapter name and type before queueing the upload. The grid and both
 * background threads share the static lists in Bimp: drr holds image paths, bmp holds decoded
 * bitmaps, and max is the index of the next path to decode. GridAdapter.loading decodes paths into
 * bmp off the main thread and posts refresh messages. Pressing upload runs the checks in onClick,
 * then ChanceLoading writes the bitmaps to files and signals mHandler. mHandler zips them and then
 * starts UploadImageService. onDestroy empties the shared state.
 */
package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.PRIRINO.View.DragGridView;
import com.PRIRINO.View.LotteryDialog;
import com.PRIRINO.cache.CommonCache;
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

import java.io.File;
import java.io.IOException;

/**
 * 从本地导入本地图片
 *
 */
@SuppressLint("HandlerLeak")
public class AuthorFristSelectedMoreImage extends MSBaseActivity {
	private LinearLayout linearLayoutBack;
	private DragGridView dragGridView;
	private GridAdapter adapter;
	private Button addImage;
	private Button lookShuoMing;//点击说明
	private Button upload;//审核上传
	private int count;
	/**
	 * Prefix put before each numbered line of showMessage so the dialog text looks indented.
	 */
	private static String indent = "        ";
	private Spinner spinner;
	/**
	 * Spinner labels; position 0 maps to order_type "1" and any other position maps to "3".
	 */
	private String zf[] = { "正片", "番外" };
	private EditText editText;
	private String opus_id;//作品ID
	private String contentName;//章节命名
	private LinearLayout first_select_more_layout;
	/**
	 * Help text shown in a LotteryDialog when the explain button is pressed.
	 */
	private String showMessage = indent + "1、上传图片均为JPG格式，每张图片大小不得超过600kb；" + "\n" + indent
	+ "2、图片如果是照片形式的请拍竖版，请注意上传之前保证图片不是倒置的，请保证图片画面和字体清晰；" + "\n" + indent
	+ "3、图片载入后可调换图片顺序，点击确认后不能再调换顺序；" + "\n" + indent
	+ "4、命名格式:第1话,必须包含阿拉伯数字,且不能重复";
	
	/**
	 * Starts at "1" to match the spinner's first entry; "3" skips the chapter-number checks, and
	 * the value is sent to the upload service.
	 */
	private String order_type="1";
	private boolean is_night=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in both lists so that finishProgram can close this screen; onDestroy removes
		// it from both again.
		CloseActivity.add(this);
		CloseActivityCreateOpus.add(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.author_frist_selsct_more_image);
		// The extra may be absent; the upload intent later sends opus_id+"", which turns null into
		// the text "null".
		opus_id=this.getIntent().getStringExtra("opus_id");
		init();
        //主题模式
		first_select_more_layout=(LinearLayout)this.findViewById(R.id.first_select_more_layout);
	}
	@Override
	protected void onResume() {
		 // Re-read on every resume, so a theme change made on another screen shows when the user
		 // comes back.
		 is_night=CommonCache.isNight();
         MSNormalUtil.themeModel(this, is_night,first_select_more_layout);
	  super.onResume();
	}
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void init() {
		linearLayoutBack = (LinearLayout) findViewById(R.id.author_frist_select_image_back);
		linearLayoutBack.setOnClickListener(this);
		
		spinner=(Spinner)findViewById(R.id.author_frist_upload_zip_spinner);
		//将可选内容与ArrayAdapter连接起来 
		ArrayAdapter<String> adapterZF=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,zf);
		 spinner.setAdapter(adapterZF);
		 spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Maps the spinner position to the order_type code sent with the upload.
				if (position==0) {
					order_type="1";
				} else {
					order_type="3";
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		editText       = (EditText)findViewById(R.id.author_frist_upload_zip_edittext);
		addImage = (Button) findViewById(R.id.author_frist_select_image_addImage);
		addImage.setOnClickListener(this);
		lookShuoMing   = (Button) findViewById(R.id.author_frist_select_image_upload_explain);
		lookShuoMing.setOnClickListener(this);
		dragGridView = (DragGridView) findViewById(R.id.author_frist_select_image_gridview);
		dragGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new GridAdapter(this);
		// Starts background decoding of any paths already in Bimp.drr; the grid refreshes through
		// the adapter's handler as each one finishes.
		adapter.update();
		dragGridView.setAdapter(adapter);
		dragGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AuthorFristSelectedMoreImage.this, PhotoActivity.class);
				// The grid position is passed as "ID" so PhotoActivity can find the same entry in
				// the shared lists.
				intent.putExtra("ID", position);
				startActivity(intent);
			}
		});
		upload = (Button)findViewById(R.id.author_frist_select_image_upload_shenhe);
		upload.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.author_frist_select_image_back:
				// Closes every activity registered with CloseActivityCreateOpus, this one
				// included.
				CloseActivityCreateOpus.finishProgram();//关闭所有章节创建进程
				break;
			case R.id.author_frist_select_image_addImage://添加图片
				Intent intent = new Intent(this, PicActivity.class);
				startActivity(intent);
				break;
			case R.id.author_frist_select_image_upload_explain:
				new LotteryDialog(this, R.style.CustomDialog, showMessage).show();
				break;
			case R.id.author_frist_select_image_upload_shenhe:
				contentName = editText.getText().toString().trim();
				// The grid count equals Bimp.bmp.size(), so this blocks uploading until every path
				// is decoded; for example, 5 paths with 3 bitmaps shows the toast.
				if (Bimp.drr.size()!=(dragGridView.getCount())) {
					MSLog.e("coutn ", count+"");
					MSLog.e("Bimp.drr.size()", Bimp.drr.size()+"");
					MSNormalUtil.displayToast(this, "图片全部加载完成后才能上传哦...");
				} else if(UploadImageService.IF_CLICK){
					if (Bimp.bmp.size() >= 1) {
						
						if (null==contentName||contentName.length()<=0) {
							MSNormalUtil.displayToast(this, "请填写章节名称");
						} else {
							// Extra chapters ("3") skip the digit and range checks and go straight
							// to saving.
							if ("3".equals(order_type)) {//番外不需要验证
								 MSUIUtil.showDialog(AuthorFristSelectedMoreImage.this, "处理中请稍后...");
								 ChanceLoading();
								return;
							}
							if (consNum(contentName)) {
								if (MSNormalUtil.matchRegular(contentName, "([\\d]+)", 0).length()>0) {
									// BigInteger is used so a very long digit run cannot overflow;
									// "第501话" gives 501 and is rejected, while "第500话" passes.
									if (new java.math.BigInteger(MSNormalUtil.matchRegular(contentName, "([\\d]+)", 0)).compareTo(java.math.BigInteger.valueOf(500))>0) {
										MSNormalUtil.displayToast(AuthorFristSelectedMoreImage.this, "阿拉伯数字必须小于500");
										return;
									}
									 // The progress dialog stays up until mHandler gets message 4.
									 MSUIUtil.showDialog(AuthorFristSelectedMoreImage.this, "处理中请稍后...");
									 ChanceLoading();
								} else {
									MSNormalUtil.displayToast(this, "章节命名必须包含阿拉伯数字");
								}
							} else {
								MSNormalUtil.displayToast(this, "章节命名必须包含阿拉伯数字");
							}
						}
					} else {
						MSNormalUtil.displayToast(this, "请选择图片");
					}
				}else{
					MSNormalUtil.displayToast(this, "请在上传任务执行完毕进行此操作");
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Returns true as soon as any character is a digit ("第1话" stops at index 1); an empty string
	 * returns false.
	 */
	public static boolean consNum(String mapName) {
		char c;
		boolean consNumber = false;
		for (int i = 0; i < mapName.length(); i++) {
			c = mapName.charAt(i);
			if (Character.isDigit(c)) {
				consNumber = true;
				break;
			} else {
				consNumber = false;
			}
		}
		return consNumber;
	}
	@Override
	protected void onRestart() {
		// Returning from the picker calls loading again, which decodes only the paths from
		// Bimp.max onward.
		adapter.update();
		super.onRestart();
	}
	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private int selectedPosition = -1;
		private int hidePosition = -1;
		private boolean shape;
		public boolean isShape() {
			return shape;
		}
		public void setShape(boolean shape) {
			this.shape = shape;
		}
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		public void update() {
			loading();
		}
		public int getCount() {
			// Treats a null or empty list as zero items.
			if (Bimp.bmp == null || Bimp.bmp.size() <= 0) {
				return 0;
			}
			return (Bimp.bmp.size());
		}
		public Object getItem(int position) {
			return Bimp.bmp.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}
		public int getSelectedPosition() {
			return selectedPosition;
		}
		/**
		 * Item设置
		 */
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida,parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The hidden slot shows a placeholder drawable instead of its bitmap.
			if (position != hidePosition) {
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}else{
				 holder.image.setImageResource(R.drawable.backtickets_bg);
			}
			
			holder.image.setId(position);
			
			// Visibility is set on both branches because recycled views would otherwise keep a
			// GONE state from an earlier position.
			if (position ==20) {
				holder.image.setVisibility(View.GONE);
			} else {
				holder.image.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		public void hideView(int pos) {
			hidePosition = pos;
			notifyDataSetChanged();
		}

		public void showHideView() {
			hidePosition = -1;
			notifyDataSetChanged();
		}

		public void removeView(int pos) {
			Bimp.bmp.remove(pos);
			notifyDataSetChanged();
		}

		//拖动后交换图片位置
		public void swapView(int draggedPos, int destPos) {
			// Inserts before removing, so the removal index shifts. With [A,B,C,D], dragging 1 to
			// 3 adds B at 4 and then removes index 1, giving [A,C,D,B]. Dragging 3 to 1 adds D at
			// 1 and then removes index 4, giving [A,D,B,C]. Only Bimp.bmp is reordered; Bimp.drr
			// keeps its order.
			if (draggedPos < destPos) {
				Bimp.bmp.add(destPos + 1, (Bitmap) getItem(draggedPos));
				Bimp.bmp.remove(draggedPos);
			} else if (draggedPos > destPos) {
				Bimp.bmp.add(destPos, (Bitmap) getItem(draggedPos));
				Bimp.bmp.remove(draggedPos + 1);
			}
			// The dragged item's new slot stays a placeholder until showHideView resets
			// hidePosition to -1.
			hidePosition = destPos;
			notifyDataSetChanged();
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Built on the thread that creates the adapter (the main thread in init), so decode
		 * threads can trigger notifyDataSetChanged there.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					GridAdapter.this.notifyDataSetChanged();
					break; 
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		public void loading() { 
			new Thread(new Runnable() {
				public void run() {
					// Locking on Bimp.class keeps the threads started from onCreate and onRestart
					// from decoding the same index at once.
					synchronized (Bimp.class) {
					while (true) {
						// Loops until every path up to drr.size() is decoded, then sends one final
						// refresh and exits.
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
							break;
						} else {
							try {
								// On IOException the path at max is removed and max stays put, so
								// the next path moves into that index and is tried next.
								String path = Bimp.drr.get(Bimp.max);
							System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								// Keeps the file name without folder or extension:
								// "/sdcard/a/IMG_7.jpg" becomes "IMG_7", the name the bitmap is
								// cached under.
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(2,bm, "" + newStr);
								
								Bimp.max += 1;
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							} catch (IOException e) {
								e.printStackTrace();
								Bimp.drr.remove(Bimp.max);
							}
						}
					}
					}
				}
			}).start();
		}
	}

	/**
	 * Message 1 arrives from ChanceLoading once every file is written; message 4 starts the upload
	 * service and leaves this screen.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				  MSLog.e("保存图片","全部执行完毕");
				  // Passes this handler to the zip step so it can post back to it.
				  ImageBecomeZipUtils.CreateImageZip(mHandler);
				break;
			case 4:
				Intent intent = new Intent(AuthorFristSelectedMoreImage.this, UploadImageService.class);
				// opus_id, chapter name and order type are the only data passed to the service in
				// the intent.
				intent.putExtra("opus_id", opus_id+"");
				intent.putExtra("cont_name", contentName);
				intent.putExtra("order_type", order_type);
			    AuthorFristSelectedMoreImage.this.startService(intent);
			    MSUIUtil.cancelDialog();
			    MSNormalUtil.displayToast(AuthorFristSelectedMoreImage.this, "内容已加入上传队列");
			    // Closes the create-chapter activities before opening the author space.
			    CloseActivityCreateOpus.finishProgram();
			    Intent intentSpance=new Intent(AuthorFristSelectedMoreImage.this,AuthorSpaceActivity.class);
			    startActivity(intentSpance);
				break;

			default:
				break;
			}
			
		};
	};
	//删除临时缓存文件
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static state so the next session starts empty; max goes back to 0 to
		// match the empty drr.
		Bimp.bmp.clear();
		FileUtils.deleteDir();
	    FileUtils.deleteDir1();
		Bimp.drr.clear();
		Bimp.max = 0;
		CloseActivity.remove(this);
		CloseActivityCreateOpus.remove(this);
	}
	/**
	 * Writes each bitmap in the current grid order to files named 1, 2, 3… (mode 3) on a
	 * background thread, and deletes the cached ".JPEG" named after the matching drr path.
	 */
	public void ChanceLoading(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String SDPATH = Environment.getExternalStorageDirectory()+ "/MHMPComic/uploadImage2";
				File file=new File(SDPATH);
				file.delete();
				File dirFile = new File(SDPATH);
				// The folder is created only if it does not exist.
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
				// Runs one step past the last index, so message 1 is sent exactly once, after all
				// bitmaps are saved; with 3 images, i = 3 sends it.
				for (int i = 0; i <=Bimp.bmp.size(); i++) {
					MSLog.e("frist", i+"");
					if (i<Bimp.bmp.size()) {
					  MSLog.e("old--1", i+"");
					 FileUtils.saveBitmap(3, Bimp.bmp.get(i), ""+(i+1));
					 MSLog.e("old--2", i+"");
					 String photoPath=Bimp.drr.get(i);
					 String photoPath1=photoPath.substring(photoPath.lastIndexOf("/")+1, photoPath.lastIndexOf("."));
					  FileUtils.delFile(photoPath1+".JPEG");
					 MSLog.e("Bimp.bmp.size()", Bimp.bmp.size()+"");
					} else {
					  mHandler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}
}
