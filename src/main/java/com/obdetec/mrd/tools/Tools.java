/*
 * Gathers app-wide helpers behind one shared instance: starting screens and external apps through
 * intents, turning loosely typed map and JSON values into strings and numbers with empty or zero
 * fallbacks, downloading, rendering, saving and sharing images, clipboard and search-history
 * handling, post-login routing and request headers. Most methods catch their own exceptions and
 * fall back to a default result or to doing nothing, so callers rarely see a failure. Image saving
 * runs from getIntentImageBitmap's scaled asynchronous decode through saveAlbum to saveBitmap and
 * the media store. Navigation goes through intoIntent and intoParamIntent, and the latter also
 * records goods-detail visits. Lasting state lives outside the class, in Constants, Constant,
 * shared preferences and the DAO caches; the instance itself holds only a Gson and an SDK
 * parameter object.
 */
package com.obdetec.mrd.tools;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norrono.library.util.Constant;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.obdetec.mrd.activity.ChannelTypeActivity;
import com.obdetec.mrd.activity.GoodsDetailActivity;
import com.obdetec.mrd.activity.InviterCodeActivity;
import com.obdetec.mrd.activity.LimitedTimeSpikeActivity;
import com.obdetec.mrd.activity.MainActivity;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.activity.html.HtmlActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.database.DbFootDao;
import com.obdetec.mrd.dialog.WechatBindDialog;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.widgets.JWTextView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Callers reach the single instance through Tools.getInstance(), so the instance fields below are
 * shared by every caller.
 */
public class Tools {

    /**
     * Created when the class loads, so getInstance() never returns null and needs no locking.
     */
    private static Tools tools = new Tools();

    private static final int THUMB_SIZE = 150;

    /**
     * Action string of the broadcast sent by sendUpgradeBroadcast; receivers must register this
     * exact string to hear user-info changes.
     */
    public static final String ACTION_UPDATE_USER_INFO = "com.norrono.mrd.intent.action.UPDATE_USER_INFO";

    /**
     * Shared serializer used by intoParamIntent to store the whole parameter map as JSON in the
     * browsing-footprint table.
     */
    private Gson mGson = new Gson();

    /**
     * One parameter object reused for every openJdAppAction call instead of one built per request.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

    public static Tools getInstance() {
        return tools;
    }

    /**
     * 调起activity
     *
     * @param ts
     * @param cls
     */
    public void intoIntent(Context ts, Class<?> cls) {
        try {
            Intent intent = new Intent(ts, cls);
            // The new-task flag lets this start an activity from a non-Activity context such as
            // the application context; any failure, e.g. an undeclared activity, is only printed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ts.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转页面 参数传递
     *
     * @param cls
     */
    public void intoParamIntent(Context ts, Class<?> cls, Map<String, Object> map) {
        try {
            Intent intent = new Intent(ts, cls);
            // Each value goes through getString, so receivers read string extras: an Integer 5
            // arrives as "5" and a null value as "".
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    intent.putExtra(entry.getKey(), Tools.getInstance().getString(entry.getValue()));
                }
            }
            // A visit to the goods detail screen is recorded in DbFootDao, keyed by the "goods_id"
            // value, with the full parameter map as JSON; the inner try keeps a database error
            // from stopping the navigation.
            try {
                if (cls == GoodsDetailActivity.class) {
                    String val = Tools.getInstance().getString(map.get("goods_id"));
                    String json = mGson.toJson(map);
                    DbFootDao.getInstance(ts).insertValue(val, json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Unlike intoIntent, no new-task flag is set, so ts is expected to be an Activity
            // context; a start failure is printed by the outer catch.
            ts.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调起拼多多
     *
     * @param ts
     */
    public void intoPddIntent(Context ts, String... params) {
        try {
            // Three paths. If the package is installed, the URI is the fixed scheme prefix plus
            // params[0]. If it is not installed and at least two params are given, params[1] opens
            // inside HtmlActivity under the "URL" extra. If it is not installed and fewer params
            // are given, params[0] alone is parsed as the URI.
            ApplicationInfo appInfo = Util.getInstallAppInfo(ts, "com.xunmeng.pinduoduo");
            StringBuilder builder = new StringBuilder();
            if (appInfo != null) {
                builder.append("pinduoduo://com.xunmeng.pinduoduo/");
            } else {
                if (params != null && params.length > 1) {
                    String url = getString(params[1]);
                    Intent intent = new Intent(ts, HtmlActivity.class);
                    intent.putExtra("URL", url);
                    ts.startActivity(intent);
                    return;
                }
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (params != null && params.length > 0) {
                builder.append(getString(params[0]));
            }
            Uri uri = Uri.parse(builder.toString());
            intent.setData(uri);
            ts.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openBrowser(Context mContext, String url) {
        try {
            // Hands the URL to whatever app handles ACTION_VIEW; a malformed URL or a missing
            // handler ends in the catch with nothing shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开微信
     *
     * @param mContext
     */
    public void openWechatAPP(Context mContext) {
        try {
            // Starts the launcher activity of the package named below by explicit component. Only
            // ActivityNotFoundException is caught, so an absent app makes the call do nothing,
            // while other exceptions reach the caller.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            mContext.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    /**
     * 打开京东APP
     */
    public void openJdAppAction(final Context mContext, final String url) {
        try {
            // The status callback may arrive off the main thread, so its work is posted through
            // runOnUiThread. This needs mContext to be an Activity; otherwise the cast fails
            // inside the callback, outside the surrounding try.
            OpenAppAction openAppAction = new OpenAppAction() {
                @Override
                public void onStatus(final int status, final String pageUrl) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 状态3时提示安装并用浏览器打开
                            if (status == 3) {
                                Tools.getInstance().myToast(mContext, "请安装京东APP", true);
                                Tools.getInstance().openBrowser(mContext, pageUrl);
                            }
                        }
                    });
                }
            };
            // Opens url through the SDK's web-view service with the shared mKeplerAttachParameter;
            // the SDK reports its outcome through openAppAction.onStatus.
            KeplerApiManager.getWebViewService().openAppWebViewPage(mContext, url, mKeplerAttachParameter, openAppAction);
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 调起京东icon
     *
     * @param ts
     */
    public void intoJdIntent(Context ts, String... params) {
        try {
            // If the package is installed, the URI is the fixed scheme plus params[0]. If it is
            // not installed but the second checked package is present, params[1] is shown in
            // HtmlActivity. If neither is present, params[0] alone is used as the URI, so
            // params[0] is needed on every path except the middle one.
            ApplicationInfo appInfo = Util.getInstallAppInfo(ts, "com.jingdong.app.mall");
            StringBuilder builder = new StringBuilder();
            if (appInfo != null) {
                builder.append("openApp.jdMobile://");
            } else {
                ApplicationInfo wxInfo = Util.getInstallAppInfo(ts, "com.tencent.mm");
                if (wxInfo != null) {
                    String url = getString(params[1]);
                    Intent intent = new Intent(ts, HtmlActivity.class);
                    intent.putExtra("URL", url);
                    ts.startActivity(intent);
                    return;
                }
            }
            builder.append(getString(params[0]));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(builder.toString());
            intent.setData(content_url);
            ts.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提示信息
     */
    public void myToast(Context ts, CharSequence content, boolean bool) {
        try {
            if (!TextUtils.isEmpty(content)) {
                // The toast is built with null text and filled by setText; null or empty content
                // shows nothing, and bool picks LENGTH_LONG over LENGTH_SHORT.
                Toast toast = Toast.makeText(ts, null, bool ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                toast.setText(content);
                toast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 字符串是否为空
     *
     * @param str
     * @return
     */
    public boolean isEmpty(String str) {
        try {
            // TextUtils treats both null and "" as empty; the fallback true is reached only if the
            // call throws.
            return TextUtils.isEmpty(str);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * 若不为字符串，转换为string
     */
    public String getString(Object obj) {
        // Turns any value into a non-null string: null, the text "null" and empty strings become
        // "", anything else becomes its toString(), e.g. getString(12.5) gives "12.5". Callers can
        // therefore call equals() on the result without a null check.
        if (obj == null || obj == "null") {
            return "";
        }
        try {
            String value = obj.toString();
            if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                return value;
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 若不为Integer类型，转换为Integer
     */
    public int getInt(Object obj) {
        try {
            // Parses through getString, so getInt("42") gives 42, while null, "", "null" or "4.5"
            // all fail to parse and give 0.
            String string = getString(obj);
            return Integer.parseInt(string);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 若不为Long类型，转换为long
     */
    public long getLong(Object obj) {
        try {
            // null returns 0 at once without parsing; other input goes through getString and
            // Long.parseLong, e.g. "1700" gives 1700 and "abc" gives 0.
            return obj == null ? 0L : Long.parseLong(getString(obj));
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * 若不为数字，转换为float
     */
    public float getFloat(Object obj) {
        try {
            // getString turns null into "", which Float.parseFloat rejects, so null and
            // non-numeric input both give 0f after the stack trace is printed; "1.5" gives 1.5f.
            return Float.parseFloat(getString(obj));
        } catch (Exception e) {
            e.printStackTrace();
            return 0f;
        }
    }

    public void displayIntentImageView(String url, final ImageView image) {
        try {
            // An empty url returns at once and leaves the image unchanged.
            if (TextUtils.isEmpty(url)) return;
            // A new client is built per call and the request runs asynchronously, so the method
            // returns before the image arrives.
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);

            call.enqueue(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Runs on an OkHttp worker thread, so the bitmap reaches the view through
                        // runOnUiThread, which needs the ImageView's context to be an Activity.
                        // Bytes that are not an image decode to null, which clears the view.
                        final byte[] bytes = response.body().bytes();
                        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        ((Activity) image.getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                image.setImageBitmap(bitmap);
                            }
                        });
                    } catch (Exception e) {
                    }
                }

                // Network failures are ignored, so the view keeps whatever it showed before.
                @Override
                public void onFailure(Call call, IOException e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void getIntentImageBitmap(String url, final EventNotificationListener listener) {
        try {
            if (TextUtils.isEmpty(url)) return;
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            Call call = client.newCall(request);

            call.enqueue(new Callback() {

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The target size starts at the screen size cached in Constants; the
                        // bounds-only decode below reads the source size without allocating
                        // pixels.
                        int desiredWidth = 0;
                        int desiredHeight = 0;
                        if (Constants.getInstance().metrics != null) {
                            desiredWidth = Constants.getInstance().metrics.widthPixels;
                            desiredHeight = Constants.getInstance().metrics.heightPixels;
                        }
                        byte[] bytes = response.body().bytes();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                        int srcWidth = options.outWidth;
                        int srcHeight = options.outHeight;
                        double ratio = 0.0D;
                        // A source smaller than the screen in either dimension keeps its own size,
                        // and ratio stays 0. Otherwise the longer side is scaled to the screen.
                        // Example: screen 1080×1920 and source 2160×3000 make height the longer
                        // side, so ratio = 3000/1920 = 1.5625 and desiredWidth =
                        // (int)(2160/1.5625) = 1382.
                        if (srcWidth < desiredWidth || srcHeight < desiredHeight) {
                            desiredHeight = srcHeight;
                            desiredWidth = srcWidth;
                        } else {
                            if (srcWidth > srcHeight) {
                                ratio = srcWidth / (double) desiredWidth;
                                desiredHeight = (int) (srcHeight / ratio);
                            } else {
                                ratio = srcHeight / (double) desiredHeight;
                                desiredWidth = (int) (srcWidth / ratio);
                            }
                        }

                        // inSampleSize is the truncated ratio plus one: ratio 1.5625 gives 2, so
                        // each side is halved, and ratio 0 gives 1, so the full size is decoded.
                        BitmapFactory.Options newOpts = new BitmapFactory.Options();
                        // 缩放的比例
                        newOpts.inSampleSize = (int) ratio + 1;
                        // 这里一定要将其设置回false，因为之前我们将其设置成了true
                        newOpts.inJustDecodeBounds = false;
                        newOpts.outHeight = desiredHeight;
                        newOpts.outWidth = desiredWidth;

                        // The decoded bitmap is passed as the first argument of messageListener on
                        // the OkHttp worker thread; it is null when the bytes are not an image.
                        // Listeners that touch views must switch to the main thread themselves.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, newOpts);
                        if (null != listener) {
                            listener.messageListener(bitmap);
                        }

                    } catch (Exception e) {
                        printLog(e);
                    }
                }

                // Failure is silent: the listener is never called, so a caller waiting on it gets
                // no signal.
                @Override
                public void onFailure(Call call, IOException e) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保留几位小数
     *
     * @param value
     * @return
     */
    public String getNumberFormat(float value, int size) {
        try {
            // Uses the default locale's number format, so grouping and decimal marks follow the
            // device: with size 2, 1234.567f becomes "1,234.57" in an English locale.
            java.text.NumberFormat nf = java.text.NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(size);
            return nf.format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 更新tab栏
     */
    public void updateLastView(JWTextView mJWTextView, LinearLayout mLinearLayout, int select, int unselect) {
        // Selects the tapped item, then clears the highlight on the one recorded as last. The
        // order matters, because the loop below overwrites that record.
        mJWTextView.getmImageView().setSelected(true);
        mJWTextView.getmTextView().setTextColor(select);
        if (mJWTextView.getmLastJWTextView() != null) {
            mJWTextView.getmLastJWTextView().getmImageView().setSelected(false);
            mJWTextView.getmLastJWTextView().getmTextView().setTextColor(unselect);
        }
        // Every JWTextView child is told the tapped view is now the last one, so the next call can
        // reset it whichever item is tapped.
        for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
            View view = mLinearLayout.getChildAt(i);
            if (view instanceof JWTextView) {
                JWTextView textView = (JWTextView) view;
                textView.setmLastJWTextView(mJWTextView);
            }
        }
    }

    public Bitmap createViewBitmap(View view) {
        try {
            // First path: copy the view's own drawing cache, so the returned bitmap outlives
            // disabling the cache.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();

            Bitmap source = view.getDrawingCache();
            if (source != null && !source.isRecycled()) {
                Bitmap bitmap = Bitmap.createBitmap(source);
                view.setDrawingCacheEnabled(false);
                if (bitmap != null && !bitmap.isRecycled()) {
                    return bitmap;
                }
            } else {
                // Second path, for views whose cache is still null: measure within at most 332 dp
                // wide and 1.3 times that high, then lay out at the measured size. Example:
                // density 3 gives width 996 px and height (int)1294.8 = 1294 px.
                Resources resources = view.getContext().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                int width = (int) (dm.density * 332);
                int wRealSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                int height = (int) (width * 1.3);
                int hRealSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
                view.measure(wRealSpec, hRealSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                Bitmap cache = view.getDrawingCache();
                // If layout gave a height but there is still no cache, the view is drawn onto a
                // new bitmap by getViewBitmap. If a cache appeared, it is copied. Otherwise the
                // null cache is returned.
                if (view.getHeight() > 0 && cache == null) {
                    cache = getViewBitmap(view);
                } else if (cache != null && !cache.isRecycled()) {
                    Bitmap bitmap1 = Bitmap.createBitmap(cache);
                    view.setDrawingCacheEnabled(false);
                    return bitmap1;
                }
                return cache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap;
        // Size order: the current size, then the measured size, then the same 332 dp by 1.3
        // fallback as createViewBitmap. RGB_565 has no alpha, so transparent areas render black.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        } else if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
        } else {
            Resources resources = view.getContext().getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            int width = (int) (dm.density * 332);
            int height = (int) (width * 1.3);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        }
        // draw() paints the view and its children straight onto the canvas, without the drawing
        // cache.
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public File saveBitmap(Bitmap bitmap, String path) {
        File file = null;
        // Writes only when external storage is mounted; otherwise returns null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                // The name is "<current millis>_<0..100000>.jpg", appended directly to path, so
                // path must end with a separator. The random part lowers the chance of a clash
                // within the same millisecond.
                double d = Math.random() * 100000;
                int random = (int) Math.ceil(d);
                String tName = new Date().getTime() + "_" + random + ".jpg";
                file = new File(path + tName);
                if (!file.exists()) {
                    // Parent directories are created before the file, so a new cache path works on
                    // first use.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream out = new FileOutputStream(file);
                // Writes PNG, which is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                return file;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException gives null, so callers such as saveAlbum must expect null.
            return null;
        } else {
            return null;
        }
    }

    /**
     * 把图片保存在系统中
     *
     * @return 是否成功
     */
    public boolean saveAlbum(Bitmap bitmap, String path, Context mContext) {
        // A null bitmap or path returns false without touching storage.
        if (bitmap == null || path == null) {
            return false;
        }
        try {
            // The bitmap is stored twice: once as the file written by saveBitmap, and once through
            // insertImage into the system gallery, titled and described with the file name. The
            // scan broadcast then indexes the written file. If saveBitmap returns null,
            // file.getName() throws and the catch returns false.
            File file = saveBitmap(bitmap, path);
            MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, file
                    .getName(), file.getName());
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(file)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 复制文本至粘贴板
     *
     * @param mContext
     * @param text
     */
    public void copyClipData(Context mContext, String text, boolean isShow, String... params) {
        try {
            // The text is first saved under "CLIP_CONTENT_KEY", the same preference key
            // onClickCopy writes, and then put on the system clipboard with the label "text".
            SharePreUtil.saveString(mContext, "CLIP_CONTENT_KEY", text);
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("text", text);
            cm.setPrimaryClip(mClipData);
            // A first extra argument replaces the default success message as the toast text, and
            // isShow false suppresses either toast. An empty params[0] shows nothing, because
            // myToast skips empty content.
            if (null != params && params.length > 0) {
                String result = getString(params[0]);
                if (isShow) Tools.getInstance().myToast(mContext, result, true);
            } else {
                if (isShow) Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.copy_success), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取到剪贴板中的内容
     * @return
     */
    public String getSysClipboardText(Context ctx) {
        try {
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != clipboard) {
                // Only the first item of the primary clip is read. Null comes back when there is
                // no clipboard service or clip, and when the item has no text its getText() is
                // null, so the exception is caught and null results.
                ClipData clipData = clipboard.getPrimaryClip();
                if (null != clipData) {
                    ClipData.Item item = clipData.getItemAt(0);
                    if (null != item) {
                        return item.getText().toString();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 一键复制
     *
     * @param mContext
     * @param text
     */
    public void onClickCopy(Context mContext, String text) {
        try {
            // Same two writes as copyClipData, preference first and then clipboard, but with the
            // label "Label" and no toast.
            SharePreUtil.saveString(mContext, "CLIP_CONTENT_KEY", text);
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("Label", text);
            cmb.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String buildTransaction(final String type) {
        // Appends the current millis to type, so "img" gives "img" followed by the millis, and a
        // null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private static byte[] bmpToByteArray(final Bitmap bmp) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Returns the PNG bytes of bmp. A close failure is printed but the bytes are still
            // returned; a compress failure gives null.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] result = output.toByteArray();
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getBase64Bitmap(String source) {
        try {
            // Accepts either "<header>,<payload>" or bare Base64; with a comma, only the part
            // after the first comma is decoded. A null source or invalid Base64 throws, and the
            // catch returns null.
            String[] images = source.split(",");
            byte[] bytes = null;
            if (null != images && images.length > 1) {
                bytes = Base64.decode(source.split(",")[1], Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                bytes = Base64.decode(source, Base64.DEFAULT);
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        } catch (Exception e) {
            printLog(e);
        }
        return null;

    }

    public String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 100, so any transparency is lost. Base64.DEFAULT breaks the
                // output into lines, which callers putting it into JSON or URLs must allow for.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                // Reading toByteArray after close works because closing a ByteArrayOutputStream
                // has no effect, and the finally block closing it again changes nothing.
                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            getInstance().printLog(e);
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                getInstance().printLog(e);
            }
        }
        return result;
    }

    /**
     * 保存图片连接到本地，提供外部调用
     *
     * @param listener 监听器
     * @param params   图片链接数组
     */
    public void saveBitmapList(final EventNotificationListener listener, final String[] params, final Context mContext) {
        try {
            if (params != null && params.length > 0) {
                // Downloads and saves only after both CAMERA and WRITE_EXTERNAL_STORAGE are
                // granted; denial only shows a toast.
                AndPermission.with(mContext)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // FileUtils must be initialised before getDiskCache() is read in
                                // the per-image callbacks.
                                FileUtils.getInstance().init(mContext);
                                for (int i = 0; i < params.length; i++) {
                                    // Each URL is fetched asynchronously by getIntentImageBitmap.
                                    // When it arrives, it is saved to the disk cache and the
                                    // gallery from the OkHttp worker thread.
                                    Tools.getInstance().getIntentImageBitmap(params[i], new EventNotificationListener() {
                                        @Override
                                        public void messageListener(Object... objects) {
                                            if (objects != null && objects.length > 0) {
                                                Bitmap bitmap = (Bitmap) objects[0];
                                                getInstance().saveAlbum(bitmap, FileUtils.getInstance().getDiskCache(), mContext);
                                            }
                                        }
                                    });
                                }
                                // The listener and the success toast run right after the downloads
                                // are queued, not after they finish, so a save can still fail
                                // after the message.
                                if (listener != null) {
                                    listener.messageListener();
                                }
                                Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.change_img_save_success), true);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Tools.getInstance().myToast(mContext, mContext.getResources().getString(R.string.without_permission_img), true);
                            }
                        }).start();
            } else {
                // Empty or null params shows the nothing-to-save message and asks for no
                // permission.
                getInstance().myToast(mContext, mContext.getResources().getString(R.string.unchange_not_save), true);
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 类型跳转
     */
    public void typeSkipActivity(Context mContext, Map<String, Object> map) {
        if (map != null) {
            try {
                // The "config" entry holds a JSON string that is parsed into a second map. Its
                // "flag" is a goods id, a channel type or a URL, depending on jump_type.
                String result = getInstance().getString(map.get("config"));
                Map<String, Object> configMap = JsonConvertor.getMap(result);
                String jump_type = getInstance().getString(configMap.get("jump_type"));
                String flag = getInstance().getString(configMap.get("flag"));
                String title = getInstance().getString(configMap.get("title"));
                // Dispatches on jump_type, and unknown or empty types do nothing. goods_detail
                // goes through intoParamIntent, so the visit is also recorded in the footprint
                // table.
                if (jump_type.equals("goods_detail")) {
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("goods_id", flag);
                    getInstance().intoParamIntent(mContext, GoodsDetailActivity.class, paramMap);
                } else if (jump_type.equals("sec_kill")) {
                    getInstance().intoIntent(mContext, LimitedTimeSpikeActivity.class);
                } else if (jump_type.equals("themes")) {
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("channel_type", flag);
                    paramMap.put("title", title);
                    getInstance().intoParamIntent(mContext, ChannelTypeActivity.class, paramMap);
                } else if (jump_type.equals("weburl")) {
                    Map<String, Object> paramMap = new HashMap<String, Object>();
                    paramMap.put("URL", flag);
                    getInstance().intoParamIntent(mContext, H5Activity.class, paramMap);
                }
            } catch (Exception e) {
                getInstance().printLog(e);
            }
        }
    }

    /**
     * 通过微信分享多张图片
     *
     * @param mContext
     * @param uriList
     */
    public void originalShareImage(Context mContext, ArrayList<File> uriList) {
        try {
            if (uriList != null && uriList.size() > 0) {
                Intent mIntent = new Intent();
                ArrayList<Uri> list = new ArrayList<Uri>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    for (File file : uriList) {
                        list.add(getImageContentUri(mContext, file));
                    }
                } else {
                    for (File file : uriList) {
                        list.add(Uri.fromFile(file));
                    }
                }
                // Sends all images in one ACTION_SEND_MULTIPLE intent to a fixed share component
                // of the named package, with read and write grants on the URIs. A null or empty
                // list sends nothing.
                mIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                mIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                mIntent.setType("image/png");
                mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                mIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                mContext.startActivity(mIntent);
            }
        } catch (Exception e) {
            printLog(e);
        }
    }

    /**
     * 获取文件在媒体库中对应的Uri
     *
     * @param context
     * @param imageFile
     * @return
     */
    public Uri getImageContentUri(Context context, File imageFile) {
        try {
            String filePath = imageFile.getAbsolutePath();
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                    MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                cursor.close();
                Uri baseUri = Uri.parse("content://media/external/images/media");
                return Uri.withAppendedPath(baseUri, "" + id);
            } else {
                // When no row is found, an existing file is inserted into the media store and the
                // new row's URI is returned; a missing file gives null.
                if (cursor != null) cursor.close();
                if (imageFile.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, filePath);
                    return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            printLog(e);
            return null;
        }

    }

    /**
     * 删除文件
     *
     * @param
     */
    public boolean delAllFile(String path) {
        try {
            boolean flag = false;
            File file = new File(path);
            // A missing path or a plain file returns false.
            if (!file.exists()) {
                return flag;
            }
            if (!file.isDirectory()) {
                return flag;
            }
            // Deletes only regular files directly inside the directory, so subdirectories and
            // their contents stay. The separator check keeps it from doubling: "a/b" and "a/b/"
            // both give "a/b/x". Returns true after the loop whatever each delete() reported.
            String[] tempList = file.list();
            File temp = null;
            for (int i = 0; i < tempList.length; i++) {
                if (path.endsWith(File.separator)) {
                    temp = new File(path + tempList[i]);
                } else {
                    temp = new File(path + File.separator + tempList[i]);
                }
                if (temp.isFile()) {
                    temp.delete();
                }
            }
            return true;
        } catch (Exception e) {
            getInstance().printLog(e);
        }

        return false;
    }

    /**
     * 系统发送广播
     *
     * @param context
     * @param intent
     */
    public static void sendBroadcast(Context context, Intent intent) {
        // A null context or intent is skipped without sending.
        if (null != context && null != intent) {
            context.sendBroadcast(intent);
        }
    }

    /**
     * 限制edittext最大输入位数
     *
     * @param mEditText
     * @param MAX_SIZE
     */
    public void setEditTextMaxLength(EditText mEditText, int MAX_SIZE) {
        try {
            // Replaces any filters already on the field, so earlier input filters are dropped;
            // MAX_SIZE 11 stops input at 11 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(MAX_SIZE)};
            mEditText.setFilters(filters);
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 更新等级失败跳转
     *
     * @param
     */
    public void updateFialCode(int code, Context mContext) {
        try {
            // Only code 1019 leads to RegisterActivity; every other code does nothing.
            if (1019 == code) {
                getInstance().intoIntent(mContext, RegisterActivity.class);
            }
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 发送更新用户信息广播
     *
     * @param mContext
     * @param mLevel
     */
    public void sendUpgradeBroadcast(Context mContext, int mLevel) {
        try {
            // The broadcast goes out before the grade id is stored, so if storing the level
            // throws, the broadcast has already been sent.
            Intent intent = new Intent(ACTION_UPDATE_USER_INFO);
            mContext.sendBroadcast(intent);
            Constants.getInstance().getUserInfoEntity().setGradeid(mLevel);
        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 获取连接参数
     *
     * @param url
     * @param key
     * @return
     */
    public String getMrdAppParam(String url, String key) {
        try {
            // Returns the value of key from the query string, or "". With several params,
            // "p?a=1&b=2" and key "b" give "2". Matching uses key + "=", so key "a" does not match
            // "ab=3". The single-param check below handles "p?a=1", which gives "1", and empty
            // values are passed over.
            if (url.indexOf("?") != -1) {
                String params = url.substring(url.indexOf("?") + 1, url.length());
                if (!TextUtils.isEmpty(params) && params.contains("&")) {
                    String[] strings = params.split("&");
                    for (int i = 0; i < strings.length; i++) {
                        String currentStr = strings[i];
                        if (!TextUtils.isEmpty(currentStr) && currentStr.startsWith(key + "=")) {
                            currentStr = currentStr.substring(key.length() + 1);
                            if (!TextUtils.isEmpty(currentStr)) {
                                return currentStr;
                            }
                        }
                    }
                }
                if (!TextUtils.isEmpty(params) && params.startsWith(key + "=") && !params.contains("&")) {
                    String result = params.substring(key.length() + 1);
                    if (!TextUtils.isEmpty(result)) return result;
                }
            }

        } catch (Exception e) {
            printLog(e);
        }
        return "";
    }

    public void flipAnimatorXViewShow(final Context mContext, final View oldView, final long time) {
        try {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Two halves of a flip about the Y axis. oa turns the view from 0 to 45
                        // degrees; when it ends, oa1 turns it from -45 back to 0 with overshoot
                        // tension 1. The view jumps from 45 to -45 between the halves, and the
                        // whole run takes 2 × time ms.
                        final ObjectAnimator oa = ObjectAnimator.ofFloat(oldView, "rotationY", 0.0f, 45f);
                        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(oldView, "rotationY", -45f, 0.0f);
                        oa1.setInterpolator(new OvershootInterpolator(1F));
                        oa.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                oa1.setDuration(time).start();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }
                        });
                        oa.setDuration(time).start();
                    } catch (Exception e) {
                        getInstance().printLog(e);
                    }
                }
            });

        } catch (Exception e) {
            getInstance().printLog(e);
        }
    }

    /**
     * 登录成功，处理数据
     *
     * @param
     */
    public void phoneLoginSuccess(Context mContext, String str, String phone) {
        try {
            // mrdsign is required: if it is missing, getString throws and none of the later steps
            // run, including the preference resets.
            JSONObject json = new JSONObject(str);
            Constant.MRDSIGN = json.getString("mrdsign");
            SharePreUtil.saveString(mContext, "MRDSIGN_TAG", "MRDSIGN_KEY", Constant.MRDSIGN);
            // When userinfo is present, it is parsed into Constants and the raw response is cached
            // under "SQLITE_LOGIN" (updated when a non-empty value exists, inserted otherwise).
            // The next step then branches on "lock".
            if (json.has("userinfo")) {
                JSONObject mUserObj = json.getJSONObject("userinfo");
                Constants.getInstance().analyzeUserInfo(mUserObj.toString());
                if (!TextUtils.isEmpty(DbCacheDao.getInstance(mContext).searchValue("SQLITE_LOGIN"))) {
                    DbCacheDao.getInstance(mContext).updateValue("SQLITE_LOGIN", str);
                } else {
                    DbCacheDao.getInstance(mContext).insertValue("SQLITE_LOGIN", str);
                }
                // A lock other than 4 opens the bind dialog with the phone from userinfo if
                // present, else the phone argument; lock 4 goes to MainActivity. A missing "lock"
                // makes getInt("lock") throw, which skips the resets below.
                if (getInstance().getInt(mUserObj.getInt("lock")) != 4) {
                    WechatBindDialog mWechatBindDialog = new WechatBindDialog(mContext, R.style.my_dialog);
                    if (mUserObj.has("phone")) mWechatBindDialog.setmPhone(getInstance().getString(mUserObj.getString("phone")));
                    else mWechatBindDialog.setmPhone(phone);
                    mWechatBindDialog.setRigster(true);
                    mWechatBindDialog.show();
                } else {
                    getInstance().intoIntent(mContext, MainActivity.class);
                }
            }
            // Clears the stored phone number and resets "OATH_CODE" to "0" once the response has
            // been handled.
            SharePreUtil.saveString(mContext, "PHONE_NUMBER", "");
            SharePreUtil.saveString(mContext, "OATH_CODE", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信成功进入绑定
     *
     * @param
     */

    public void weixinSuccessBindPhone(Context mContext, String str) {
        try {
            // The preference resets come before parsing, so they happen even when str is
            // malformed.
            SharePreUtil.saveString(mContext, "PHONE_NUMBER", "");
            SharePreUtil.saveString(mContext, "OATH_CODE", "0");
            Map<String, Object> messageMap = JsonConvertor.getMap(str);
            Map<String, Object> userInfoMap = JsonConvertor.getMap(getInstance().getString(messageMap.get("userinfo")));
            // A missing or non-numeric lock becomes 0 through getInt and leads to
            // InviterCodeActivity; only lock 4 goes to MainActivity.
            if (getInstance().getInt(userInfoMap.get("lock")) != 4)
                getInstance().intoIntent(mContext, InviterCodeActivity.class);
            else
                getInstance().intoIntent(mContext, MainActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化字符串
     *
     * @return
     */
    public String getFormatString(String text, Object... format) {
        try {
            // With arguments, text is a format pattern: ("%d items", 3) gives "3 items". Without
            // arguments, text is returned as is, so a literal "%" stays untouched. A bad pattern
            // or a mismatched argument returns "".
            if (null != format && format.length > 0) {
                text = String.format(text, format);
            }
            return text;
        } catch (Exception e) {
            getInstance().printLog(e);
        }
        return "";
    }

    /**
     * 启用组件
     *
     * @param packageManager
     * @param name
     */
    public void enableComponent(PackageManager packageManager, ComponentName name) {
        try {
            // Skips the write when the component is already explicitly enabled. The default state
            // does not count as enabled, so it is written. DONT_KILL_APP keeps the app process
            // running after the change.
            int status = packageManager.getComponentEnabledSetting(name);
            if (status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                return;
            }
            packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
        }
    }

    /**
     * 停止组件
     *
     * @param packageManager
     * @param name
     */
    public void disableComponent(PackageManager packageManager, ComponentName name) {
        try {
            // Mirrors enableComponent for the disabled state, again skipping the write when
            // nothing would change.
            int status = packageManager.getComponentEnabledSetting(name);
            if (status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                return;
            }
            packageManager.setComponentEnabledSetting(name, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
        }
    }

    /**
     * 判断是否存在此存索关键词
     */
    public boolean exsitSearch(String keyword, String history) {
        try {
            if (!TextUtils.isEmpty(keyword)) {
                // The history is one string of keywords joined by "_", and an exact match on any
                // part gives true, e.g. ("shoe", "bag_shoe") gives true. An empty keyword gives
                // false, and a null history throws and is caught, also giving false.
                String[] strings = history.split("_");
                for (int i = 0; i < strings.length; i++) {
                    if (keyword.equals(strings[i])) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 存储搜索历史
     */
    public String setSearchNumber(String history, String keyword) {
        try {
            // Puts keyword first and keeps at most 9 older entries, so the history holds up to 10:
            // ("d", "a_b_c") gives "d_a_b_c". Duplicates are not removed here. An empty history
            // returns "" rather than the keyword alone, and deleteCharAt drops the trailing "_".
            if (!TextUtils.isEmpty(history)) {
                String[] strings = history.split("_");
                StringBuffer buffer = new StringBuffer();
                buffer.append(keyword);
                buffer.append("_");
                for (int i = 0; i < strings.length; i++) {
                    if (i < 9) {
                        buffer.append(strings[i]);
                        buffer.append("_");
                    }
                }
                buffer.deleteCharAt(buffer.length() - 1);
                return buffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断屏幕是横屏还是竖屏
     */
    public boolean isScreenLandscape(Context mContext) {
        try {
            int ret = mContext.getResources().getConfiguration().orientation;
            // ORIENTATION_UNDEFINED and any other value fall through to false.
            switch (ret) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    return true;
                case Configuration.ORIENTATION_PORTRAIT:
                    return false;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getDimension(Context mContext, int integer) {
        try {
            // Converts a dimension resource to whole pixels; an unknown id or a null context gives
            // 0.
            return mContext.getResources().getDimensionPixelSize(integer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Map<String, String> getHeaderMap(Activity mContext) {
        // Builds request headers from the current sign, app version, channel, device model, SDK
        // level, screen size as "width_height" (e.g. "1080_1920") and device id, plus the fixed
        // "10001". X-MRDSIGN is left out when no sign is stored. If any step throws, the headers
        // gathered so far are returned.
        Map<String, String> map = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(Constant.MRDSIGN))
                map.put("X-MRDSIGN", Constant.MRDSIGN);
            map.put("X-VERSIONNAME", Util.getVersionName(mContext));
            map.put("X-CHANNEL", Util.getChannelNumber(mContext));
            map.put("X-MODEL", android.os.Build.MODEL);
            map.put("X-SYSTEM", Build.VERSION.SDK_INT + "");
            DisplayMetrics dm = Util.getWindowsInfo(mContext);
            map.put("X-SCREEN", dm.widthPixels + "_" + dm.heightPixels);
            map.put("X-DEVICE", Util.getDevice(mContext));
            map.put("X-SDK-ID", "10001");
        } catch (Exception e) {

        }
        return map;
    }

    public void myLog(String tag, String msg) {
    }

    /**
     * The body is empty, so exceptions passed here by the catch blocks that call it leave no
     * output.
     */
    public void printLog(Object object) {
    }
}
