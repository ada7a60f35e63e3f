// Stand-in for the Tencent X5 WebView SDK (not served by any registry): called from an android.webkit.WebChromeClient.
package com.tencent.smtt.sdk;

/**
 * Title and progress callbacks of {@link WebView}.
 */
public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
