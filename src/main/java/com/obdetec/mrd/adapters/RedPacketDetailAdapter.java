/*
 * Binds a list of red-packet records, each a map of keys to values, to the rows of a list view.
 * setmList replaces the list and refreshes the view. getView inflates a row or reuses a recycled
 * one, caches its three text views in a ViewHolder through initView, and fills them from that
 * row's map in initData.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/**
 * 
 * @类功能说明: 红包详情适配器
 *
 */
public class RedPacketDetailAdapter extends BaseAdapter {
	
	/**
	 * Row data. It stays null until setmList is called, and getCount treats that as an empty list,
	 * so getView is never asked for a row before data exists.
	 */
	private List<Map<String,Object>>mList;
	private Context mContext;
	private ViewHolder mViewHolder;
	
	public void setmList(List<Map<String,Object>>mList){
		this.mList=mList;
		this.notifyDataSetChanged();
	}
	
	public RedPacketDetailAdapter(Context mContext){
		this.mContext=mContext;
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
		// A recycled row already carries its ViewHolder as its tag, so findViewById runs only once
		// per inflated row rather than on every bind.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_red_packet_detail, null);
			convertView.setTag(mViewHolder);

			initView(mViewHolder, convertView);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		initData(mViewHolder,mList.get(position));
		initEvent(mViewHolder,position);
		return convertView;
	}
	
	/**
	 * initView(初始化view)
	 * @param m_viewHolder
	 * @param convertView
	 * @return void    返回类型
	 */
	private void initView(ViewHolder m_viewHolder, View convertView) {
		try {
			m_viewHolder.m_productNameView=(TextView) convertView.findViewById(R.id.id_productNameView);
			m_viewHolder.m_timeView=(TextView) convertView.findViewById(R.id.id_timeView);
			m_viewHolder.m_moneyView=(TextView) convertView.findViewById(R.id.id_moneyView);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	/**
	 * initData(初始化数据)
	 * @param m_viewHolder
	 * @param map
	 * @return void    返回类型
	 */
	private void initData(ViewHolder m_viewHolder, Map<String,Object>map) {
		try {
			// All three values pass through Tools.getString before display. The memo text goes
			// into the product-name view and the bonus amount into the money view, so a change to
			// the layout ids must keep that mapping.
			String bonus=Tools.getInstance().getString(map.get("bonus"));//红包金额
			String meno=Tools.getInstance().getString(map.get("meno"));//红包备注
			String add_time=Tools.getInstance().getString(map.get("add_time"));//红包时间
			m_viewHolder.m_timeView.setText(add_time);
			m_viewHolder.m_moneyView.setText(bonus);
			m_viewHolder.m_productNameView.setText(meno);
			
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}
	
	/**
	 * initEvent(初始化事件)
	 * @param m_viewHolder
	 * @param position
	 * @return void    返回类型
	 */
	private void initEvent(ViewHolder m_viewHolder, int position) {
		
	}


	
	private class ViewHolder{
		private TextView m_productNameView;//商品名称
		private TextView m_timeView;//时间
		private TextView m_moneyView;//金额
		
	}

}
