/*
 * Starts APK downloads through the system DownloadManager and keeps each enqueued download id in
 * private SharedPreferences. startDownload names the target file after the URL's last path segment
 * and places it under PathUtils.getDownloadFilePath(). If that file is already on disk, it first
 * tries CommonUtils.installApk and asks the user whether to download again only when installing
 * fails. Every enqueue goes through saveDownloadId, and isDownloadExists later checks an id
 * against that stored set. Any exception in startDownload ends in opening the URL in a browser
 * instead.
 */
package com.obdetec.mrd.activity.gameAad.dytool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.obdetec.mrd.tools.Tools;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownloadUtils {
    /**
     * SharedPreferences key for the string set of enqueued ids, each id stored in decimal form.
     */
    public static String DOWNLOAD_ID = "download_id";
    public static String PREFERENCES_NAME = "dy_ad_sdk_setting";

    public static void startDownload(final Activity context, String downloadUrl) {
        try {
            final DownloadManager downloadManager = (DownloadManager)
                    context.getSystemService(Context.DOWNLOAD_SERVICE);
            // From API 24 on, replaces the process VM policy with one built from an empty builder,
            // so every VM check set earlier is turned off.
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            final DownloadManager.Request request =
                    new DownloadManager.Request(Uri.parse(downloadUrl));
            // Lets the download run whether or not the device is idle or charging; these request
            // options exist only from API 24.
            if (Build.VERSION.SDK_INT >= 24) {
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The timestamp name survives only if substring throws. A URL such as
            // ".../app/game.apk" gives "game.apk", and a URL with no slash gives lastIndexOf -1,
            // so the whole URL becomes the name.
            String fileName = System.currentTimeMillis() + "";
            try {
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String downloadPath = PathUtils.getDownloadFilePath() + fileName;
            File apkFile = new File(downloadPath);
            // An existing file with the same name goes to the installer first. The dialog appears
            // only when installApk returns false; a true result ends the call with no download.
            if (apkFile.exists()) {
                boolean installResult = CommonUtils.installApk(context,
                        apkFile.getAbsolutePath());
                if (!installResult) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("温馨提示");
                    builder.setMessage("当前文件已经存在，是否重新下载？");
                    builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same enqueue steps as the else branch below, deferred until the user
                            // picks re-download; the request, manager and path are captured as
                            // finals for this listener.
                            request.setDestinationUri(Uri.fromFile(new File(downloadPath)));
                            if (Build.VERSION.SDK_INT >= 11) {
                                request.allowScanningByMediaScanner();
                            }
                            long downloadId = downloadManager.enqueue(request);
                            saveDownloadId(context, downloadId);
                            Tools.getInstance().myToast(context, "当前任务正在下载中，可在通知栏查看", false);
                        }
                    });
                    builder.setNegativeButton("打开该文件", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Opens the system downloads list rather than the file itself; a
                                // failure to start it is only logged.
                                Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.show();
                }
            } else {
                request.setDestinationUri(Uri.fromFile(new File(downloadPath)));
                if (Build.VERSION.SDK_INT >= 11) {
                    request.allowScanningByMediaScanner();
                }
                // enqueue returns the id that DownloadManager assigns, and it is stored so that
                // isDownloadExists can recognise it later.
                long downloadId = downloadManager.enqueue(request);
                saveDownloadId(context, downloadId);
                Tools.getInstance().myToast(context, "当前任务正在下载中，可在通知栏查看", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception above, including one thrown by enqueue or the dialog, lands here, and
            // the URL is handed to a browser instead.
            CommonUtils.openBrowser(context, downloadUrl);
        }
    }

    public static void saveDownloadId(Context context, long downloadId) {
        try {
            SharedPreferences sharedPreferences = context.
                    getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            // Copy the stored set, the instance returned by SharedPreferences must not be modified
            Set<String> downloadIdSet = new HashSet<>(sharedPreferences.getStringSet(DOWNLOAD_ID, new HashSet<String>()));
            downloadIdSet.add(downloadId + "");
            // Adding an id that is already present leaves the set unchanged; commit writes
            // synchronously before returning.
            sharedPreferences.edit().putStringSet(DOWNLOAD_ID, downloadIdSet).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDownloadExists(Context context, long downloadId) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
            Set<String> downloadIdSet = sharedPreferences.getStringSet(DOWNLOAD_ID, new HashSet<>());
            // An empty or absent set makes every id count as existing; once at least one id is
            // stored, only stored ids match. A failed read returns false.
            if (downloadIdSet.isEmpty()) {
                return true;
            }
            return downloadIdSet.contains(downloadId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
