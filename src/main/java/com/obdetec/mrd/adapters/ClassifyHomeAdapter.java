/*
 * Lists category groups, with each row showing its opt_name label above a grid of the group's
 * children. The "child" value of each row is parsed from JSON into a list and given to a fresh
 * ClassifyHomeItemAdapter on the grid. That item adapter does the per-item binding and click
 * handling, while this class only binds the label and the grid.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.library.widget.MGridView;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/***
 * 分类首页适配器
 *
 */
public class ClassifyHomeAdapter extends BaseAdapter {

	private List<Map<String, Object>> mList;

	/**
	 * Holder of the last view bound by getView; each view keeps its own holder in its tag.
	 */
	private ViewHolder mViewHolder;
	
	private Context mContext;
	
	private int selectItem = 0;
	
	public ClassifyHomeAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setmList(List<Map<String, Object>> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so nothing is drawn before setmList has been called.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}


	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	
	public int getSelectItem() {
		return selectItem;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated and its holder stored in the tag. Recycled views take their
		// holder back from the tag instead of looking up their child views again.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_classify_home_view, null);
			convertView.setTag(mViewHolder);
			initView(convertView, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		initData(mViewHolder, mList.get(position));
		initEvent(mViewHolder);
		return convertView;
	}

	private void initView(View paramView, ViewHolder holder) {
		holder.m_homeLabelView = (TextView) paramView.findViewById(R.id.id_homeLabelView);
		holder.m_mGridView = (MGridView) paramView.findViewById(R.id.id_mGridView);
	}

	private void initData(ViewHolder holder, Map<String, Object> map) {
		try {
			String optName = Tools.getInstance().getString(map.get("opt_name"));
			holder.m_homeLabelView.setText(optName);
			List<Map<String, Object>> list = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("child")));
			// A new item adapter is created on every bind, so a recycled row never shows the
			// children of the row it held before, and that adapter's setmList finds no earlier
			// list to clear.
			holder.mAdapter = new ClassifyHomeItemAdapter(mContext);
			holder.m_mGridView.setAdapter(holder.mAdapter);
			holder.mAdapter.setmList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEvent(ViewHolder holder) {
		
	}

	private class ViewHolder {
		
		private MGridView m_mGridView;
		private ClassifyHomeItemAdapter mAdapter;
		private TextView m_homeLabelView;
	}

}
