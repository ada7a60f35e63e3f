/*
 * Pages through banner images, with one ImageView per page built in instantiateItem from each
 * record's img key; a tap sends the record's jump_url to AgreementToJumpUtil.jump. In rolling mode
 * the count is Integer.MAX_VALUE / 2 and positions wrap onto the list by modulo; otherwise there
 * is one page per record. isShowWay picks which image loader is used.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.library.util.Utils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.utils.ImgUtils;

import java.util.List;
import java.util.Map;

public class GoodsDetailTopAdapter extends PagerAdapter {
	private Context mContext;
	private ViewHolder mViewHolder;
    /***
     * Item View控件
     */
    private class ViewHolder {
        public ImageView m_imageView;
    }
	private List<Map<String, Object>> mList;
    private boolean mIsRoll = false;
    /**
     * A value of 1 selects the Glide helper; any other value, including the default 0, selects
     * Universal Image Loader with a radius option.
     */
    private int isShowWay;
	public void setIsShowWay(int isShowWay) {
		this.isShowWay = isShowWay;
	}


	/**
	 * A null or empty list is ignored, which keeps the previous list and skips the refresh.
	 */
	public void setmList(List<Map<String, Object>> mList) {
        if (mList != null && mList.size() > 0) {
            this.mList = mList;
            notifyDataSetChanged();
        }
	}

    /***
     * @param context
     * @param mIsRoll
     *            是否滚动
     */
    public GoodsDetailTopAdapter(Context context, boolean mIsRoll) {
        this.mContext = context;
        this.mIsRoll = mIsRoll;
    }

	@Override
	public int getCount() {
        if (mIsRoll) {
            // Pages beyond the list are mapped back by position % size in instantiateItem, so with
            // 3 records page 7 shows record 1.
            return Integer.MAX_VALUE / 2;
        } else {
            return mList != null ? mList.size() : 0;
        }
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		// mImgView is replaced at every call, so it refers only to the page built last; each page
		// keeps its own view through the container and the returned object.
		mImgView=new ImageView(mContext);
	    try {
            if (mList != null && mList.size() > 0) {

                ViewGroup.LayoutParams la = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mImgView.setLayoutParams(la);
                mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
				int pos = position % mList.size();
                Map<String, Object> map = mList.get(pos);
                String src = Util.getString(map.get("img"));
				if(isShowWay==1){
					Utils.glideLoadImg(mContext,0,src,mImgView,R.mipmap.defaultpic230px);
				}else{
					// The radius comes from the space_6dp dimension resource, and both loaders are
					// given defaultpic230px.
					int radius=Tools.getInstance().getDimension(mContext,R.dimen.space_6dp);
					DisplayImageOptions displayImageOptions= ImgUtils.mDisplayImageOptions(mContext, radius, R.mipmap.defaultpic230px);
					ImageLoader.getInstance().displayImage(src,mImgView,displayImageOptions);
				}
                // Each page gets its own ClickListener holding its record, so building later pages
                // does not change what an earlier page opens.
                mImgView.setOnClickListener(new ClickListener(map));
                container.addView(mImgView);
            }
		} catch (Exception e) {
            e.printStackTrace();
		}
		return mImgView;
	}

    @Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
	    // The object removed is the ImageView returned by instantiateItem, which isViewFromObject
	    // matches by identity.
	    container.removeView((View)object);
	}

	private void initView(View convertView, ViewHolder mViewHolder) {
		mViewHolder.m_imageView = (ImageView) convertView.findViewById(R.id.id_imageView);
	}

	private void initData(final ViewHolder mViewHolder) {

	}

	private void initEvent(final ViewHolder mViewHolder) {

	}

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
	    return view==o;
    }

    private class ClickListener implements View.OnClickListener {
        private Map<String, Object> mMap;

        public ClickListener(Map<String, Object> map) {
            this.mMap = map;
        }

        @Override
        public void onClick(View v) {
            try {
                String jumpUrl=Tools.getInstance().getString(mMap.get("jump_url"));
                AgreementToJumpUtil.jump(mContext,jumpUrl);
            } catch (Exception e) {
				Tools.getInstance().printLog(e);
            }
        }
    }

	private ImageView mImgView;
}
