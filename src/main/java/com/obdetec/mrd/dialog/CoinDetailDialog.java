/*
 * Shows a coin-detail popup made of a close icon, a "got it" text and a WebView. onCreate inflates
 * the layout and lets an outside touch cancel the dialog. initView looks up the three views, and
 * initData sets up the WebView's settings without loading any page. initEvent routes both
 * clickable views to onClick, which cancels the dialog. Callers reach the WebView through
 * getWebView to load content, and the fields stay null until initView has assigned them.
 */
package com.obdetec.mrd.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.dialogs.BaseDialog;
import com.norrono.mrd.R;

/**
 * 卫星币 明细弹出框
 */
public class CoinDetailDialog extends BaseDialog {

    /**
     * Context used to inflate the layout; every constructor stores it, so it is set before
     * onCreate needs it.
     */
    private final Context mContext ;

    /**
     * 关闭弹出
     */
    private ImageView mCoinDetailClose ;

    /**
     * 知道了
     */
    private TextView mKnow ;

    /**
     * web view
     */

    private WebView mWebView ;

    public CoinDetailDialog(Context context) {
        super(context);
        mContext = context ;
    }

    public CoinDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context ;
    }

    public CoinDetailDialog(Context context, int themeResId, int defStyleAttr) {
        super(context, themeResId, defStyleAttr);
        mContext = context ;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout params are not applied and the
        // dialog window decides the size.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_coin_detail, null));
        setCanceledOnTouchOutside(true) ;
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView() {
        mCoinDetailClose = (ImageView) findViewById(R.id.dialog_coin_detail_close) ;
        mKnow = (TextView) findViewById(R.id.dialog_know) ;
        mWebView = (WebView) findViewById(R.id.dialog_coin_detail_web_view) ;
    }

    @Override
    protected void initData() {
        final WebSettings settings = mWebView.getSettings();
        // 可以运行 Js
        settings.setJavaScriptEnabled(true);
        // 支持 viewport 宽度设置
        settings.setUseWideViewPort(true);
        // true 为允许 Webview 访问文件数据
        settings.setAllowFileAccess(true);
        // 显示缩放
        settings.setSupportZoom(true);
        // 内容自适应 页面宽满屏
        settings.setLoadWithOverviewMode(true);
        // 能够存储历史数据
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load skip cached copies. UTF-8 is the encoding used when a page
        // declares none.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("UTF-8");
    }


    @Override
    protected void initEvent() {
        mCoinDetailClose.setOnClickListener(this);
        mKnow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both the close icon and the "know" text cancel. Unlike dismiss, cancel also fires any
        // cancel listener a caller has set. Other ids do nothing.
        switch (v.getId()){
            case R.id.dialog_coin_detail_close:
            case R.id.dialog_know:
                this.cancel();
                break;
            default:
                break;
        }
    }

    public ImageView getCoinDetailClose() {
        return mCoinDetailClose;
    }

    public TextView getKnow() {
        return mKnow;
    }

    /**
     * Returns null until initView has run.
     */
    public WebView getWebView() {
        return mWebView;
    }

}
