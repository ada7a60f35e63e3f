/*
 * Checks whether the app may post notifications and, if not, asks the user to open the settings
 * page. The callback is meant to run exactly once per call: at once when notifications are on, or
 * when the prompt ends by either button or by being cancelled. The settings Intent is chosen by
 * API level.
 */
package com.obdetec.mrd.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;

/**
 * 通知权限工具：检查通知是否开启，未开启时提示去设置页开启
 */
public class NotificationUtil {

    /**
     * 提示结束（通知已开启，或用户关闭了提示）后的回调
     */
    public interface OnNextLitener {
        void onNext();
    }

    /**
     * 通知已开启时直接回调；未开启时弹出提示，可跳转到本应用的通知设置页
     */
    public static void OpenNotificationSetting(final Context context, final OnNextLitener listener) {
        try {
            // When notifications are already on, no dialog is shown and the callback runs straight
            // away.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                if (listener != null) {
                    listener.onNext();
                }
                return;
            }
            new AlertDialog.Builder(context)
                    .setTitle("开启通知")
                    .setMessage("开启通知，及时获取订单、返利到账等消息")
                    .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // dismiss() does not trigger the OnCancelListener, so a button press
                            // calls onNext only once.
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onNext();
                            }
                            // onNext runs before the settings page opens, so the caller carries on
                            // without waiting for the user to come back.
                            gotoNotificationSetting(context);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Covers leaving the dialog by Back or by tapping outside it, so the
                            // caller is still released.
                            if (listener != null) {
                                listener.onNext();
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onNext();
                            }
                        }
                    })
                    .show();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 打开本应用的通知设置页
     */
    private static void gotoNotificationSetting(Context context) {
        Intent intent = new Intent();
        // From Android O the documented action and package extra open the app's own notification
        // page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On LOLLIPOP through N_MR1 the same action string is used, with the package name and
            // uid passed as "app_package" and "app_uid" extras.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            // Below LOLLIPOP there is no notification page, so the app details page for this
            // package is opened.
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
        }
        // Starting an activity from a non-Activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
