/*
 * Shows a fan count, a row of up to five overlapping avatar thumbnails, and two image shortcuts
 * that open MyPosterActivity. setFansData fills the count, stores pid_code and builds the avatars.
 * Both click handlers pass that stored code on, so they carry a value only after setFansData has
 * run.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.personcenter.MyPosterActivity;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述： 我的粉丝
 */
public class MyFansView extends LinearLayout implements View.OnClickListener {
    /**
     * m_myFansNumberView 我的粉丝数量
     * m_0moneyOpenShopImg 零元开店
     * m_exclusiveFansImg 专属粉丝
     * m_fansImgLayout 粉丝头像
     */
    private TextView m_myFansNumberView;
    private ImageView m_0moneyOpenShopImg, m_exclusiveFansImg;
    private LinearLayout m_fansImgLayout;
    private Context mContext;
    private Gson mGson;
    /**
     * Written by setFansData and read by onClick; it is null until data has arrived.
     */
    private String mPidCode;

    public MyFansView(Context context) {
        this(context, null);
    }

    public MyFansView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyFansView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.my_fans_view, this, true);
        mGson = new Gson();
        m_myFansNumberView = (TextView) findViewById(R.id.id_myFansNumberView);
        m_0moneyOpenShopImg = (ImageView) findViewById(R.id.id_0moneyOpenShopImg);
        m_exclusiveFansImg = (ImageView) findViewById(R.id.id_exclusiveFansImg);
        m_fansImgLayout = (LinearLayout) findViewById(R.id.id_fansImgLayout);
        m_0moneyOpenShopImg.setOnClickListener(this);
        m_exclusiveFansImg.setOnClickListener(this);
    }

    public void setFansData(Map<String, Object> data) {
        try {
            String fans_num = Tools.getInstance().getString(data.get("fans_num"));
            m_myFansNumberView.setText(fans_num);
            String fans_ico = Util.getString(data.get("fans_ico"));
            // fans_ico is expected to be a JSON array of image URLs, for example
            // ["a.png","b.png"].
            String[] arr = mGson.fromJson(fans_ico, String[].class);////解析json
            mPidCode = Tools.getInstance().getString(data.get("pid_code"));
            if (!(arr == null || arr.length <= 0)) {
                // Avatars are built only once: if the row already holds children, later calls
                // update the count and pid code but keep the old images.
                if ((m_fansImgLayout == null || m_fansImgLayout.getChildCount() <= 0)) {
                    int length;
                    // Caps the row at five: 7 URLs give 5 images, and 3 URLs give 3.
                    if (arr.length > 5)
                        length = 5;
                    else
                        length = arr.length;
                    for (int i = 0; i < length; i++) {
                        CircleImageView imageView = new CircleImageView(mContext);
                        Tools.getInstance().displayIntentImageView(arr[i], imageView);
                        // Each image after the first gets a negative left margin of space_5dp, so
                        // it overlaps the one before it; the first image keeps default params.
                        if (i > 0) {
                            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            mLayoutParams.setMargins(-getResources().getDimensionPixelOffset(R.dimen.space_5dp), 0, 0, 0);
                            imageView.setLayoutParams(mLayoutParams);
                        }
                        m_fansImgLayout.addView(imageView);
                    }
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Both shortcuts open the same activity with the same pidCode and differ only in cid:
            // "3" here, and "2" for the exclusive-fans image.
            case R.id.id_0moneyOpenShopImg:
                Map<String, Object> map = new HashMap<>();
                map.put("cid", "3");
                map.put("pidCode", mPidCode);
                Tools.getInstance().intoParamIntent(mContext, MyPosterActivity.class, map);
                break;

            case R.id.id_exclusiveFansImg:
                Map<String, Object> map1 = new HashMap<>();
                map1.put("cid", "2");
                map1.put("pidCode", mPidCode);
                Tools.getInstance().intoParamIntent(mContext, MyPosterActivity.class, map1);
                break;
        }
    }
}
