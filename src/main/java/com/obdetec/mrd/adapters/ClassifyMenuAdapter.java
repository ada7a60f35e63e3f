/*
 * Renders a category menu in which the row at selectItem is drawn as selected and the rest as
 * plain. Each row's label is the opt_name of its map, and the selected state of the marker view
 * follows the same choice. setSelectItem only records the index. The highlight moves only when the
 * list is redrawn, for example through setmList or notifyDataSetChanged.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/***
 * 分类菜单适配器
 *
 */
public class ClassifyMenuAdapter extends BaseAdapter {

	private List<Map<String, Object>> mList;

	private ViewHolder mViewHolder;
	
	private Context mContext;
	
	/**
	 * Index of the highlighted row. It is 0 by default, so the first row is highlighted until
	 * another index is set.
	 */
	private int selectItem = 0;
	
	public ClassifyMenuAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setmList(List<Map<String, Object>> list) {
		this.mList = list;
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

	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Does not refresh the list itself; callers must trigger a redraw for the new highlight to
	 * appear.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_classify_menu_view, null);
			convertView.setTag(mViewHolder);
			initView(convertView, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		initData(mViewHolder, position);
		initEvent(mViewHolder);
		return convertView;
	}

	private void initView(View paramView, ViewHolder holder) {
		holder.m_menuView = (TextView) paramView.findViewById(R.id.id_menuView);
		holder.m_selectView = (View) paramView.findViewById(R.id.id_selectView);
	}

	private void initData(ViewHolder holder, int position) {
		// Both branches set every style attribute because views are recycled. A view that showed
		// the selected row keeps its bold 15 sp dark text on white until the plain branch resets
		// it to 12 sp normal grey on the light background.
		if(selectItem == position){
			holder.m_menuView.setTextColor(mContext.getResources().getColor(R.color.color_222222));
			holder.m_menuView.setBackgroundResource(R.color.white);
			holder.m_menuView.setTextSize(15);
			holder.m_menuView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.m_selectView.setSelected(true);
		}else{
			holder.m_menuView.setTextColor(mContext.getResources().getColor(R.color.color_666));
			holder.m_menuView.setBackgroundResource(R.color.color_f3f4f5);
			holder.m_menuView.setTextSize(12);
			holder.m_menuView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			holder.m_selectView.setSelected(false);
		}
		// The label is set after styling and inside a try, so a missing row still leaves the
		// styling applied.
		try {
			Map<String, Object> map = mList.get(position);
			String optName = Tools.getInstance().getString(map.get("opt_name"));
			holder.m_menuView.setText(optName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEvent(ViewHolder holder) {
		
	}

	private class ViewHolder {
		
		private TextView m_menuView;
		private View m_selectView;
	}

}
