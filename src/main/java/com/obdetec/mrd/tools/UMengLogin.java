/*
 * Runs a WeChat sign-in through the UMeng social SDK and sends the user profile to the backend,
 * either to log in or to bind WeChat to the account. The constructor starts the flow at once:
 * without the WeChat app installed it opens the download screen. Otherwise it clears any existing
 * authorization, requests authorization with umAuthListener, and then fetches the profile with
 * umUserInfoListener. That listener builds an HttpParamsEntity and calls userLogin or
 * bindOtherLogin depending on mLoginOrBindType. userLogin stores the returned token and caches the
 * response before passing it to Tools.weixinSuccessBindPhone.
 */
package com.obdetec.mrd.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Constant;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.library.widget.SYJLoading;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.BindPhoneActivity;
import com.obdetec.mrd.activity.InviterCodeActivity;
import com.obdetec.mrd.activity.LoginDownloadActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.tools.shanyan.ConfigUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONObject;

public class UMengLogin {

    private Activity mContext;
    private UMShareAPI mShareAPI;
    /**
     * True sends the profile to the login endpoint, false to the bind endpoint; it is set once in
     * the constructor.
     */
    private boolean mLoginOrBindType = true;
    /**
     * Optional phone number; only a non-empty value is added to the request.
     */
    private String mPhone;

    public UMengLogin(Activity context, SHARE_MEDIA umMedia, String phone, boolean LoginOrBindType) {

        mContext = context;
        mLoginOrBindType = LoginOrBindType;
        mPhone = phone;

        initSocialSDK(umMedia);
    }

    private void initSocialSDK(SHARE_MEDIA umMedia) {

        try {

            // Checks for the WeChat package; if it is absent the user is sent to the download
            // screen and no authorization starts.
            if (Util.getInstallAppInfo(mContext, "com.tencent.mm") == null) {

                Intent intent = new Intent(mContext, LoginDownloadActivity.class);
                intent.putExtra("TYPE", "weixin");
                mContext.startActivity(intent);

                Tools.getInstance().myToast(mContext, mContext.getString(R.string.phone_uninstall_weixin), true);

            } else {

                mShareAPI = UMShareAPI.get(mContext);

                // An existing authorization is removed first, so the flow restarts with a fresh
                // one; umDeleteAuthListener resumes the flow once deletion completes.
                if (mShareAPI.isAuthorize(mContext, SHARE_MEDIA.WEIXIN)) {

                    mShareAPI.deleteOauth(mContext, SHARE_MEDIA.WEIXIN, umDeleteAuthListener);

                } else {

                    /*跳转到授权页面*/
                    mShareAPI.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
            }
        } catch (Exception e) {
        }
    }

    private UMAuthListener umDeleteAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            try {
                // Deletion has finished, so authorization is requested now; if deletion fails or
                // is cancelled, the empty callbacks below end the flow silently.
                mShareAPI.getPlatformInfo(mContext, SHARE_MEDIA.WEIXIN, umAuthListener);

            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * 友盟微信授权回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

            Tools.getInstance().myLog("Umeng_start", platform.toString());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // With non-null data, a second getPlatformInfo call fetches the profile; null data
            // ends the flow without any message.
            if (data != null) {

                /*根据授权code获取用户data*/
                mShareAPI.getPlatformInfo(mContext, platform, umUserInfoListener);

                Tools.getInstance().myToast(mContext, "授权成功", true);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            Tools.getInstance().myLog("Umeng_onError", t.toString());
            Tools.getInstance().myToast(mContext, "授权失败", true);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

            Tools.getInstance().myToast(mContext, "授权取消", true);
        }
    };

    /**
     * 友盟微信授权回调(用户信息回调)
     */

    private UMAuthListener umUserInfoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Reads the profile fields from the map by key; any exception while building the
            // request is printed and no request is sent.
            if (data != null) {

                try {

                    /*获取部分data*/
                    String openid = Util.getString(data.get("openid"));  //当前用户的唯一ID
                    String city = Util.getString(data.get("city")); //所在城市
                    String province = Util.getString(data.get("province")); //当前用户省份

                    /*http请求用的model对象*/
                    HttpParamsEntity httpParamsEntity = new HttpParamsEntity();

                    String nickname = Util.getString(data.get("name"));  //用户 nick name
                    String gender = Util.getString(data.get("gender"));  //用户性别
                    String language = Util.getString(data.get("language"));  //用户语言
                    String country = Util.getString(data.get("country"));  //用户国家
                    String iconurl = Util.getString(data.get("iconurl"));  //用户头像
                    String uniqueid = Util.getString(data.get("unionid"));  //当前用户多个应用下的唯一ID

                    /*获取手机号*/
                    if (!TextUtils.isEmpty(mPhone)) {
                        httpParamsEntity.setPhone(mPhone);
                    }

                    httpParamsEntity.setOpenId(openid);
                    httpParamsEntity.setUnionId(uniqueid);
                    httpParamsEntity.setCity(city);
                    httpParamsEntity.setProvince(province);
                    httpParamsEntity.setNickName(nickname);

                    /*设置性别*/
                    if (gender.equals("男")) {
                        httpParamsEntity.setGender("1");
                    } else if (gender.equals("女")) {
                        httpParamsEntity.setGender("2");
                    } else {
                        httpParamsEntity.setGender("0");
                    }

                    httpParamsEntity.setLanguage(language);
                    httpParamsEntity.setCountry(country);
                    httpParamsEntity.setAvatarUrl(iconurl);

                    httpParamsEntity.setLogintype("wechat");

                    /*开始http请求：登录或绑定微信*/
                    if (mLoginOrBindType) {
                        userLogin(httpParamsEntity, "api/v2/login");
                    } else {
                        bindOtherLogin(httpParamsEntity, "api/login/bindwechat");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    /**
     * 登录接口
     */
    private void userLogin(final HttpParamsEntity httpParamsEntity, String code) {

        /*登录请求加载框*/
        final SYJLoading loading = new SYJLoading(mContext);
        // The loading dialog is dismissed on failure, and at the start of success handling before
        // the response is parsed.
        loading.showProgressBar();

        HttpRequest.requestHttpParams(httpParamsEntity, code, new HttpRequestCallback() {

            @Override
            public void onRequestFail(String str, int flag) {

                Util.showTextToast(mContext, str);

                if (loading != null) {
                    loading.dismiss();
                }
            }

            @Override
            public void onRequestSuccess(final String response) {

                try {

                    if (loading != null) {
                        loading.dismiss();
                    }

                    JSONObject jsonObject = new JSONObject(response);

                    // Token saving and caching have their own try, so a failure there is printed
                    // and the userinfo handling still goes on.
                    try {

                        /*（1）保存 mrdsign token*/
                        if (jsonObject.has("mrdsign")) {

                            // The token is kept in the static Constant.MRDSIGN and also saved to
                            // shared preferences under MRDSIGN_TAG/MRDSIGN_KEY.
                            Constant.MRDSIGN = jsonObject.getString("mrdsign");

                            SharePreUtil.saveString(mContext, "MRDSIGN_TAG", "MRDSIGN_KEY", Constant.MRDSIGN);
                        }

                        /*（2）登录请求成功，将返回的data缓存到本地*/
                        if (!TextUtils.isEmpty(DbCacheDao.getInstance(mContext).searchValue("SQLITE_LOGIN"))) {
                            DbCacheDao.getInstance(mContext).updateValue("SQLITE_LOGIN", response);
                        } else {
                            DbCacheDao.getInstance(mContext).insertValue("SQLITE_LOGIN", response);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    /*登录成功：解析用户信息，lock 不为 4 时进入邀请人绑定，否则进入主页*/
                    if (jsonObject.has("userinfo")) {

                        JSONObject userInfo = jsonObject.getJSONObject("userinfo");
                        if (userInfo != null) {
                            // Only the userinfo sub-object goes to analyzeUserInfo, while
                            // weixinSuccessBindPhone gets the whole response.
                            Constants.getInstance().analyzeUserInfo(userInfo.toString());
                        }

                        Tools.getInstance().weixinSuccessBindPhone(mContext, response);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.getInstance().myToast(mContext, "登录失败", true);
                }
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindOtherLogin(HttpParamsEntity httpParamsEntity, String code) {

        // Unlike userLogin, binding shows no loading dialog; on success the full response is
        // parsed as user info and the inviter code screen opens.
        HttpRequest.requestHttpParams(httpParamsEntity, code, new HttpRequestCallback() {

            @Override
            public void onRequestFail(String str, int flag) {

                Util.showTextToast(mContext, str);
            }

            @Override
            public void onRequestSuccess(final String response) {

                try {

                    Constants.getInstance().analyzeUserInfo(response);

                    Tools.getInstance().intoIntent(mContext, InviterCodeActivity.class);

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定手机号页面
     */
    private void skipInfo() {

        try {

            // Uses the one-key login page with the "bind" UI config when that SDK initialized
            // successfully, and falls back to BindPhoneActivity otherwise.
            if (Constants.getInstance().syFlashInitSuccess) {
                /*拉起闪验登录页*/
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getUiConfig(mContext, "bind"));
                OneKeyLoginManager.getInstance().LoginStart(true);
            } else {
                Tools.getInstance().intoIntent(mContext, BindPhoneActivity.class);
            }

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
