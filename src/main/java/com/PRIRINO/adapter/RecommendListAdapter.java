/*
 * Drives a home-screen list: row 0 is a header with two tab images, and the other rows are
 * horizontal carousels of comics, banners or creators. Callers push each section's data in through
 * the setters, then getView inflates a fresh row, picks the section by the int `tag` and the
 * position, and builds a RecLatestAdapter sized from the screen width. Tapping a header image sets
 * `tag` and calls notifyDataSetChanged, so getCount switches between 4 and 6 rows. The "more"
 * buttons and the item click listeners log analytics and start activities, and the listeners look
 * up the tapped entry by position in the list they hold.
 */
package com.PRIRINO.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.CPinfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalCP;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.HorizontalItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.RecommendItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.BrowserActivity;
import com.solnonia.activity.CPlistActivity;
import com.solnonia.activity.GameDetailActivity;
import com.solnonia.activity.GodBeepActivity;
import com.solnonia.activity.JPRecommendActivity;
import com.solnonia.activity.LotteryACtivity;
import com.solnonia.activity.MoreVipOpusActivity;
import com.solnonia.activity.RecDetailActivity;
import com.solnonia.activity.SubMoreActivity;
import com.solnonia.activity.TicketListActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 综合界面
 */
@SuppressLint("HandlerLeak")
public class RecommendListAdapter extends BaseAdapter {
	/**
	 * Tag for the debug line written on every getView call.
	 */
	private static final String LOGTAG = "RecommendListAdapter";
	/**
	 * Shared loader singleton; setImg displays images through it with the application's default
	 * options.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Context mContext;

	/**
	 * Section data for tag 0: this field feeds row 1, the boy field row 2 and the girl field row
	 * 3.
	 */
	private HorizontalItem horizontalItemsNew;
	private HorizontalItem horizontalItemsBoy;
	private HorizontalItem horizontalItemsGirl;
	/**
	 * Feeds row 4 when tag is nonzero.
	 */
	private HorizontalItem horizontalItemVip;
	private HorizontalItem horizontalItemJP;// 首页的精品热映设置
	/**
	 * Read by row 3 when tag is nonzero, and ActiviesClickLisetener reads it for action types 1 to
	 * 5.
	 */
	private List<BannerData> horizontalItemsActivies;// 专题活动
	/**
	 * Feeds row 2 when tag is nonzero; ActiviesClickLisetener also reads it for action type 11.
	 */
	private List<BannerData> horizontalItemsGodBeeps;
	/**
	 * Creator data for row 5 when tag is nonzero.
	 */
	private HorizontalCP cp;

	/**
	 * Selects the tab. 0 shows the header plus three rows; any other value shows the header plus
	 * five rows. The header's click listeners write it, and the default_view preset writes it
	 * once.
	 */
	private int tag = 0;
	/**
	 * Re-read from CommonCache on every carousel row build, so a theme change shows on the next
	 * rebuild.
	 */
	private boolean is_night = false;

	/**
	 * Holds "hot" or "rec"; the header row reads it once, applies it to tag, then clears it.
	 */
	private String default_view; // 默认加载的item
	/**
	 * The four image-name strings below are only stored and returned here; the header decodes its
	 * images from fixed file names in the cache directory instead.
	 */
	private String hot_img_0Bitmap;
	private String hot_img_1Bitmap;
	private String rec_img_0Bitmap;
	private String rec_img_1Bitmap;

	public String getDefault_view() {
		return default_view;
	}

	public void setDefault_view(String default_view) {
		this.default_view = default_view;
	}

	/**
	 * The context must be an Activity, because getView casts it to Activity for theming and for
	 * jhAction.
	 */
	public RecommendListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Worked: tag 0 gives 4 rows (header, latest, boy, girl); tag 1 gives 6 rows (header, JP, god
	 * beeps, activities, VIP, creators).
	 */
	public int getCount() {
		return tag == 0 ? 4 : 6;
	}

	/**
	 * Rows are built from the section fields, not from item objects, so this always returns null.
	 */
	public Object getItem(int item) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Position 0 is the header layout (type 0) and every other position is a carousel row (type
	 * 1), which matches getViewTypeCount's 2.
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	/**
	 * Measures only the first child of the carousel and sets the carousel's height to that child's
	 * height plus the vertical padding, so every item is taken to be the same height. It returns
	 * without change when no adapter is set or the first view is null.
	 */
	private void meassureListViewHeigth(HorizontalListView hlv) { // 设置listview的高度
		ListAdapter adapter = hlv.getAdapter();
		if (adapter == null) {
			return;
		}
		View listItem = adapter.getView(0, null, hlv);
		if (listItem == null)
			return;
		int totalHeight = 0;
		// Passing 0 for both specs means MeasureSpec.UNSPECIFIED with size 0, so the item reports
		// its natural size.
		listItem.measure(0, 0);
		totalHeight += listItem.getMeasuredHeight();
		ViewGroup.LayoutParams params = hlv.getLayoutParams();
		params.height = totalHeight + hlv.getPaddingTop()
				+ hlv.getPaddingBottom();
		hlv.setLayoutParams(params);
	}

	/**
	 * None of the setters calls notifyDataSetChanged; the caller must refresh the list after
	 * changing data.
	 */
	public void setHorizontalItemsNew(HorizontalItem horizontalItem) {
		this.horizontalItemsNew = horizontalItem;
	}

	public void setHorizontalItemsGodBeeps(List<BannerData> banners) {
		this.horizontalItemsGodBeeps = banners;
	}

	/**
	 * 设置专题活动数据
	 */
	public void setHorizontalItemsActivies(List<BannerData> activiesItem) {
		this.horizontalItemsActivies = activiesItem;
	}

	public void setHorizontalItemsBoy(HorizontalItem horizontalItem) {
		this.horizontalItemsBoy = horizontalItem;
	}

	public void setHorizontalItemsGirl(HorizontalItem horizontalItem) {
		this.horizontalItemsGirl = horizontalItem;
	}

	public void setHorizontalItemsCp(HorizontalCP horizontalItem) {
		this.cp = horizontalItem;
	}

	public void setHorizontalItemVip(HorizontalItem horizontalItem) {
		this.horizontalItemVip = horizontalItem;
	}

	public void setHorizontalItemJP(HorizontalItem horizontalItem) {
		this.horizontalItemJP = horizontalItem;
	}

	public String getHot_img_0Bitmap() {
		return hot_img_0Bitmap;
	}

	public void setHot_img_0Bitmap(String hot_img_0Bitmap) {
		this.hot_img_0Bitmap = hot_img_0Bitmap;
	}

	public String getHot_img_1Bitmap() {
		return hot_img_1Bitmap;
	}

	public void setHot_img_1Bitmap(String hot_img_1Bitmap) {
		this.hot_img_1Bitmap = hot_img_1Bitmap;
	}

	public String getRec_img_0Bitmap() {
		return rec_img_0Bitmap;
	}

	public void setRec_img_0Bitmap(String rec_img_0Bitmap) {
		this.rec_img_0Bitmap = rec_img_0Bitmap;
	}

	public String getRec_img_1Bitmap() {
		return rec_img_1Bitmap;
	}

	public void setRec_img_1Bitmap(String rec_img_1Bitmap) {
		this.rec_img_1Bitmap = rec_img_1Bitmap;
	}

	/**
	 * convertView is ignored and a new layout is inflated on every call, so rows are never reused
	 * and each call rebuilds the row's listeners. The carousel branch hides the header strip,
	 * list, divider and themed view together whenever its section has no data.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		MSLog.d(LOGTAG, "--getView--");
		if (getItemViewType(position) == 1) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.recommend_list_latest_item, null);
			LinearLayout linearLayout = (LinearLayout) convertView
					.findViewById(R.id.ref_hor_linearlayout);
			final View view = convertView.findViewById(R.id.ref_dirives);
			final View dirive = convertView
					.findViewById(R.id.ref_item_center_dividir);
			final ImageView mIcon = (ImageView) convertView
					.findViewById(R.id.icon);
			final ImageView mMore = (ImageView) convertView
					.findViewById(R.id.morelatestupdate);
			final HorizontalListView mList = (HorizontalListView) convertView
					.findViewById(R.id.list);

			// Applies day or night colours to the themed container before the section content is
			// chosen.
			is_night = CommonCache.isNight();
			MSNormalUtil.themeModel((Activity) mContext, is_night, view);

			if (tag == 0) {
				if (position == 1) {
					if (horizontalItemsNew != null) {
						if (horizontalItemsNew.getOpusInfos() != null) {
							mIcon.setImageResource(R.drawable.new_curr);
							if (horizontalItemsNew != null) {
								// Three covers per screen width after 27dp of margins. Worked: a
								// 1080px screen at density 3 gives 27dp = 81px, so pxW = (1080 -
								// 81) / 3 = 333 and pxH = 333 * 258 / 192 = 447. Integer division
								// truncates both values.
								int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
										.dip2px(mContext, 27)) / 3;
								int pxH = pxW * 258 / 192;
								mList.setAdapter(new RecLatestAdapter(mContext,
										horizontalItemsNew, pxW, pxH, 0, 0));
							}

							mMore.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									JhManager.getInstance().jhPage(mContext,
											JhConstant.NLIST, JhConstant.HOME,
											null, null);
									Intent intent = new Intent(mContext,
											RecDetailActivity.class);
									intent.putExtra("title", "最近更新");
									mContext.startActivity(intent);
								}
							});

							// Must run after setAdapter, because the measurement reads the
							// adapter's first view.
							meassureListViewHeigth(mList);
							mList.setOnItemClickListener(new ImgHorClickListener(
									horizontalItemsNew, JhConstant.T2));
						} else {
							// An item object with a null list collapses the row the same way as a
							// null item object.
							linearLayout.setVisibility(View.GONE);
							mList.setVisibility(View.GONE);
							view.setVisibility(View.GONE);
							dirive.setVisibility(View.GONE);
						}

					} else {
						
						dirive.setVisibility(View.GONE);
						linearLayout.setVisibility(View.GONE);
						mList.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
					}
				} else if (position == 2) {
					// Same flow as the latest-update row, but with its own icon, title and
					// analytics labels, and 1 instead of 0 as the fifth constructor argument.
					if (horizontalItemsBoy != null) {
						if (horizontalItemsBoy.getOpusInfos() != null) {
							mIcon.setImageResource(R.drawable.boyrank);

							if (horizontalItemsBoy != null) {
								int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
										.dip2px(mContext, 27)) / 3;
								int pxH = pxW * 258 / 192;

								mList.setAdapter(new RecLatestAdapter(mContext,
										horizontalItemsBoy, pxW, pxH, 1, 0));
							}

							// Here the activity starts before the page event is logged; the other
							// rows log first.
							mMore.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											RecDetailActivity.class);
									intent.putExtra("title", "男生榜单");
									mContext.startActivity(intent);
									JhManager.getInstance().jhPage(mContext,
											JhConstant.BLIST, JhConstant.HOME,
											null, null);
								}

							});
							meassureListViewHeigth(mList);
							mList.setOnItemClickListener(new ImgHorClickListener(
									horizontalItemsBoy, JhConstant.T3));
						} else {
							linearLayout.setVisibility(View.GONE);
							mList.setVisibility(View.GONE);
							view.setVisibility(View.GONE);
							dirive.setVisibility(View.GONE);
						}

					} else {
						linearLayout.setVisibility(View.GONE);
						mList.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						dirive.setVisibility(View.GONE);
						
					}
				} else if (position == 3) {
					// Girl ranking row; it is built exactly like the boy row except for the icon,
					// title and labels.
					if (horizontalItemsGirl != null) {
						if (horizontalItemsGirl.getOpusInfos() != null) {
							mIcon.setImageResource(R.drawable.ref_gril);
							if (horizontalItemsGirl != null) {
								int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
										.dip2px(mContext, 27)) / 3;
								int pxH = pxW * 258 / 192;
								mList.setAdapter(new RecLatestAdapter(mContext,
										horizontalItemsGirl, pxW, pxH, 1, 0));
							}

							mMore.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									JhManager.getInstance().jhPage(mContext,
											JhConstant.GLIST, JhConstant.HOME,
											null, null);
									Intent intent = new Intent(mContext,
											RecDetailActivity.class);
									intent.putExtra("title", "女生榜单");
									mContext.startActivity(intent);
								}
							});
							meassureListViewHeigth(mList);
							mList.setOnItemClickListener(new ImgHorClickListener(
									horizontalItemsGirl, JhConstant.T4));
						} else {
							linearLayout.setVisibility(View.GONE);
							mList.setVisibility(View.GONE);
							view.setVisibility(View.GONE);
							dirive.setVisibility(View.GONE);
						}

					} else {
						linearLayout.setVisibility(View.GONE);
						mList.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						dirive.setVisibility(View.GONE);
					}
				}
			} else {

				// 第一行ImageView
				if (position == 1) {
					// 得到精品热映数据
					if (horizontalItemJP != null) {
						// The JP row is hidden when its comic list is null, as for the tag 0 rows.
						if (horizontalItemJP.getOpusInfos() != null) {
							mIcon.setImageResource(R.drawable.ref_jpimg);

							int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
									.dip2px(mContext, 27)) / 3;
							int pxH = pxW * 258 / 192;

							mList.setAdapter(new RecLatestAdapter(mContext,
									horizontalItemJP, pxW, pxH, 0, 1));

							mMore.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Logs the same NLIST page label as the latest-update button,
									// but opens JPRecommendActivity without a title extra.
									JhManager.getInstance().jhPage(mContext,
											JhConstant.NLIST, JhConstant.HOME,
											null, null);
									Intent intent = new Intent(mContext,
											JPRecommendActivity.class);
									mContext.startActivity(intent);
								}
							});
							meassureListViewHeigth(mList);
							mList.setOnItemClickListener(new ImgHorClickListener(
									horizontalItemJP, JhConstant.T7));
						}
						// 没有更多热映漫画，就隐藏该条数据
						else {
							linearLayout.setVisibility(View.GONE);
							mList.setVisibility(View.GONE);
							view.setVisibility(View.GONE);
							dirive.setVisibility(View.GONE);
						}
					} else {
						linearLayout.setVisibility(View.GONE);
						mList.setVisibility(View.GONE);
						dirive.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
					}

				}
				// 第二行imageview
				else if (position == 2) {
					// This row also needs a non-empty list, unlike the rows that check only for
					// null.
					if (horizontalItemsGodBeeps != null && horizontalItemsGodBeeps.size() > 0) {
						MSLog.e("horizontalItemsGodBeeps", "horizontalItemsGodBeeps.size ==="+ horizontalItemsGodBeeps.size());
						mIcon.setImageResource(R.drawable.godbeep);
						//设置专区
						int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
								.dip2px(mContext, 18)) / 2;
						// Two wide banners per screen after 18dp of margins. Worked: with 1080px
						// and density 3, pxW = (1080 - 54) / 2 = 513 and pxH = 513 * 134 / 266 =
						// 258.
						int pxH = pxW * 134 / 266;
						mList.setAdapter(new RecLatestAdapter(mContext,
								horizontalItemsGodBeeps, pxW, pxH, 1,
								true, true));

						mMore.setOnClickListener(new OnClickListener() {
							// 查看更多
							@Override
							public void onClick(View v) {
								JhManager.getInstance().jhPage(mContext,
										JhConstant.SPLIST, JhConstant.HOME,
										null, null);

								Intent intent = new Intent(mContext,GodBeepActivity.class);
								
								mContext.startActivity(intent);
							}
						});
						meassureListViewHeigth(mList);
						// God-beep banners reuse the activities listener with this list; their
						// action type 11 is handled there.
						mList.setOnItemClickListener(new ActiviesClickLisetener(horizontalItemsGodBeeps));
					} else {
						linearLayout.setVisibility(View.GONE);
						mList.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						dirive.setVisibility(View.GONE);
					}
				}

				// 第三行imageview
				if ( position == 3) {
					// This row is never hidden. With a null list it still shows the icon and the
					// more button, but no adapter is set, so meassureListViewHeigth returns early.
					mIcon.setImageResource(R.drawable.subjectactivity);

						if (horizontalItemsActivies != null) {
							int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
									.dip2px(mContext, 18)) / 2;
							int pxH = pxW * 134 / 266;
							mList.setAdapter(new RecLatestAdapter(mContext,horizontalItemsActivies, pxW, pxH, 1, true));
						}
						
						mMore.setOnClickListener(new OnClickListener() {
							// 查看更多
							@Override
							public void onClick(View v) {
								JhManager.getInstance().jhPage(mContext,JhConstant.SPLIST, JhConstant.HOME,null, null);
								Intent intent = new Intent(mContext,SubMoreActivity.class);
								intent.putExtra("title", "专题活动");
								mContext.startActivity(intent);
							}
						});
						meassureListViewHeigth(mList);
						mList.setOnItemClickListener(new ActiviesClickLisetener(horizontalItemsActivies));
				}
				// 第四行imageview
				else if (position == 4) {
					if (horizontalItemVip != null
							&& horizontalItemVip.getOpusInfos() != null) {
						mIcon.setImageResource(R.drawable.vip_img_home);
						if (horizontalItemVip != null) {
							int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
									.dip2px(mContext, 27)) / 3;
							int pxH = pxW * 258 / 192;

							mList.setAdapter(new RecLatestAdapter(mContext,
									horizontalItemVip, pxW, pxH, 1, 0));
						}
						// VIP's more button starts its activity without logging a page event.
						mMore.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										MoreVipOpusActivity.class);
								mContext.startActivity(intent);
							}
						});
						meassureListViewHeigth(mList);
						// A null tag makes ImgHorClickListener skip its per-comic page log for VIP
						// items.
						mList.setOnItemClickListener(new ImgHorClickListener(
								horizontalItemVip, null));
					} else {
						linearLayout.setVisibility(View.GONE);
						mList.setVisibility(View.GONE);
						view.setVisibility(View.GONE);
						dirive.setVisibility(View.GONE);
					}

				} else if (position == 5) {
					// Like the activities row, this row stays visible when cp is null and simply
					// has no adapter.
					mIcon.setImageResource(R.drawable.cp);
					if (cp != null) {
						int pxW = (MSNormalUtil.getScreenWidth(mContext) - DensityUtil
								.dip2px(mContext, 18)) / 2;
						int pxH = pxW * 134 / 266;

						mList.setAdapter(new RecLatestAdapter(mContext, cp,
								pxW, pxH, 1, true, 1));
					}
					mMore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							JhManager.getInstance().jhPage(mContext,
									JhConstant.CTLIST, JhConstant.HOME, null,
									null);

							Intent intent = new Intent(mContext,
									CPlistActivity.class);
							intent.putExtra("title", "漫画联盟");
							mContext.startActivity(intent);

						}
					});

					meassureListViewHeigth(mList);
					// Creator taps go to ImgCPClickListener, which opens a detail list built from
					// the creator's comic ids.
					mList.setOnItemClickListener(new ImgCPClickListener(cp));
				}
			}
		} else if (getItemViewType(position) == 0) {
			// Header row: two full-width tab images whose pictures depend on tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_main_item_one, null);
			final ImageView hot = (ImageView) convertView.findViewById(R.id.ref_item_hot);
			final ImageView moke = (ImageView) convertView.findViewById(R.id.ref_item_bianji);
			//判断默认选择的item
			if(getDefault_view()!=null){
				// A preset of "hot" selects tab 0 and "rec" selects tab 1.
				if(getDefault_view().equals("hot")){
					tag = 0;
				}else if(getDefault_view().equals("rec")){
					tag = 1;
				}
				// notifyDataSetChanged() runs once for the preset, so the row count switches to 4 or
				// 6 to match the tab just chosen. Any value other than "hot" or "rec" leaves tag
				// unchanged but still triggers the refresh. Clearing default_view keeps the next
				// header rebuild from refreshing again.
				notifyDataSetChanged();
				setDefault_view(null);
			}
			
			MSLog.e("", "getDefault_view() ==="+getDefault_view());
			
			// BitmapFactory.decodeFile returns null for a missing or unreadable file, and
			// setImageBitmap(null) then leaves that image empty.
			String cachePath = mContext.getCacheDir().getAbsolutePath() + "/";
			Bitmap hot_img_0 = BitmapFactory.decodeFile(cachePath + "hot_img_0");
			Bitmap hot_img_1 = BitmapFactory.decodeFile(cachePath + "hot_img_1");
			Bitmap rec_img_0 = BitmapFactory.decodeFile(cachePath + "rec_img_0");
			Bitmap rec_img_1 = BitmapFactory.decodeFile(cachePath + "rec_img_1");

			// Tag 0 pairs hot_img_1 with rec_img_0 and tag 1 pairs hot_img_0 with rec_img_1, so
			// switching tabs swaps which file of each pair is shown.
			if (tag == 0) {
				hot.setImageBitmap(hot_img_1);
				moke.setImageBitmap(rec_img_0);
			} else {
				hot.setImageBitmap(hot_img_0);
				moke.setImageBitmap(rec_img_1);
			}

			// Both images get full screen width and one eleventh of the screen height, whatever
			// the bitmap size.
			setParams(hot);
			setParams(moke);

			hot.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Logs the tab tap, then sets tab 0; notifyDataSetChanged drops the count to 4
					// and rebuilds the header with the other image pair.
					JhManager.getInstance().jhAction((Activity) mContext,
							JhConstant.ACTION31, null);
					tag = 0;
					notifyDataSetChanged();
					// Clearing default_view stops the next header rebuild from putting back the
					// preset tab over the one tapped here.
					setDefault_view(null);
				}
			});
			moke.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					JhManager.getInstance().jhAction((Activity) mContext,
							JhConstant.ACTION32, null);
					// Sets tab 1; the refresh raises the count to 6 so all five tag-1 rows appear.
					tag = 1;
					notifyDataSetChanged();
					setDefault_view(null);
				}
			});

		}

		return convertView;
	}

	/**
	 * A null item passes a null URL to displayImage.
	 */
	void setImg(ImageView imageView, RecommendItem opusInfo) {
		String imageURL = null;
		if (opusInfo != null) {
			imageURL = opusInfo.getRecommend_pic();
		}
		imageLoader.displayImage(imageURL, imageView,
				MyApplication.getOptions());
	}

	/**
	 * Opens the tapped comic from a HorizontalItem's opus list. It logs a per-index click event
	 * and, when tag is set, a page event named after the comic.
	 */
	public class ImgHorClickListener implements OnItemClickListener {
		HorizontalItem horizontalItem;
		/**
		 * An analytics label that shadows the adapter's own tag field inside this class.
		 */
		private String tag;

		public ImgHorClickListener(HorizontalItem horizontalItem, String tag) {
			this.horizontalItem = horizontalItem;
			this.tag = tag;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// indexOf(get(position)) gives the first index of an equal element, which is position
			// unless an equal item appears earlier. Only indices up to 40 are counted; worked: a
			// tap at position 5 sends the key "click5".
			if (horizontalItem.getOpusInfos().indexOf(
					horizontalItem.getOpusInfos().get(position)) <= 40) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put(
						"click"
								+ horizontalItem.getOpusInfos().indexOf(
										horizontalItem.getOpusInfos().get(
												position)), "点击");
				MobclickAgent.onEvent(mContext, "recommend", map);
			}

			// The branch below uses the open type: 0 or 2 opens the native detail page with the
			// comic serialized as "data" and "from" set to 2, 1 opens open_url, and any other
			// value starts nothing.
			OpusInfo temp = horizontalItem.getOpusInfos().get(position);

			if (tag != null) {
				JhManager.getInstance().jhPage(mContext,
						"mh_" + temp.getOpus_name(), JhConstant.HOME, tag,
						null);
			}

			// 点击动漫图片
			if (temp.getOpen_type() == 0 || horizontalItem.getOpusInfos().get(position).getOpen_type() == 2) {
				// 原生书籍详情页
				Intent intent = new Intent(mContext,
						mglCartoonDetailActivity.class);
				intent.putExtra("data", (Serializable) horizontalItem
						.getOpusInfos().get(position));
				intent.putExtra("from", 2);
				mContext.startActivity(intent);
			} else if (temp.getOpen_type() == 1) {
				// ACTION_VIEW on the parsed URL lets the system choose the handling app, not the
				// in-app browser.
				Uri uri = Uri.parse(horizontalItem.getOpusInfos()
						.get(position).getOpen_url());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(it);
			}
		}

	}

	/**
	 * Opens a creator's comic list, passing the creator name as the title and the comic ids as a
	 * comma-separated string.
	 */
	public class ImgCPClickListener implements OnItemClickListener {
		HorizontalCP cp;

		public ImgCPClickListener(HorizontalCP cp) {
			this.cp = cp;
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Same first-index rule and 40-index limit as the comic listener, with a key such as
			// "click3".
			if (cp.getCpinfos().indexOf(cp.getCpinfos().get(position)) <= 40) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("click"
						+ cp.getCpinfos().indexOf(cp.getCpinfos().get(position)),
						"点击");
				MobclickAgent.onEvent(mContext, "recommend", map);
			}

			JhManager.getInstance().jhPage(mContext,
					"sp_" + cp.getCpinfos().get(position).getCpName(),
					JhConstant.HOME, JhConstant.T6, null);

			Intent intent = new Intent(mContext, RecDetailActivity.class);
			intent.putExtra("title", cp.getCpinfos().get(position).getCpName());
			intent.putExtra("ref", JhConstant.HOME);
			CPinfo info = cp.getCpinfos().get(position);
			// Joins the ids with commas and no trailing comma. Worked: {12, 7, 30} becomes
			// "12,7,30"; a null or empty array leaves "".
			int[] opusIds = info.getOpusIds();
			String oids = "";
			if (opusIds != null && opusIds.length > 0) {
				for (int i = 0; i < opusIds.length; i++) {
					if (i == info.getOpusIds().length - 1) {
						oids += opusIds[i];
					} else {
						oids += opusIds[i] + ",";
					}
				}
			}
			// Starts a background thread that reports the visit with the creator id as a string
			// and "3" as the last argument; the activity starts without waiting for it.
			new VisitspageThread(mContext, info.getCpId()+"",info.getCpName(), "3").start(); // 请求事件接口
			MSLog.e("opusIds", oids);
			intent.putExtra("oids", oids);

			mContext.startActivity(intent);
		}

	}

	/**
	 * 专题活动跳转
	 */
	public class ActiviesClickLisetener implements OnItemClickListener {
		/**
		 * Banner list given at construction; the type lookup and the analytics below read it by
		 * the tapped position.
		 */
		private List<BannerData> bannerDatas;
		public ActiviesClickLisetener(List<BannerData> bannerDatas) {
			this.bannerDatas = bannerDatas;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The banner's action type picks the target screen. Both analytics agents first record
			// "click" plus the type, e.g. "click4", and types with no branch only log.
			int type = bannerDatas.get(position).getAction().getType();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("click" + type, "点击");
			MobclickAgent.onEvent(mContext, "recommend_banner", map);
			TCAgent.onEvent(mContext, "recommend_banner", "click" + type);
			// Type 1 opens the native detail page for open types 0 and 2, and the in-app browser
			// at its open_url for open type 1. A null about_info does nothing.
			if (type == 1) {// 打开动漫详情页
				OpusInfo defOpusInfo = (OpusInfo) horizontalItemsActivies.get(
						position).getAction().getAbout_info();
				if (defOpusInfo != null) {
					int openType = defOpusInfo.getOpen_type();
					if (openType == 0 || openType == 2) {// 内嵌动漫id
						Intent intent = new Intent(mContext,
								mglCartoonDetailActivity.class);
						intent.putExtra(
								"data",
								(OpusInfo) horizontalItemsActivies.get(
										position).getAction().getAbout_info());
						mContext.startActivity(intent);
					} else if (openType == 1) {// 打开浏览器
						Intent intent = new Intent(mContext,
								BrowserActivity.class);
						intent.putExtra("name", horizontalItemsActivies.get(
								position).getName());
						intent.putExtra("loadUrl", defOpusInfo.getOpen_url());
						mContext.startActivity(intent);
					}
				}
			} else if (type == 2 || type == 3) {// 打开h5页面
				// For types 2 and 3, about_info holds the page URL as a String, and the banner
				// name becomes the browser title.
				Intent intent = new Intent(mContext, BrowserActivity.class);
				intent.putExtra("name", horizontalItemsActivies.get(position)
						.getName());
				intent.putExtra("loadUrl", (String) horizontalItemsActivies
						.get(position).getAction().getAbout_info());
				mContext.startActivity(intent);
			} else if (type == 4) {// 打开专题
				// For type 4, about_info is a SubjectInfo; its title names the page event, and it
				// is passed to TopicActivity with "from" set to 1.
				SubjectInfo subjectInfo = (SubjectInfo) horizontalItemsActivies
						.get(position).getAction().getAbout_info();
				JhManager.getInstance().jhPage(mContext,
						"sp_" + subjectInfo.getTitle(), JhConstant.HOME,
						JhConstant.T5, null);

				// Reports the visit with the banner id and name and "2" as the last argument.
				new VisitspageThread(mContext, horizontalItemsActivies.get(position).getId(), horizontalItemsActivies.get(
						position).getName(), "2").start(); // 请求事件接口
				Intent intent = new Intent(mContext, TopicActivity.class);
				intent.putExtra("data", subjectInfo);
				intent.putExtra("from", 1);
				mContext.startActivity(intent);
			} else if (type == 5) {// 打开游戏详情
				// For type 5, about_info is a GameInfo handed straight to the game detail screen.
				Intent intent = new Intent(mContext,
						GameDetailActivity.class);
				intent.putExtra("data",
						(GameInfo)horizontalItemsActivies.get(position).getAction().getAbout_info());
				mContext.startActivity(intent);
			} else if (type == 6) {// 抽奖
				// Types 6 and 7 open fixed screens with no extras.
				Intent intent = new Intent(mContext,LotteryACtivity.class);
				mContext.startActivity(intent);
			} else if (type == 7) {// 票夹
				Intent intent = new Intent(mContext, TicketListActivity.class);
				mContext.startActivity(intent);
			}else if (type==11) {// Comic_OpenType_Beep
				// Type 11 handles a subject like type 4 does, but reads the entry from the
				// god-beep list at the same position.
				SubjectInfo subjectInfo = (SubjectInfo) horizontalItemsGodBeeps
						.get(position).getAction().getAbout_info();
				JhManager.getInstance().jhPage(mContext,
						"sp_" + subjectInfo.getTitle(), JhConstant.HOME,
						JhConstant.T5, null);

				new VisitspageThread(mContext, horizontalItemsGodBeeps.get(position).getId(), horizontalItemsGodBeeps.get(position).getName(), "2").start(); // 请求事件接口
				Intent intent = new Intent(mContext, TopicActivity.class);
				intent.putExtra("data", subjectInfo);
				intent.putExtra("from", 1);
				mContext.startActivity(intent);
			}
		}
	}

	/**
	 * Worked: on a 1080x1920 screen the view becomes 1080 by 1920 / 11 = 174 pixels.
	 */
	private void setParams(View view) {
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = MSNormalUtil
				.getScreenWidth(view.getContext());
		layoutParams.height = MSNormalUtil
				.getScreenHeight(view.getContext()) / 11;
		view.setLayoutParams(layoutParams);

	}

	/**
	 * Only the load-complete callback acts: it applies the same full-width, one-eleventh-height
	 * sizing as setParams, and skips null views and null or recycled bitmaps.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {

		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (view != null && loadedImage != null
					&& !loadedImage.isRecycled()) {
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				layoutParams.width = MSNormalUtil
						.getScreenWidth(view.getContext());
				layoutParams.height = MSNormalUtil
						.getScreenHeight(view.getContext()) / 11;
				view.setLayoutParams(layoutParams);
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	};
}
