// Stand-in for the UMeng share/login SDK (not served by any registry): WeChat authorisation answered from umeng-wechat-account.properties.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The WeChat account signed in on this device is named in the class path file
 * umeng-wechat-account.properties. With no file or an empty openid, getPlatformInfo reports
 * onError. All listeners are called at once, on the calling thread.
 */
public class UMShareAPI {

    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;

    private static final String ACCOUNT_FILE = "umeng-wechat-account.properties";
    private static final String[] ACCOUNT_KEYS = {
            "openid", "unionid", "name", "gender", "iconurl", "city", "province", "country", "language"
    };

    private static UMShareAPI sInstance;

    /** Set by a successful getPlatformInfo, cleared by deleteOauth. */
    private boolean mAuthorized;

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return mAuthorized;
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        mAuthorized = false;
        listener.onStart(platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<>());
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> account;
        try {
            account = readAccount();
        } catch (IOException e) {
            listener.onError(platform, ACTION_GET_PROFILE, e);
            return;
        }
        if (account == null) {
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException("本机未登录微信"));
            return;
        }
        mAuthorized = true;
        listener.onComplete(platform, ACTION_GET_PROFILE, account);
    }

    /**
     * Returns the account named in the file, or null when there is no file or its openid is empty.
     */
    private static Map<String, String> readAccount() throws IOException {
        InputStream in = UMShareAPI.class.getClassLoader().getResourceAsStream(ACCOUNT_FILE);
        if (in == null) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        if (properties.getProperty("openid", "").trim().isEmpty()) {
            return null;
        }
        Map<String, String> account = new HashMap<>();
        for (String key : ACCOUNT_KEYS) {
            account.put(key, properties.getProperty(key, "").trim());
        }
        return account;
    }
}
