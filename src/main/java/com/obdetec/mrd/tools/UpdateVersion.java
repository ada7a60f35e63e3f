/*
 * Offers an app update in a dialog, downloads the new APK to external storage while showing
 * progress in a notification, then launches the system installer. showUpdateDialog must run first:
 * it sets up the notification objects and the save path, and builds the dialog whose confirm
 * button requests storage permissions. Once permission is granted, the UI thread prepares the
 * notification view and starts mdownApkRunnable on a new thread. That runnable shares progress,
 * maxLength and handmsg with mHandler, sending it DOWN_UPDATE as the percentage rises and
 * DOWN_OVER at the end of the stream. The handler updates the notification and button text, and on
 * completion dismisses the dialog, changes the file mode and calls installApk.
 */
package com.obdetec.mrd.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateVersion {
    private String apkUrl;
    private String saveFileName;
    private String savePath;
    /**
     * Percentage computed by the download thread; the handler sets it to 100 when DOWN_OVER
     * arrives.
     */
    private int progress;
    /**
     * Content length reported by the server. HttpURLConnection returns -1 when the length is
     * unknown, which makes progress negative, so no DOWN_UPDATE message is sent.
     */
    private int maxLength;
    private AlertDialog dialog;
    private View dialogView;
    private TextView mUpdateContent,sure;
    private ImageView cancel;
    private String mUpdateContentValue;
    private static final int DOWN_UPDATE = 0;
    private static final int DOWN_OVER = 1;
    /**
     * Last percentage sent to the handler, starting at 1. It rises by at most one per read, so the
     * notification catches up to progress one step per chunk.
     */
    private int handmsg=1;
    private NotificationManager nm=null;
    /**
     * Created in showUpdateDialog and reused for every notify call, which always uses id 0.
     */
    Notification nn=null;
    RemoteViews view=null;
    Context context;
    /**
     * The Handler field takes the Looper of the constructing thread, so the object must be built
     * on a thread that has one, such as the main thread. The context must be an Activity for the
     * UI-thread calls and the dialog checks.
     */
    public UpdateVersion(Context context, String apkurl, String updateContent){
        this.context=context;
        apkUrl=apkurl;
        mUpdateContentValue = updateContent;
    }
    public void showUpdateDialog(){
         // The download thread and the handler read these fields, so the download can only start
         // after this method has set them.
         nm =(NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
         nn = new Notification();
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mrd";
        saveFileName = savePath + "/mrd.apk";
        createDialog();
        cancel.setOnClickListener(v -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
        });
        // Permission is requested on each tap; on denial only a toast is shown and the dialog
        // stays open.
        sure.setOnClickListener(v -> AndPermission.with(context)
                .permission(PERMISSIONS)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        try {
                            ((Activity)context).runOnUiThread(new Runnable(){
                                public void run(){
                                    try {
                                        // The progress view and icon must exist before the thread
                                        // starts, because the first DOWN_UPDATE writes to view.
                                        view = new RemoteViews(context.getPackageName(), R.layout.download_progress_state_view);
                                        nn.icon = R.mipmap.logo;
                                        view.setImageViewResource(R.id.download_progress_img, R.mipmap.logo);
                                        new Thread(mdownApkRunnable).start();
                                    }catch (Exception e){}
                                }});}catch (Exception e){}
                    }
                }).onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Tools.getInstance().myToast(context,context.getResources().getString(R.string.permission_get_fail),true);
                    }}).start());
    }
    /**
     * Storage permissions requested before the APK is written under external storage.
     */
    final String[] PERMISSIONS=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Runs chmod on the file so the installer can read it. If the command cannot start, the error
     * is only printed, and the command's exit status is never checked.
     */
    public static void setPermission(String filePath) {
        try {
            String command = "chmod 777 " + filePath;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the response in 1024-byte chunks into saveFileName. Example: with maxLength 2048000
     * and count 1024000, progress is (1024000/2048000)*100 = 50; if handmsg is 10, it becomes 11
     * and one DOWN_UPDATE carrying count is sent for this chunk.
     */
    Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                maxLength = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates a single directory level under the external storage root.
                    file.mkdir();}
                File apkFile = new File(saveFileName);
                fos = new FileOutputStream(apkFile);

                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    if (numread > 0) count += numread;
                    progress = (int) (((float) count / maxLength) * 100);
                    if (handmsg<progress){
                        handmsg++;
                        Message m = mHandler.obtainMessage();
                        m.what = DOWN_UPDATE;
                        m.arg1=count;
                        mHandler.sendMessage(m);
                    }

                    // read returns -1 at the end of the stream; DOWN_OVER is sent, then the
                    // streams are closed, and the finally block closes them again and disconnects.
                    if (numread <= 0) {
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        fos.close();is.close();break;}
                    fos.write(buf, 0, numread);
                } while (true);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (is != null) is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) conn.disconnect();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case DOWN_UPDATE:
                    view.setProgressBar(R.id.download_progressbar, 100, handmsg, false);
                    view.setTextViewText(R.id.download_progress_text, handmsg + "%");
                    nn.contentView = view;
                    nm.notify(0, nn);
                    setUpdateInfo(message.arg1);
                    super.handleMessage(message);
                    break;
                case DOWN_OVER:
                    try {
                        // The dismiss is skipped when the Activity is finishing, but the install
                        // still goes ahead.
                        if (dialog != null && context != null && !((Activity) context).isFinishing()) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                        progress = 100;
                        setPermission(saveFileName);
                        installApk(saveFileName);
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                    break;
            }
        }
    };

    /**
     * Does nothing if the file is missing. On Android N and later it exposes the APK through a
     * FileProvider whose authority is the package name plus ".provider", granting the installer
     * read access; earlier versions use a plain file Uri with a type taken from the extension.
     */
    public void installApk(String filePath) {
        try {
            File apkfile = new File(filePath);
            if (!apkfile.exists()) {
                return;
            }
            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", apkfile);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(apkUri, context.getContentResolver().getType(apkUri));
            } else {
                i.setDataAndType(Uri.fromFile(apkfile), getMIMEType(apkfile));
            }
            try {
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
    /**
     * Takes the text after the last dot, lower-cased, so "mrd.apk" gives "apk". With no dot,
     * lastIndexOf returns -1 and the whole name is looked up.
     */
    public String getMIMEType(File file) {
        String fileName = file.getName();
        String end = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
    }

    public void unInstallApk() {
        // Asks the system to uninstall a fixed package name.
        Uri uri = Uri.parse("package:com.qiqile.syj");
        Intent intent = new Intent(Intent.ACTION_DELETE, uri);
        context.startActivity(intent);
    }
    /**
     * Falls back to the updateNewVersion string when no update text was given.
     */
    private void viewInit(View view){
        mUpdateContent=(TextView)view.findViewById(R.id.id_content);
        sure=(TextView)view.findViewById(R.id.id_updateView);
        cancel=(ImageView)view.findViewById(R.id.id_close);
        if (!TextUtils.isEmpty(mUpdateContentValue)) {
            mUpdateContent.setText(mUpdateContentValue);
        }else {
            mUpdateContent.setText(context.getResources().getString(R.string.updateNewVersion));
        }
    }
    private void createDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(context);
        dialogView=View.inflate(context, R.layout.update_version_view,null);
        viewInit(dialogView);
        dialog=builder.create();
        // Both calls stop the back key and outside taps from closing the dialog, leaving the
        // cancel icon as the only way to dismiss it before the download ends.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // first shown and would replace a view set earlier.
        dialog.setContentView(dialogView);

    }
    /**
     * Has an effect only after showUpdateDialog has created the dialog, since cancel is null
     * before that; returns this for chaining.
     */
    public  UpdateVersion  hideCancel(){
        if(cancel!=null){
            cancel.setVisibility(View.GONE);
        }
        return this;
    }
    private void hideUpdateButton(){
        mUpdateContent.setVisibility(View.GONE);
    }

    /**
     * maxLength is formatted once on the calling thread and the byte count on the UI thread,
     * giving button text in the form downloaded/total.
     */
    private void setUpdateInfo(int total){
        String lengthStr=Util.getFileSizeString("" + maxLength);
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String firstStr = Util.getFileSizeString("" + total);
                    sure.setText(firstStr + "/" + lengthStr);
                }catch (Exception e){
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

}
