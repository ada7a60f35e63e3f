/*
 * Shows the opening-screen content on the start page, chosen by the action_type entry of the given
 * map. "c_open_screen" makes the start page's splash container visible and loads a third-party
 * splash ad into it. "mrd_open_screen" parses the action_data entry as JSON and passes the
 * resulting map to showTopImg. Any other or missing type shows nothing. Both helpers act only when
 * the context is a StartPageActivity. They read it from mContext, which is set for the length of
 * showOpenAds.
 */
package com.obdetec.mrd.tools.signin;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.norrono.library.util.JsonConvertor;
import com.obdetec.mrd.activity.StartPageActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.AdvertTools;

import java.util.Map;

/**
 * Single shared instance that uses the context passed to showOpenAds for the length of that call.
 */
public class OpenScreenTools {

    private static OpenScreenTools tools;
    private Context mContext;
    private final String C_OPEN_SCREEN = "c_open_screen";
    private final String MRD_OPEN_SCREEN = "mrd_open_screen";
    public OpenScreenTools(){}
    public static OpenScreenTools getInstance(){
        if(tools == null){
            tools = new OpenScreenTools();
        }
        return tools;
    }

    /**
     * 展示开屏
     * @param context 这个是上下文对象
     * @param signIn 这个是开屏返回的 信息
     */
    public void showOpenAds(Context context, Map<String, Object> signIn){
        try {
            // Kept in a field for the private helpers and cleared when this call returns.
            mContext = context;
            if(signIn != null){
                // The value is read through Tools.getString, so the string comparisons below work
                // on the entry whatever type it holds in the map.
                String showType = Tools.getInstance().getString(signIn.get("action_type"));
                if(C_OPEN_SCREEN.equals(showType)){
                    showAdsScreen(signIn);
                } else if(MRD_OPEN_SCREEN.equals(showType)){
                    showMrdScreen(signIn);
                }
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }finally {
            // Cleared in finally, so the context is dropped even when an exception has been thrown
            // and logged.
            mContext = null;
        }
    }

    /**
     * 展示第三方的开屏广告
     * @param signIn 开屏返回的信息
     */
    private void showAdsScreen(Map<String, Object> signIn) {
        try {
            // This check is false when mContext is null, so the helper then does nothing.
            if(mContext instanceof StartPageActivity){
                final StartPageActivity activity = (StartPageActivity)mContext;
                FrameLayout frameLayout = activity.getmSplashContainer();
                frameLayout.setVisibility(View.VISIBLE);
                // The listener keeps the captured activity local rather than reading mContext,
                // which is null again once showOpenAds has returned.
                AdvertTools.getInstance().loadSplashAd(mContext, frameLayout, AdvertTools.SPLASH_CODE_ID, new EventNotificationListener() {
                    @Override
                    public void messageListener(Object... objects) {
                        // Every notification from the ad loader leads to skipAcitivty, whatever
                        // arguments it carries.
                        activity.skipAcitivty();
                    }
                });

            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 显示每日多用户的广告
     * @param signIn 开屏返回的信息
     */
    private void showMrdScreen(Map<String, Object> signIn) {
        try {
            // action_data is parsed before the type check, so a parse failure is logged even when
            // the context is not the start page.
            Map<String, Object> action_data = JsonConvertor.getMap(Tools.getInstance().getString(signIn.get("action_data")));
            if(mContext instanceof StartPageActivity){
                ((StartPageActivity)mContext).showTopImg(action_data);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
}
