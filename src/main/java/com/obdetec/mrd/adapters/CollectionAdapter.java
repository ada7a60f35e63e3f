/*
 * Lists collected goods, each row a GoodsItemView filled from the JSON held under content_json in
 * the record map. getView binds a row, then initEvent re-attaches its listeners and tags the
 * GoodsItemView with the row position, so each listener looks the record up in mList when it
 * fires. A tap opens the goods detail screen, and a buy action from the item opens it with the
 * parsed content. A long press opens a confirmation dialog, and its confirmation is passed to the
 * listener set through setmListener.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.dialog.FootPointDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.GoodsItemView;

import java.util.List;
import java.util.Map;

public class CollectionAdapter extends BaseAdapter {
	private Context mContext;
	private ViewHolder mViewHolder;
	/***
	 * Item View控件
	 */
	private class ViewHolder {
		private TextView m_timeView;
		private GoodsItemView m_goodsItemView;
	}

	private List<Map<String, Object>> mList;

	/**
	 * Stores the caller's list by reference, so the record maps it holds are the same ones the tap
	 * handler writes to.
	 */
	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}

	public CollectionAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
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
		initData(mViewHolder, mList.get(position));
		initEvent(mViewHolder,position);
		return convertView;
	}

	private void initView(View convertView, ViewHolder mViewHolder) {
		mViewHolder.m_timeView = (TextView) convertView.findViewById(R.id.id_timeView);
		mViewHolder.m_goodsItemView = (GoodsItemView) convertView.findViewById(R.id.id_goodsItemView);
	}

	private void initData(ViewHolder mViewHolder, Map<String, Object> map) {
		try {
			String contentJson = Tools.getInstance().getString(map.get("content_json"));
			Map<String, Object> goodsMap = JsonConvertor.getMap(contentJson);
			if (goodsMap != null) {
				mViewHolder.m_goodsItemView.setGoodsItemData(goodsMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initEvent(final ViewHolder mViewHolder, int i) {
		try {
			// The position is stored as the tag rather than captured in the listeners, so each
			// listener reads the row the view is bound to now; recycled views are rebound to other
			// positions.
			mViewHolder.m_goodsItemView.setTag(i);
			mViewHolder.m_goodsItemView.setmListener(new EventNotificationListener() {
				@Override
				public void messageListener(Object... val) {
					// val[0] carries the action name and val[1] the GoodsItemView that raised it;
					// that view's tag gives the position.
					if(val==null||val.length<=0||val[1]==null){
						return;
					}
					int pos = (int) ((GoodsItemView)val[1]).getTag();
					Map<String, Object> map=mList.get(pos);
					String contentJson=Tools.getInstance().getString(map.get("content_json"));
					Map<String, Object> m =JsonConvertor.getMap(contentJson);
					// Only CLICK_BUY is handled, and it passes the map parsed from content_json,
					// not the raw record.
					if(val[0].equals("CLICK_BUY")){
						//立即抢购跳转
						Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, m);
					}
				}
			});
			mViewHolder.m_goodsItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (int)v.getTag();
					//点击进入商品详情
					Map<String, Object> map= mList.get(pos);
					// This writes the content_json string into the list's own record under PARAM
					// before the whole record is passed on.
					map.put("PARAM",Tools.getInstance().getString(map.get("content_json")));
					Tools.getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, map);
				}
			});
			mViewHolder.m_goodsItemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int pos = (int)v.getTag();
					longClickEvent(pos);
					// Returning true consumes the long press, so the tap handler does not also
					// fire.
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

			// The three values are read when the dialog opens, so the callback reports this record
			// even if the list changes before confirmation.
			final String id = Tools.getInstance().getString(map.get("goods_id"));
			final String port = Tools.getInstance().getString(map.get("port"));
			final String type= Tools.getInstance().getString(map.get("type"));

			FootPointDialog collectionDialog = new FootPointDialog(mContext, R.style.my_dialog);
			collectionDialog.show();
			collectionDialog.setmListener(new EventNotificationListener() {
				@Override
				public void messageListener(Object... val) {
					// Nothing is forwarded when no listener is set; otherwise the listener
					// receives goods_id, port and type in that order.
					if(mListener!=null){
						mListener.messageListener(id,port,type);
					}
				}
			});
			String content=mContext.getResources().getString(R.string.is_confirm_collection);
			collectionDialog.setContent(content);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**收藏回调函数**/
	private EventNotificationListener mListener;

	public void setmListener(EventNotificationListener mListener) {
		this.mListener = mListener;
	}
}
