/*
 * Shows a WebView under an action bar and, only when the "TYPE" extra matches one value ignoring
 * case, loads a fixed download page into it.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.widgets.ActionBar;

/**
 * 登录进行下载
 */
public class LoginDownloadActivity extends MRDActivity {
    private ActionBar mActionbar;
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        // The layout is set here rather than in onCreate, so it must come before the findViewById
        // calls below.
        setContentView(R.layout.activity_login_download);
        mActionbar = findViewById(R.id.id_actionbar);
        mWebView = findViewById(R.id.id_webView);
    }

    @Override
    protected void initData() {
        super.initData();
        String type = getIntent().getStringExtra("TYPE");
        // Calling equalsIgnoreCase on the literal copes with a null extra; any other or absent
        // TYPE leaves the WebView with no page loaded.
        if("weixin".equalsIgnoreCase(type)){
            mWebView.loadUrl("http://weixin.qq.com/cgi-bin/readtemplate?uin=&stype=&fr=m.baidu.com&lang=zh_CN&check=false&t=w_down");
        }

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);  //启用支持javascript
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);   //设置网页字体大小
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
