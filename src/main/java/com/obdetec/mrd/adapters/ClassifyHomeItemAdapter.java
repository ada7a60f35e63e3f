/*
 * Fills one category's grid: each cell shows an icon and opt_name in an ImageText. Tapping a cell
 * opens ClassifyListActivity, with that cell's row map passed through Tools.intoParamIntent.
 * initData stores the cell's position in the ImageText and the click listener reads it back, which
 * links the bind to the tap.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.library.util.Utils;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ClassifyListActivity;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ImageText;

import java.util.List;
import java.util.Map;

public class ClassifyHomeItemAdapter extends BaseAdapter {

	private ViewHolder mViewHolder;

	private List<Map<String, Object>> mList;

	private Context mContext;

	public void setmList(List<Map<String, Object>> list) {
		// The previous list is cleared before it is replaced. If the same list object is passed
		// again, it is kept as it is.
		if (this.mList != null && this.mList != list) {
			// The list cleared here is the object the caller passed earlier, so the caller's copy
			// is emptied too.
			this.mList.clear();
		}
		this.mList = list;
		notifyDataSetChanged();
	}

	public ClassifyHomeItemAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null and getItemId always returns 0. Rows are reached only
		// through mList, as initData and the click listener do.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_classify_home_item_view, null);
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
		holder.m_imageText = (ImageText) paramView.findViewById(R.id.id_imageText);
	}

	private void initData(ViewHolder holder, int position) {
		try {
			Map<String, Object> map = mList.get(position);
			String icon = Tools.getInstance().getString(map.get("icon"));
			String optName = Tools.getInstance().getString(map.get("opt_name"));
			Utils.glideLoadImg(mContext, 0, icon, holder.m_imageText.getmImgView(), R.mipmap.defaultpic230px);
			holder.m_imageText.getmTextView().setText(optName);
			// Stores the position on the ImageText itself, because the listener reads it from the
			// clicked view rather than from the bind call.
			holder.m_imageText.setmTag(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initEvent(ViewHolder holder) {
		// A new listener is set on every bind, replacing the one left from the view's previous
		// position.
		holder.m_imageText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				int tag = ((ImageText) paramView).getmTag();
				// For example, tapping the third cell reads tag 2 and sends mList.get(2) as the
				// intent parameters.
				Map<String, Object> map = mList.get(tag);
				Tools.getInstance().intoParamIntent(mContext, ClassifyListActivity.class, map);
			}
		});
	}

	private class ViewHolder {

		private ImageText m_imageText;
	}

}
