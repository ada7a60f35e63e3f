/*
 * Hosts a web page in the base class's m_webView, loading the intent's URL extra with the header
 * map from Tools and exposing this activity to page JavaScript under the name "mrd". onCreate sets
 * the layout and then runs initView, initData and initEvent in that order, so settings, clients
 * and the bridge are in place before the first load. The WebViewClient re-issues every navigation
 * with a platform=android query parameter and the same headers. It also drives the progress bar,
 * the loading dialog and the error view, and passes each page start to setPageUrl. The bridge
 * methods that open URLs, return the sign, copy text or save images return early when
 * isTrustedPage is false.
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

import com.norrono.library.util.Constant;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5Activity extends H5BaseActivity {

    //成功加载进度100
    private static final int WEBVIEW_LOAD_FINISH = 100;

    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final String JS_QQL = "mrd";

    private String mUrl;
    private String mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_h5);
        ToolBarUtils.setStatusTextColor(true, this);
        this.initView();
        this.initData();
        this.initEvent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes the WebView when the activity restarts after being stopped; onResume itself adds
        // nothing.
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
        // Any exception during setup stops it at that step and is discarded without logging, so
        // later settings and the load may not happen.
        try {
            WebSettings _settings = m_webView.getSettings();
            _settings.setJavaScriptEnabled(true);
            _settings.setUseWideViewPort(true);
            _settings.setAllowFileAccess(true);

            _settings.setSupportZoom(true);
            _settings.setLoadWithOverviewMode(true);

            _settings.setDomStorageEnabled(true);
            _settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据.
            _settings.setDefaultTextEncodingName("UTF-8");//设置字符编码
            _settings.setBlockNetworkImage(false);

            if (Build.VERSION.SDK_INT >= 21)
                _settings.setMixedContentMode(0);// 解决不能同时showing http and https
            m_webView.setWebViewClient(new TranWebViewClient());
            m_webView.setWebChromeClient(new TranWebChromeClient());

            // Registers this activity as the JavaScript object "mrd"; page scripts can call only
            // the methods marked @JavascriptInterface.
            m_webView.addJavascriptInterface(this, JS_QQL);
            if (mLoadingBar != null) {
                mLoadingBar.showProgressBar();
            }
            // A missing TITLE extra leaves mTitle null, which lets onReceivedTitle put the page's
            // own title in the action bar.
            mUrl = getIntent().getStringExtra("URL");
            mTitle = getIntent().getStringExtra("TITLE");
            setPageUrl(mUrl);
            // The first load uses the Tools header map, and later navigations get the same headers
            // from shouldOverrideUrlLoading.
            m_webView.loadUrl(mUrl, Tools.getInstance().getHeaderMap(H5Activity.this));
        } catch (Exception e) {
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_actionBar.setGoBackListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and its layout step back through WebView history first and finish the
        // activity only when there is no history left.
        switch (v.getId()) {
            case R.id.id_imageView:
            case R.id.id_layout:
                try {
                    if (m_webView != null && m_webView.canGoBack()) {
                        m_webView.goBack();
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
                break;
        }

    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
    }

    @Override
    public void onRequestFail(String msg, int oper_id) {
        super.onRequestFail(msg, oper_id);
    }

    @JavascriptInterface
    @Override
    public void openUrl(String url) {
        if (!isTrustedPage()) return;
        AgreementToJumpUtil.jump(this, url);
    }

    @JavascriptInterface
    @Override
    public String getMrdSign() {
        // An untrusted page gets null instead of Constant.MRDSIGN.
        if (!isTrustedPage()) return null;
        return Constant.MRDSIGN;
    }

    @JavascriptInterface
    @Override
    public String getVerName() {
        // The version getters and toast run for any page, without the isTrustedPage check.
        return Util.getVersionName(this);
    }

    @JavascriptInterface
    @Override
    public String getVerCode() {
        return Util.getVersionCode(this);
    }

    @JavascriptInterface
    @Override
    public void toast(String msg) {
        Tools.getInstance().myToast(this, msg, true);
    }

    @JavascriptInterface
    @Override
    public void copyText(String text) {
        if (!isTrustedPage()) return;
        Tools.getInstance().copyClipData(this, text, true);
    }

    @JavascriptInterface
    @Override
    public void saveImage(String url) {
        if (!isTrustedPage()) return;
        // The bitmap arrives as the listener's first argument and is saved to the disk cache
        // directory from FileUtils. A null or empty argument list saves nothing, and a cast or
        // save failure is only logged.
        Tools.getInstance().getIntentImageBitmap(url, new EventNotificationListener() {
            @Override
            public void messageListener(Object... objects) {
                try {
                    if (objects != null && objects.length > 0) {
                        Bitmap bitmap = (Bitmap) objects[0];
                        Tools.getInstance().saveBitmap(bitmap, FileUtils.getInstance().getDiskCache());
                    }
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    private void sendServer(String url) {

    }

    private class TranWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String _url = url;
            if (!_url.contains("platform=android")) {
                _url += (_url.contains("?") ? "&" : "?") + "platform=android";
            }
            view.loadUrl(_url, Tools.getInstance().getHeaderMap(H5Activity.this));
            return true;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Hides the progress bar and dismisses the loading dialog once a page finishes.
            m_progressBar.setVisibility(View.GONE);
            super.onPageFinished(webView, url);
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // On a load error, the empty-page view replaces the WebView, and nothing in this class
            // shows the WebView again.
            m_emptyPageView.setVisibility(View.VISIBLE);
            m_webView.setVisibility(View.GONE);
            if (mLoadingBar != null) {
                mLoadingBar.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            m_progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
            // Keeps setPageUrl in step with each page as it starts, not just with the first URL
            // from the intent.
            setPageUrl(url);
        }
    }

    /***
     * 设置网页加载标题
     */
    private class TranWebChromeClient extends WebChromeClient {

        public TranWebChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            try {
                // The page title is used only when no TITLE extra was given and the page title is
                // non-empty.
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(s)) {
                    m_actionBar.setActionBarTextView(s);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // Copies the WebView's load progress, from 0 to 100, into the progress bar.
            m_progressBar.setProgress(progress);
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Looks up the file path for a content URI through the MediaStore DATA column. It returns null
     * when the query gives no cursor or no rows. The cursor is closed in every case, and the
     * exception that getColumnIndexOrThrow raises for a missing column propagates after the close.
     */
    @Override
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }
        return res;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
