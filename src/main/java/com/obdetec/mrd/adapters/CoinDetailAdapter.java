/*
 * Binds coin records, each a map with coin, memo and create_at keys, to list rows that show the
 * amount, the memo and a date header. setmList copies the records, and getView binds one row,
 * reusing the ViewHolder stored as the row view's tag. initData then asks isFirstOfDay, which
 * scans the list from its start, whether that row's header should show. Whether a header shows
 * depends on the row's position in the list, not on the order in which rows are drawn.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoinDetailAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder mViewHolder;
	private List<String> mData;

	public CoinDetailAdapter(Context context) {
		this.mContext = context;
		mData = new ArrayList<>();
	}

	/***
	 * Item View控件
	 */
	private class ViewHolder {
		private TextView m_taskView, m_coinView, m_timeView;
	}

	private List<Map<String, Object>> mList;

	/**
	 * The incoming list is copied into a new ArrayList, so later edits to the caller's list reach
	 * the adapter only through another call. A null argument throws at addAll.
	 */
	public void setmList(List<Map<String, Object>> mList) {
		this.mData.clear();
		this.mList = new ArrayList<>();
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Passing parent with attachToRoot false lets the row take its layout parameters from
			// the list without being added to it here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_coin_detail_view, parent, false);
			convertView.setTag(mViewHolder);
			initView(convertView, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		initData(mViewHolder, mList.get(position));
		initEvent(mViewHolder);
		return convertView;
	}

	private void initView(View convertView, ViewHolder mViewHolder) {
		mViewHolder.m_timeView = (TextView) convertView.findViewById(R.id.id_timeView);
		mViewHolder.m_taskView = (TextView) convertView.findViewById(R.id.id_taskView);
		mViewHolder.m_coinView = (TextView) convertView.findViewById(R.id.id_coinView);
	}

	/**
	 * create_at is in seconds and is scaled to milliseconds, e.g. 1500000000 becomes
	 * 1500000000000. The header shows only if no earlier row in the list has the same date;
	 * otherwise it is hidden.
	 */
	private void initData(ViewHolder mViewHolder, Map<String, Object> map) {
		String coin = Tools.getInstance().getString(map.get("coin"));
		String memo = Tools.getInstance().getString(map.get("memo"));
		String create_at = Tools.getInstance().getString(map.get("create_at"));
		long create_at_long = Util.getLong(create_at);
		String date = Util.getFormatDate("yyyy-MM-dd", create_at_long * 1000);
		if(!isFirstOfDay(map, date)){
			mViewHolder.m_timeView.setVisibility(View.GONE);
		}else{
			mViewHolder.m_timeView.setVisibility(View.VISIBLE);
			mViewHolder.m_timeView.setText(date);
			mData.add(date);
		}
		mViewHolder.m_coinView.setText(coin);
		mViewHolder.m_taskView.setText(memo);
	}

	/**
	 * Rows are compared by reference, so equal maps at different positions stay distinct. For
	 * dates A, A, B the scan gives true for row 0, false for row 1 because row 0 matches, and true
	 * for row 2 because it reaches itself first. Each call walks up to position + 1 rows.
	 */
	private boolean isFirstOfDay(Map<String, Object> map, String date) {
		for (Map<String, Object> item : mList) {
			if (item == map) {
				return true;
			}
			String itemCreateAt = Tools.getInstance().getString(item.get("create_at"));
			if (date.equals(Util.getFormatDate("yyyy-MM-dd", Util.getLong(itemCreateAt) * 1000))) {
				return false;
			}
		}
		return true;
	}

	private void initEvent(final ViewHolder mViewHolder) {

	}
}
