/*
 * Displays up to nine share images in a grid and, in IMG_DIALOG mode, lets the user pick which
 * ones are selected. Images come either as ready bitmaps, marked by a share_dialog key, or as URLs
 * loaded with Glide. Selection state is stored per position as strings in two places: mCheckMap
 * holds selected positions and is exposed through getCheckMap, and mUncheckedSet holds positions
 * the user turned off. Every position counts as checked unless it is in mUncheckedSet. Without a
 * type, tapping an image caches the list's configs in DbCacheDao and opens
 * ShareCircleSingleImgActivity.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.android.library.util.Utils;
import com.google.gson.Gson;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.ShareCircleSingleImgActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * @类功能说明: 分享图片适配器
 *
 */
public class ShareCircleImageAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<Map<String, Object>> mList;
	private Context mContext;
	private ViewHolder mViewHolder;
	/**
	 * Selected positions as string keys mapped to themselves, for example "2" to "2". getCheckMap
	 * hands out this same object, so callers see later changes.
	 */
	private Map<String, String> mCheckMap;
	/**
	 * Positions the user has unchecked. It defines the default-checked rule in initData.
	 */
	private Set<String> mUncheckedSet = new HashSet<String>();
	/**
	 * First constructor vararg. Only the value "IMG_DIALOG" changes behaviour; null or any other
	 * value means preview mode.
	 */
	private String mType;
	private Gson mGson;

	public void setmList(List<Map<String, Object>> mList) {
		this.mList = mList;
		// The check map is cleared here, so selections keyed by position do not carry over to the new
		// list.
		mCheckMap.clear();
		mUncheckedSet.clear();
		this.notifyDataSetInvalidated();
	}

	public ShareCircleImageAdapter(Context mContext, String... types) {
		this.mContext = mContext;
		if (types != null && types.length > 0) {
			mType = types[0];
		}
		this.mCheckMap = new HashMap<String, String>();
		mGson=new Gson();

	}

	@Override
	public int getCount() {
		// Caps the grid at nine: a list of 12 shows 9, a list of 5 shows 5, and null shows 0.
		return mList != null ? mList.size()>9?9:mList.size():0;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_share_circle_image_view, null);
			convertView.setTag(mViewHolder);

			initView(convertView, mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		initData(mViewHolder, position);
		initEvent(mViewHolder, position);

		return convertView;
	}

	/**
	 * initView(初始化View)
	 * 
	 * @param convertView
	 * @param m_viewHolder
	 * @return void 返回类型
	 */
	private void initView(View convertView, ViewHolder m_viewHolder) {
		m_viewHolder.m_imageView = (ImageView) convertView
				.findViewById(R.id.id_imageView);
		m_viewHolder.m_checkBox = (CheckBox) convertView
				.findViewById(R.id.id_checkBox);
	}

	/**
	 * initData(初始化数据)
	 * 
	 * @param m_viewHolder
	 * @param position
	 * @return void 返回类型
	 */
	private void initData(ViewHolder m_viewHolder, int position) {

		// The checkbox is only ever made visible here, never hidden again, so its default
		// visibility comes from the layout.
		if (mType != null && mType.equals("IMG_DIALOG")) {
			m_viewHolder.m_checkBox.setVisibility(View.VISIBLE);
		}

		try {
			// 设置所有图片默认被选中
			m_viewHolder.m_checkBox.setOnCheckedChangeListener(null);
			m_viewHolder.m_checkBox.setChecked(!mUncheckedSet.contains("" + position));
			Map<String, Object> map = mList.get(position);

			String share_dialog = Tools.getInstance().getString(
					map.get("share_dialog"));
			if (!TextUtils.isEmpty(share_dialog)) {
				Bitmap bitmap = (Bitmap) map.get("share_img");
				if (bitmap != null) {
					m_viewHolder.m_imageView.setImageBitmap(bitmap);
				}
				// Only bitmap items are added to mCheckMap during binding, and only once they have
				// been displayed. URL items reach the map only when the user toggles them.
				if (m_viewHolder.m_checkBox.isChecked()
						&& mCheckMap.get("" + position) == null) {
					mCheckMap.put("" + position, "" + position);
				}

			} else {
				String img_url = Tools.getInstance()
						.getString(map.get("img_url"));// 图片
				if (!TextUtils.isEmpty(img_url)) {
					Utils.glideLoadImg(mContext, 0, img_url,
							m_viewHolder.m_imageView,
							R.mipmap.defaultpic230px);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * initEvent(初始化事件)
	 * 
	 * @param m_viewHolder
	 * @param position
	 * @return void 返回类型
	 */
	private void initEvent(ViewHolder m_viewHolder, int position) {
		// Registered after initData has set the checked state, so that setChecked call does not
		// trigger it.
		if (mType != null && mType.equals("IMG_DIALOG")) {
			m_viewHolder.m_imageView.setOnClickListener(new CheckClick(
					m_viewHolder.m_checkBox, position));
			m_viewHolder.m_checkBox.setOnCheckedChangeListener(new CheckClick(
					m_viewHolder.m_checkBox, position));
		} else {
			m_viewHolder.m_imageView.setOnClickListener(new ImageClick(position));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	public Map<String, String> getCheckMap() {
		return mCheckMap;
	}

	/**
	 * 
	 * @类功能说明: 图片点击事件（选择，预览）
	 *
	 */
	private class CheckClick implements View.OnClickListener,
			CompoundButton.OnCheckedChangeListener {
		private CheckBox mCheckBox;
		private int mPosition;

		public CheckClick(CheckBox checkBox, int position) {
			this.mCheckBox = checkBox;
			this.mPosition = position;
		}

		@Override
		public void onClick(View v) {
			// Records the opposite of the current state. The setChecked call below then also fires
			// the checkbox's onCheckedChanged, which records that same state again, so both
			// updates agree.
			if (mCheckBox.isChecked()) {
				checkedComplate(false);
			} else {
				checkedComplate(true);
			}
			// 切换当前checkbox选中状态
			mCheckBox.setChecked(!mCheckBox.isChecked());
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				checkedComplate(true);
			} else {
				checkedComplate(false);
			}
		}

		/**
		 * 设置ischeckd完成
		 * 
		 * @param y
		 * @return void 返回类型
		 */
		private void checkedComplate(boolean y) {
			try {
				if (y) {
					Map<String, Object> map = mList.get(mPosition);
					String share_dialog = Tools.getInstance().getString(
							map.get("share_dialog"));
					// Selecting a position adds it to mCheckMap and removes it from mUncheckedSet,
					// and unselecting does the reverse, so the two never both hold a position.
					mCheckMap.put("" + mPosition, "" + mPosition);
					mUncheckedSet.remove("" + mPosition);
				} else {
					mCheckMap.remove("" + mPosition);
					mUncheckedSet.add("" + mPosition);
				}

			} catch (Exception e) {
				Tools.getInstance().printLog(e);
			}
		}

	}

	private class ImageClick implements View.OnClickListener {

		private int position;

		public ImageClick(final int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			try {
				Map<String, Object> itemMap=mList.get(position);
				
				//缓存每张图片对应的二维码配置、宝贝配置
				String configsJson=mGson.toJson(mList);
				for(int i=0;i<mList.size();i++){
					Map<String, Object>map=mList.get(i);
					String id=Tools.getInstance().getString(map.get("id"));
					String qrCodeconfigs=Tools.getInstance().getString(map.get("qrcode_configs"));
					String goosConfigs=Tools.getInstance().getString(map.get("goods_configs"));
					// Insert-or-update keyed by prefix plus the item id: a non-empty stored value
					// is updated, otherwise a new entry is inserted. Items that share an id
					// overwrite each other.
					String qrcodeModeSql=DbCacheDao.getInstance(mContext).searchValue("api/share/createImgqrcode"+id);
					if(!TextUtils.isEmpty(qrcodeModeSql)){
						DbCacheDao.getInstance(mContext).updateValue("api/share/createImgqrcode"+id, qrCodeconfigs);
					}else{
						DbCacheDao.getInstance(mContext).insertValue("api/share/createImgqrcode"+id, qrCodeconfigs);
					}
					
					String goodsModeSql=DbCacheDao.getInstance(mContext).searchValue("api/share/createImggoods"+id);
					if(!TextUtils.isEmpty(goodsModeSql)){
						DbCacheDao.getInstance(mContext).updateValue("api/share/createImggoods"+id, goosConfigs);
					}else{
						DbCacheDao.getInstance(mContext).insertValue("api/share/createImggoods"+id, goosConfigs);
					}
				}
				
				String option="api/share/createImg";
            	String sql=DbCacheDao.getInstance(mContext).searchValue(option);
            	if(!TextUtils.isEmpty(sql)){
            		DbCacheDao.getInstance(mContext).updateValue(option, configsJson);
            	}else{
            		DbCacheDao.getInstance(mContext).insertValue(option, configsJson);
            	}
				
				//当前位置
				itemMap.put("POSITION", position);
				itemMap.put("IMG_LENGTH", getCount());
				Tools.getInstance().intoParamIntent(mContext,ShareCircleSingleImgActivity.class,itemMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private class ViewHolder {
		private ImageView m_imageView;
		private CheckBox m_checkBox;

	}

}
