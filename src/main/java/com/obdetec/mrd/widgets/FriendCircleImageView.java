/*
 * Shows a product's gallery in a grid whose adapter tracks which images the user ticked, and saves
 * or shares the ticked set. setCircleImageList must run first: it stores the map that
 * shareChangeImage later reads for goods_name and gives the adapter its list. Saving asks for
 * camera and storage permission and then writes each ticked image to the album. Sharing sends a
 * single ticked image straight to the WEIXIN_CIRCLE target. Two or more ticked images are saved
 * first, and a multi-image share dialog opens afterwards.
 */
package com.obdetec.mrd.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norrono.library.util.FileUtils;
import com.norrono.library.widget.MGridView;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.ImageGridAdapter;
import com.obdetec.mrd.dialog.MulImageShareDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FriendCircleImageView extends LinearLayout implements View.OnClickListener {

    private MGridView m_gridView;
    private LinearLayout m_saveImgLayout;

    private Context mContext;

    /**
     * Set by setCircleImageList and read by shareChangeImage for goods_name. A single-image share
     * before any list was set throws inside the try, and the exception is only logged.
     */
    private Map<String, Object> mMap;

    private Gson mGson;

    /**
     * Created on the first multi-image share that finds it null, and reused afterwards when
     * possible.
     */
    private MulImageShareDialog mShareDialog;

    private ImageGridAdapter mAdapter;

    public FriendCircleImageView(Context context) {
        this(context, null);
    }

    public FriendCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.friend_circle_imageview, this, true);
        m_gridView = (MGridView) findViewById(R.id.id_gridView);
        m_saveImgLayout = (LinearLayout) findViewById(R.id.id_saveImgLayout);

        mAdapter = new ImageGridAdapter(context);
        m_gridView.setAdapter(mAdapter);

        mGson = new Gson();

        m_saveImgLayout.setOnClickListener(this);
    }


    //添加朋友圈轮播图
    public void setCircleImageList(Map<String, Object> vMap, String sIntentImg) {
        try {
            // The map is stored even when the gallery turns out to be empty and the grid is left
            // unchanged.
            mMap = vMap;
            String sGoodsGalleryUrls = Tools.getInstance().getString(vMap.get("goods_gallery_urls"));
            // goods_gallery_urls is expected to be a JSON array of strings.
            String[] sGalleryArray = mGson.fromJson(sGoodsGalleryUrls, String[].class);

            // The intent image takes the place of gallery slot 0 because the loop starts at 1. For
            // a gallery of four URLs the list becomes intent image, g1, g2, g3, which is still
            // four items. With no intent image or an empty gallery, the adapter keeps its old
            // list.
            if (sGalleryArray != null && sGalleryArray.length > 0 && !TextUtils.isEmpty(sIntentImg)) {
                List<String> sImgList = new ArrayList<>();
                sImgList.add(sIntentImg);
                for (int i = 1; i < sGalleryArray.length; i++) {
                    sImgList.add(sGalleryArray[i]);
                }

                if (mAdapter != null) {
                    mAdapter.setmList(sImgList);
                }

            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_saveImgLayout:  //点击保存
                saveImg(null, true);
                break;

        }
    }

    /**
     * vNoticeListener and the toast run once the loop has started every save. Remote images are
     * saved from a callback, so whether they are written by then depends on when
     * getIntentImageBitmap invokes that callback.
     */
    private void saveImg(final EventNotificationListener vNoticeListener, final boolean isShowToast) {

        try {
            final Map<String, String> checkMap = mAdapter.getCheckMap();

            // A null or empty selection shows the not-share toast and never asks for permission.
            if (checkMap != null && checkMap.size() > 0) {
                AndPermission.with(mContext)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // FileUtils is initialised with the context before its
                                // getDiskCache result is used as the save directory.
                                FileUtils.getInstance().init(mContext);
                                for (Map.Entry<String, String> entry : checkMap.entrySet()) {
                                    String mKey = entry.getKey();
                                    String mImgUrl = entry.getValue();

                                    // Key "0" takes the getBase64Bitmap path, and every other key
                                    // is fetched through getIntentImageBitmap. The same split sets
                                    // the last flag passed in shareChangeImage.
                                    if (mKey.equals("0")) {
                                        Bitmap mBitmap = Tools.getInstance().getBase64Bitmap(mImgUrl);
                                        Tools.getInstance().saveAlbum(mBitmap, FileUtils.getInstance().getDiskCache(), mContext);
                                    } else {
                                        Tools.getInstance().getIntentImageBitmap(mImgUrl, new EventNotificationListener() {
                                            @Override
                                            public void messageListener(Object... arr) {
                                                // A callback with no arguments skips saving that
                                                // image without any notice.
                                                if (arr != null && arr.length > 0) {
                                                    Bitmap bitmap = (Bitmap) arr[0];
                                                    Tools.getInstance().saveAlbum(bitmap, FileUtils.getInstance().getDiskCache(), mContext);
                                                }
                                            }
                                        });
                                    }

                                }

                                if (vNoticeListener != null) {
                                    vNoticeListener.messageListener();
                                }

                                if (isShowToast) {
                                    Tools.getInstance().myToast(mContext, getResources().getString(R.string.change_img_save_success), true);
                                }
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // On denial only this toast appears. Neither vNoticeListener nor
                                // the success toast runs, so no multi-share dialog opens.
                                Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.without_permission_img), true);
                            }
                        }).start();
            } else {
                Tools.getInstance().myToast(mContext, getResources().getString(R.string.unchange_not_share), true);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    //分享图片到朋友圈
    public void shareChangeImage() {
        try {
            final Map<String, String> checkMap = mAdapter.getCheckMap();

            // A null map matches neither of the first two branches and falls through to the
            // multi-image path, where saveImg reads the selection again and reports it.
            if (checkMap != null && checkMap.size() <= 0) { //未勾选
                Tools.getInstance().myToast(mContext, getResources().getString(R.string.unchange_not_share), true);

            } else if (checkMap != null && checkMap.size() == 1) { //直接单张图分享
                String mName = Tools.getInstance().getString(mMap.get("goods_name"));
                for (Map.Entry<String, String> entry : checkMap.entrySet()) {
                    String mKey = entry.getKey();
                    String mImgUrl = entry.getValue();
                    if (mKey.equals("0")) {
                        // mContext must be an Activity. Any other context makes this cast throw,
                        // and the error is only logged.
                        UMengShare.shareFriendCircle((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mName, mImgUrl, true);
                    } else {
                        UMengShare.shareFriendCircle((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mName, mImgUrl, false);
                    }

                }

            } else { //多图分享
                // Passes false so no save toast appears before the dialog.
                saveImg(new EventNotificationListener() {
                    @Override
                    public void messageListener(Object... arr) {
                        try {
                            // The existing dialog is reused only when it is not already showing
                            // and the activity is not finishing. In every other case, including
                            // the first share when it is null, a new dialog is built and shown.
                            if (mShareDialog != null && !mShareDialog.isShowing()
                                    && !((Activity) mContext).isFinishing()) {
                                mShareDialog.show();
                            } else {
                                mShareDialog = new MulImageShareDialog(mContext, R.style.my_dialog);
                                mShareDialog.show();
                            }
                        } catch (Exception e) {
                            Tools.getInstance().printLog(e);
                        }

                    }
                }, false);

            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }
}
