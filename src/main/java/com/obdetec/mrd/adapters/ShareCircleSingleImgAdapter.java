/*
 * Shows one image per ViewPager page. Each page is a new ImageView built in instantiateItem, which
 * loads the "img" value of the map at that position. The pager is told of new data through
 * setmList, and each view is removed again in destroyItem.
 */
package com.obdetec.mrd.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;

import java.util.List;
import java.util.Map;

/**
 * 分享图片的翻页适配器：每页一张图，图片地址取自 "img"
 */
public class ShareCircleSingleImgAdapter extends PagerAdapter {
    private Context mContext;
    private List<Map<String, Object>> mList;

    public ShareCircleSingleImgAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The list is kept by reference, not copied, so later changes to it need another call here or
     * notifyDataSetChanged.
     */
    public void setmList(List<Map<String, Object>> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as no pages, so the adapter can be attached before data arrives.
        return mList != null ? mList.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // If reading the entry or loading the image fails, the error is logged and the empty
        // ImageView is still added and returned. The pager therefore always gets a page for every
        // position.
        try {
            String img = Tools.getInstance().getString(mList.get(position).get("img"));
            Util.glideLoadImg(mContext, 0, img, imageView, R.mipmap.defaultpic230px);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so the key and the view are
        // compared by identity.
        return view == object;
    }
}
