/*
 * Shows a URL in an X5 WebView and lets page script call into the app through transOperation.
 * initData reads the URL and an optional flag that hides the action bar, configures the WebView,
 * and loads the page with shared headers. TranWebViewClient keeps the previous http or https
 * address in mReferer and sends it as the Referer header on the next navigation. It opens ticket
 * URLs and a few app schemes through an ACTION_VIEW intent and swallows pinduoduo links.
 * TranWebChromeClient copies each page title into the action bar.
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
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.WebJSUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Map;

public class HtmlActivity extends H5BaseActivity {

    private static final int WEBVIEW_LOAD_FINISH = 100;
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final String JS_MRD = "mrd";

    private String mUrl;
    /**
     * Starts as the launch URL and moves forward after each in-page http or https navigation, so
     * each request carries the address it was reached from.
     */
    private String mReferer = ""; //当前地址作为referrer

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_html);
        ToolBarUtils.setStatusTextColor(true,this);
        initView();
        initData();
        initEvent();
    }

    /**
     * Resumes the WebView when the activity returns from the stopped state; onResume itself adds
     * nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (m_webView != null) {
            m_webView.onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            Intent intent = getIntent();
            mUrl = intent.getStringExtra("URL");
            // Any non-empty IS_SHOW_TITLE value hides the action bar, including "0" or "false".
            String mShowTitle = intent.getStringExtra("IS_SHOW_TITLE");
            if (!TextUtils.isEmpty(mShowTitle)) {
                m_actionBar.setVisibility(View.GONE);
            }
            mReferer = mUrl;
            setPageUrl(mUrl);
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
            settings.setBlockNetworkImage(false);
            // Guarded because the mixed content setting only exists from Lollipop onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //允许http、https混合内容加载
                settings.setMixedContentMode(0);
            }
            m_webView.setWebViewClient(new HtmlActivity.TranWebViewClient());
            m_webView.setWebChromeClient(new HtmlActivity.TranWebChromeClient());
            //mrd→JS回调安卓参数名字
            m_webView.addJavascriptInterface(HtmlActivity.this, JS_MRD);

            m_webView.loadUrl(mUrl, Tools.getInstance().getHeaderMap(HtmlActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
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
     * Returns null to the page unless isTrustedPage() passes; otherwise WebJSUtil handles the call
     * by type, API URL and parameters, and its string result goes back to the script.
     */
    @JavascriptInterface
    public String transOperation(int type, final String apiUrl, final String apiParams) {
        if (!isTrustedPage()) {
            return null;
        }
        return WebJSUtil.instance().jsInstance(HtmlActivity.this, type, apiUrl, apiParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void sendServer(String mCouponId) {
    }

    /**
     * 根据Uri获取图片的绝对路径
     *
     * @param contentUri
     * @return
     */
    @Override
    public String getRealPathFromURI(Uri contentUri) {
        // Same MediaStore lookup as in H5ComponentActivity: it returns the first row's DATA value,
        // or null when there is no cursor or no rows, and closes the cursor in finally.
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        String result = null;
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
     * 加载webView处理工具
     */
    private class TranWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // The previous address is sent as Referer, and then mReferer and the base page URL
                // move to the new address; going from page A to page B sends Referer A, and the
                // next hop from B sends Referer B.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    Map<String, String> httpHeader = Tools.getInstance().getHeaderMap(HtmlActivity.this);
                    httpHeader.put("Referer", mReferer);
                    view.loadUrl(url, httpHeader);
                    mReferer = url;
                    setPageUrl(url);
                    return true;
                }
                // && binds tighter than ||, so this reads as: the URL contains ticket, or the
                // scheme is weixin, alipays or tbopen. Because http and https URLs already
                // returned above, a ticket match here only applies to other schemes.
                if (!TextUtils.isEmpty(url) && url.contains("ticket")
                        || !TextUtils.isEmpty(scheme) && scheme.equals("weixin")
                        || !TextUtils.isEmpty(scheme) && scheme.equals("alipays")
                        || !TextUtils.isEmpty(scheme) && scheme.equals("tbopen")) {
                    // The link goes to whichever installed app claims it; if none does,
                    // startActivity throws, and the empty catch falls through to return true.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("" + url));
                    HtmlActivity.this.startActivity(intent);
                    return true;
                } else {
                    // pinduoduo links are consumed without any action, so the current page stays
                    // in place.
                    if (!TextUtils.isEmpty(scheme) && scheme.equals("pinduoduo")) {
                        return true;
                    } else {
                        //正常的
                        view.loadUrl(url);
                    }
                }
            } catch (Exception e) {
            }
            // Every path, including exceptions, reports the URL as handled, so the WebView never
            // loads a URL on its own.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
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
            super.onPageFinished(view, url);
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }
        }

        /**
         * On a load error the empty-page view takes the WebView's place and the loading bar is
         * dismissed.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            m_emptyPageView.setVisibility(View.VISIBLE);
            m_webView.setVisibility(View.GONE);
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }
        }
    }

    /**
     * 将网页标题显示到标题栏
     */
    private class TranWebChromeClient extends WebChromeClient {

        /**
         * Unlike H5ComponentActivity, every title, including an empty one, is written to the
         * action bar.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            try {
                m_actionBar.setActionBarTextView(title);
            } catch (Exception e) { }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

    }

}
