package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.ShareCircleSingleImgAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义分享one
 *
 */
public class ShareCircleSingleImgDialog extends BaseDialog {

    /**
     * Dialog with a ViewPager of images and a "current/total" page counter.
     */
    private Context mContext;
    private ImageView m_closeImg;
    private TextView m_pageView;
    private ViewPager m_imageViewPager;
    private ShareCircleSingleImgAdapter mAdapter;

    public ShareCircleSingleImgDialog(Context context) {
        this(context,0);
    }

    public ShareCircleSingleImgDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share_circle_single_img_view, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);
        getWindow().setLayout(-1, -1);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        m_closeImg = (ImageView) findViewById(R.id.id_closeImg);
        m_pageView = (TextView) findViewById(R.id.id_pageView);
        m_imageViewPager = (ViewPager) findViewById(R.id.id_imageViewPager);
    }

    @Override
    protected void initData() {
        mAdapter = new ShareCircleSingleImgAdapter(mContext);
        m_imageViewPager.setAdapter(mAdapter);
        m_imageViewPager.addOnPageChangeListener(new PageViewChange());

        // The list holds nine entries with the same URL under "img"; the counter starts at "1/9".
        List<Map<String, Object>> mList = new ArrayList<>();
        for(int i = 0 ; i < 9; i++){
            Map<String, Object> mMap = new HashMap<>();
            mMap.put("img", "http://tapi.example/uploads/LOGO96.png");
            mList.add(mMap);
        }
        mAdapter.setmList(mList);
        m_pageView.setText("1/" + mList.size());
    }

    @Override
    protected void initEvent() {
        m_closeImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_closeImg:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private class PageViewChange implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // position is zero-based, so page index 2 of 9 shows "3/9".
            m_pageView.setText((position + 1) + "/" + mAdapter.getCount());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
