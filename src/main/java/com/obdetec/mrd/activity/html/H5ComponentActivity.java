/*
 * Hosts a web page in an X5 WebView (com.tencent.smtt) and lays native coupon controls over it
 * whenever the page address contains one of a stored list of host strings. initData reads the
 * target URL and optional ready and close event descriptions from the launching Intent's JSON
 * extra, and reads coupon settings from shared preferences. It then configures the WebView and
 * starts the first load. TranWebViewClient reloads http and https navigations itself with shared
 * headers; on each finished page it fires the ready event at most once and shows or hides the
 * coupon views by matching the URL. Tapping the search layout posts the current product URL to the
 * stored endpoint, and the reply either runs a follow-up event or fills the bottom bar and toast.
 */
package com.obdetec.mrd.activity.html;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.widgets.GoodsCouponBottomBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * H5组件-非原生
 */
public class H5ComponentActivity extends H5BaseActivity {

    private static final   int WEBVIEW_LOAD_FINISH           = 100;
    private static final   String PHOTO_FILE_NAME      = "temp_photo.jpg";
    private static final   String JS_QQL               = "mrd";

    /**
     * Cleared in onPageFinished the first time a ready event exists, so later navigations and
     * reloads in the same activity do not fire readyEventMap again.
     */
    private boolean readyLoad = true; //只用调用一次

    private String mUrl;
    private String mTitle;
    private Gson mGson;
    private String couponSearchAjax;
    /**
     * Parsed by Gson from a JSON string array held in preferences; while it is null, checkDNS
     * returns false for every page.
     */
    private String[] couponListenHost; //商品页面监听域名集合
    /**
     * Set in onPageFinished to the latest finished URL that matched a listened host, and sent as
     * the url parameter of the coupon search request.
     */
    private String mCouponUrl; //商品详情页面url
    /**
     * Built from the ready_event field of the Intent JSON; it stays null when the activity is
     * started with only the URL extra, and then no ready event fires.
     */
    private Map<String, Object> readyEventMap; //HTML5加载完成之后的回调
    /**
     * Replaced each time setCouponTopButton parses a click_event, so the toast button runs the
     * most recently received one.
     */
    private Map<String, Object> clickEventMap; //详情toast点击按钮回调
    /**
     * Stays null for URL-only launches; onDestroy runs it before handing off to the base class.
     */
    private Map<String, Object> closeEventMap; //关闭页面时的回调

    /**
     * Order matters: the layout must be set before initView looks up views, and initView must run
     * before initData, which writes text into mToastView and mToastDescView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_h5_component);
        ToolBarUtils.setStatusTextColor(true,this);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        mSearchRebateLayout = (LinearLayout) findViewById(R.id.id_searchRebateLayout);
        mGoodsBottomBar = (GoodsCouponBottomBar) findViewById(R.id.id_goodsBottomBar);
        mToastLayout = (RelativeLayout) findViewById(R.id.id_toastLayout);
        mToastDescView = (TextView) findViewById(R.id.id_toastDescView);
        mToastView = (TextView) findViewById(R.id.id_toastView);
    }

    @Override
    protected void initData() {
        super.initData();
        // One try covers the whole setup, so an exception at any step, for example malformed JSON
        // in the coupon_listen_host preference, skips every later step, including the first page
        // load.
        try {
            mGson = new Gson();
            Intent intent = getIntent();
            // PARAMVALUE is a JSON object whose action_data field is itself a JSON string; that
            // string supplies url, is_show_navbar, ready_event and close_event. Without PARAMVALUE
            // only the plain URL extra is used.
            String PARAM_VALUE = intent.getStringExtra("PARAMVALUE");
            if (!TextUtils.isEmpty(PARAM_VALUE)) {
                Map<String, Object> map = JsonConvertor.getMap(PARAM_VALUE);
                String action_data = Tools.getInstance().getString(map.get("action_data"));
                Map<String, Object> dataMap = JsonConvertor.getMap(action_data);
                mUrl = Tools.getInstance().getString(dataMap.get("url"));
                String is_show_navbar = Tools.getInstance().getString(dataMap.get("is_show_navbar"));
                String readyStr = Tools.getInstance().getString(dataMap.get("ready_event"));
                readyEventMap = JsonConvertor.getMap(readyStr);
                String closeStr = Tools.getInstance().getString(dataMap.get("close_event"));
                closeEventMap = JsonConvertor.getMap(closeStr);
                // Compared as text, so only the exact string "0" hides the action bar; any other
                // value leaves it shown.
                if (is_show_navbar.equals("0")) {
                    m_actionBar.setVisibility(View.GONE);
                }
            } else {
                mUrl = intent.getStringExtra("URL");
            }
            // Endpoint for the coupon search; when it is empty, requestCoupoSearch sends nothing.
            couponSearchAjax = SharePreUtil.getString(H5ComponentActivity.this,"coupon_search_ajax");
            readyLoad = true;

            //商品页面DNS监听
            String coupon_listen_host = SharePreUtil.getString(H5ComponentActivity.this,"coupon_listen_host");
            couponListenHost = mGson.fromJson(coupon_listen_host,String[].class);

            String coupon_top_button = SharePreUtil.getString(H5ComponentActivity.this,"coupon_top_button");
            String coupon_top_desc = SharePreUtil.getString(H5ComponentActivity.this,"coupon_top_desc");
            // Fills the toast title and description and sets clickEventMap from the stored values;
            // a later successful coupon search calls it again with values taken from the reply.
            setCouponTopButton(coupon_top_button,coupon_top_desc);

            //赋值webView基本信息
            WebSettings settings = m_webView.getSettings();

            settings.setJavaScriptEnabled(true);
            //设置自适应屏幕，两者合用
            settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
            settings.setAllowFileAccess(true);//设置可以访问文件
            settings.setSupportZoom(true);//设置支持缩放
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            //缓存模式如下：
            //LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
            //LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
            //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
            //LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDefaultTextEncodingName("UTF-8");
            // Both clients are inner classes that read and write this activity's fields, so
            // navigation, progress and title events update the native views directly. The activity
            // itself is then registered as the script bridge.
            m_webView.setWebViewClient(new TranWebViewClient());
            m_webView.setWebChromeClient(new TranWebChromeClient());
            //mrd→JS回调安卓参数名字
            m_webView.addJavascriptInterface(H5ComponentActivity.this,JS_QQL);
            if (mLoadingBar != null) {
                mLoadingBar.showProgressBar();
            }
            // The base class receives the start address before loading begins; onPageStarted
            // passes along each later address.
            setPageUrl(mUrl);
            // Loads with the headers from Tools.getHeaderMap; TranWebViewClient reuses the same
            // headers for later http and https navigations.
            m_webView.loadUrl(mUrl, Tools.getInstance().getHeaderMap(this));
            //可以显示关闭按钮
            m_actionBar.showCloseView();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            //顶部关闭
            m_actionBar.setGoBackListener(this);
            mSearchRebateLayout.setOnClickListener(this);
            mToastView.setOnClickListener(this);
            // The action bar forwards messages here: record_delete resumes WebView timers and
            // reloads the page, and H5_CLOSE finishes the activity; any other value is ignored.
            m_actionBar.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... object) {
                    try {
                        if (object != null && object.length > 0) {
                            if (object[0].equals("record_delete")) {
                                m_webView.resumeTimers();
                                m_webView.reload();
                            } else if (object[0].equals("H5_CLOSE")) {
                                finish();
                            }
                        }
                    } catch (Exception e) { }
                }
            });

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }


    /**
     * 商品toast<br>
     * coupon_top_button,coupon_top_desc
     * @param coupon_top_button
     * @param coupon_top_desc
     */
    private void setCouponTopButton(String coupon_top_button,String coupon_top_desc) {
        // coupon_top_button is a JSON object whose action_data string holds title and click_event,
        // while coupon_top_desc is HTML text. An exception at any step leaves later fields
        // unchanged; bad button JSON, for example, keeps the previous description and click event.
        try {
            Map<String, Object> map = JsonConvertor.getMap(coupon_top_button);
            String action_data = Tools.getInstance().getString(map.get("action_data"));
            Map<String, Object> dataMap = JsonConvertor.getMap(action_data);
            String title = Tools.getInstance().getString(dataMap.get("title"));
            mToastView.setText(title);

            // Html.fromHtml renders the markup as styled text instead of showing the tags.
            mToastDescView.setText(Html.fromHtml(coupon_top_desc));
            String clickStr = Tools.getInstance().getString(dataMap.get("click_event"));
            clickEventMap = JsonConvertor.getMap(clickStr);

        } catch (Exception e) { }
    }


    /**
     * 判断url是否包含监听的商品域名
     *
     * @param url
     * @return
     */
    private boolean checkDNS(String url) {
        // A plain substring test on the whole URL rather than a host comparison: a listed entry
        // such as "item" matches any URL containing that text anywhere, even in its query string.
        // Returns false when no list was loaded or the URL is empty.
        boolean flag = false;
        try {
            if (couponListenHost == null || TextUtils.isEmpty(url)) {
                return false;
            }
            for (int i = 0; i < couponListenHost.length; i++) {
                if (url.contains(couponListenHost[i])) {
                    flag = true;
                    break;
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

        return flag;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base class sees every click first; here the search layout triggers the coupon search
        // and the toast button runs the click event.
        int i = v.getId();
        if (i == R.id.id_searchRebateLayout) {
            requestCoupoSearch(couponSearchAjax);

        } else if (i == R.id.id_toastView) {
            alertExplain();

        }
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
    }

    @Override
    public void onRequestFail(String response, int code) {
        super.onRequestFail(response, code);
    }

    /**
     * The page's raw string is passed to AgreementToJumpUtil.jump only when isTrustedPage() from
     * the base class returns true; otherwise the call does nothing.
     */
    @Override
    @JavascriptInterface
    public void openUrl(final String prama) {
        if (!isTrustedPage()) return;
        AgreementToJumpUtil.jump(H5ComponentActivity.this, prama);
    }

    /**
     * This method and getVerCode return the app version to page script and run without the
     * isTrustedPage() check.
     */
    @Override
    @JavascriptInterface
    public String getVerName() {
        return Util.getVersionName(H5ComponentActivity.this);
    }

    @Override
    @JavascriptInterface
    public String getVerCode() {
        return Util.getVersionCode(H5ComponentActivity.this);
    }

    /**
     * Shows the page's text as a toast; unlike openUrl, copyText and saveImage, it runs without
     * the isTrustedPage() check.
     */
    @Override
    @JavascriptInterface
    public void toast(final String prama) {
        Tools.getInstance().myToast(H5ComponentActivity.this, prama, true);
    }

    @Override
    @JavascriptInterface
    public void copyText(final String prama) {
        if (!isTrustedPage()) return;
        Tools.getInstance().copyClipData(H5ComponentActivity.this, prama, true);
    }

    /**
     * The page passes an image reference; Tools resolves it to a Bitmap and hands it to the
     * listener, which writes it into the disk cache directory from FileUtils. Nothing is reported
     * back to the page.
     */
    @Override
    @JavascriptInterface
    public void saveImage(final String prama) {
        if (!isTrustedPage()) return;
        Tools.getInstance().getIntentImageBitmap(prama, new EventNotificationListener() {
            @Override
            public void messageListener(Object... objects) {
                try {
                    if (objects != null && objects.length > 0) {
                        Bitmap shareBitmap = (Bitmap) objects[0];
                        Tools.getInstance().saveBitmap(shareBitmap, FileUtils.getInstance().getDiskCache());
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The close event runs before super.onDestroy, and any exception from it is swallowed so that
     * it cannot stop the base teardown.
     */
    @Override
    public void onDestroy() {
        try {
            if (closeEventMap != null) { //优先个性化回调,关闭界面.
                BuildTools.getInstance().eventFunction(this, closeEventMap);
            }
        } catch (Exception e) { }
        super.onDestroy();
    }

    /**
     * Runs the click_event parsed by the latest setCouponTopButton; if no click_event has been
     * parsed, clickEventMap is null and is passed to BuildTools as null.
     */
    private void alertExplain() {
        try {
            BuildTools.getInstance().eventFunction(this, clickEventMap);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    /**
     * 根据Uri获取图片的绝对路径
     *
     * @param contentUri
     * @return
     */
    @Override
    public String getRealPathFromURI(Uri contentUri) {
        // Reads the MediaStore DATA column for the URI and returns the first row's value. It
        // returns null when the resolver gives no cursor or the cursor has no rows, and the
        // finally block closes the cursor even when the column lookup throws.
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        String result = null;
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * 商品详情请求，请求成功之后，解析结构，发起下一次请求
     *
     * @param couponSearchAjax
     */
    private void requestCoupoSearch(String couponSearchAjax) {
        // Posts url=mCouponUrl to the endpoint. A reply with a non-empty next field is treated as
        // an event description and run through BuildTools; otherwise the reply hides the search
        // layout, shows and fills the bottom bar, and refreshes the toast from its
        // coupon_top_button and coupon_top_desc.
        try {
            if (!TextUtils.isEmpty(couponSearchAjax)) {
                Map<String, String> dataMap = new HashMap<>();
                dataMap.put("url", mCouponUrl);

                HttpRequest.requestHttpParams(dataMap, couponSearchAjax, new HttpRequestCallback() {
                    @Override
                    public void onRequestFail(String response, int code) {
                        Tools.getInstance().myToast(H5ComponentActivity.this, response, false);
                    }

                    @Override
                    public void onRequestSuccess(String response) {
                        try {
                            Map<String, Object> map = JsonConvertor.getMap(response);

                            //解析next,不为空,执行返回机制
                            String next = Tools.getInstance().getString(map.get("next"));
                            if (!TextUtils.isEmpty(next)) {
                                Map<String, Object> nextMap = JsonConvertor.getMap(next);
                                BuildTools.getInstance().eventFunction(H5ComponentActivity.this, nextMap);
                            } else {
                                if (!TextUtils.isEmpty(response)) {
                                    mSearchRebateLayout.setVisibility(View.GONE);
                                    mGoodsBottomBar.setVisibility(View.VISIBLE);

                                    // The reply is parsed again into its own map; the bottom bar
                                    // reads its fields straight from this map.
                                    Map<String, Object> dataMap = JsonConvertor.getMap(response);

                                    String coupon_top_button = Tools.getInstance().getString(dataMap.get("coupon_top_button"));
                                    String coupon_top_desc = Tools.getInstance().getString(dataMap.get("coupon_top_desc"));

                                    mGoodsBottomBar.setGoodsDetailBottomData(dataMap);
                                    setCouponTopButton(coupon_top_button, coupon_top_desc);
                                }
                            }
                        } catch (Exception e) {
                            Tools.getInstance().printLog(e);
                        }
                    }
                });
            }
        } catch (Exception e) { }
    }

    /**
     * 获取蒙层地址管理
     */
    private LinearLayout mSearchRebateLayout;
    /**
     * Stays hidden until a coupon search succeeds without a next event, and is hidden again
     * whenever a finished page does not match a listened host.
     */
    private GoodsCouponBottomBar mGoodsBottomBar;
    /**
     * Shown together with the search layout on matching pages and hidden on all others.
     */
    private RelativeLayout mToastLayout;
    private TextView mToastView;
    private TextView mToastDescView;

    /**
     * 加载webView处理工具
     */
    private class TranWebViewClient extends WebViewClient {

        /**
         * 获取跳转链接<br>
         * URL跟进之后的操作在此
         * 若不重写此方法，将会默认调用系统浏览器打开，若重写此方法，则可根据url再做详细的逻辑判断
         * 例如判断URL路劲，特定的网页在内容内打开，
         * 而其他网页跳转手机浏览器，细节要求需要的话，在后续添加方法
         *
         * @param view
         * @param url
         * @return
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // For http and https the client loads the URL itself with the shared headers and
                // returns true. It appends platform=android when absent, so /item becomes
                // /item?platform=android and /item?x=1 becomes /item?x=1&platform=android. Other
                // schemes return false, which leaves them to the WebView.
                if (scheme.equals("http") || scheme.equals("https")) {
                    // The test is a substring check anywhere in the URL, so an existing
                    // platform=android in any position prevents a second one.
                    if (!url.contains("platform=android")) {
                        url += (url.contains("?") ? "&" : "?") + "platform=android";
                    }
                    view.loadUrl(url, Tools.getInstance().getHeaderMap(H5ComponentActivity.this));
                    return true;
                } else {
                    return false;
                }

            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }

            // Reached only when parsing or loading threw; a URL without a scheme, for example,
            // gives a null scheme. Android O and later then return false, and earlier versions
            // return true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return false;
            }
            return true;
        }

        /**
         * 网页开始加载
         *
         * @param view
         * @param url
         * @param favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The bar shown here is filled by onProgressChanged and hidden again in
            // onPageFinished.
            m_progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
            setPageUrl(url);
        }

        /**
         * 网页加载完成之后
         *
         * @param view
         * @param url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            m_progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            try {
                if (mLoadingBar != null) {
                    mLoadingBar.dismiss();
                }
                //触发HTML5 ready事件
                if (readyLoad) {
                    // readyLoad is cleared only when a ready event exists, so the event fires on
                    // the first finished page after initData and not on later ones.
                    if (readyEventMap != null) {
                        readyLoad = false;
                        BuildTools.getInstance().eventFunction(H5ComponentActivity.this, readyEventMap);
                    }
                }
                // Matching pages show the search button and the toast and store the URL for
                // requestCoupoSearch. All other pages hide all three coupon views, including a
                // bottom bar left over from an earlier search.
                if (checkDNS(url)) {
                    mSearchRebateLayout.setVisibility(View.VISIBLE);
                    mToastLayout.setVisibility(View.VISIBLE);
                    //保存商品记录
                    mCouponUrl = url;
                } else {
                    mSearchRebateLayout.setVisibility(View.GONE);
                    mGoodsBottomBar.setVisibility(View.GONE);
                    mToastLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) { }
        }

        /**
         * On a load error the empty-page view takes the WebView's place and the loading bar is
         * dismissed.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                m_emptyPageView.setVisibility(View.VISIBLE);
                m_webView.setVisibility(View.GONE);
                if (mLoadingBar != null) {
                    mLoadingBar.dismiss();
                }
            } catch (Exception e) { }
        }
    }

    /**
     * 处理网页标题和加载进度
     */
    private class TranWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            try {
                // Page titles fill the action bar only while mTitle is empty; empty page titles
                // are ignored.
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)) {
                    m_actionBar.setActionBarTextView(title);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }

        /**
         * newProgress runs from 0 to 100 and fills the bar shown in onPageStarted.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            try {
                m_progressBar.setProgress(newProgress);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
            super.onProgressChanged(view, newProgress);
        }

    }

}
