/*
 * Keeps a content view's height matched to the window's visible display frame, and separately
 * checks whether the screen has a cutout. assistActivity registers a global-layout listener on the
 * view. On each layout pass the listener measures the visible frame height; when it differs from
 * the last recorded value, it writes that height plus the status bar height into the view's layout
 * params and requests a relayout. The static application context stored by assistActivity supplies
 * the status bar height. The cutout check ORs a reflective system-property read, three
 * vendor-specific probes and, from Android P on, the platform DisplayCutout API.
 */
package com.norrono.library.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 解决去掉标题栏后的布局高度问题
 */
public class AndroidBug54971Workaround {

    /**
     * View whose layout params are rewritten and on whose view tree the listener is registered.
     */
    private View mChildOfContent;
    /**
     * Last height applied. It starts at 0, so the first layout pass with a nonzero visible height
     * always triggers a resize.
     */
    private int usableHeightPrevious;
    /**
     * Read once in the constructor and then changed in place on every resize.
     */
    private ViewGroup.LayoutParams frameLayoutParams;
    /**
     * Static, so it is shared by every instance; the most recent assistActivity call sets it for
     * all listeners.
     */
    private static Context mContext;

    /**
     * The new instance is not stored anywhere; it stays reachable through the listener it
     * registers on the view tree observer.
     */
    public static void assistActivity (View content,Context context) {
        new AndroidBug54971Workaround(content);
        mContext = context.getApplicationContext();

    }

    private AndroidBug54971Workaround(View content) {
        mChildOfContent = content;
        // The listener is never removed, so the resize check runs on every global layout for the
        // life of this view tree.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = mChildOfContent.getLayoutParams();
    }

    /**
     * The height comparison stops a loop: requestLayout causes another layout pass, which measures
     * the same height and does nothing. Example: a visible frame height of 1800 and a status bar
     * of 60 set the height to 1860.
     */
    private void possiblyResizeChildOfContent() {
        try{
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != usableHeightPrevious) {
                frameLayoutParams.height = usableHeightNow + ToolBarUtils.getStatusBarHeight(mContext);
                mChildOfContent.requestLayout();
                usableHeightPrevious = usableHeightNow;
            }
        }catch(Exception e){
            // On any failure usableHeightPrevious is left unchanged, so the next layout pass tries
            // again.
            e.printStackTrace();
        }
    }

    /**
     * Returns the visible frame's bottom minus its top. For example, top 60 and bottom 1920 give
     * 1860. Returns 0 if reading the frame fails.
     */
    private int computeUsableHeight() {
        int bottom = 0;
        int top = 0;
        try{
            Rect r = new Rect();
            // 全屏模式下： return r.bottom
            mChildOfContent.getWindowVisibleDisplayFrame(r);
            bottom = r.bottom;
            top = r.top;
        }catch(Exception e){
            e.printStackTrace();
        }
        return (bottom - top);
    }


    // ------- HasNotch Screen ----

    private final static int VIVO_FILLET =0x00000008;
    /**
     * Flag passed to the reflective feature query in hasNotchAtVivo.
     */
    private final static int VIVO_NOTCH = 0x00000020;


    /**
     * 是否是全面屏手机
     */
    public static boolean hasNotchScreen(Activity activity) {
        // The OR short-circuits, so later probes run only while the earlier ones return false.
        return getInt("ro.miui.notch", activity) == 1 || hasNotchAtHuawei(activity) || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity) || getDisplayCutout(activity) != null;


    }

    /**
     *
     * 安卓P起的刘海区域，没有时为 null
     */
    private static DisplayCutout getDisplayCutout(Activity activity) {

        View decorView = activity.getWindow().getDecorView();
        // DisplayCutout exists only from API 28 (P); on older releases this method always returns
        // null.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (decorView != null) {
                // Root insets are null while the decor view is not attached, so a call made before
                // the window is attached reports no cutout.
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    return windowInsets.getDisplayCutout();
                }
            }
        }
        return null;
    }

    /**
     * 是否是小米
     */
    private static boolean isXiaomi() {
        // Exact, case-sensitive match against the manufacturer string.
        return "Xiaomi".equals(Build.MANUFACTURER);

    }

    /**
     * 反射读取系统属性
     *
     * @param key 属性名
     */
    private static int getInt(String key, Activity activity) {
        // Stays 0 when the manufacturer check fails or any reflective step throws; 0 is also the
        // default passed to the property lookup, so a missing property reads as 0.
        int result = 0;
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = activity.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = new Integer(0);
                // The receiver argument is ignored because the target is a static method.
                result = (Integer) getInt.invoke(SystemProperties, params);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 华为刘海的判断
     */
    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Every Throwable is swallowed, so any failure, such as the class being absent, yields
            // false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;

        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");

            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Static reflective call that passes the feature flag; on any exception ret stays
            // false.
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * OPPO 刘海手机的判断
     */
    private static boolean hasNotchAtOPPO(Context context) {
        //这里判断是否是OPPO手机
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


}
