/*
 * Entry screen offering one-key carrier login, phone-number login, WeChat login, direct entry
 * without logging in, and links to the protocol and privacy pages. Startup registers the one-key
 * login listeners first, then asks for the phone-state permission, and the SDK is initialised only
 * if that permission is granted. The shared flag Constants.syFlashInitSuccess records whether
 * initialisation succeeded. A tap on the phone link uses that flag to choose between the one-key
 * login sheet and PhoneLoginActivity. A one-key login result is exchanged with the server in
 * requestFlash. Pressing back twice within two seconds exits the app.
 */
package com.obdetec.mrd.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanInitListener;
import com.chuanglan.shanyan_sdk.listener.ShanyanPreInitiaListener;
import com.norrono.library.ExitApplication;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengLogin;
import com.obdetec.mrd.tools.shanyan.ConfigUtils;
import com.obdetec.mrd.widgets.WeChatLoginView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册
 */
public class RegisterActivity extends MRDActivity {

    private TextView m_phoneTextView;
    private WeChatLoginView m_wechatLoginView;
    private TextView m_userProtocol;
    private TextView m_userPrivacy;
    private LinearLayout m_layout;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means none yet.
     */
    private long mClickTime;

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ToolBarUtils.setStatusTextColor(false, this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-enables the phone link that onClick disables, so it works again when the user
            // returns to this screen.
            m_phoneTextView.setClickable(true);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        m_phoneTextView = (TextView) findViewById(R.id.id_phoneTextView);
        m_wechatLoginView = (WeChatLoginView) findViewById(R.id.id_wechatLoginView);
        m_userProtocol = (TextView) findViewById(R.id.id_userProtocol);
        m_userPrivacy = (TextView) findViewById(R.id.id_userPrivacy);
        m_layout = (LinearLayout) findViewById(R.id.id_layout);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            setStatusBarColor(R.color.white);
            m_phoneTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // Cleared before initialisation starts. Until the init listener reports success, a tap
            // on the phone link falls back to PhoneLoginActivity.
            Constants.getInstance().syFlashInitSuccess = false;
            mClickTime = 0;
            // Listeners are registered before requestPermission, so they are in place before any
            // init call can report back.
            setSYListener();
            //适配Android M 权限
            requestPermission(Manifest.permission.READ_PHONE_STATE);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_wechatLoginView.setOnClickListener(this);
        m_phoneTextView.setOnClickListener(this);
        m_userProtocol.setOnClickListener(this);
        m_userPrivacy.setOnClickListener(this);
        m_layout.setOnClickListener(this);
    }

    /**
     * Android M权限
     */
    private void requestPermission(String... permissions) {
        // The one-key SDK is initialised only when the permission is granted. On denial nothing
        // runs, so syFlashInitSuccess stays false and the phone link opens PhoneLoginActivity.
        AndPermission.with(this)
                .permission(permissions)
                .onGranted(new Action() {
                    @TargetApi(Build.VERSION_CODES.M)
                    @Override
                    public void onAction(List<String> permissions) {
                        // init reports through the ShanyanInitListener set in setSYListener;
                        // PreInitiaStart reports through the pre-init listener, which ignores its
                        // result.
                        OneKeyLoginManager.getInstance().init();
                        OneKeyLoginManager.getInstance().PreInitiaStart();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(@NonNull List<String> permissions) {

                    }
                })
                .start();
    }

    private void setSYListener() {
        // Wires three SDK callbacks: the init status sets the shared success flag, the pre-init
        // status is ignored, and the login result either goes to the server or redirects.
        OneKeyLoginManager.getInstance().setShanyanInitListener(new  ShanyanInitListener() {
            @Override
            public void getInitStatus(int methodCode, String result) {
                try {
                    //结果回调
                    if (methodCode == 1022) {
                        //初始化成功
                        Constants.getInstance().syFlashInitSuccess = true;
                    } else {
                        //初始化失败，后续获取运营商认证功能无法使用
                        Constants.getInstance().syFlashInitSuccess = false;
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });

        OneKeyLoginManager.getInstance().setShanyanPreInitiaListener(new ShanyanPreInitiaListener() {
            @Override
            public void getPreInitiaStatus(int methodCode, String result) {
            }
        });

        // Result codes are handled in three ways: 1000 passes the result string to requestFlash,
        // 1011 does nothing, and any other code opens PhoneLoginActivity.
        OneKeyLoginManager.getInstance().setOneKeyLoginListener(10, new OneKeyLoginListener() {
            @Override
            public void getPhoneCode(int methodCode, String result) {
                try {
                    //结果回调
                    if(methodCode == 1000){
                        requestFlash(result);
                    }else if(methodCode != 1011){
                        //其他结果跳转到手机号码登录页面
                        Tools.getInstance().intoIntent(getApplicationContext(), PhoneLoginActivity.class);
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    /**
     * 请求闪验登录
     */
    private void requestFlash(String values){
        // Sends the SDK's login result to "api/login/flash". An empty result sends nothing, and
        // the server's reply decides between binding and logging in.
        try{
            if(!TextUtils.isEmpty(values)){
                Map<String, Object> map = JsonConvertor.getMap(values);
                // The result's "sign" value is copied into an extra "flash_sign" entry; the
                // original "sign" entry and all other result fields are sent as well.
                map.put("flash_sign", Tools.getInstance().getString(map.get("sign")));
                HttpRequest.requestHttpParams(map, "api/login/flash", new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String response) {
                        try{
                            // Constants.syFlashLoginType chooses the outcome: "bind" binds the
                            // verified phone to the WeChat account, and any other value, including
                            // null, logs in with the phone.
                            if("bind".equals(Constants.getInstance().syFlashLoginType)){
                                Tools.getInstance().weixinSuccessBindPhone(RegisterActivity.this,response);
                            }else{
                                Tools.getInstance().phoneLoginSuccess(RegisterActivity.this, response, "");
                            }
                        }catch (Exception e){
                            Tools.getInstance().printLog(e);
                        }
                    }

                    @Override
                    public void onRequestFail(String response, int flag) {
                        try {
                            //失败 进入手机登录界面
                            Tools.getInstance().intoIntent(RegisterActivity.this, PhoneLoginActivity.class);
                        } catch (Exception e) {
                            Tools.getInstance().printLog(e);
                        }
                    }
                });
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.id_layout:
                //直接进入平台
                Constants.getInstance().LOGIN_SUCCESS = true;
                Constants.getInstance().setSwitchType("MRD_PDD");
                Tools.getInstance().intoIntent(RegisterActivity.this,MainActivity.class);
                break;
            case R.id.id_phoneTextView:
                // Disabled until onResume, so repeated taps cannot start several login flows or
                // open several screens.
                m_phoneTextView.setClickable(false);
                // The flag is true only after the init callback reported code 1022; otherwise the
                // manual phone login screen opens.
                if(Constants.getInstance().syFlashInitSuccess){
                    OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getUiConfig(getApplicationContext(),"login"));
                    OneKeyLoginManager.getInstance().LoginStart(true);
                }else{
                    Tools.getInstance().intoIntent(RegisterActivity.this, PhoneLoginActivity.class);
                }
                break;
            case R.id.id_userProtocol:
                //用户协议
                Map<String, Object> uriProtocol = new HashMap<>();
                uriProtocol.put("URL", "https://h5.example/#/pages/news/show?id=1&platform=android");
                uriProtocol.put("TITLE", getResources().getString(R.string.user_protocol));
                // The protocol and privacy links both open H5Activity and differ only in their
                // URL's id parameter and the title string.
                Tools.getInstance().intoParamIntent(RegisterActivity.this, H5Activity.class, uriProtocol);
                break;
            case R.id.id_userPrivacy:
                //隐私政策
                Map<String, Object> uriPrivacy = new HashMap<>();
                uriPrivacy.put("URL", "https://h5.example/#/pages/news/show?id=2&platform=android");
                uriPrivacy.put("TITLE", getResources().getString(R.string.user_privacy));
                Tools.getInstance().intoParamIntent(RegisterActivity.this, H5Activity.class, uriPrivacy);
                break;
            case R.id.id_wechatLoginView:
                //微信登录
                new UMengLogin(RegisterActivity.this, SHARE_MEDIA.WEIXIN, null, true);
                break;
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        //进行判断是否按了返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For example, a first press at 10000 ms with mClickTime 0 differs by 10000, so it
            // stores 10000 and shows the toast. A press at 11500 differs by 1500, which is within
            // 2000, so the app exits.
            long mClickTimeNew = new Date().getTime();
            if(mClickTimeNew - mClickTime <= 2000L){
                ExitApplication.getInstance().exit();
            }else{
                mClickTime = mClickTimeNew;
                Tools.getInstance().myToast(RegisterActivity.this,getResources().getString(R.string.click_exit),false);
            }
            // Back is always consumed here, so the activity never finishes through the default
            // back handling.
            return true;
        }
        // Other keys report unhandled and skip super.onKeyUp.
        return false;
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
    }

    @Override
    public void onRequestFail(String response, int requestCode) {
        super.onRequestFail(response, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
