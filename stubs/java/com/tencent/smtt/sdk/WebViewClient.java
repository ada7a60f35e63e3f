// Stand-in for the Tencent X5 WebView SDK (not served by any registry): called from an android.webkit.WebViewClient.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/**
 * Page callbacks of {@link WebView}. Returning false from shouldOverrideUrlLoading lets the
 * platform WebView load the url itself.
 */
public class WebViewClient {

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }
}
