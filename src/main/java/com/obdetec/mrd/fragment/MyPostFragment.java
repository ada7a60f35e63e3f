/*
 * Builds a shareable picture from a JSON description: a background image "img" plus an "img_attr"
 * list of image, text, QR code and mini-program QR code elements. Each MSG_CHECK_SHARE_STATE
 * message raises shareIndex in onHandleMessage and calls checkShareState, which prepares the
 * bitmap for that element. The bitmap is stored in imgs under its index, and the next message is
 * sent. Once the index passes the last element, the background is loaded into mSimpleTarget and
 * startShare draws every element onto it. loadImgType decides whether the result is shown in
 * m_bgImg or sent to a platform, and composing marks whether a chain is still running so that
 * shareImg can reuse it.
 */
package com.obdetec.mrd.fragment;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.library.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.entity.ImgAttrEntity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.CircleTransform;
import com.obdetec.mrd.tools.JsonUtils;
import com.obdetec.mrd.tools.ThreadExecutors;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velsavan.utils.ImgUtils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @describe 分享内容 Fragment
 */
public class MyPostFragment extends BaseFragment {


    public final String TAG = "MyPostFragment";

    //参数
    private String mJsonValue;//{"img":"图片地址","img_attr":[图片属性数据]}

    //变量
    private DisplayMetrics mMetrics;
    private SHARE_MEDIA share_media;

    //参数
    String bgImgPath = "";
    /**
     * Element descriptions, in the order they are loaded and drawn; the position of each one is
     * its key in imgs.
     */
    ArrayList<ImgAttrEntity> entities = new ArrayList<ImgAttrEntity>();
    //当前加载的元素下标
    int shareIndex = -1;
    /**
     * Bitmaps of the prepared elements, keyed by the element index as a string, e.g. "0". An
     * element whose load failed has no entry and is skipped when drawing.
     */
    HashMap<String, Bitmap> imgs = new HashMap<String, Bitmap>();
    final int MSG_CHECK_SHARE_STATE = 10001;

    final String LOAD_IMG_TYPE_INIT = "LOAD_IMG_TYPE_INIT";
    final String LOAD_IMG_TYPE_SHARE = "LOAD_IMG_TYPE_SHARE";
    /**
     * INIT shows the composed picture in m_bgImg; SHARE sends it to share_media. startShare reads
     * it only at the end, so a change during a running chain still applies.
     */
    String loadImgType = LOAD_IMG_TYPE_INIT;
    /**
     * True from the start of a load chain until its composition runs in startShare.
     */
    boolean composing = false;

    //控件
    private ImageView m_bgImg;
    private LinearLayout m_qrcodeLayout;
    private ImageView m_qrcodeImg;
    //监听对象
    EventNotificationListener listener;

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_SHARE_STATE:
                // Every step of the chain moves forward by exactly one element here, whether the
                // previous one succeeded or failed.
                shareIndex++;
                checkShareState();
                break;
        }
    }

    /**
     * 构造函数，请使用getInstance()来实例化
     */
    public MyPostFragment() {
    }

    /**
     * getInstance()来实例化
     */
    public static MyPostFragment getInstance(String jsonValue) {
        MyPostFragment fragment = new MyPostFragment();
        Bundle bundle = new Bundle();
        bundle.putString("VALUE", jsonValue);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 监听界面是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //接收数据
        if (getArguments() != null) {
            mJsonValue = getArguments().getString("VALUE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_mypost_view, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //方法====================================================================================================================================

    @Override
    protected void initView(View view) {
        super.initView(view);

        m_bgImg = (ImageView) view.findViewById(R.id.id_bgImg);
        m_qrcodeLayout = (LinearLayout) view.findViewById(R.id.id_qrcodeLayout);
        m_qrcodeImg = (ImageView) view.findViewById(R.id.id_qrcodeImg);
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        super.initData();

        mMetrics = getResources().getDisplayMetrics();

        if (!TextUtils.isEmpty(mJsonValue)) {
            Tools.getInstance().myLog(TAG, "mJsonValue " + mJsonValue);

            sendMessage(MSG_HIDE_LOADING);

            // Reads the background path and the element list, then starts a preview chain from
            // index -1 with the old bitmaps cleared.
            bgImgPath = Tools.getInstance().getString(JsonUtils.getValue(mJsonValue, "img"));
            entities = (ArrayList<ImgAttrEntity>) JsonUtils.bindDataList(JsonUtils.getValue(mJsonValue, "img_attr"), ImgAttrEntity.class);

            imgs.clear();
            loadImgType = LOAD_IMG_TYPE_INIT;
            shareIndex = -1;
            composing = true;
            sendMessage(MSG_CHECK_SHARE_STATE);

            if (!TextUtils.isEmpty(bgImgPath)) {
                // The plain background is shown at once; the preview branch of startShare later
                // replaces it with the composed bitmap.
                Utils.glideLoadImg(getActivity(), 0, bgImgPath, m_bgImg, R.mipmap.defaultpic230px);
            }
        }
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onRequestFail(String response, final int resultCode) {
        // The loading indicator is hidden before the base class handles the failure.
        sendMessage(MSG_HIDE_LOADING);
        super.onRequestFail(response, resultCode);
    }

    /**
     * 服务器返回的data JsonObject数据
     */
    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
    }

    @Override
    public void onRequestSuccess(String response) {
        sendMessage(MSG_SHOW_LOADING);
        super.onRequestSuccess(response);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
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

    public void shareImg(SHARE_MEDIA share_media, EventNotificationListener listener) {
        Tools.getInstance().myLog(TAG, "shareImg");
        if (!TextUtils.isEmpty(mJsonValue)) {
            // Nothing happens unless the stored JSON has a non-empty "img", so share_media and
            // listener keep their earlier values in that case.
            Map<String, Object> resultMap = JsonConvertor.getMap(mJsonValue);

            String tempBgImgPath = Tools.getInstance().getString(resultMap.get("img"));
            if (!TextUtils.isEmpty(tempBgImgPath)) {
                this.share_media = share_media;
                this.listener = listener;

                // Set before the chain check, so a chain that is already running also ends in the
                // share branch of startShare.
                loadImgType = LOAD_IMG_TYPE_SHARE;
                // A chain still running finishes as a share; otherwise a new chain starts.
                if (!composing) {
                    composing = true;
                    shareIndex = -1;
                    sendMessage(MSG_CHECK_SHARE_STATE);
                }

                sendMessage(MSG_SHOW_LOADING);
                // The element chain loads bgImgPath into mSimpleTarget when it finishes.
                bgImgPath = tempBgImgPath;
            }
        }
    }

    private SimpleTarget<Drawable> mSimpleTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            //以背景图开始合成
            startShare(ImgUtils.drawableToBitmap(resource));
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // A failed background load ends the chain without drawing, and clears the flag so the
            // next shareImg starts a new chain.
            composing = false;
        }
    };

    private SimpleTarget<Drawable> mImgTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            if (entities != null && entities.size() > 0) {
                final int len = entities.size();
                if (shareIndex < len) {
                    imgs.put("" + shareIndex, ImgUtils.drawableToBitmap(resource));
                    sendMessage(MSG_CHECK_SHARE_STATE);
                }
            }
        }
    };

    private void startShare(Bitmap bgBitmap) {
        Tools.getInstance().myLog(TAG, "startShare");
        composing = false;

        if (bgBitmap == null) return;

        // 创建画布
        final Bitmap bitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        //首先绘制图片背景
        canvas.drawBitmap(bgBitmap, 0, 0, null);

        //绘制其他元素内容
        if (entities != null && entities.size() > 0) {
            final int len = entities.size();
            for (int i = 0; i < len; i++) {
                ImgAttrEntity item = entities.get(i);
                final String type = item.getType();
                int x = Tools.getInstance().getInt(item.getX());
                int y = Tools.getInstance().getInt(item.getY());
                int size = Tools.getInstance().getInt(item.getSize());


                // Image-type elements are drawn at their top-left x, y from the bitmap stored
                // under their index; a missing bitmap is skipped.
                if ("img".equals(type) || "qrcode".equals(type) || "qrcode_mp".equals(type)) {

                    Bitmap itemBitmap = imgs.get("" + i);
                    if (itemBitmap != null) {
                        canvas.drawBitmap(itemBitmap, x, y, null);
                    }
                } else if ("text".equals(type)) {
                    String content = item.getContent();
                    int contentSize = Tools.getInstance().getInt(item.getSize());
                    String color = item.getColor();
                    // parseColor expects a color string such as "#RRGGBB" or "#AARRGGBB".
                    int colorInt = Color.parseColor("" + color);

                    // 构建画笔
                    Paint paint = new Paint();
                    // 按屏幕密度换算字号，密度最多按3计算
                    float textSize = contentSize / 2 * mMetrics.density;
                    if (mMetrics.density > 3.0) {
                        textSize = contentSize / 2 * 3;
                    }
                    // 设置字号
                    paint.setTextSize(textSize);
                    // 设置颜色
                    paint.setColor(colorInt);
                    // 左对齐
                    paint.setTextAlign(Paint.Align.LEFT);

                    final Paint.FontMetrics fontMetric = paint.getFontMetrics();
                    // 计算文字基线
                    final int baseLineY = (int) (y + textSize / 2 - fontMetric.top / 2 - fontMetric.bottom);

                    canvas.drawText(content, x, baseLineY, paint);
                }

            }
        }

        canvas.save();
        canvas.restore();

        if (LOAD_IMG_TYPE_SHARE.equals(loadImgType)) {
            // GENERIC saves the picture to the gallery after storage permission is granted; WEIXIN
            // and WEIXIN_CIRCLE pass it Base64-encoded to UMengShare. Any other platform only
            // reaches the listener call.
            if (share_media == SHARE_MEDIA.GENERIC) {
                try {
                    AndPermission.with(getActivity())
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    // Storage permission are allowed.
                                    try {
                                        // The bitmap is saved to the disk cache first; the gallery
                                        // insert and the scan broadcast then use that file's path
                                        // and name.
                                        File file = Tools.getInstance().saveBitmap(bitmap, FileUtils.getInstance().getDiskCache());
                                        if (file != null) {
                                            Tools.getInstance().myLog("createBitmap", "createBitmap " + file.getAbsolutePath());
                                            //插入系统相册
                                            MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), file.getAbsolutePath(), file.getName(), null);
                                            //最后通知图库更新
                                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                                            Tools.getInstance().myToast(getActivity(), getResources().getString(R.string.img_save_success), true);
                                        }
                                    } catch (Exception e) {
                                        Tools.getInstance().printLog(e);
                                    }
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    Tools.getInstance().myToast(getActivity(), getActivity().getResources().getString(R.string.without_permission_img), true);
                                }
                            }).start();
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                UMengShare.shareFriendCircle(getActivity(), SHARE_MEDIA.WEIXIN, "分享内容", Tools.getInstance().bitmapToBase64(bitmap), true);
            } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                UMengShare.shareFriendCircle(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE, "分享内容", Tools.getInstance().bitmapToBase64(bitmap), true);
            }

            // The listener runs right after the share is started, without waiting for the
            // permission result or the platform's reply.
            if (listener != null) {
                //设置完成分享后调用
                listener.messageListener();
            }
        } else {
            // In the preview case the composed bitmap replaces the background shown by initData.
            m_bgImg.setImageBitmap(bitmap);
        }

        sendMessage(MSG_HIDE_LOADING);
    }

    void checkShareState() {
        Tools.getInstance().myLog(TAG, "checkShareState " + shareIndex);
        // A null or empty list counts as zero elements, so the chain goes straight to loading the
        // background.
        final int len = entities != null && entities.size() > 0 ? entities.size() : 0;
        if (shareIndex < len) {
            ImgAttrEntity item = entities.get(shareIndex);
            final String type = item.getType();
            Tools.getInstance().myLog(TAG, "checkShareState type " + type);
            if ("img".equals(type)) {
                //加载网络图片
                String path = item.getRes_path();
                int width = Tools.getInstance().getInt(item.getSize());

                // An empty radius loads the image as it is; otherwise CircleTransform is applied
                // with the element size as both width and height.
                if (TextUtils.isEmpty(item.getRadius())) {
                    Glide.with(getActivity()).load(path).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            setImage(ImgUtils.drawableToBitmap(resource));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // A failed image load still moves the chain on; the element just has
                            // no bitmap in imgs.
                            sendMessage(MSG_CHECK_SHARE_STATE);
                        }
                    });
                } else {
                    //圆角
                    RequestOptions requestOptions = new RequestOptions().transform(new CircleTransform(getActivity(), width, width));
                    Glide.with(getActivity()).load(path).apply(requestOptions).into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            setImage(ImgUtils.drawableToBitmap(resource));
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            sendMessage(MSG_CHECK_SHARE_STATE);
                        }
                    });
                }

            } else if ("text".equals(type)) {

                // Text needs no bitmap beforehand, since startShare draws it directly, so the
                // chain moves straight on.
                sendMessage(MSG_CHECK_SHARE_STATE);

            } else if ("qrcode".equals(type)) {

                createQrcode(item);

            } else if ("qrcode_mp".equals(type)) {

                startGetQrcodeMp(item);

            }

        } else {//绘制完所有元素则绘制背景
            //加载bg
            Glide.with(getActivity()).load(bgImgPath).into(mSimpleTarget);
        }
    }

    void setImage(Bitmap resource) {
        //保存当前元素图片
        final int len = entities != null && entities.size() > 0 ? entities.size() : 0;
        // Stores the bitmap only while the index is inside the list, and only then sends the next
        // step.
        if (shareIndex < len) {

            imgs.put("" + shareIndex, resource);

            //继续
            sendMessage(MSG_CHECK_SHARE_STATE);
        }
    }

    public void createQrcode(final ImgAttrEntity entity) {

        // The QR code is generated off the calling thread; its bitmap is stored under the current
        // shareIndex and then the next step is sent.
        ThreadExecutors.doAsync(new Runnable() {
            @Override
            public void run() {
                String qrcodeUrl = entity.getJump_url();
                int size = Tools.getInstance().getInt(entity.getSize());
                // Square code of element size on each side, encoding the element's jump URL.
                Bitmap mBitmap = CodeCreator.createQRCode(qrcodeUrl, size, size, null);
                imgs.put("" + shareIndex, mBitmap);
                sendMessage(MSG_CHECK_SHARE_STATE);
            }
        });
    }

    public void startGetQrcodeMp(ImgAttrEntity item) {
        String path = item.getRes_path();
        //判断网络图片地址是否存在，不存在则先请求二维码地址
        if (TextUtils.isEmpty(path)) {
            getQrcodeMpUrl(item);
        } else {
            getQrcodeMpBtm(path, Tools.getInstance().getInt(item.getSize()));
        }
    }

    public void getQrcodeMpUrl(final ImgAttrEntity entity) {
        Tools.getInstance().myLog(TAG, "getQrcodeMpUrl " + shareIndex);

        try {
            HttpParamsEntity httpParamsEntity = new HttpParamsEntity();
            HttpRequest.requestHttpParams(httpParamsEntity, "api/share/invite", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String response1) {
                    Map<String, Object> resultMap = null;
                    try {
                        resultMap = JsonConvertor.getMap(response1);
                        // The "qrcode" field of the reply is loaded at the element size; a parse
                        // error moves the chain on without the image.
                        String tempQrcodePath = Tools.getInstance().getString(resultMap.get("qrcode"));
                        int size = Tools.getInstance().getInt(entity.getSize());
                        getQrcodeMpBtm(tempQrcodePath, size);
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                        sendMessage(MSG_CHECK_SHARE_STATE);
                    }
                }

                @Override
                public void onRequestFail(String response, int resultCode) {
                    // A failed request shows the server text and moves on, so the final picture
                    // simply lacks this element.
                    Tools.getInstance().myToast(getActivity(), response, true);
                    sendMessage(MSG_CHECK_SHARE_STATE);
                }

            });

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
            sendMessage(MSG_CHECK_SHARE_STATE);
        }
    }

    public void getQrcodeMpBtm(final String qrcodePath, final int size) {

        Tools.getInstance().myLog(TAG, "getQrcodeMpBtm " + shareIndex + " size " + size);

        // size is only logged here. The picture goes into the shared mQrcodeTarget, which stores
        // it through setImage under the current index.
        Glide.with(getActivity()).load(qrcodePath).into(mQrcodeTarget);
    }

    private SimpleTarget<Drawable> mQrcodeTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            setImage(ImgUtils.drawableToBitmap(resource));
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // Like the other element loads, a failure only moves the chain on.
            sendMessage(MSG_CHECK_SHARE_STATE);
        }
    };


}
