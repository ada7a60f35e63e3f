/*
 * Shows an app-update dialog and, once the user confirms, downloads an APK over HttpURLConnection
 * on a background thread into external storage, then opens the system package installer on it.
 * showUpdateDialog must be called first, because it sets up the notification objects, computes the
 * save path and builds the dialog whose views the other methods use. The download thread reports
 * progress through two Handlers: one updates the dialog's bar and percentage, the other updates a
 * RemoteViews notification and starts installation when the stream ends. I/O failures are handed
 * back to the UI through downloadFailed, which restores the confirm layout so the download can be
 * retried.
 */
package com.android.library.update;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.library.R;
import com.android.library.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateVersion {
    private Context context;
    private String apkUrl;
    private String version;
    /**
     * Only the value "1" marks a forced update in createDialog; any other value, including null,
     * lets the user dismiss the dialog.
     */
    private String updateType;
    private String desc;
    private String fileSize;
    private String name;

    private String savePath;
    private String saveFileName;
    private ProgressBar updateDownloadProgressbar;
    private TextView updateDownloadNumber;
    private int progress;
    private TextView delContent;
    private TextView title;
    private TextView sure;
    private TextView cancel;
    private LinearLayout updateLayout;
    private RelativeLayout updateDownloadLayout;

    private AlertDialog dialog;
    private View dialogView;
    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;

    /**
     * Highest whole percent reported so far. It starts at 1, so no update is sent until progress
     * passes 1%, and each new value is sent only once. The download thread writes it and both
     * handlers read it on their own thread.
     */
    private int handMsg = 1;
    private NotificationManager nm = null;
    private Notification nn = null;
    private RemoteViews view = null;

    /**
     * Leaves version, updateType, desc and fileSize null, so the default description is shown and
     * the update is not forced.
     */
    public UpdateVersion(Context context, String apkUrl, String name) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.name = name;
    }

    public UpdateVersion(Context context, String apkUrl, String version, String updateType,
            String desc, String fileSize, String name) {
        this.context = context;
        this.apkUrl = apkUrl;
        this.version = version;
        this.updateType = updateType;
        this.desc = desc;
        this.fileSize = fileSize;
        this.name = name;
    }

    public String getSaveFileName() {
        return saveFileName;
    }

    public void showUpdateDialog() {
        nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nn = new Notification();
        // For name "demo" this gives <external storage>/demo and the file <external
        // storage>/demo/demo.apk; the download thread creates the directory if it is absent.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name;
        saveFileName = savePath + "/" + name + ".apk";
        // createDialog must run before the listeners are attached, because viewInit is what
        // assigns cancel, sure and the layouts.
        createDialog();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the buttons for the progress layout and prepares the notification view
                // that mHandler fills in; the download then runs off the main thread, where
                // network I/O is not allowed.
                updateLayout.setVisibility(View.GONE);
                updateDownloadLayout.setVisibility(View.VISIBLE);
                view = new RemoteViews(context.getPackageName(),
                        R.layout.download_progress_state_view);
                nn.icon = R.mipmap.ic_launcher;
                view.setImageViewResource(R.id.download_progress_img, R.mipmap.ic_launcher);
                String loadName = context.getResources().getString(R.string.app_name) +
                        context.getResources().getString(R.string.loadApk);
                view.setTextViewText(R.id.download_progress_name, loadName);
                new Thread(mDownApkRunnable).start();
            }
        });
    }

    private Runnable mDownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Asks for an uncompressed body so that getContentLength reports the bytes
                // actually read, which the percentage below divides by.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                fos = new FileOutputStream(apkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                do {
                    int numread = is.read(buf);
                    if (numread > 0) count += numread;
                    // Example: after 5120 of 10240 bytes, 5120/10240*100 gives 50. If handMsg was
                    // lower, it becomes 50 and each handler gets one DOWN_UPDATE; later reads that
                    // still give 50 send nothing.
                    progress = (int) (((float) count / length) * 100);
                    if (handMsg < progress) {
                        handMsg = progress;
                        showHandler.sendEmptyMessage(DOWN_UPDATE);
                        mHandler.sendEmptyMessage(DOWN_UPDATE);
                    }
                    //下载完成
                    if (numread <= 0) {
                        // read returns -1 at end of stream. DOWN_OVER goes only to mHandler, which
                        // starts installation, and the loop ends without writing.
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                    fos.flush();
                } while (true);
                fos.flush();
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                downloadFailed();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    };

    /**
     * Posted to showHandler because the download thread cannot touch views. It resets handMsg so a
     * retry reports progress from the start, removes the progress notification and shows the
     * confirm button again.
     */
    private void downloadFailed() {
        showHandler.post(new Runnable() {
            @Override
            public void run() {
                handMsg = 1;
                nm.cancel(DOWN_UPDATE);
                updateDownloadLayout.setVisibility(View.GONE);
                updateLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler showHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DOWN_UPDATE) {
                updateDownloadProgressbar.setProgress(handMsg);
                updateDownloadNumber.setText(handMsg + "%");
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Reuses the notification id DOWN_UPDATE, so each message replaces the same
                    // entry and downloadFailed can cancel it by that id.
                    view.setProgressBar(R.id.download_progressbar, 100, handMsg, false);
                    view.setTextViewText(R.id.download_progress_text, handMsg + "%");
                    nn.contentView = view;
                    nm.notify(DOWN_UPDATE, nn);
                    super.handleMessage(msg);
                    break;
                case DOWN_OVER:
                    // installApk checks for the file itself and returns without doing anything
                    // when it is missing.
                    File file = new File(saveFileName);
                    if (file.exists()) {
                        installApk(saveFileName);
                    } else {
                        installApk(saveFileName);
                    }
                    break;
            }
        }
    };

    /**
     * @param saveFileName 文件路径以及文件名
     */
    public void installApk(String saveFileName) {
        File file = new File(saveFileName);
        if (!file.exists())
            return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + file.toString()),
                "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public void unInstallApk() {
        // The value from Utils.getAppProcessName is used as the package in the package: URI. The
        // uninstall screen is started, and the install screen is started right after it without
        // waiting.
        Uri packageURI = Uri.parse("package:" + Utils.getAppProcessName(context));
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        context.startActivity(uninstallIntent);
        installApk(saveFileName);
    }

    public TextView getUpdateDownloadNumber() {
        return updateDownloadNumber;
    }

    private void viewInit(View view) {
        title = (TextView) view.findViewById(R.id.title);
        delContent = (TextView) view.findViewById(R.id.delContent);
        updateDownloadLayout = (RelativeLayout) view.findViewById(R.id.update_download_layout);
        updateDownloadProgressbar = (ProgressBar) view.findViewById(R.id.update_download_progressbar);
        updateDownloadNumber = (TextView) view.findViewById(R.id.update_download_number);
        // getUpdateDownloadNumber exposes this TextView, so its text can be changed from outside.
        // This click acts only when the text equals the fixed label compared below, never while it
        // shows a percentage.
        updateDownloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateDownloadNumber.getText().toString().equals("立即安装")) {
                    File file = new File(getSaveFileName());
                    if (file.exists()) {
                        unInstallApk();
                    }
                    installApk(getSaveFileName());
                }
            }
        });
        updateLayout = (LinearLayout) view.findViewById(R.id.update_layout);
        sure = (TextView) view.findViewById(R.id.sure);
        cancel = (TextView) view.findViewById(R.id.cancel);
        title.setText("V" + version);
        // An empty or null desc falls back to the updateNewVersion string resource.
        if (!TextUtils.isEmpty(desc)) {
            delContent.setText(desc);
        } else {
            delContent.setText(context.getResources().getString(R.string.updateNewVersion));
        }
        sure.setText(context.getResources().getString(R.string.new_update));
    }

    private void createDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, R.style.bklistDialog);
        dialogView = View.inflate(context, R.layout.dialog_update_version, null);
        viewInit(dialogView);
        dialog = mBuilder.create();
        // Forced update: the dialog cannot be dismissed by touching outside or by cancelling, the
        // cancel button is hidden and keyListener swallows the back key, so the user can only
        // start the download.
        if (("1").equals(updateType)) {
            dialog.setCanceledOnTouchOutside(false);
            cancel.setVisibility(View.GONE);
            dialog.setOnKeyListener(keyListener);
            dialog.setCancelable(false);
        } else {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.show();
        dialog.setContentView(dialogView);
    }

    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true consumes the first back press so the forced dialog stays open;
            // repeated key events return false.
            return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
        }
    };
}
