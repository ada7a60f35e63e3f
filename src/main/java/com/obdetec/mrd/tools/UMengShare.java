/*
 * Shares app content to WeChat friends or WeChat Moments through the UMeng social SDK. The
 * constructor stores the link, title, description and thumbnail, falling back to defaults for
 * empty values, and builds a picker dialog. postShare shows that dialog and reacts to its choice
 * by sending a web card, a single image or a mini-program card, depending on flags set earlier
 * through setShareMiniProgram and setShareSingleImage. Static helpers send the same kinds of
 * content without an instance. Every share path except shareTextImage calls shareSuccessDo after
 * handing the action to the SDK, and shareTo and shareSingleImage also notify mListener when the
 * SDK starts sharing.
 */
package com.obdetec.mrd.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.mrd.R;
import com.obdetec.mrd.dialog.UMengShareDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class UMengShare {
    private Context mContext;
    private UMengShareDialog mShareDialog;
    /**
     * Default link used when the constructor receives an empty shareUrl; it is also passed as the
     * first argument of shareMiniProgram on the friend branch.
     */
    private String mShareUrl="http://www.share.example/";
    private String mShareTitle;
    private String mShareContent="";
    /**
     * Thumbnail source as a path or URL string; when it is null, shareTo falls back to the bundled
     * logo.
     */
    private String mShareImage;
    /**
     * Checked only on the WeChat friend branch, where it takes priority over isShareSingleImage.
     */
    private boolean isShareMiniProgram;
    private String mMiniProgramPath;
    private boolean isShareSingleImage;
    private Bitmap mSingleBitmap;
    /**
     * Called with no arguments from the start callbacks of shareTo and shareSingleImage; it may
     * stay null, which those callbacks check.
     */
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public void setShareMiniProgram(boolean shareMiniProgram, String miniProgramPath) {
        isShareMiniProgram = shareMiniProgram;
        mMiniProgramPath = miniProgramPath;
    }

    /**
     * The bitmap is the full image that gets sent, while mShareImage still supplies its thumbnail.
     */
    public void setShareSingleImage(boolean shareSingleImage, Bitmap bitmap) {
        isShareSingleImage = shareSingleImage;
        mSingleBitmap = bitmap;
    }

    /**
     * Maps two display labels to the two WeChat targets; initPlatformMap fills it once during
     * construction.
     */
    private Map<String,SHARE_MEDIA> mPlatformsMap=new HashMap<>();
    public UMengShare(Context context,String shareUrl,String shareImagePath,String shareTitle,String content){
        mContext=context;
        mShareDialog=new UMengShareDialog(mContext,R.style.my_dialog);
        mShareImage=shareImagePath;
        // Empty or null arguments keep the defaults: the default link for the URL, and the app
        // name string for both title and description. Example: new UMengShare(activity, "", null,
        // "", "Hi") shares the default link, titled with the app name and described as "Hi".
        if (!TextUtils.isEmpty(shareUrl)) {
            mShareUrl=shareUrl;
        }
        if (!TextUtils.isEmpty(shareTitle)) {
            mShareTitle=shareTitle;
        }else {
            mShareTitle=context.getString(com.jd.jdsdk.R.string.app_name);
        }
        if (!TextUtils.isEmpty(content)) {
            mShareContent=content;
        }else {
            mShareContent=context.getString(com.jd.jdsdk.R.string.app_name);
        }
        initView();
        initSocialSDK();
        initPlatformMap();

    }
    /**
     * The context must be an Activity, because every branch the dialog can trigger casts mContext
     * to Activity; a failed cast is caught and logged inside the listener.
     */
    public final void postShare(){
        mShareDialog.show();
        mShareDialog.setCanceledOnTouchOutside(true);
        shareClickListener();
    }
    private void shareClickListener(){
        // The dialog reports its choice as the first argument. Any value other than "1" or "2", or
        // no arguments at all, does nothing; a null first argument throws inside the try and is
        // logged.
        mShareDialog.setmListener(new EventNotificationListener() {
            @Override
            public void messageListener(Object... objects) {
                try {
                    if (objects!=null&&objects.length>0) {
                        // "1": WeChat moments, "2": WeChat friend
                        if (objects[0].equals("1")) {
                            if (isShareSingleImage) {
                                shareSingleImage(mSingleBitmap, SHARE_MEDIA.WEIXIN_CIRCLE);
                            } else {
                                shareTo(SHARE_MEDIA.WEIXIN_CIRCLE);
                            }
                        } else if (objects[0].equals("2")) {
                            if (isShareMiniProgram) {
                                // The share link becomes the mini-program card's constructor
                                // argument and mMiniProgramPath becomes its page path.
                                shareMiniProgram((Activity) mContext, mShareUrl, mMiniProgramPath, mShareTitle, mShareContent, mShareImage);
                            } else if (isShareSingleImage) {
                                shareSingleImage(mSingleBitmap, SHARE_MEDIA.WEIXIN);
                            } else {
                                shareTo(SHARE_MEDIA.WEIXIN);
                            }
                        }
                    }
                }catch (Exception e){
                    // Any failure in a branch, including a failed cast, is logged here and does
                    // not reach the dialog.
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }
    private void initSocialSDK(){
    }
    private void initView(){
    }


    private void initPlatformMap(){
        mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
        mPlatformsMap.put("微信朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
    }
    /**
     * Builds a web card from the stored link, title and description, with a thumbnail from
     * mShareImage, or from the logo resource when that is null. Progress is reported through
     * umShareListener, and shareSuccessDo runs as soon as share() is issued, without waiting for
     * the SDK's result.
     */
    public void shareTo(SHARE_MEDIA share_media) {
        try {
            UMImage umImage;
            if (mShareImage == null) {
                umImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.logo));
            } else {
                umImage = new UMImage(mContext, mShareImage);
            }
            UMWeb umWeb = new UMWeb(mShareUrl);
            umWeb.setTitle(mShareTitle);
            umWeb.setThumb(umImage);
            umWeb.setDescription(mShareContent);
            new ShareAction((Activity) mContext).setPlatform(share_media).setCallback(umShareListener).withMedia(umWeb).share();
            shareSuccessDo();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static variant of shareTo for callers without an instance. It builds the same card with a
     * logo fallback for a null imagePath, but all callbacks are empty and no server report is
     * made.
     */
    public static void shareTextImage(Activity activity,SHARE_MEDIA share_medias, String title, String body, String url, String imagePath) {
        try {
            UMImage umImage;
            if (imagePath == null) {
                umImage = new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.mipmap.logo));
            } else {
                umImage = new UMImage(activity, imagePath);
            }
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            umWeb.setThumb(umImage);
            umWeb.setDescription(body);
            new ShareAction(activity).setPlatform(share_medias).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA badge) {

                }

                @Override
                public void onResult(SHARE_MEDIA badge) {

                }

                @Override
                public void onError(SHARE_MEDIA badge, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA badge) {

                }
            }).withMedia(umWeb).share();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a WeChat mini-program card: objectId is the UMMin constructor argument, url becomes
     * the page path and coverImagePath the thumbnail, and the user name is fixed. It always
     * targets WEIXIN and calls shareSuccessDo once share() is issued.
     */
    public static void shareMiniProgram(Activity activity, String objectId, String url, String title, String content, String coverImagePath){
        try {
            UMMin umMin = new UMMin(objectId);
            //缩略图
            umMin.setThumb(new UMImage(activity, coverImagePath));
            //小程序消息title
            umMin.setTitle(title);
            //小程序消息描述
            umMin.setDescription(content);
            //小程序页面路径
            umMin.setPath(url);
            //原始ID
            umMin.setUserName("MINI_PROGRAM_ID_PLACEHOLDER");
            new ShareAction(activity)
                    .withMedia(umMin)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    })
                    .share();
            shareSuccessDo();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /*
     * 分享单张图片
     */

    private void shareSingleImage(Bitmap bitmap,SHARE_MEDIA share_media){
        // Sends the bitmap as the image with mShareTitle as text, using mShareImage as the
        // thumbnail. Its start callback notifies mListener the same way umShareListener does, and
        // shareSuccessDo follows share() immediately.
        try {
            UMImage umImage =new UMImage(mContext,bitmap);
            umImage.setThumb(new UMImage(mContext, mShareImage));
            new ShareAction((Activity) mContext).
                    withText(mShareTitle).
                    setPlatform(share_media).
                    setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            if (share_media!=null&&mListener!=null) {
                                mListener.messageListener();
                            }
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    }).withMedia(umImage).share();
            shareSuccessDo();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * When isBase64Image is true, Tools decodes imagePath into a bitmap that serves as both image
     * and thumbnail; otherwise the string itself is used for both. The callbacks are empty, but
     * shareSuccessDo still runs after share().
     */
    public static void shareFriendCircle(Activity activity, SHARE_MEDIA share_media, String text, String imagePath, boolean isBase64Image){
        try {
            UMImage umImage;
            if (isBase64Image) {
                Bitmap bitmap = Tools.getInstance().getBase64Bitmap(imagePath);
                umImage =new UMImage(activity,bitmap);
                umImage.setThumb(new UMImage(activity, bitmap));
            }else {
                umImage =new UMImage(activity,imagePath);
                umImage.setThumb(new UMImage(activity, imagePath));
            }
            new ShareAction(activity).
                    withText(text).
                    setPlatform(share_media).
                    setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    }).withMedia(umImage).share();
            shareSuccessDo();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Shared callback for shareTo. onStart notifies mListener only when both the platform and the
     * listener are non-null; the other events are ignored.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            if (share_media!=null&&mListener!=null) {
                mListener.messageListener();
            }
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Sends an empty parameter map to the task-check endpoint through HttpRequest. Success and
     * failure responses are only logged, and an exception while sending is logged too, so callers
     * never see a failure.
     */
    private static void shareSuccessDo(){
        try {
            Map<String ,Object> map=new HashMap<>();
            HttpRequest.requestHttpParams(map, "api/task/check_share", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String result) {
                    Tools.getInstance().myLog("",result);
                }

                @Override
                public void onRequestFail(String result, int state) {
                    Tools.getInstance().myLog("",result);
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
}
