/*
 * Lists browsing-history goods with a date header above the first record of each day, using the
 * create_time, status and content_json keys of each record map. getView seeds mData with the
 * previous row's date, and initData compares the row's own date against it to decide the header; a
 * status of "0" switches the item to its sold-out look. initEvent re-attaches listeners that find
 * the record through the position tag. A long press asks for confirmation, then deletes the record
 * from DbFootDao and notifies the listener set through setmListener.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ExtensionActivity;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.database.DbFootDao;
import com.obdetec.mrd.dialog.FootPointDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GoodsItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FootprintAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder mViewHolder;
	/**
	 * Holds the dates seen for the row being bound; getView refills it, so when initData reads it,
	 * it holds at most the previous row's date.
	 */
	private List<String> mData;

	private class ViewHolder {
		private TextView m_timeView;
		private GoodsItemView m_goodsItemView;
	}

	private List<Map<String, Object>> mList;

	public void setmListener(EventNotificationListener mListener) {
		this.mListener = mListener;
	}

	/**
	 * Stores the caller's list by reference and empties mData.
	 */
	public void setmList(List<Map<String, Object>> mList) {
		mData.clear();
		this.mList = mList;
		notifyDataSetChanged();
	}

	public FootprintAdapter(Context context) {
		this.mContext = context;
		mData = new ArrayList<>();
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_collection_or_footprint_view, null);
			convertView.setTag(mViewHolder);
			initView(convertView, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the previous row's date counts as seen, so the first row of each day gets its
		// header whatever order the rows are rendered in.
		mData.clear();
		if (position > 0) {
			mData.add(getDate(mList.get(position - 1)));
		}
		initData(mViewHolder, mList.get(position));
		initEvent(mViewHolder, position);
		return convertView;
	}

	/**
	 * Gives the previous row's date in the same yyyy-MM-dd form that initData builds, so equal
	 * days compare equal as strings. After any failure it returns null, which never equals a
	 * formatted date.
	 */
	private String getDate(Map<String, Object> map) {
		try {
			long createTime = Util.getLong(Tools.getInstance().getString(map.get("create_time")));
			return Util.getFormatDate("yyyy-MM-dd", createTime * 1000);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void initView(View convertView, ViewHolder mViewHolder) {
		mViewHolder.m_timeView = (TextView) convertView.findViewById(R.id.id_timeView);
		mViewHolder.m_goodsItemView = (GoodsItemView) convertView.findViewById(R.id.id_goodsItemView);
	}

	private void initData(ViewHolder mViewHolder, Map<String, Object> map) {

		try {
			String id = Util.getString(map.get("port_id"));
			/**商品的状态**/
			String status = Util.getString(map.get("status"));
			String num = Util.getString(map.get("num"));
			/**修改商品的状态   0已抢完**/
			if (status.equals("0")) {
				mViewHolder.m_goodsItemView.getM_soldOutText().setVisibility(View.VISIBLE);
				mViewHolder.m_goodsItemView.getM_goodsNameView().setTextColor(mContext.getResources().getColor(R.color.color_999));
				mViewHolder.m_goodsItemView.getM_couponSymbolText().setTextColor(mContext.getResources().getColor(R.color.color_999));
				mViewHolder.m_goodsItemView.getM_couponPriceView().setTextColor(mContext.getResources().getColor(R.color.color_999));

			} else {
				mViewHolder.m_goodsItemView.getM_soldOutText().setVisibility(View.GONE);
				mViewHolder.m_goodsItemView.getM_goodsNameView().setTextColor(mContext.getResources().getColor(R.color.color_222222));
				mViewHolder.m_goodsItemView.getM_couponSymbolText().setTextColor(mContext.getResources().getColor(R.color.color_fc5732));
				mViewHolder.m_goodsItemView.getM_couponPriceView().setTextColor(mContext.getResources().getColor(R.color.color_fc5732));
			}
			String contentJson = Util.getString(map.get("content_json"));
			Map<String, Object> goodsMap = JsonConvertor.getMap(contentJson);
			mViewHolder.m_goodsItemView.setGoodsItemData(goodsMap);
			String createTimeObj = Tools.getInstance().getString(map.get("create_time"));
			long createTime = Util.getLong(createTimeObj);
			// create_time is in seconds, so 1500000000 becomes 1500000000000 milliseconds before
			// it is formatted to a day.
			String date = Util.getFormatDate("yyyy-MM-dd", createTime * 1000);
			// If the previous row falls on the same day, its date is in mData and the header is
			// hidden; otherwise the header shows. For days D, D, E the rows get a header, no
			// header, then a header.
			if (mData.contains(date)) {
				mViewHolder.m_timeView.setVisibility(View.GONE);
			} else {
				mViewHolder.m_timeView.setVisibility(View.VISIBLE);
				mViewHolder.m_timeView.setText(date);
				mData.add(date);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEvent(final ViewHolder mViewHolder, int i) {
		try {
			// The position tag lets the listeners below, which are replaced at each bind, look up
			// the row that the recycled view now shows.
			mViewHolder.m_goodsItemView.setTag(i);
			mViewHolder.m_goodsItemView.setmListener(new EventNotificationListener() {
				@Override
				public void messageListener(Object... val) {
					// val[0] is the action name and val[1] the GoodsItemView that raised it.
					if (val == null || val.length <= 0 || val[1] == null) {
						return;
					}
					int pos = (int) ((GoodsItemView) val[1]).getTag();
					Map<String, Object> map = mList.get(pos);
					// REMIND_TIME_ME does nothing, while CLICK_BUY and CLICK_EXTENSION pass the
					// raw record, without the PARAM entry that the tap handler adds.
					if (val[0].equals("REMIND_TIME_ME")) {
						/**提醒时间，不做处理**/
					} else if (val[0].equals("CLICK_BUY")) {
						/**立即抢购**/
						Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, map);
					} else if (val[0].equals("CLICK_EXTENSION")) {
						/**推广赚钱**/
						Tools.getInstance().intoParamIntent(mContext, ExtensionActivity.class, map);
					}
				}
			});
			mViewHolder.m_goodsItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (int) v.getTag();
					//点击进入商品详情
					Map<String, Object> map = mList.get(pos);
					// The content_json string is written into the list's own record under PARAM
					// before the record is handed on.
					map.put("PARAM", Tools.getInstance().getString(map.get("content_json")));
					Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, map);
				}
			});
			mViewHolder.m_goodsItemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = (int) v.getTag();
					longClickEvent(pos);
					// Returning true consumes the long press, so the tap handler does not also
					// run.
					return true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void longClickEvent(int pos) {
		try {
			Map<String, Object> map = mList.get(pos);
			final String goods_id = Tools.getInstance().getString(map.get("goods_id"));
			final String port = Tools.getInstance().getString(map.get("port"));
			String goods_name= Tools.getInstance().getString(map.get("goods_name"));
			FootPointDialog collectionDialog = new FootPointDialog(mContext, R.style.my_dialog);
			collectionDialog.show();
			collectionDialog.setmListener(new EventNotificationListener() {
				@Override
				public void messageListener(Object... val) {
					// The local delete runs only when a listener is set, and it runs before the
					// listener is given goods_id and port, so the listener sees the record already
					// gone from DbFootDao.
					if (mListener != null) {
						DbFootDao.getInstance(mContext).deleteValue(goods_id);
						mListener.messageListener(goods_id, port);
					}
				}
			});
			String content = mContext.getResources().getString(R.string.is_confirm_foot);

			collectionDialog.setContent(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 删除足迹
	 **/
	private EventNotificationListener mListener;
}
