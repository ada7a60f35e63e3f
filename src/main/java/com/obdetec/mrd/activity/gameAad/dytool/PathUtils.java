/*
 * Holds the download and WebView cache directories, which initPathConfig chooses once, and creates
 * each directory on demand when its getter is called.
 */
package com.obdetec.mrd.activity.gameAad.dytool;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {

    public static final String DUO_YOU_DOWNLOAD_NAME = "com.duoyou.dysdk";
    private static String WEBVIEW_CATCH;//WebView缓存
    private static String DOWNLOAD_FILE_PATH;//文件存储位置

    /**
     * Must run before either getter, because both fields start null and getDownloadFilePath then
     * returns null. Both paths end in a slash, so callers append a file name directly.
     */
    public static void initPathConfig(Context context) {
        if (CommonUtils.isSDCardEnable()) {
            String diskPath = Environment.getExternalStorageDirectory().getPath();
            DOWNLOAD_FILE_PATH = diskPath + "/" + DUO_YOU_DOWNLOAD_NAME + "/files/";
            WEBVIEW_CATCH = diskPath + "/" + DUO_YOU_DOWNLOAD_NAME + "/webcache/";
        } else {
            // Without external storage, both directories fall under the app's private data
            // directory.
            String appPath = context.getApplicationInfo().dataDir;
            DOWNLOAD_FILE_PATH = appPath + "/files/";
            WEBVIEW_CATCH = appPath + "/webcache/";
        }
    }

    public static String getDownloadFilePath() {
        mkDirs(DOWNLOAD_FILE_PATH);
        return DOWNLOAD_FILE_PATH;
    }

    public static void mkDirs(String path) {
        try {
            File dir = new File(path);
            if (!dir.exists()) {
                // A false result from mkdirs is ignored, so the getters return the path either
                // way.
                dir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getWebviewCatch() {
        mkDirs(WEBVIEW_CATCH);
        return WEBVIEW_CATCH;
    }
}
