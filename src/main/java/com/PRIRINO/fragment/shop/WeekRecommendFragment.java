/*
 * Shows the works of a WeekRecommend given at construction as a list of name and latest-update
 * rows, or a reminder text when there are none. Tapping a row reports the tap through JhManager,
 * then opens the work's detail screen or its link depending on its open type. The inner adapter
 * reads the same list object the fragment uses for taps, so row positions in both match.
 */
package com.PRIRINO.fragment.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.WeekRecommend;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.jhutils.JhConstant;
import com.PRIRINO.jhutils.JhManager;
import com.BradaLio.R;
import com.solnonia.activity.mglCartoonDetailActivity;
import com.solnonia.baseactivity.MSBaseFragment;

import java.io.Serializable;
import java.util.List;

/**
 * 本周推荐fragment
 * 
 * 
 */
@SuppressLint("ValidFragment")
public class WeekRecommendFragment extends MSBaseFragment
{

	private Context mContext;
	private ListView mListView;
	private TextView weekfragment_remindtxt;

	/**
	 * Stays null when the no-argument constructor is used, which leaves the list empty and shows
	 * the reminder text.
	 */
	private WeekRecommend recommend;
	private List<OpusInfo> opusInfos;

	private MyAdapter myAdapter;// 本周推荐作品

	private String LOGTAG = "WeekRecommendFragment";

	public WeekRecommendFragment()
	{

	}

	public WeekRecommendFragment(Context mContext, WeekRecommend recommend)
	{

		this.mContext = mContext;
		this.recommend = recommend;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View contextView = inflater.inflate(R.layout.weekfragment, container,
				false);
		weekfragment_remindtxt=(TextView) contextView.findViewById(R.id.weekfragment_remindtxt);
		mListView = (ListView) contextView.findViewById(R.id.weekfragment_list);
		if (recommend != null)
		{
			// Without a recommend, opusInfos stays null, and the adapter reports zero rows for
			// that.
			opusInfos = recommend.getOpusInfos();

		}

		myAdapter = new MyAdapter(mContext, opusInfos);
		mListView.setAdapter(myAdapter);
		mListView.setSelector(R.drawable.click_list_selector);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				if (opusInfos!=null)
				{
					
					JhManager.getInstance().jhPage(getActivity(),
							"mh_" + opusInfos.get(position).getOpus_name(),
							JhConstant.ZGX, null, null);
					// Open types 0 and 2 open the detail activity with the whole OpusInfo as the
					// "data" extra; type 1 opens open_url with ACTION_VIEW; any other value leads
					// only to the JhManager call.
					if (opusInfos.get(position).getOpen_type() == 0
							|| opusInfos.get(position).getOpen_type() == 2)
					{
						Intent intent = new Intent(mContext,
								mglCartoonDetailActivity.class);
						intent.putExtra("data", (Serializable) opusInfos
								.get(position));
						startActivity(intent);
					} else if (opusInfos.get(position).getOpen_type() == 1)
					{
						// 链接
						Uri uri = Uri.parse(opusInfos.get(position)
								.getOpen_url());
						
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					}
				}
			}
		});
		
		// A null list and an empty list both hide the list and show the reminder text.
		if (opusInfos!=null&&opusInfos.size()>0)
		{
			weekfragment_remindtxt.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}else
		{
			weekfragment_remindtxt.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
			MSLog.d(LOGTAG, "--onCreateView--");
		return contextView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The application context replaces any context passed to the constructor; both the detail
		// Intent and the adapter's inflater use it.
		mContext = activity.getApplicationContext();
	}

	private class MyAdapter extends BaseAdapter
	{
		private Context mContext;
		private List<OpusInfo> AdaopusInfos;

		public MyAdapter(Context mContext, List<OpusInfo> opusInfos)
		{
			this.mContext = mContext;
			this.AdaopusInfos = opusInfos;
		}

		@Override
		public int getCount()
		{
			// A null or empty list yields 0, so getView is never asked for a row in that case.
			int count = 0;
			if (AdaopusInfos != null && AdaopusInfos.size() > 0)
			{
				count = AdaopusInfos.size();
			}

			return count;
		}

		@Override
		public Object getItem(int position)
		{

			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A new row is inflated on every call, and convertView is not reused.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.weekrecommend_item, null);
			TextView name = (TextView) view
					.findViewById(R.id.weekrecommend_item_name);
			TextView update = (TextView) view
					.findViewById(R.id.weekrecommend_item_update);

			name.setText(AdaopusInfos.get(position).getOpus_name());
			
			String last_reg_name = AdaopusInfos.get(position).getLast_reg_name();
			
			// A work with no latest update name shows a fixed placeholder text instead.
			if(last_reg_name==null){

			last_reg_name = "暂无更新";
			
			
			}
			update.setText(last_reg_name);

			return view;
		}

	}

}
