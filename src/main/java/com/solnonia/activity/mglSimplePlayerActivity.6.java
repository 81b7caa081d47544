package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.PictureBoxItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSRectUtil;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.util.ArrayList;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		 View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener {
	

	private int o_id;// 离线续阅记录中使用的作品id
	MSPictureView mMSPictureView = null;// 漫画小说框架的載體
	ArrayList<MSContItem> contset = null;//contItem的集合

	private int curContIndex = 0;// 當前章節索引,是contset合集中的一項
	
	ArrayList<MSItemBundle> arrMSItemBundle = null;//正文的所有圖片的列表
	
	protected int screenScrollMode = 1;// 1 up-->down 0 left-->right 2 continuity
	
	private int currColor = Color.WHITE;// 背景色
	
	private int firstVisibleItemPos = 0;// 當前處於view列表中,上下翻頁時的實時位置
	
	private int lastPosInScreenV = 0;// 上一次显示的位置

	private HindloadRunnable hindloadRunnable = new HindloadRunnable();

	// 向RAR添加漫画图片项，
	public void addPicInRar(String[] list, String rarfile, MSContItem item,
			boolean tipFlag) {
		MSLog.d("SimplePlayerActivity", "--addPicInRar--");
		if (arrMSItemBundle == null || list == null || list.length <= 0)
			return;

		int start = 0, end = 0;// 切换过去添加的，插入前的位置，首尾
		int nn = 0;

		if (tipFlag)
			start = arrMSItemBundle.size(); // 尾部
		else
			start = 0;

		// If picType is neither DOUBLE nor SINGLE, end stays 0 and no bundles are added, but start
		// and end are still written to the item.
		if (PictureBoxItem.picType == PictureBoxItem.DOUBLE) {
			// DOUBLE makes two bundles per file. Appending 3 files to a list of 10 gives start 10
			// and end 15. SINGLE would give end 12.
			if (tipFlag)
				end = start + (list.length * 2) - 1;
			else
				end = start + list.length * 2 - 1;
		} else if (PictureBoxItem.picType == PictureBoxItem.SINGLE) {
			if (tipFlag)
				end = start + list.length - 1;
			else
				end = start + list.length - 1;
		}
		// When prepending, files are walked from last to first and each is inserted at index 0, so
		// the list still ends up in ascending file order.
		if (tipFlag)
			nn = 0;
		else
			nn = list.length - 1;
		for (int i = 0; i < list.length; i++) {
			// tipFlag为true时添加到尾部，否则添加到头部
			String filepath = list[nn];
			if (PictureBoxItem.picType == PictureBoxItem.DOUBLE) {
				MSItemBundle b1, b2;
				if (screenScrollMode == 1) {
					if (PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2) {// 默认1、2
						MSLog.d("SimplePlayerActivity", "--addPicInRar--1--");
						// Positions are 1-based per file: file nn gives nn*2+1 and nn*2+2, so file
						// 0 gives 1 and 2.
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						// In scroll mode 1 the second bundle links to the first. In the other
						// modes below, the first links to the second.
						b2.setBrother(b1);
					} else {
						MSLog.d("SimplePlayerActivity", "--addPicInRar--2--");
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						b2.setBrother(b1);
					}
				} else {
					if (PictureBoxItem.orderType == PictureBoxItem.ORDERTYPE_1_2) {// 默认1、2
						MSLog.d("SimplePlayerActivity", "--addPicInRar--3--");
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						b1.setBrother(b2);
					} else {
						MSLog.d("SimplePlayerActivity", "--addPicInRar--4--");
						b1 = createNode(item.getC_id(), null, false, nn * 2 + 1,
								PictureBoxItem.SHOWPART_RIGHT, 1,
								screenScrollMode, rarfile, filepath);
						b1.setZipOrMosc(2);
						b1.setContid(item.getC_id());
						b2 = createNode(item.getC_id(), null, false, nn * 2 + 2,
								PictureBoxItem.SHOWPART_LEFT, 0,
								screenScrollMode, rarfile, filepath);
						b2.setZipOrMosc(2);
						b2.setContid(item.getC_id());
						b1.setBrother(b2);
					}
				}
				if (tipFlag) {
					arrMSItemBundle.add(b1);
					arrMSItemBundle.add(b2);
				} else {
					// b2 goes in first and b1 then lands in front of it, so the pair keeps the
					// same b1, b2 order as when appending.
					arrMSItemBundle.add(0, b2);
					arrMSItemBundle.add(0, b1);

				}

			} else if (PictureBoxItem.picType == PictureBoxItem.SINGLE) {
				MSItemBundle b = createNode(item.getC_id(), null, false,
						nn + 1, item.getPictype(), 0, screenScrollMode, rarfile,
						filepath);
				b.setZipOrMosc(2);
				if (tipFlag)
					arrMSItemBundle.add(b);
				else
					arrMSItemBundle.add(0, b);
			}
			if (tipFlag)
				nn++; // 升序
			else
				nn--;// 降序
		}

		item.setStart(start);
		item.setEnd(end);

		if (!tipFlag) {
			// Prepending shifts every existing bundle right by the inserted count, so the visible
			// position moves by the same amount to keep the same picture on screen; with 3 files
			// in DOUBLE mode it grows by 6.
			firstVisibleItemPos += end - start + 1;

			// 更新contset中之后所有章节，每个start end增加 (end-start+1)
			setStart2End(item);
		}

	}

	// The loop starts at index 1, so it assumes the prepended chapter is already at index 0 with
	// its own range set. Every later chapter shifts by that chapter's size, for example by 6 when
	// its start is 0 and its end is 5.
	private void setStart2End(MSContItem item) {
		int countnum = item.getEnd() - item.getStart() + 1;
		for (int in = 1; contset != null && in < contset.size(); in++) {
			MSContItem mm = indexPos(in);
			if (mm != null) {
				mm.setStart(mm.getStart() + countnum);
				mm.setEnd(mm.getEnd() + countnum);
			}
		}
	}

	public void addContToLast(int c_id, String c_name, int c_order, int isFree,
			int picType, int start, int end, String filePath, boolean isOnline) {
		if (contset == null)
			contset = new ArrayList<MSContItem>();

		// The component is only recorded for offline chapters when both ids are positive.
		if (o_id > 0 && c_id > 0 && !isOnline) {//在續閱數據中將  componentID緩存起來,
			if (mglMainActivity.mMSOfflineReadManager != null)
				mglMainActivity.mMSOfflineReadManager.addComponent(o_id + "", c_id + "", "" + 1);
		}
		contset.add(new MSContItem(c_id, c_name, c_order, isFree, picType,
				start, end, filePath, isOnline));
	}

	// 在列表头部插入章节，当前章节索引随之后移
	public void addContToFirst(int c_id, String c_name, int c_order, int isFree,
			int picType, int start, int end, String filePath, boolean isOnline) {
		if (contset == null)
			contset = new ArrayList<MSContItem>();

		if (o_id > 0 && c_id > 0 && !isOnline) {
			if (mglMainActivity.mMSOfflineReadManager != null)
				mglMainActivity.mMSOfflineReadManager.addComponent(o_id + "", c_id + "", "" + 1);
		}
		contset.add(0, new MSContItem(c_id, c_name, c_order, isFree, picType,
				start, end, filePath, isOnline));
		// A chapter inserted at the front pushes the current one back by one index, so the index
		// still names the same chapter.
		curContIndex++;
	}

	public MSContItem indexPos(int index) {
		if ((contset != null) && index >= 0 && index < contset.size()) {
			return contset.get(index);
		}
		return null;
	}

	public void removePos(int index) {
		if (contset != null) {
			if (index >= 0 && index < contset.size()) {
				contset.remove(index);
			}
		}
	}

	// This picks the first chapter whose inclusive range holds the visible position. If none
	// matches, curContIndex keeps its old value.
	public void setCurContIndex() {
		if (contset != null) {
			for (int index = 0; index < contset.size(); index++) {
				MSContItem mMSContItem = indexPos(index);
				if (mMSContItem != null)
					if (firstVisibleItemPos >= mMSContItem.getStart()
							&& firstVisibleItemPos <= mMSContItem.getEnd()) {
						curContIndex = index;
						break;
					}
			}
		}
	}

	public void showInPortrait() {
		 
		if (firstVisibleItemPos >= 0)
			if (arrMSItemBundle != null && firstVisibleItemPos < arrMSItemBundle.size()) {
				// This detaches the view from the bundle shown last time, so the view is never the
				// display target of two bundles at once.
				resetInPortrait();
				
				MSItemBundle b = arrMSItemBundle.get(firstVisibleItemPos);//得到當前要顯示的圖片

				if (b != null && mMSPictureView != null) {
					mMSPictureView.setBackgroundColor(currColor);//背景色
					mMSPictureView.setFrontColor(getFrontColor());//前景色
					mMSPictureView.setBackgroundMode(0);
					mMSPictureView.setLoadingHint(b.getPosition() + "");
					
					switch (b.getStatus()) {
					case 0:// 错误
					case 3:// 超时
						MSLog.e("TASK","ORRER AND TIME OUT");
						mMSPictureView.setForeimage(null);
						b.setDisplay(mMSPictureView);

						// The failed or timed-out bundle is queued above the current highest
						// priority, so it is retried ahead of everything else.
						MSBOperate.addOne(b, MSBOperate.getMaxPriority() + 1);
						mHandler.sendEmptyMessage(9999);
						break;
					case 1:// 入队
						MSLog.e("TASK","QUEUE IN");
						mMSPictureView.setForeimage(null);
						b.setDisplay(mMSPictureView);

						resetPortrait(firstVisibleItemPos);

						mHandler.sendEmptyMessage(9999);
						break;
					case 2:// 正在处理
						MSLog.e("TASK","QUEUE ING");
						mMSPictureView.setForeimage(null);
						b.setDisplay(mMSPictureView);

						mHandler.sendEmptyMessage(9999);
						break;
					case 4:// 下载完成
						MSLog.e("TASK","OVER");
						Bitmap lastB = null;
						if (b.isOnline()) {

							// 在线
							MSLog.e("SimplePlayerActivity","showInPortrait--图片地址 1= "+b.getPath());
							lastB = MSBOperate.getBitmapSDcard(b.getPath());
							
						} else {
							// 离线获取本地图片 文件名，优先路径
							String temp = b.getFilename();
							
							// 组织文件名称
							lastB = MSBOperate
									.getBitmapSDcard(MSFileManager
											.getConttempFolderPath()
											+ b.getContid()
											+ "_"
											+ temp.replaceAll("/", "_"));
									MSLog.e("SimplePlayerActivity","showInPortrait--图片地址 2= "+MSFileManager
										.getConttempFolderPath()
										+ b.getContid()
										+ "_"
										+ temp.replaceAll("/", "_"));
						}

						if (lastB != null) {
							MSLog.e("TASK","lastB != null"+ b.getPath());
							mMSPictureView.setForeimage(lastB);// 设置前景
							mMSPictureView.setShowPart(b.getPicType());
						} else {
							mMSPictureView.setForeimage(null);
							
							MSLog.e("TASK","图片没有下载下来");
						}
						break;
					}
				}else{
					if (mMSPictureView != null)
						mMSPictureView.setForeimage(null);
				}

				postInvalidate();

				//保证图片一次调整进行居中和占满屏幕，即解决加载完毕图片右移和上移问题
				if (mMSPictureView.getActualRect() != null)
					MSRectUtil.cutTop(mMSPictureView.getActualRect(),
							-mMSPictureView.getActualRect().top);//保證單向滾動的時候，上邊界不會缩进去screen.top=0	

				mMSPictureView.layout(mMSPictureView.getActualRect());
				mMSPictureView.toCorrect();

				// This is kept so the next call can detach this bundle's display.
				lastPosInScreenV = firstVisibleItemPos;
				
				
				setCurContIndex();
				mHandler.sendEmptyMessage(0);
			}
	}

	private void resetInPortrait() {
		if (lastPosInScreenV >= 0 && lastPosInScreenV < arrMSItemBundle.size()) {
			MSItemBundle b = arrMSItemBundle.get(lastPosInScreenV);   
			MSLog.d("SimplePlayerActivity", "b ---"+b.getContid());
			MSLog.d("SimplePlayerActivity", "lastPosInScreenV ---"+lastPosInScreenV);
			if (b != null) {
				b.setDisplay(null);
				
			}
		}
	}

	/*
	 * 清除下载队列，从startIndex开始重新安排当前章节中的图片下载
	 */
	public void resetPortrait(int startIndex) {
		// 看是否处于当前章节，如果是就重新安排下没下载的图片
		boolean isReset = false;
		MSContItem item = indexPos(curContIndex);
		if (item != null) {
			if (arrMSItemBundle != null
					&& (startIndex <= item.getEnd() && startIndex >= item
							.getStart())) {
				isReset = true;
			}
		}

		// The whole queue is cleared, then only the range from startIndex to the current chapter's
		// end is queued again.
		if (isReset) {
			MSBOperate.clear();
			MSBOperate.addBats(arrMSItemBundle, mMSPictureView,

			startIndex, item.getEnd(), true);

		}
	}
	
	// 延迟2.5秒隐藏加载层
	public void hindLoading() {
		handler.postDelayed(hindloadRunnable, 2500);
	}

}
