/*
 * Shows exchange records as list rows, each with an amount and a formatted time read from the
 * money and updated_at keys; getView inflates or reuses a row and initData fills it.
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

import java.util.List;
import java.util.Map;

public class CoinIncomeAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder mViewHolder;

	public CoinIncomeAdapter(Context context) {
		this.mContext = context;
	}

	private class ViewHolder {

		private TextView m_coinConverseMoneyView, m_converseTimeView;

	}

	private List<Map<String, Object>> mList;

	/**
	 * The list is stored by reference, so after changing it the caller must call this again or
	 * call notifyDataSetChanged.
	 */
	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_coin_income_view, null);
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
		mViewHolder.m_coinConverseMoneyView = (TextView) convertView
				.findViewById(R.id.id_coinConverseMoneyView);
		mViewHolder.m_converseTimeView = (TextView) convertView.findViewById(R.id.id_converseTimeView);
	}

	private void initData(ViewHolder mViewHolder, Map<String, Object> map) {
		// Any failure while reading or formatting is only printed, and the row's text views are
		// left unchanged.
		try {
			/**金币生成时间**/
			long time = Tools.getInstance().getInt(map.get("updated_at"));
			/**兑换金额**/
			long money = Tools.getInstance().getInt(map.get("money"));
			String moneyStr = Tools.getInstance().getString(money);
			// updated_at is in seconds and is scaled to milliseconds, so 1500000000 becomes
			// 1500000000000 before it is formatted with date and time to the second.
			String time_bj = Util.getFormatDate("yyyy-MM-dd HH:mm:ss", time * 1000);
			mViewHolder.m_converseTimeView.setText(time_bj);
			mViewHolder.m_coinConverseMoneyView.setText(moneyStr);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEvent(final ViewHolder mViewHolder) {

	}
}
