/*
 * Shows one image of a paged set, with a position label such as 2/5. getInstance puts the
 * position, the total and the image string into the arguments, onCreate reads them back, and
 * onCreateView builds the views, loads the image and wires the events in that order. Position 1
 * shows a bitmap built from the value cached under api/share/extension in place of the passed
 * image; other positions load the passed string through Utils.glideLoadImg. Tapping the layout
 * closes the host activity, and a long press opens a dialog that saves a snapshot of the top
 * layout to the album.
 */
package com.obdetec.mrd.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.FileUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.ImageSaveDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;

public class ExtensionSingleImgFragment extends BaseFragment {
    /**
     * 显示图片
     */
    private ImageView m_imageViewPager;
    /**
     * 点击退出
     */
    private ConstraintLayout m_layout;
    /**
     * 保存图片时截取的布局
     */
    private LinearLayout m_topLayout;
    /**
     * 位置
     */
    private TextView m_pageView;

    /**
     * Position and total are kept as the strings written into the arguments and are only joined
     * for the label; mCurrentPosition is parsed back with Tools.getInt to choose the image source.
     */
    private String mTotalPosition;
    private String mCurrentPosition;
    private String mValue;

    /**
     * 保存图片的对话框
     */
    private ImageSaveDialog mImageSaveDialog;

    /**
     * The numbers are stored as decimal strings, so position 2 and total 5 become "2" and "5".
     */
    public static ExtensionSingleImgFragment getInstance(int position, int total, String img) {
        ExtensionSingleImgFragment f = new ExtensionSingleImgFragment();
        Bundle args = new Bundle();
        args.putString("CURRENT", position + "");
        args.putString("TOTAL", total + "");
        args.putString("VALUE", img);
        f.setArguments(args);
        return f;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and the label then reads null/null.
        if (getArguments() != null) {
            mTotalPosition = getArguments().getString("TOTAL");
            mCurrentPosition = getArguments().getString("CURRENT");
            mValue = getArguments().getString("VALUE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View localView = inflater.inflate(R.layout.adapter_extension_single_img_view, container, false);
        initView(localView);
        // initData must run before initEvent, because initEvent registers a listener on
        // mImageSaveDialog, which initData creates.
        initData();
        initEvent();
        return localView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        m_pageView = (TextView) view.findViewById(R.id.id_pageView);
        m_imageViewPager = (ImageView) view.findViewById(R.id.id_imageViewPager);
        m_layout = (ConstraintLayout) view.findViewById(R.id.id_layout);
        m_topLayout = (LinearLayout) view.findViewById(R.id.id_topLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        m_pageView.setText(mCurrentPosition + "/" + mTotalPosition);
        mImageSaveDialog = new ImageSaveDialog(getActivity(), R.style.my_dialog);
        try {
            // Position 1 ignores mValue and uses the cached string; if that string is empty or
            // gives no bitmap, the view is left unchanged.
            if (Tools.getInstance().getInt(mCurrentPosition) == 1) {
                String value = DbCacheDao.getInstance(getActivity()).searchValue("api/share/extension");
                if (!TextUtils.isEmpty(value)) {
                    Bitmap bitmap = Tools.getInstance().getBase64Bitmap(value);
                    if (bitmap != null) {
                        m_imageViewPager.setImageBitmap(bitmap);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mValue)) {
                    // Other positions load mValue with the default picture resource; an empty
                    // value leaves the view as inflated.
                    Utils.glideLoadImg(getActivity(), 0, mValue, m_imageViewPager, R.mipmap.defaultpic230px);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_layout.setOnClickListener(this);
        // Returning true consumes the long press, so the click listener does not also finish the
        // activity.
        m_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (mImageSaveDialog != null) {
                    mImageSaveDialog.show();
                }
                return true;
            }
        });
        mImageSaveDialog.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... args) {
                try {
                    // What gets saved is a snapshot of m_topLayout as drawn, which includes more
                    // than the bare image. The bitmap is recycled after the save attempt, whether
                    // or not the save succeeded.
                    Bitmap bitmap = Tools.getInstance().createViewBitmap(m_topLayout);
                    if (Tools.getInstance().saveAlbum(bitmap, FileUtils.getInstance().getDiskCache(), getActivity())) {
                        // The success toast is shown only when saveAlbum returns true.
                        Tools.getInstance().myToast(getActivity(), getResources().getString(R.string.img_save_success), true);
                    }
                    if (bitmap != null) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    @Override
    public void onRequestFail(String url, int code) {
        super.onRequestFail(url, code);
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        serviceJsonData(json);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Any tap on the outer layout closes the whole host activity, not just this page.
            case R.id.id_layout:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
