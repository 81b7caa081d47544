package com.solnonia.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSArrayAdapter;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSContItem;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSItemBundle;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSMultiTouchGestureDetector;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSPictureView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSScrollView;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame.MSTextBox;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSBOperate;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSResListData;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnMOSCTools;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnRarTools1;
import com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic.MSUnZipTools;
import com.PRIRINO.MSCoreLib.MSDomParser.MSDomParser;
import com.PRIRINO.MSCoreLib.MSDomParser.MSParseLogicInterface;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUIUtil;
import com.solnonia.baseactivity.MSNormalBaseActivity;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.zip.ZipException;

/**
 * Reader activity that shows a work's pages from the network or from a local zip, mosc or rar
 * package, in portrait or in one of two landscape modes.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class mglSimplePlayerActivity extends MSNormalBaseActivity implements
		View.OnClickListener, MSMultiTouchGestureDetector.MultiTouchGestureListener {

	// screen mode; 1: portrait, 0: landscape.
	public static int screenmode = 0;

	// Used as the order key when checking the database for the next content.
	private int orderid;
	private int ordertype;

	private int o_id;

	private int c_id;

	// Global page index to show next, taken from accessPageNo or from a content item's start.
	private int firstVisibleItemPos = 0;

	// current index of the image urls
	private int mCurrImgUrlIndex;

	MSScrollView mMSScrollView = null;

	MSPictureView mMSPictureView = null;

	MSArrayAdapter mMSArrayAdapter = null;

	private int curContIndex = 0;

	ArrayList<MSItemBundle> arrMSItemBundle = null;

	private MSTextBox headview = null;
	private MSTextBox footview = null;

	private LinearLayout Loading_bg = null;
	private LinearLayout Loading = null;
	private LinearLayout LoadingError = null;

	private int opus_type = 1;
	// package type of local content. 2: zip; 3: mosc; 4: rar.
	private int pkg_type = 2;

	// opus name.
	private String o_name = null;

	// reading mode in landscape (0 or 1).
	private int screen_h_mode = 1;

	private DBManager mMSDBManager = null;

	// current reading background color
	private int currColor = -1;

	private boolean isCut = false;

	// image urls of the current content
	Vector<String> imgUrlV;

	// the last command passed to getResource.
	int mCmd;

	// the page number of a page being reading.
	public int accessPageNo = 0;

	// True while a getResource task is between onPreExecute and onPostExecute.
	private boolean obtainResing = false;

	// Assigned each time a rar package is loaded.
	public MSUnRarTools1 msUnRarTools;

	// Set to true when a getResource task finishes.
	boolean isFinish = true;

	/**
	 * Loads content for the given command in a background task and updates
	 * the view when done.
	 * @param cmd
	 *            : 0: from the network, 1: from a local package, 2/4: next
	 *            content, 3/5: previous content.
	 * @param uri
	 *            : the url or path of the resource.
	 * @param visible
	 *            : whether the loading view is shown.
	 * @param msContInfo
	 *            : content info used when loading from the network.
	 */
	private void getResource(final int cmd, final String uri,
			final boolean visible, final MSContInfo msContInfo) {

		MSLog.d("SimplePlayerActivity", "getResource--uri = " + uri);

		// Records the command before the task starts, so the field already holds it while the task
		// runs.
		mCmd = cmd;

		MSLog.d("SimplePlayerActivity", "cmd == " + cmd);

		// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
		// thread. Its Boolean is handed to onPostExecute.
		AsyncTask<String, Integer, Boolean> downTask = new AsyncTask<String, Integer, Boolean>() {

			private boolean result = false;

			@Override
			protected void onPreExecute() {
				result = false;

				// Stays true until onPostExecute finishes, for success and failure alike.
				obtainResing = true;

				// A visible load asks the handler to show the loading view (what 3, cmd in arg1).
				// A hidden load writes the waiting text into the header and footer views.
				if (visible) {
					Message message = new Message();
					message.what = 3;
					message.arg1 = cmd;
					mHandler.sendMessage(message);
				} else {
					if (headview != null) {
						// User type 1 gets a different waiting text.
						if (MSCommunityCache.getUser_type() == 1) {
							headview.setFontText("VIP会员 无广告加载中 请稍候");
						} else {
							headview.setFontText("加载中,请稍候");
						}
					}
					if (footview != null) {
						if (MSCommunityCache.getUser_type() == 1) {
							footview.setFontText("VIP会员 无广告加载中 请稍候");
						} else {
							footview.setFontText("加载中,请稍候");
						}
					}
				}

				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(String... params) {
				// Reset because result is a field of the task instance, not a local.
				result = false;

				switch (cmd) {
				case 0:

					String content = getHttpData(mglSimplePlayerActivity.this,
							uri);
					if (content != null) {
						MSDomParser dp = new MSDomParser(
								MSStringUtil.String2InputStream(content));
						dp.setPL(new MSDomParser.ParseListener() {

							@Override
							public void error(String error) {

								MSLog.e("SimplePlayerActivity", "解析出错");

							}

							@Override
							public void parseOver(MSParseLogicInterface PLI) {
								MSLog.e("SimplePlayerActivity", "解析完成-1-");

								if (PLI != null
										&& PLI instanceof MSResListData) {
									Vector<String> poo = ((MSResListData) PLI).pools;

									// imgUrlV keeps the raw pool URLs; only the rewritten copies
									// in vector are handed to addPicInNet.
									imgUrlV = poo;
									Vector<String> vector = new Vector<String>();
									for (int i = 0; i < poo.size(); i++) {
										// Each rewritten URL inserts "picture" after the first 10
										// characters and appends "@.webp", e.g. "0123456789/a.jpg"
										// becomes "0123456789picture/a.jpg@.webp". Every pool
										// entry must be at least 10 characters long, or substring
										// throws StringIndexOutOfBoundsException.
										vector.add(poo.get(i).substring(0, 10)
												+ "picture"
												+ poo.get(i).substring(10)
												+ "@.webp");

										MSLog.d("SimplePlayerActivity", "页的下载地址-1-："
												+ poo.get(i));

									}
									// 加载图片
									if (vector != null) {
										MSContItem mm = indexPos(curContIndex);
										if (mm != null) {

											addPicInNet(vector, mm, true);
											// 竖屏
											if (screenmode == 1) {
												MSBOperate.addBats(
														arrMSItemBundle,
														mMSPictureView,
														mm.getStart(),
														mm.getEnd(), false);
											}
											// 横屏
											else {
												if (screen_h_mode == 0) {
													MSBOperate.addBats(
															arrMSItemBundle,
															mMSPictureView,
															mm.getStart(),
															mm.getEnd(), false);
												}
											}
										}
									}
								}
								// Only parseOver sets result; the error callback leaves it false.
								result = true;
							}
						});
						dp.setPLI(new MSResListData());
						dp.doParse();
					} else {
						// A null response sends message 1 and leaves result false. onPostExecute
						// has no failure handling for cmd 0.
						mHandler.sendEmptyMessage(1);
					}
					break;
				case 1:

					// Any pkg_type other than 2, 3 or 4 leaves result false.
					switch (pkg_type) {
					case 2:
						try {
							// A missing file posts the exit alert to the UI thread and returns
							// false straight away. No failure feedback follows for cmd 1.
							if (!MSFileManager.isFileExist(uri)) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										popAlertInCreate(
												mglSimplePlayerActivity.this,
												"文件不存在，确定退出", "确定", true);
									}
								});
								return false;
							}

							MSUnZipTools mMSUnZipTools = new MSUnZipTools(uri,
									MSFileManager.getConttempFolderPath());
							String[] fileNamesURLArr = mMSUnZipTools
									.getFileNameArray();
							if (fileNamesURLArr != null
									&& fileNamesURLArr.length > 0) {
								MSContItem mm = indexPos(curContIndex);
								if (mm != null) {
									addPicInNative(fileNamesURLArr, uri, mm,
											true);

									// 竖屏
									if (screenmode == 1) {
										MSBOperate.addBats(arrMSItemBundle,
												mMSPictureView, mm.getStart(),
												mm.getEnd(), false);
									}
									// 横屏
									else {
										if (screen_h_mode == 0) {
											MSBOperate.addBats(arrMSItemBundle,
													mMSPictureView,
													mm.getStart(), mm.getEnd(),
													false);
										}
									}

									result = true;
								}
							}

						} catch (ZipException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						break;

					case 3:
						if (!MSFileManager.isFileExist(uri)) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									popAlertInCreate(mglSimplePlayerActivity.this,
											"文件不存在，确定退出", "确定", true);
								}
							});
							return false;
						}
						// parse MOSC header information
						MSUnMOSCTools.MOSC mMOSC = MSUnMOSCTools.toParseHead(uri);

						if (mMOSC != null) {
							MSContItem mm = indexPos(curContIndex);
							if (mm != null) {

								addPicInMOSC(mMOSC, uri, mm, true);
								// 竖屏
								if (screenmode == 1) {
									MSBOperate.addBats(arrMSItemBundle,
											mMSPictureView, mm.getStart(),
											mm.getEnd(), false);
								}
								// 横屏
								else {
									if (screen_h_mode == 0) {
										MSBOperate.addBats(arrMSItemBundle,
												mMSPictureView, mm.getStart(),
												mm.getEnd(), false);
									}
								}
								result = true;
							}
						}
						break;
					case 4:

						try {
							if (!MSFileManager.isFileExist(uri)) {
								mHandler.post(new Runnable() {

									@Override
									public void run() {
										popAlertInCreate(
												mglSimplePlayerActivity.this,
												"文件不存在，确定退出", "确定", true);
									}
								});
								return false;
							}
							MSLog.e("SimplePlayerActivity", "uri : " + uri);

							// The tool is kept in a field. initFileNameStrings must run before
							// getFileNameArray.
							msUnRarTools = new MSUnRarTools1(uri,
									MSFileManager.getConttempFolderPath());
							msUnRarTools.initFileNameStrings();
							// rar
							String[] fileNamesURLArr = msUnRarTools
									.getFileNameArray();
							if (fileNamesURLArr != null
									&& fileNamesURLArr.length > 0) {
								MSContItem mm = indexPos(curContIndex);
								if (mm != null) {
									addPicInRar(fileNamesURLArr, uri, mm, true);

									// 竖屏
									if (screenmode == 1) {
										MSBOperate.addBats(arrMSItemBundle,
												mMSPictureView, mm.getStart(),
												mm.getEnd(), false);
									}
									// 横屏
									else {
										if (screen_h_mode == 0) {
											MSBOperate.addBats(arrMSItemBundle,
													mMSPictureView,
													mm.getStart(), mm.getEnd(),
													false);
										}
									}

									result = true;
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					default:
						break;
					}

					break;

				case 2:
				case 4:
					//When add the next contents, use the next contents directly.
					//If it is not cached, load the next contents from DBManager.
					//If it does not exist in DBManager, send it to the service.
					MSLog.d("SimplePlayerActivity", "--CMD_OBTAINNEXTPAGE--");

					// the current content item
					MSContItem mm = indexPos(curContIndex);
					if (mm != null) {
						// A cached next content counts as success without loading anything, and
						// onPostExecute then only moves the view.
						if (isCachedNextCont()) {
							result = true;
							MSLog.d("SimplePlayerActivity", "已缓冲过下一话！");
						} else {
							MSLog.d("SimplePlayerActivity", "本地已存在！");
							MSLog.d("SimplePlayerActivity", "orderid = " + orderid);
							//Judge whether the resource packet exists.
							if (mMSDBManager.isExistCont(o_id, orderid,
									ordertype)) {
								MSLog.d("SimplePlayerActivity", "本地已存在1！");
								result = preOrNextInNative(cmd, orderid,
										ordertype);
							} else {
								// The portrait batch state is cleared only before a network fetch;
								// cached and local paths keep it.
								if (screenmode == 1) {
									MSBOperate.clear();
								}
								MSLog.d("SimplePlayerActivity", "本地已存在2！");
								result = preOrNextInNet(cmd, msContInfo);
							}

						}
					}
					break;
				case 3:
				case 5:

					MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE--");

					MSContItem mMSContItem = indexPos(curContIndex);
					if (mMSContItem != null) {

						// The previous content is looked up as the current item's orderid minus 1
						// with the same ordertype, e.g. orderid 5 looks for 4.
						int nextOrderid = mMSContItem.getOrderid() - 1;
						int nextOrdertype = mMSContItem.getOrdertype();

						if (isCachedPreCont()) {
							MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE---1---");
							result = true;
						} else {
							if (mMSDBManager.isExistCont(o_id, nextOrderid,
									nextOrdertype)) {
								MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE---2---");
								result = preOrNextInNative(cmd, nextOrderid,
										nextOrdertype);
							} else {
								if (screenmode == 1) {
									MSLog.d("SimplePlayerActivity",
											"--CMD_OBTAINPREPAGE---3---");
									MSBOperate.clear();
								}
								MSLog.d("SimplePlayerActivity", "--CMD_OBTAINPREPAGE---4---");
								result = preOrNextInNet(cmd, msContInfo);
							}

						}
					}

					break;
				default:
					break;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					// For cmd 0 the loading views are left as they are here, even on success.
					if (visible && cmd != 0) {
						Loading_bg.setVisibility(View.GONE);
						Loading.setVisibility(View.INVISIBLE);
						LoadingError.setVisibility(View.INVISIBLE);
					}

					switch (cmd) {
					// Case 0 has no break and falls through on purpose, so network and local loads
					// share the same display code.
					case 0:

					case 1:

						MSContItem item = indexPos(curContIndex);
						if (item != null) {
							// Pages are numbered globally, and a content item covers start..end
							// inclusive. For example, start 10, end 29 and accessPageNo 12 give
							// "3/20".
							String page = accessPageNo - item.getStart() + 1
									+ "/" + (item.getEnd() - item.getStart() + 1);
							c_id = item.getC_id();

							MSLog.d("SimplePlayerActivity", "1当前的内容Id = " + c_id);

							// This is the 1-based page position inside the current content, the
							// same number shown before the slash in the page text.
							mCurrImgUrlIndex = accessPageNo - item.getStart() + 1;
							setPageInfo(o_name, item.getC_name(), page);

							MSLog.d("SimplePlayerActivity", "screenmode = "
									+ screenmode);
							if (screenmode != 0) {
								if (mMSPictureView != null) {
									mMSPictureView.setLoadingStr("LOADING...");
								}
								firstVisibleItemPos = accessPageNo;
								showInPortrait();
							} else {
								switch (screen_h_mode) {
								case 0:

									if (mMSPictureView != null) {
										mMSPictureView
												.setLoadingStr("LOADING...");
									}
									firstVisibleItemPos = accessPageNo;

									showInPortrait();

									break;
								case 1:
									if (opus_type == 2) {
										if (cmd == 0) {
											setHeadView("往后看吧，前面没有了:)",
													currColor, 0xFF363636);
											setFootView("更多精彩内容请购买后阅读！",
													currColor, 0xFF363636);
										} else {
											setHeadView("往后看吧，前面没有了:)",
													currColor, 0xFF363636);
											setFootView("您已经看完了", currColor,
													0xFF363636);
										}
									}

									MSLog.d("SimplePlayerActivity", "--加载--");

									// When isCut is set the existing adapter is refreshed and
									// animated. Otherwise the adapter is set again, opening at
									// accessPageNo.
									if (isCut) {
										mMSArrayAdapter.notifyDataChanged();
										startAnim();

										hindLoading();

									} else {
										mMSScrollView.setAdapter(
												mMSArrayAdapter, accessPageNo);
									}

									break;
								default:
									break;
								}
							}
						}

						break;
					case 2:
						MSContItem cItem = indexPos(curContIndex + 1);
						if (cItem != null) {
							if (screenmode != 0) {
								if (arrMSItemBundle != null) {
									firstVisibleItemPos = cItem.getStart();

									showInPortrait();
								} else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到下一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if (arrMSItemBundle != null) {
										firstVisibleItemPos = cItem.getStart();

										showInPortrait();

									} else {
										MSUIUtil.displayToast(
												mglSimplePlayerActivity.this,
												"没有找到下一话");
									}
									break;
								case 1:
									// Jumping to the adjacent content's first page always makes
									// the page text "1/N", e.g. start 30 and end 49 give "1/20".
									firstVisibleItemPos = cItem.getStart();
									mMSScrollView
											.setSelection(firstVisibleItemPos);
									String page2 = firstVisibleItemPos
											- cItem.getStart() + 1
											+ "/"
											+ (cItem.getEnd()
													- cItem.getStart() + 1);
									c_id = cItem.getC_id();
									MSLog.d("SimplePlayerActivity", "2当前的内容Id = " + c_id);
									mCurrImgUrlIndex = firstVisibleItemPos
											- cItem.getStart() + 1;
									setPageInfo(o_name, cItem.getC_name(),
											page2);
									// setCurContIndex runs only after the page info is set from
									// the new item, and only in landscape mode 1.
									setCurContIndex();
									break;
								default:
									break;
								}
							}
						}
						break;
					case 3:
						MSContItem prepItem = indexPos(curContIndex - 1);
						if (prepItem != null) {
							if (screenmode != 0) {
								if (arrMSItemBundle != null) {
									firstVisibleItemPos = prepItem.getStart();
									showInPortrait();
								} else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到上一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if (arrMSItemBundle != null) {
										firstVisibleItemPos = prepItem
												.getStart();

										showInPortrait();

									} else {
										MSUIUtil.displayToast(
												mglSimplePlayerActivity.this,
												"没有找到上一话");
									}
									break;
								case 1:
									firstVisibleItemPos = prepItem.getStart();
									mMSScrollView
											.setSelection(firstVisibleItemPos);
									String page3 = firstVisibleItemPos
											- prepItem.getStart() + 1
											+ "/"
											+ (prepItem.getEnd()
													- prepItem.getStart() + 1);
									c_id = prepItem.getC_id();
									MSLog.d("SimplePlayerActivity", "3当前的内容Id = " + c_id);
									mCurrImgUrlIndex = firstVisibleItemPos
											- prepItem.getStart() + 1;
									setPageInfo(o_name, prepItem.getC_name(),
											page3);
									setCurContIndex();
									break;
								default:
									break;
								}
							}
						}
						break;
					case 4:
						MSContItem nextitem = indexPos(curContIndex + 1);
						if (nextitem != null) {
							if (screenmode != 0) {
								// Portrait needs at least one page after firstVisibleItemPos, or
								// the "next not found" toast is shown instead.
								if (arrMSItemBundle != null
										&& (firstVisibleItemPos + 1) < arrMSItemBundle
												.size()) {
									showInPortrait();
								}
								else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到下一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if (arrMSItemBundle != null
											&& (firstVisibleItemPos + 1) < arrMSItemBundle
													.size()) {
										showInPortrait();
									}
									else {
										MSUIUtil.displayToast(mglSimplePlayerActivity.this,
												"没有找到下一话");
									}
									break;
								case 1:
									// Passes the next content's page count, e.g. start 30 and end
									// 49 give 20. The first argument is 2 here and 1 for the
									// previous content.
									mMSArrayAdapter.notifyDataAddChanged(2,nextitem.getEnd() - nextitem.getStart() + 1);
									break;
								default:
									break;
								}
							}
						}
						break;
					case 5:

						MSContItem prePageItem = indexPos(curContIndex - 1);
						if (prePageItem != null) {
							if (screenmode != 0) {
								if(arrMSItemBundle != null){
									showInPortrait();
								}
								else {
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到上一话");
								}
							} else {
								switch (screen_h_mode) {
								case 0:
									if(arrMSItemBundle != null){
										showInPortrait();
									}
									else {
										MSUIUtil.displayToast(mglSimplePlayerActivity.this,
												"没有找到上一话");
									}
									break;
								case 1:

									mMSArrayAdapter.notifyDataAddChanged(1,prePageItem.getEnd()
											- prePageItem.getStart() + 1);
									break;
								default:
									break;
								}
							}
						}
						break;
					default:
						break;
					}

				} else {
					// Only commands 2 to 5 give feedback on failure; a failed cmd 0 or 1 shows
					// nothing here.
					switch (cmd) {
					case 2:
					case 4:

						if (screenmode == 1) {
							Loading.setVisibility(View.INVISIBLE);
							LoadingError.setVisibility(View.INVISIBLE);

							MSUIUtil.displayToast(mglSimplePlayerActivity.this,
									"没有找到下一话");
						} else {
							switch (screen_h_mode) {
							case 0:
								Loading.setVisibility(View.INVISIBLE);
								LoadingError.setVisibility(View.INVISIBLE);

								MSUIUtil.displayToast(
										mglSimplePlayerActivity.this,
										"没有找到下一话");
								break;
							case 1:
								if (visible) {
									Loading.setVisibility(View.INVISIBLE);
									LoadingError.setVisibility(View.INVISIBLE);

									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到下一话");

								} else {
									if (footview != null) {
										footview.setFontText("您已经看完了");

										mMSArrayAdapter.notifyDataChanged();

										JumpToRecommendActivity();
									}
								}
								break;
							default:
								break;
							}
						}
						break;
					case 3:
					case 5:
						MSLog.e("SimplePlayerActivity", "--------CMD_OBTAINPREPAGE------");
						if (screenmode == 1) {
							Loading.setVisibility(View.INVISIBLE);
							LoadingError.setVisibility(View.INVISIBLE);

							MSUIUtil.displayToast(mglSimplePlayerActivity.this,
									"没有找到上一话");
						} else {
							switch (screen_h_mode) {
							case 0:
								Loading.setVisibility(View.INVISIBLE);
								LoadingError.setVisibility(View.INVISIBLE);

								MSUIUtil.displayToast(
										mglSimplePlayerActivity.this,
										"没有找到上一话");
								break;
							case 1:
								if (visible) {
									Loading.setVisibility(View.INVISIBLE);
									LoadingError.setVisibility(View.INVISIBLE);
									MSUIUtil.displayToast(
											mglSimplePlayerActivity.this,
											"没有找到上一话");

								} else {
									if (headview != null) {
										headview.setFontText("往后看吧，前面没有了:)");
									}
								}
								break;
							default:
								break;
							}
						}
						break;
					default:
						break;
					}
				}
				// Both flags are reset after either branch, so they change only once the task has
				// finished.
				obtainResing = false;
				isFinish = true;
				super.onPostExecute(result);
			}

		};
		// No parameters are passed; the task reads the captured final arguments instead.
		downTask.execute();
	}

}
