/*
 * Shows a goods page by handing the intent's URL extra to AlibcTrade.openByUrl, together with this
 * activity's WebView and its own WebViewClient and WebChromeClient. initView must have found the
 * WebView before initData passes it on. The WebViewClient keeps all navigation inside the WebView.
 * It diverts relation_id links to a listener when the host is a GoodsDetailActivity and starts a
 * guest login for authorize URLs. The trade callback only logs, and the chrome client adds nothing
 * beyond the superclass.
 */
package com.obdetec.mrd.activity.html;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.TBKListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.tbk.TbkTools;

import java.util.HashMap;
import java.util.Map;

public class GoodsHtml extends H5BaseActivity {
    private WebView mWebView;
    private String mUrl;

    @Override
    protected void initView() {
        super.initView();
        this.mWebView = (WebView) this.findViewById(R.id.id_webView);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            // A missing extra leaves mUrl null, and that value goes straight to openByUrl; any
            // exception in this block is only logged.
            this.mUrl = this.getIntent().getStringExtra("URL");

            // The show options and tracking parameters are passed unchanged to openByUrl.
            AlibcShowParams showParams = new AlibcShowParams(OpenType.Auto);

            Map<String, String> trackParams = new HashMap<>();
            trackParams.put("isv_code", "appisvcode");


            // The client gets this activity and a null listener, so its relation_id branch never
            // reaches a listener call.
            TranWebViewClient client = new TranWebViewClient(GoodsHtml.this, null);
            TranWebChromeClient chromeClient = new TranWebChromeClient();
            AlibcTradeCallback callback = new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult tradeResult) {
                    Log.d("", "");
                }

                @Override
                public void onFailure(int i, String s) {
                    Log.d("", "");
                }
            };
            // Both handlers of the trade callback only log empty messages.
            AlibcTrade.openByUrl(GoodsHtml.this, "", mUrl, mWebView, client, chromeClient, showParams, null, trackParams, callback);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected int getResouceLayoutId() {
        return R.layout.activity_goods_html;
    }

    private class TranWebChromeClient extends WebChromeClient {


        public TranWebChromeClient() {
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);

        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            super.onProgressChanged(view, progress);
        }
    }

    private class TranWebViewClient extends WebViewClient {

        /**
         * Receives the relation_id value; when the listener is null, the value is dropped.
         */
        private EventNotificationListener listener;
        private Activity activity;

        public TranWebViewClient(Activity activity, EventNotificationListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        /**
         * Every URL is loaded into the same view and true is returned, so the WebView never
         * navigates on its own. If a URL contains relation_id and the activity is a
         * GoodsDetailActivity, the auth WebView is hidden, the parameter goes to the listener, and
         * loading stops; for example, "...?relation_id=42" sends "42". If the activity is not a
         * GoodsDetailActivity, such a URL is simply loaded, and the authorize check is skipped
         * because it sits in the else branch. An authorize URL starts taobaoGuestLogin, whose
         * callback ignores the session, and is still loaded. Exceptions are logged, and true is
         * still returned.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                Uri uri = Uri.parse(url);
                uri.getScheme();
                if (!TextUtils.isEmpty(url) && url.contains("relation_id")) {
                    if (this.activity instanceof GoodsDetailActivity) {
                        ((GoodsDetailActivity) this.activity).getAuthWebview().setVisibility(View.GONE);
                        String relaction_id = uri.getQueryParameter("relation_id");
                        if (this.listener != null) {
                            this.listener.messageListener(relaction_id);
                        }
                        return true;
                    }
                } else if (!TextUtils.isEmpty(url) && url.contains("oauth.m.taobao.com/authorize")) {
                    TbkTools.getInstance().taobaoGuestLogin(GoodsHtml.this, new TBKListener() {
                        @Override
                        public void tbkListener(Session session) {

                        }
                    });
                }
                view.loadUrl(url);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }
    }
}
