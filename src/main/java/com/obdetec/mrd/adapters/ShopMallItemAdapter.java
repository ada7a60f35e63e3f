/*
 * Feeds a ViewPager with full-size images loaded from the img field of each map, for a banner
 * carousel. Each page is a new ImageView created in instantiateItem and removed in destroyItem.
 * isViewFromObject matches pages by identity because the view itself is returned as the page key.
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

import java.util.List;
import java.util.Map;

/**
 * 导航图片轮播
 */

public class ShopMallItemAdapter extends PagerAdapter
{
    private List<Map<String,Object>> mList;
    private Context mContext;
    private ViewHolder mViewHolder;
    private ImageView mImgView;

    public void setmList(List<Map<String, Object>> list) {
        // A null or empty list is ignored, so the previous images stay shown and no refresh
        // happens.
        if (list!=null && list.size()>0)
        {
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    public ShopMallItemAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return (mList!=null)?mList.size():0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each call builds a new view, and mImgView only keeps the most recent one.
        mImgView = new ImageView(mContext);
        try {
            // With no data, the returned ImageView is never added to the container.
            if (mList!=null&&mList.size()>0)
            {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mImgView.setLayoutParams(layoutParams);
                mImgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The modulo keeps any position inside the list. For example, with 3 images,
                // position 7 shows image 1.
                int iCurrentPosition = position % mList.size();
                String strIcon = Util.getString(mList.get(iCurrentPosition).get("img"));
                Utils.glideLoadImg(mContext, 0, strIcon, mImgView, R.mipmap.defaultpic230px);
                container.addView(mImgView);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return mImgView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    private void initView(View view,ViewHolder vh)
    {
        vh.m_imageView = (ImageView) view.findViewById(R.id.id_imageView);
    }

    private void initData(ViewHolder vh)
    {}

    private void initEvent(ViewHolder vh)
    {}


    private class ViewHolder
    {
        public ImageView m_imageView;
    }
}
