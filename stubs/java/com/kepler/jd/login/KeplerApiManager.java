// Stand-in for the JD Kepler SDK (not served by any registry): reports the JD app as not installed.
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {

    /**
     * Status for "the JD app is not installed": the caller then opens the page in the browser.
     */
    public static final int OPEN_APP_NOT_INSTALLED = 3;

    private static final WebViewService WEB_VIEW_SERVICE = new WebViewService();

    public static WebViewService getWebViewService() {
        return WEB_VIEW_SERVICE;
    }

    public static class WebViewService {

        /**
         * Calls the action at once, on the calling thread, with the not-installed status and the
         * url it was given.
         */
        public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter,
                                       OpenAppAction action) {
            action.onStatus(OPEN_APP_NOT_INSTALLED, url);
        }
    }
}
