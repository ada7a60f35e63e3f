/*
 * Builds the screen configuration for the Shanyan one-key login page, or returns null if building
 * fails. The showWhich value is written to the shared Constants first. It then picks the main
 * button text, either "bind" or login. A centred "other way" text view, placed 280dp from the top,
 * is added as a custom view. Tapping it opens BindPhoneActivity for "bind" and PhoneLoginActivity
 * otherwise. Any exception is logged through Tools.
 */
package com.obdetec.mrd.tools.shanyan;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.chuanglan.shanyan_sdk.utils.AbScreenUtils;
import com.obdetec.mrd.activity.BindPhoneActivity;
import com.obdetec.mrd.activity.PhoneLoginActivity;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;

public class ConfigUtils {

    /**
     * 闪验一键登录页面的样式配置
     * @param context  上下文对象
     * @param showWhich 一键登录的类型，"bind" 为绑定，其余为登录
     */
    public static ShanYanUIConfig getUiConfig(final Context context, String showWhich) {

        try {

            // Written before anything else, so the shared login type is updated even when building
            // the config later fails.
            Constants.getInstance().syFlashLoginType = showWhich;

        String str = "本机号码一键登录";
        // The match is exact and case-sensitive, so null or any other value keeps the login
        // wording.
        if("bind".equals(showWhich)){
            str = "本机号码一键绑定";
        }

       final TextView textView = new TextView(context);
        textView.setText("其他方式登录");
        textView.setTextColor(0xff222222);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts 280dp to pixels for the current screen density, so the link keeps the same
        // physical position on different devices.
        int marginTop = AbScreenUtils.dp2px(context, 280);
        layoutParams1.setMargins(0, marginTop, 0, 0);
        layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(layoutParams1);

            return new ShanYanUIConfig.Builder()
                    .setNavColor(0xffffffff)
                    .setNavText("免密登录")
                    .setNavTextColor(0xff080808)
                    .setNavReturnImgPath("sy_flash_back")
                    .setLogoImgPath("sy_logo")
                    .setLogoWidth(70)
                    .setLogoHeight(70)
                    .setLogoOffsetY(100)
                    .setLogoHidden(false)
                    .setNumberColor(0xff333333)
                    .setNumFieldOffsetY(140)
                    .setLogBtnText(str)
                    .setLogBtnTextColor(0xffffffff)
                    .setLogBtnImgPath("sy_flash_login_bg")
                    .setLogBtnOffsetY(220)
                    .setAppPrivacyOne("每日多用户协议", "https://h5.app.example/#/pages/news/show?id=1&platform=android")
                    .setAppPrivacyTwo("每日多用户隐私政策", "https://h5.app.example/#/pages/news/show?id=2&platform=android")
                    .setAppPrivacyColor(0xff666666, 0xff0085D0)
                    .setPrivacyOffsetY(30)
                    .setSloganTextColor(0xff999999)
                    .setSloganOffsetY(195)
                    .addCustomView(textView, true, false, new ShanYanCustomInterface() {
                        // showWhich is captured here. The Activity is started with the context
                        // passed to onClick, not with the context given to getUiConfig.
                        @Override
                        public void onClick(Context context, View view) {
                            //其他方式登录
                            try {
                                if("bind".equals(showWhich)){
                                    Tools.getInstance().intoIntent(context, BindPhoneActivity.class);
                                } else {
                                    Tools.getInstance().intoIntent(context, PhoneLoginActivity.class);
                                }
                            }catch (Exception e){
                                Tools.getInstance().printLog(e);
                            }
                        }
                    })
                    .build();

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        // Reached only when the try block throws, since it otherwise returns the built config.
        return null;

    }

}
