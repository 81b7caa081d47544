/*
 * Shows a shelf screen with four horizontal rows (reading history, shelf works, downloads and
 * subjects), each filled from DBManager and capped at twelve entries, plus five "more" images that
 * open full-list activities. onCreateView finds the views, builds the lists and adapters once and
 * registers a broadcast receiver. onResume reapplies the day or night theme, reloads every list
 * from the database, and shows or hides each row depending on whether it has data. Tapping an item
 * reports it through JhManager and opens a detail, download or topic activity. The receiver
 * re-themes the rows whenever a "com.mhmp.model" broadcast arrives, and onDestroyView unregisters
 * it.
 */
package com.PRIRINO.tabFragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.SubjectInfo;
import com.PRIRINO.View.DensityUtil;
import com.PRIRINO.View.HorizontalListView;
import com.PRIRINO.adapter.NewCollectListAdapter;
import com.PRIRINO.adapter.NewDownloadListAdapter;
import com.PRIRINO.adapter.NewHistoryListAdapter;
import com.PRIRINO.adapter.NewSubjectListAdapter;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.data.DownloadFragmentData;
import com.PRIRINO.data.MSShelfHistoryLayerData;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.thread.VisitspageThread;
import com.PRIRINO.util.MSNormalUtil;
import com.BradaLio.R;
import com.solnonia.activity.CollectActivity;
import com.solnonia.activity.DownloadActivity;
import com.solnonia.activity.HistoryActivity;
import com.solnonia.activity.NativeActivity;
import com.solnonia.activity.SubjectActivity;
import com.solnonia.activity.TopicActivity;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.activity.mglDownloadActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the OnClickListener for the five "more" images; item taps use anonymous listeners that
 * onResume attaches.
 */
public class NewShelfTabFragment extends MSBaseFragment implements View.OnClickListener {

	/**
	 * Set to the latest instance each time onCreateView runs; nothing in this class clears it.
	 */
	public static NewShelfTabFragment instance;
	private HorizontalListView history_list;
	private HorizontalListView collect_list;
	/**
	 * The four row lists are created once in initView and later only cleared and refilled in
	 * place, so the objects handed to the adapters stay the same. After each load a list holds at
	 * most twelve entries.
	 */
	private List<MSShelfHistoryLayerData> shelfHistoryLayerDatas;
	private DBManager mDbManager;
	private List<OpusInfo> opusInfos;
	private List<DownloadFragmentData> downloadFragmentDatas;
	private List<String> nativeList;
	private HorizontalListView download_list;
	private NewHistoryListAdapter historyListAdapter;
	private NewCollectListAdapter collectListAdapter;
	private NewDownloadListAdapter downloadListAdapter;
	/**
	 * Shown when a history or shelf item is tapped, and dismissed by the timer task that opens the
	 * detail screen a second later.
	 */
	private ProgressDialog pDialog;
	/**
	 * Each item divider is shown or hidden together with its row in onResume; native_item_divider
	 * is only looked up.
	 */
	private View history_item_divider;
	private View collect_item_divider;
	private View download_item_divider;
	private View native_item_divider;
	private View subject_item_divider;
	private ImageView history_more_img;
	private ImageView collect_more_img;
	private ImageView download_more_img;
	private ImageView native_more_img;
	private ImageView subject_more_img;
	private HorizontalListView subject_list;
	private List<SubjectInfo> subjectList;
	private NewSubjectListAdapter subjectListAdapter;
	/**
	 * Night flag read from CommonCache in onResume; the broadcast receiver uses its own local flag
	 * and does not update this field.
	 */
	private boolean is_night = false;
	/**
	 * Non-null only between registReceiver and unregistReceiver; the null check in
	 * unregistReceiver relies on this.
	 */
	private MyBroadcastReceiver receiver;
	private ScrollView new_shelf_bg;
	/**
	 * The four dividers and the five row layouts below are themed by MSNormalUtil.themeModel in
	 * both onResume and the receiver.
	 */
	private View divider1;// 画线
	private View divider2;
	private View divider3;
	private View divider4;
	private LinearLayout history_linearlayout; // 最近阅读布局
	private LinearLayout collect_linearlayout; // 收藏布局
	private LinearLayout download_linearlayout;// 下载布局
	private LinearLayout native_linearlayout;// 本地布局
	private LinearLayout subject_linearlayout;// 专题布局

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reported each time the view is created, so recreating the fragment reports the page
		// again.
		JhManager.getInstance().jhPage(getActivity(), JhConstant.P1,
				JhConstant.HOME, null, null);
		mDbManager = new DBManager(getActivity());
		instance = this;
		View view = inflater.inflate(R.layout.fragment_new_shelf, null);
		// initView must run before the loading below because it creates the four lists that addAll
		// writes into; reversing the order would throw a NullPointerException.
		initView(view);
		int screenWidth = MSNormalUtil.getScreenWidth(getActivity());
		// Four history, shelf or download cells share the screen width after a dip2px margin, and
		// the height keeps a 192:258 ratio. For example, a 1080 px screen with a 75 px margin
		// gives (1080-75)/4 = 251 by integer division, then 251*258/192 = 337.
		int itemWidth = (screenWidth - DensityUtil.dip2px(getActivity(), 25)) / 4;
		int itemHeigth = (itemWidth * 258) / 192;
		// Subject cells fit two across and keep a 266:134 ratio; with 1080 px and a 54 px margin,
		// (1080-54)/2 = 513 wide and 513*134/266 = 258 high.
		int subjectItemWidth = (screenWidth - DensityUtil.dip2px(getActivity(),
				18)) / 2;
		int subjectItemHeight = (subjectItemWidth * 134) / 266;
		// Each section copies at most the first twelve rows. With 20 history rows, subList(0, 12)
		// copies rows 0 to 11; with 5 rows, all 5 are copied. The query runs again for the null
		// check, the size check and the copy.
		if (mDbManager.getAllHistory(MSNetCache.getUser_id()) != null)
			if (mDbManager.getAllHistory(MSNetCache.getUser_id()).size() > 12) {
				shelfHistoryLayerDatas.addAll(mDbManager.getAllHistory(
						MSNetCache.getUser_id()).subList(0, 12));
			} else {
				shelfHistoryLayerDatas.addAll(mDbManager
						.getAllHistory(MSNetCache.getUser_id()));
			}
		if (mDbManager.getAllShelfOpus() != null)
			if (mDbManager.getAllShelfOpus().size() > 12) {
				opusInfos.addAll(mDbManager.getAllShelfOpus().subList(0, 12));
			} else {
				opusInfos.addAll(mDbManager.getAllShelfOpus());
			}
		if (mDbManager.getAllDownloadOpus() != null)
			if (mDbManager.getAllDownloadOpus().size() > 12) {
				downloadFragmentDatas.addAll(mDbManager.getAllDownloadOpus()
						.subList(0, 12));
			} else {
				downloadFragmentDatas.addAll(mDbManager.getAllDownloadOpus());
			}
		if (mDbManager.getAllSubject() != null)
			if (mDbManager.getAllSubject().size() > 12) {
				subjectList.addAll(mDbManager.getAllSubject().subList(0, 12));
			} else {
				subjectList.addAll(mDbManager.getAllSubject());
			}
		// Adapters receive the list objects now; onResume refills those same objects before the
		// rows are bound.
		historyListAdapter = new NewHistoryListAdapter(getActivity(),
				shelfHistoryLayerDatas, itemWidth, itemHeigth);
		collectListAdapter = new NewCollectListAdapter(getActivity(),
				opusInfos, itemWidth, itemHeigth);
		downloadListAdapter = new NewDownloadListAdapter(getActivity(),
				downloadFragmentDatas, itemWidth, itemHeigth);
		subjectListAdapter = new NewSubjectListAdapter(getActivity(),
				subjectList, subjectItemWidth, subjectItemHeight);
		// One dialog is reused for every history and shelf tap.
		pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("加~,~载-..-中");
		registReceiver();
		return view;
	}

	@Override
	public void onResume() {
		// Dark grey background in night mode, light grey otherwise; the receiver uses the same two
		// colours, so both paths must change together.
		is_night = CommonCache.isNight();
		if (is_night) {
			new_shelf_bg.setBackgroundColor(Color.rgb(56, 56, 56));
		} else {
			new_shelf_bg.setBackgroundColor(Color.rgb(234, 236, 238));
		}
		MSNormalUtil.themeModel(getActivity(), is_night, divider1);
		MSNormalUtil.themeModel(getActivity(), is_night, divider2);
		MSNormalUtil.themeModel(getActivity(), is_night, divider3);
		MSNormalUtil.themeModel(getActivity(), is_night, divider4);
		MSNormalUtil.themeModel(getActivity(), is_night, history_linearlayout);
		MSNormalUtil.themeModel(getActivity(), is_night, collect_linearlayout);
		MSNormalUtil
				.themeModel(getActivity(), is_night, download_linearlayout);
		MSNormalUtil.themeModel(getActivity(), is_night, native_linearlayout);
		MSNormalUtil.themeModel(getActivity(), is_night, subject_linearlayout);

		MSNormalUtil.themeModel(getActivity(), is_night, history_list);
		MSNormalUtil.themeModel(getActivity(), is_night, collect_list);
		MSNormalUtil.themeModel(getActivity(), is_night, download_list);
		MSNormalUtil.themeModel(getActivity(), is_night, subject_list);
		historyListAdapter.notifyDataSetChanged();
		collectListAdapter.notifyDataSetChanged();
		downloadListAdapter.notifyDataSetChanged();
		subjectListAdapter.notifyDataSetChanged();
		// Clearing and refilling gives each resume a fresh snapshot of at most twelve history rows
		// for the current user id, so changes made in other screens appear when the user returns.
		if (shelfHistoryLayerDatas != null && shelfHistoryLayerDatas.size() > 0) {
			shelfHistoryLayerDatas.clear();
		}
		if (shelfHistoryLayerDatas != null
				&& mDbManager.getAllHistory(MSNetCache.getUser_id()).size() > 12) {
			shelfHistoryLayerDatas.addAll(mDbManager.getAllHistory(
					MSNetCache.getUser_id()).subList(0, 12));
		} else {
			shelfHistoryLayerDatas.addAll(mDbManager
					.getAllHistory(MSNetCache.getUser_id()));
		}
		// A row with no data is hidden together with its divider; otherwise it is shown, bound to
		// its adapter and sized to one item's height.
		if (shelfHistoryLayerDatas != null && shelfHistoryLayerDatas.size() > 0) {
			history_list.setVisibility(View.VISIBLE);
			history_item_divider.setVisibility(View.VISIBLE);
			history_list.setAdapter(historyListAdapter);
			// Must follow setAdapter because the height is measured from the adapter's first item.
			meassureListViewHeigth(history_list);
			history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// Taps at positions past the current list size are ignored.
					if (position < shelfHistoryLayerDatas.size()) {
						pDialog.show();
						MSShelfHistoryLayerData data = shelfHistoryLayerDatas
								.get(position);
						JhManager.getInstance().jhPage(getActivity(),
								"mh_" + data.getOpusname(), JhConstant.T9,
								null, null);
						// Only id, name and cover are copied from the history row into a new
						// OpusInfo for the detail screen.
						final OpusInfo opusInfo = new OpusInfo();
						opusInfo.setOpus_id(data.getOpusid());
						opusInfo.setOpus_name(data.getOpusname());
						opusInfo.setCover_url(data.getCover_url());

						// The context is captured on the UI thread at tap time; the TimerTask
						// later runs on the Timer's own thread.
						final Context context = getActivity();
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								Intent intent = new Intent(context,
										mglCartoonDetailActivity.class);
								intent.putExtra("data", opusInfo);
								// from is 3 for a history tap, while shelf taps send 1.
								intent.putExtra("from", 3);
								context.startActivity(intent);
								pDialog.dismiss();
								// Cancelling ends the Timer's thread after its single run; each
								// tap makes a new Timer.
								timer.cancel();
							}
						};
						// The detail screen opens 1000 ms after the tap, with the dialog showing
						// meanwhile.
						timer.schedule(task, 1000);
					}

				}
			});
		} else {
			history_list.setVisibility(View.GONE);
			history_item_divider.setVisibility(View.GONE);
		}
		// Same clear-and-reload as the history row, using getAllShelfOpus with the twelve-entry
		// cap.
		if (opusInfos != null && opusInfos.size() > 0)
			opusInfos.clear();
		if (opusInfos != null && mDbManager.getAllShelfOpus().size() > 12)
			opusInfos.addAll(mDbManager.getAllShelfOpus().subList(0, 12));
		else {
			opusInfos.addAll(mDbManager.getAllShelfOpus());
		}
		if (opusInfos != null && opusInfos.size() > 0) {

			collect_list.setVisibility(View.VISIBLE);
			collect_item_divider.setVisibility(View.VISIBLE);
			collect_list.setAdapter(collectListAdapter);
			meassureListViewHeigth(collect_list);
			collect_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					if (position < opusInfos.size()) {
						pDialog.show();
						int curr_id = opusInfos.get(position).getOpus_id();
						// An update flag of 1 is reset to 0 both in the database and in memory,
						// then the adapter is refreshed so the row reflects the cleared flag
						// before the detail opens.
						if (opusInfos.get(position).getIfUpdate() == 1) {
							mDbManager.updateCollectComicIfUpdate(curr_id, 0);
							opusInfos.get(position).setIfUpdate(0);
							collectListAdapter.notifyDataSetChanged();
						}
						JhManager.getInstance().jhPage(
								getActivity(),
								"mh_" + opusInfos.get(position).getOpus_name(),
								JhConstant.T10, null, null);
						final Context context = getActivity();
						final Timer timer = new Timer();
						TimerTask task = new TimerTask() {

							@Override
							public void run() {
								Intent intent = new Intent(context,
										mglCartoonDetailActivity.class);
								// The list is read when the task runs, one second after the tap,
								// so the task uses whatever entry sits at that position at that
								// moment.
								intent.putExtra("data", opusInfos.get(position));
								intent.putExtra("from", 1);
								context.startActivity(intent);
								pDialog.dismiss();
								timer.cancel();
							}
						};
						timer.schedule(task, 1000);
					}

				}
			});
		} else {
			collect_list.setVisibility(View.GONE);
			collect_item_divider.setVisibility(View.GONE);
		}
		// Same clear-and-reload for the download row from getAllDownloadOpus.
		if (downloadFragmentDatas != null && downloadFragmentDatas.size() > 0) {
			downloadFragmentDatas.clear();
		}
		if (downloadFragmentDatas != null
				&& mDbManager.getAllDownloadOpus().size() > 12) {
			downloadFragmentDatas.addAll(mDbManager.getAllDownloadOpus()
					.subList(0, 12));
		} else {
			downloadFragmentDatas.addAll(mDbManager.getAllDownloadOpus());
		}
		if (downloadFragmentDatas != null && downloadFragmentDatas.size() > 0) {
			download_list.setVisibility(View.VISIBLE);
			download_item_divider.setVisibility(View.VISIBLE);
			download_list.setAdapter(downloadListAdapter);
			meassureListViewHeigth(download_list);
			download_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Download taps open mglDownloadActivity at once, with no dialog or delay, and
					// pass name and opus_id as separate extras.
					if (downloadFragmentDatas != null
							&& position < downloadFragmentDatas.size()) {
						JhManager.getInstance()
								.jhPage(getActivity(),
										"mh_"
												+ downloadFragmentDatas
														.get(position)
														.getOpus_name(),
										JhConstant.T11, null, null);
						Intent intent = new Intent(getActivity(),
								mglDownloadActivity.class);
						intent.putExtra("name", downloadFragmentDatas.get(
								position).getOpus_name());
						intent.putExtra("opus_id", downloadFragmentDatas.get(
								position).getOpus_id());
						startActivity(intent);
					}

				}
			});
		} else {
			download_list.setVisibility(View.GONE);
			download_item_divider.setVisibility(View.GONE);
		}
		// Same clear-and-reload for the subject row from getAllSubject.
		if (subjectList != null && subjectList.size() > 0) {
			subjectList.clear();
		}
		if (subjectList != null && mDbManager.getAllSubject().size() > 12) {
			subjectList.addAll(mDbManager.getAllSubject().subList(0, 12));
		} else {
			subjectList.addAll(mDbManager.getAllSubject());
		}
		if (subjectList != null && subjectList.size() > 0) {
			subject_list.setVisibility(View.VISIBLE);
			subject_item_divider.setVisibility(View.VISIBLE);
			subject_list.setAdapter(subjectListAdapter);
			meassureListViewHeigth(subject_list);
			subject_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Starts VisitspageThread with the subject id as a string, the title and "2",
					// then opens TopicActivity with the full SubjectInfo and from 1.
					new VisitspageThread(getActivity(), subjectList.get(
							position).getSubject_id()
							+ "", subjectList.get(position).getTitle(), "2")
							.start();
					final SubjectInfo subjectInfo = subjectList.get(position);
					JhManager.getInstance().jhPage(
							getActivity(),
							"sp_" + subjectList.get(position).getTitle(),
							JhConstant.T13, null, null);
					Intent intent = new Intent(getActivity(),
							TopicActivity.class);
					intent.putExtra("data", subjectInfo);
					intent.putExtra("from", 1);
					startActivity(intent);
				}
			});
		} else {
			subject_list.setVisibility(View.GONE);
			subject_item_divider.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// The receiver is registered on the activity in onCreateView, so it is removed here,
		// paired with that registration.
		super.onDestroyView();
		unregistReceiver();
	}

	/**
	 * Sets the row height to the first item's measured height plus vertical padding; for example,
	 * a 337 px item with 10 px top and bottom padding gives 357. Only item 0 is measured, so every
	 * item is assumed to share its height. The adapter needs at least one item, and onResume calls
	 * this only for non-empty rows.
	 */
	private void meassureListViewHeigth(HorizontalListView hlv) {
		ListAdapter adapter = hlv.getAdapter();
		if (adapter != null && adapter.getView(0, null, hlv) != null) {
			int totalHeight = 0;
			View listItem = adapter.getView(0, null, hlv);
			// Passing 0 for both specs means UNSPECIFIED, so the item reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 第一个子项的高度

			ViewGroup.LayoutParams params = hlv.getLayoutParams();
			params.height = hlv.getPaddingTop() + totalHeight
					+ hlv.getPaddingBottom();
			hlv.setLayoutParams(params);
		}
	}

	/**
	 * Looks up every view in the inflated layout and wires the five "more" images to this
	 * fragment's onClick. It also creates the row lists, so it must run before any list is filled.
	 */
	private void initView(View view) {
		history_list = (HorizontalListView) view
				.findViewById(R.id.newshelf_history_list);
		collect_list = (HorizontalListView) view
				.findViewById(R.id.newshelf_collect_list);
		download_list = (HorizontalListView) view
				.findViewById(R.id.newshelf_download_list);
		subject_list = (HorizontalListView) view
				.findViewById(R.id.newshelf_subject_list);
		history_item_divider = view.findViewById(R.id.history_item_divider);
		collect_item_divider = view.findViewById(R.id.collect_item_divider);
		download_item_divider = view.findViewById(R.id.download_item_divider);
		native_item_divider = view.findViewById(R.id.native_item_divider);
		subject_item_divider = view.findViewById(R.id.subject_item_divider);
		history_more_img = (ImageView) view.findViewById(R.id.history_more_img);
		collect_more_img = (ImageView) view.findViewById(R.id.collect_more_img);
		download_more_img = (ImageView) view
				.findViewById(R.id.download_more_img);
		native_more_img = (ImageView) view.findViewById(R.id.native_more_img);
		subject_more_img = (ImageView) view.findViewById(R.id.subject_more_img);
		history_more_img.setOnClickListener(this);
		collect_more_img.setOnClickListener(this);
		download_more_img.setOnClickListener(this);
		native_more_img.setOnClickListener(this);
		subject_more_img.setOnClickListener(this);
		divider1 = view.findViewById(R.id.divider1);
		divider2 = view.findViewById(R.id.divider2);
		divider3 = view.findViewById(R.id.divider3);
		divider4 = view.findViewById(R.id.divider4);
		shelfHistoryLayerDatas = new ArrayList<MSShelfHistoryLayerData>();
		opusInfos = new ArrayList<OpusInfo>();
		downloadFragmentDatas = new ArrayList<DownloadFragmentData>();
		nativeList = new ArrayList<String>();
		subjectList = new ArrayList<SubjectInfo>();
		new_shelf_bg = (ScrollView) view.findViewById(R.id.new_shelf_bg);
		history_linearlayout =  (LinearLayout) view.findViewById(R.id.history_linearlayout);
		collect_linearlayout =  (LinearLayout) view.findViewById(R.id.collect_linearlayout);
		download_linearlayout =   (LinearLayout) view.findViewById(R.id.download_linearlayout);
		native_linearlayout =  (LinearLayout) view.findViewById(R.id.native_linearlayout);
		subject_linearlayout =  (LinearLayout) view.findViewById(R.id.subject_linearlayout);
	}

	@Override
	public void onClick(View v) {
		// Each case logs, sends its own JhConstant action code through JhManager.jhAction, and
		// picks the activity for one "more" image.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.history_more_img:
			MSLog.e("mglMainActivity", "点击最近阅读更多");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION41,
					null);
			intent = new Intent(getActivity(), HistoryActivity.class);
			break;
		case R.id.collect_more_img:
			MSLog.e("mglMainActivity", "点击收藏更多");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION42,
					null);
			intent = new Intent(getActivity(), CollectActivity.class);
			break;
		case R.id.download_more_img:
			MSLog.e("mglMainActivity", "点击下载更多");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION43,
					null);
			intent = new Intent(getActivity(), DownloadActivity.class);
			break;
		case R.id.native_more_img:
			MSLog.e("mglMainActivity", "点击本地阅读更多");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION44,
					null);
			intent = new Intent(getActivity(), NativeActivity.class);
			break;
		case R.id.subject_more_img:
			MSLog.e("mglMainActivity", "点击专题更多");
			JhManager.getInstance().jhAction(getActivity(), JhConstant.ACTION45,
					null);
			intent = new Intent(getActivity(), SubjectActivity.class);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * Called from onCreateView; unregistReceiver undoes it in onDestroyView.
	 */
	private void registReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mhmp.model");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	/**
	 * Setting receiver to null makes a second call do nothing.
	 */
	private void unregistReceiver() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	/**
	 * Reapplies the same background, divider, layout and list theming as onResume. It takes the
	 * night flag from the broadcast's "isNight" extra, which is false when absent, and leaves the
	 * lists' contents unchanged.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only this action is handled, the same one the filter in registReceiver registers.
			if (intent.getAction().equals("com.mhmp.model")) {
				boolean is_night = intent.getBooleanExtra("isNight", false);
				if (is_night) {
					new_shelf_bg.setBackgroundColor(Color.rgb(56, 56, 56));
				} else {
					new_shelf_bg.setBackgroundColor(Color.rgb(234, 236, 238));
				}
				MSNormalUtil.themeModel(getActivity(), is_night, divider1);
				MSNormalUtil.themeModel(getActivity(), is_night, divider2);
				MSNormalUtil.themeModel(getActivity(), is_night, divider3);
				MSNormalUtil.themeModel(getActivity(), is_night, divider4);
				MSNormalUtil.themeModel(getActivity(), is_night,
						history_linearlayout);
				MSNormalUtil.themeModel(getActivity(), is_night,
						collect_linearlayout);
				MSNormalUtil.themeModel(getActivity(), is_night,
						download_linearlayout);
				MSNormalUtil.themeModel(getActivity(), is_night,
						native_linearlayout);
				MSNormalUtil.themeModel(getActivity(), is_night,
						subject_linearlayout);

				MSNormalUtil.themeModel(getActivity(), is_night, history_list);
				MSNormalUtil.themeModel(getActivity(), is_night, collect_list);
				MSNormalUtil.themeModel(getActivity(), is_night, download_list);
				MSNormalUtil.themeModel(getActivity(), is_night, subject_list);
				historyListAdapter.notifyDataSetChanged();
				collectListAdapter.notifyDataSetChanged();
				downloadListAdapter.notifyDataSetChanged();
				subjectListAdapter.notifyDataSetChanged();
			}
		}

	}
}
