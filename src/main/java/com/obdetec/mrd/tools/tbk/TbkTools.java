/*
 * Routes affiliate links into the in-app GoodsHtml page. Each open method ends in openGoodsHtml,
 * which drops empty URLs and passes the rest under the "URL" key through Tools.intoParamIntent.
 * openTbk picks the authorization URL or the goods URL depending on whether a relation id exists.
 * taobaoGuestLogin starts LoginActivity directly and logs any failure instead of throwing.
 */
package com.obdetec.mrd.tools.tbk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ali.auth.third.ui.LoginActivity;
import com.obdetec.mrd.activity.html.GoodsHtml;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.TBKListener;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 淘宝客（阿里百川）工具：淘宝链接在 GoodsHtml 中经 AlibcTrade 打开
 */
public class TbkTools {

    private static TbkTools sInstance;

    public static TbkTools getInstance() {
        if (sInstance == null) {
            sInstance = new TbkTools();
        }
        return sInstance;
    }

    /**
     * 淘宝授权登录，登录成功后由 listener 收到 Session
     */
    public void taobaoGuestLogin(Activity activity, TBKListener listener) {
        // Any exception from starting the activity, including one from a null activity, is caught
        // and passed to Tools.printLog, so this method does not throw.
        try {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 打开淘宝客链接：还没有渠道关系ID（relationId 为空）时先打开授权链接，否则打开商品/优惠券链接
     */
    public void openTbk(Context context, String relationId, String authUrl, String url) {
        // Example: an empty relationId with authUrl set opens authUrl. A relationId of "123" opens
        // url even when authUrl is set. If both relationId and authUrl are empty, url is used.
        if (TextUtils.isEmpty(relationId) && !TextUtils.isEmpty(authUrl)) {
            openGoodsHtml(context, authUrl);
        } else {
            openGoodsHtml(context, url);
        }
    }

    /**
     * 在应用内打开淘宝 H5 页面；listener 可为 null
     */
    public void openH5TbkWebview(Activity activity, String url, EventNotificationListener listener) {
        openGoodsHtml(activity, url);
    }

    /**
     * 打开淘宝授权页面；listener 可为 null
     */
    public void checkTbkWebview(Context context, String authUrl, EventNotificationListener listener) {
        openGoodsHtml(context, authUrl);
    }

    private void openGoodsHtml(Context context, String url) {
        // Returning early keeps empty links from opening a blank page.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, Object> intentParams = new HashMap<>();
        intentParams.put("URL", url);
        Tools.getInstance().intoParamIntent(context, GoodsHtml.class, intentParams);
    }
}
