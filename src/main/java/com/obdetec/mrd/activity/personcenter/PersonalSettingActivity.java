/*
 * Shows the signed-in user's profile settings rows and reacts to taps on them. Each onResume
 * requests "api/user/info" with the activity as callback, and onRequestSuccess passes the body to
 * serviceJsonData, which fills the rows. serviceJsonData also stores the phone and WeChat values
 * in fields that onClick later reads: the phone decides between verifying and binding, and the
 * WeChat value decides whether the account dialog opens. When the dialog reports an account, a
 * separate modify request is sent, and its own callback updates the WeChat row. The dialog is
 * created in initData, recreated if missing, and dismissed in onDestroy.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Constant;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.BindPhoneActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.UpdateInviterCodeActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.dialog.WechatAccountDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.PersonSettingView;

import java.util.HashMap;
import java.util.Map;

public class PersonalSettingActivity extends MRDActivity {
    private PersonSettingView  m_userHeadSettingView;   //编辑头像,0
    private PersonSettingView  m_nickNameSettingView;   //编辑昵称,1
    private PersonSettingView  m_phoneSettingView;     //绑定手机号,2
    private PersonSettingView  m_wechatSettingView;     //微信账号,3
    private PersonSettingView  m_inviterSettingView;    //修改邀请人,4
    private PersonSettingView  m_aboutSettingView;      //关于我们,5
    private Button             m_exitLoginButton;       //退出登录按钮
    private WechatAccountDialog mWechatAccountDialog;   //微信账号对话框
    /**
     * Holds the server phone; replaced by its masked form when it is 11 characters. onClick only
     * tests it for emptiness, so masking does not change which screen opens.
     */
    private String mPhone;
    /**
     * Empty means no WeChat account is set. That is the only state in which a tap on the WeChat
     * row opens the dialog.
     */
    private String mWechatNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and initEvent, because both dereference the view
        // fields it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting);
        ToolBarUtils.setStatusTextColor(true,this); //设置字体颜色为黑色
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Runs on every return to the foreground, so the rows are re-read from the server each
            // time. httpParamsEntity is the inherited request entity, and this activity's
            // onRequestSuccess receives the reply.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/user/info", this);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        m_userHeadSettingView = findViewById(R.id.id_userHeadSettingView);
        m_nickNameSettingView = findViewById(R.id.id_nickNameSettingView);
        m_phoneSettingView = findViewById(R.id.id_phoneSettingView);
        m_wechatSettingView = findViewById(R.id.id_wechatSettingView);
        m_inviterSettingView = findViewById(R.id.id_inviterSettingView);
        m_aboutSettingView = findViewById(R.id.id_aboutSettingView);
        m_exitLoginButton = findViewById(R.id.id_exitLoginButton);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // Built up front so the first tap can show it; showWechatAccountDialog rebuilds it if
            // this step threw.
            mWechatAccountDialog = new WechatAccountDialog(this,R.style.my_dialog);
            m_aboutSettingView.setRightTextView("版本号 "+ Util.getVersionName(this));
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The inviter row is not registered here. serviceJsonData registers it only when pid is
        // 10000 or less, so the row ignores taps until the first info response arrives.
        m_wechatSettingView.setOnClickListener(this);
        m_exitLoginButton.setOnClickListener(this);
        m_phoneSettingView.setOnClickListener(this);
        m_userHeadSettingView.setOnClickListener(this);
        m_aboutSettingView.setOnClickListener(this);
    }

    /**
     * 解析服务器返回的数据
     */
    @Override
    protected void serviceJsonData(String jsonString){
        super.serviceJsonData(jsonString);
        try {
            // An empty body leaves every row as it was.
            if (!TextUtils.isEmpty(jsonString)){
                Map<String,Object> map = JsonConvertor.getMap(jsonString);
                String avatar = Tools.getInstance().getString(map.get("avatar")); //头像
                String nickName = Tools.getInstance().getString(map.get("nickname")); //昵称
                mPhone = Tools.getInstance().getString(map.get("phone")); //手机号
                mWechatNumber = Tools.getInstance().getString(map.get("wechat_number")); //账号
                String inviterNickname = Tools.getInstance().getString(map.get("inviter_nickname"));//邀请人的昵称
                int pid = Tools.getInstance().getInt(map.get("pid")); //pid
                if (!TextUtils.isEmpty(avatar)){
                    Tools.getInstance().displayIntentImageView(avatar,m_userHeadSettingView.getM_userHeadImg());
                }
                m_nickNameSettingView.setRightTextView(Tools.getInstance().getString(nickName));
                // Only an 11-character phone is masked. For example, "13812345678" becomes "138" +
                // "****" + substring(7) "5678", giving "138****5678".
                if (!TextUtils.isEmpty(mPhone) && mPhone.length()==11){
                    mPhone = mPhone.substring(0,3)+"****"+mPhone.substring(7);
                    m_phoneSettingView.setRightTextView(Tools.getInstance().getString(mPhone));
                }else{
                    // Covers an empty phone or one of any other length. The row gets a
                    // placeholder, and mPhone keeps the raw value.
                    m_phoneSettingView.setRightTextView(getResources().getString(R.string.fill_microsignal));
                }
                // Once an account exists, the row shows it and drops the arrow, matching onClick,
                // which then does nothing for this row.
                if (!TextUtils.isEmpty(mWechatNumber)){
                    m_wechatSettingView.setRightTextView(Tools.getInstance().getString(mWechatNumber));
                    m_wechatSettingView.hideRightArrowImg();
                }else{
                    m_wechatSettingView.setRightTextColor(R.color.color_fc5732);
                    m_wechatSettingView.setRightTextView(getResources().getString(R.string.set_my_wechat));
                }
                // With pid at 10000 or below, the row becomes tappable and leads to
                // UpdateInviterCodeActivity. Otherwise it shows the inviter's nickname and cannot
                // be tapped.
                if (pid<=10000){
                    m_inviterSettingView.setOnClickListener(this);
                    //说明没有绑定邀请人
                    m_inviterSettingView.setRightTextColor(R.color.color_fc5732);
                    m_inviterSettingView.setRightTextView(getString(R.string.bind_invite));
                }else{
                    m_inviterSettingView.hideRightArrowImg();
                    // Turns taps off even when a listener was registered by an earlier response on
                    // the same screen.
                    m_inviterSettingView.setClickable(false);
                    m_inviterSettingView.hideRightArrowImg();
                    m_inviterSettingView.setRightTextView(Tools.getInstance().getString(inviterNickname));
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String jsonObject) {
        super.onRequestSuccess(jsonObject);
        // Empty bodies skip parsing; serviceJsonData repeats this check for its own callers.
        if (!TextUtils.isEmpty(jsonObject)){
            serviceJsonData(jsonObject);
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        // Only delegates, so a failed info request leaves the rows unchanged.
        super.onRequestFail(msg, code);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.id_wechatSettingView:
                //微信账号
                if (TextUtils.isEmpty(mWechatNumber)){
                    showWechatAccountDialog();
                }
                break;
            case R.id.id_exitLoginButton:
                //退出登录
                try {
                    // Logout runs in this order: clear the in-memory sign, set the user lock to 0,
                    // persist the cleared sign, delete the cached login row, open
                    // RegisterActivity, then set isExit. An exception in any step skips the steps
                    // after it.
                    Constants.getInstance().updateUserInfoEntity();
                    Constant.MRDSIGN = ""; //清空用户标识符
                    Constants.getInstance().getUserInfoEntity().setLock(0);
                    // Written after the in-memory sign is cleared, so the stored value matches it.
                    SharePreUtil.saveString(this,"MRDSIGN_TAG","MRDSIGN_KEY",Constant.MRDSIGN);
                    //当退出登录，清除本地相关保存的臭数据
                    DbCacheDao.getInstance(this).deleteValue("SQLITE_LOGIN");
                    Tools.getInstance().intoIntent(this,RegisterActivity.class);
                    Constants.getInstance().isExit = "exit";
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.id_aboutSettingView:
                //关于我们
                Map<String,Object> params = new HashMap<>();
                params.put("URL","https://h5.app.example/#/pages/news/show?id=21&platform=android");
                // The TITLE and URL keys are handed to H5Activity through intoParamIntent.
                params.put("TITLE",getResources().getString(R.string.about_us));
                Tools.getInstance().intoParamIntent(this, H5Activity.class,params);
                break;
            case R.id.id_inviterSettingView:
                //修改邀请人
                Tools.getInstance().intoIntent(this, UpdateInviterCodeActivity.class);
                break;
            case R.id.id_phoneSettingView:
                try {
                    // A masked phone is still non-empty, so any stored phone leads to
                    // verification, and no phone leads to binding.
                    if (!TextUtils.isEmpty(mPhone)){
                        Tools.getInstance().intoIntent(this, VerificatePhoneActivity.class);
                    }else{
                        Tools.getInstance().intoIntent(this, BindPhoneActivity.class);
                    }
                }catch (Exception e){
                    Tools.getInstance().printLog(e);
                }
                break;
        }
    }

    /**
     * 显示微信对话框
     */
    private void showWechatAccountDialog(){
        try {
            // Recreated here in case the construction in initData threw.
            if (mWechatAccountDialog==null) mWechatAccountDialog = new WechatAccountDialog(this,R.style.my_dialog);
            // Guards against showing twice and against showing on a finishing activity, which
            // would raise a window error.
            if (mWechatAccountDialog!=null && !mWechatAccountDialog.isShowing() && !isFinishing()){
                mWechatAccountDialog.show();
                mWechatAccountDialog.setmListener(new EventNotificationListener() {
                    @Override
                    public void messageListener(Object... objects) {
                        try {
                            // The dialog's first argument is taken as the account string and sent
                            // to the server.
                            if (objects!=null && objects.length>0){
                                requestWecahtAccount(Tools.getInstance().getString(objects[0]));
                            }
                        }catch (Exception e){
                            Tools.getInstance().printLog(e);
                        }
                    }
                });
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 请求微信账号
     * @param account
     */
    private void requestWecahtAccount(String account){
        try {
            // Uses a fresh entity carrying only the account set here, not the shared
            // httpParamsEntity used for the info request.
            HttpParamsEntity params = new HttpParamsEntity();
            params.setWechat(account);
            HttpRequest.requestHttpParams(params, "api/user/modify_wechat", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonObject) {
                    try {
                        if (!TextUtils.isEmpty(jsonObject)){
                            Map<String,Object> map = JsonConvertor.getMap(jsonObject);
                            String wecahtNumber  =  Tools.getInstance().getString(map.get("wechat_number"));
                            // Stores the server's echoed number, so later taps on the row no
                            // longer open the dialog.
                            mWechatNumber = wecahtNumber;
                            m_wechatSettingView.setRightTextView(wecahtNumber);
                            // Grey text and no arrow show that the account is now fixed.
                            m_wechatSettingView.setRightTextColor(R.color.color_999);
                            m_wechatSettingView.hideRightArrowImg();
                        }
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String msg, int code) {
                    // On failure, the server message is toasted and the row keeps its previous
                    // text.
                    Tools.getInstance().myToast(PersonalSettingActivity.this,msg,true);
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        if (mWechatAccountDialog!=null && mWechatAccountDialog.isShowing()){
            mWechatAccountDialog.dismiss();
        }
        super.onDestroy();
    }
}
