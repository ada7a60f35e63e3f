/*
 * Hosts a web page in an embedded WebView and registers the activity itself as a script bridge
 * under the name held in JS_QQL. initData reads the URL and TITLE extras, configures the WebView,
 * installs the two client classes, records the starting URL and loads it with headers from Tools.
 * Each page start records the current URL again. The bridge methods that hand out the signature,
 * device id or clipboard, or that navigate, first call isTrustedPage, which passes only while the
 * current page's host equals the first page's host. Bridge calls that must touch views or start
 * activities are passed to the main thread through runOnUiThread or mHandler. The action-bar back
 * button and the back key step back through WebView history before the activity finishes.
 */
package com.obdetec.mrd.activity.html;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.norrono.library.util.Constant;
import com.norrono.library.util.FileUtils;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.basepackage.MrdBaseActivity;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UMengShare;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class H5BaseActivity extends MrdBaseActivity {

    /**
     * Page scripts reach the bridge methods below through this name, for example mrd.getVerName().
     */
    private static final String JS_QQL = "mrd";
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private static final int WEBVIEW_LOAD_FINISH = 100;//当前加载的进度信息

//**************************************************************************************************启动变量定义*******************************************************************//
    private String mUrl;
    /**
     * When the TITLE extra is non-empty, it fixes the action-bar title, and onReceivedTitle then
     * leaves the title unchanged.
     */
    private String mTitle;
    //当前页面地址与首个页面的域名: 桥接口只应答首个页面同一域名的页面
    private volatile String mPageUrl;
    private volatile String mTrustedHost;
//**************************************************************************************************控件变量定义*******************************************************************//
    protected ActionBar m_actionBar;
    protected WebView m_webView;
    protected EmptyPageView m_emptyPageView;
    protected ProgressBar m_progressBar;

//*************************************************************************************************基类函数定义********************************************************************//

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

        ToolBarUtils.setStatusTextColor(true, this);
    }

    @Override
    protected int getResouceLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Resumes the WebView when the activity comes back from the stopped state; any failure is
        // swallowed.
        try{
            if(m_webView != null){
                m_webView.onResume();
            }
        }catch (Exception e){}

    }

    @Override
    public void onResume(){
        super.onResume();
        // The static flag is refreshed on every resume, so a page that calls isOpenNotify after
        // returning from the screen opened by goNotifySetting sees the current permission state.
        isOpenNotify = NotificationManagerCompat.from(this).areNotificationsEnabled();
    }

    @Override
    protected void initView(){
        super.initView();

        try{

            // A failed lookup is swallowed here; a view left null then makes the setup in initData
            // throw, and that exception is logged there.
            m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
            m_webView = (WebView) findViewById(R.id.id_webView);
            m_emptyPageView = (EmptyPageView) findViewById(R.id.id_emptyPageView);
            m_progressBar = (ProgressBar) findViewById(R.id.id_progressBar);
        }catch (Exception e){}
    }

    @Override
    protected void initData(){
        super.initData();

        try{

            Intent intent = getIntent();
            mUrl = intent.getStringExtra("URL");
            mTitle = intent.getStringExtra("TITLE");

            if(!TextUtils.isEmpty(mTitle)){
                m_actionBar.setActionBarTextView(mTitle);
            }
            // Any non-empty value in this extra hides the whole action bar, whatever the value is.
            if(!TextUtils.isEmpty(intent.getStringExtra("IS_SHOW_TITLE"))){
                m_actionBar.setVisibility(View.GONE);
            }

            WebSettings settings = m_webView.getSettings();

            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setAllowFileAccess(true);
            settings.setSupportZoom(true);
            settings.setLoadWithOverviewMode(true);
            settings.setDomStorageEnabled(true);
            // With no cache, every load, including a back navigation that reloads, goes to the
            // network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDefaultTextEncodingName("UTF-8");

            m_webView.setWebViewClient(new TranWebViewClient());//配置链接不使用第三方浏览器（即自身浏览器打开）
            m_webView.setWebChromeClient(new TranWebChromeClient());
            // Registering this activity exposes every @JavascriptInterface method in this class to
            // each page the WebView loads, which is why the sensitive ones check isTrustedPage.
            m_webView.addJavascriptInterface(this,JS_QQL);

            if(mLoadingBar != null){
                mLoadingBar.showProgressBar();
            }

            // The URL is recorded before loadUrl, so the trusted host is fixed from the requested
            // URL before any page script can run. If the URL extra is null, no host is set here,
            // and the first non-null URL reported by onPageStarted becomes the trusted one.
            setPageUrl(mUrl);
            m_webView.loadUrl(mUrl,Tools.getInstance().getHeaderMap(this));

        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent(){
        super.initEvent();

        try {
            m_actionBar.setGoBackListener(this);
        }catch (Exception e){
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Both the image and its surrounding layout act as the back control: the WebView goes back
        // one history entry, or the activity finishes when there is no history.
        int id = view.getId();
        //返回
        if(id == R.id.id_imageView || id == R.id.id_layout){
            try{
                if(m_webView != null && m_webView.canGoBack()){
                    m_webView.goBack();
                }else{
                    finish();
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The back key is consumed only when the WebView has history to go back to; otherwise it
        // falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键监听

            try{
                if(m_webView != null){
                    if(m_webView.canGoBack()){
                        m_webView.goBack();
                        return true;
                    }
                }
            }catch (Exception e){}
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
    }

    @Override
    public void onRequestFail(String value, int what) {
        super.onRequestFail(value, what);
    }

    //记录当前页面地址, 首个页面的域名为可信域名
    protected void setPageUrl(String url) {
        // Suppose the first URL's host is A. Later navigation to host B updates mPageUrl but
        // leaves mTrustedHost at A, so isTrustedPage fails until the page returns to host A.
        if (url != null && mTrustedHost == null) {
            mTrustedHost = Uri.parse(url).getHost();
        }
        mPageUrl = url;
    }

    //当前页面与首个页面同一域名时才可调用桥接口
    protected boolean isTrustedPage() {
        // Each volatile field is read once into a local, so both values come from a single moment.
        // The hosts are compared without regard to case. A URL with no host part yields null and
        // fails the check.
        String page = mPageUrl;
        String host = mTrustedHost;
        return page != null && host != null && host.equalsIgnoreCase(Uri.parse(page).getHost());
    }

//****************************************************************************************************h5部分************************************************************************//

    //根据链接判定，跳到app一端的哪个页面
    @JavascriptInterface
    public void openUrl(String url){
        // Pages on another host are ignored silently; trusted URLs are handed to
        // AgreementToJumpUtil, which picks the app screen.
        if(!isTrustedPage()) return;
        AgreementToJumpUtil.jump(this, url);
    }

    //获取签名
    @JavascriptInterface
    public String getMrdSign(){
        // An untrusted page receives null instead of the signature.
        if(!isTrustedPage()) return null;
        return Constant.MRDSIGN;
    }

    //获取版本名
    @JavascriptInterface
    public String getVerName(){
        // Version information is returned to any page, without the trust check.
        return Util.getVersionName(this);
    }

    //获取自定义版本号
    @JavascriptInterface
    public String getVerCode(){
        return Util.getVersionCode(this);
    }

    // 短消息提示
    @JavascriptInterface
    public void toast(String text){
        Tools.getInstance().myToast(this, text, true);
    }

    //复制文本到系统剪贴版并弹出[复制成功短提示]
    @JavascriptInterface
    public void copyText(String text){
        if(!isTrustedPage()) return;
        Tools.getInstance().copyClipData(this, text, true);
    }

    //保存图片
    @JavascriptInterface
    public void saveImage(String value){
        if(!isTrustedPage()) return;
        // Tools turns the value into a bitmap and passes it to the listener. The first argument is
        // cast to Bitmap and saved into the disk-cache directory from FileUtils. An empty or null
        // argument array saves nothing, and a failed cast or save is logged.
        Tools.getInstance().getIntentImageBitmap(value, new EventNotificationListener() {
            @Override
            public void messageListener(Object... value) {

                try{
                    if(value != null && value.length > 0){
                        Tools.getInstance().saveBitmap((Bitmap) value[0], FileUtils.getInstance().getDiskCache());
                    }
                }catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

/****************************************************************************************************后加h5部分******************************************************************/

    //最新的h5部分的接口（以下）↓
    //获取平台标识
    @JavascriptInterface
    public String platform(){
        return "android";
    }

    //获取设备号
    @JavascriptInterface
    public String imei(){
        // An untrusted page receives null instead of the device identifier.
        if(!isTrustedPage()) return null;
        return Util.getDevice(this);
    }

    //获取版本名
    @JavascriptInterface
    public String vername(){
        return Util.getVersionName(this);
    }

    //获取版本号
    @JavascriptInterface
    public String vercode(){
        return Util.getVersionCode(this);
    }

    //获取返回本地token
    @JavascriptInterface
    public String token(){
        if(!isTrustedPage()) return null;
        // Returns the same value as getMrdSign, under the same trust check.
        return Constant.MRDSIGN;
    }

    //app页面关闭
    @JavascriptInterface
    public void h5Close(){
        // Finishes the activity directly, whatever page is showing.
        H5BaseActivity.this.finish();
    }

    //app页面回退
    @JavascriptInterface
    public void h5GoBack(){
        // WebView methods must run on the UI thread, while bridge calls arrive on another thread,
        // so the history check is posted there. With no history left, the activity closes through
        // h5Close.
        runOnUiThread(() -> {
            try{
                if(m_webView.canGoBack()){
                    m_webView.goBack();
                }else {
                    h5Close();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    //复制字符串
    @JavascriptInterface
    public boolean copy(String str) {
        // Returns false for an untrusted page and true once the text is handed to the clipboard.
        // The last argument is false here, whereas copyText passes true.
        if(!isTrustedPage()) return false;
        Tools.getInstance().copyClipData(this,str,false);
        return true;
    }

    //返回剪贴板的字符串
    @JavascriptInterface
    public String paste() {
        // Distinguishes the two outcomes for scripts: null means the page is untrusted, and an
        // empty string means reading the clipboard threw.
        if(!isTrustedPage()) return null;
        try {
            return Tools.getInstance().getSysClipboardText(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
        return "";
    }

    //分享到朋友圈
    @JavascriptInterface
    public void wxShareTimeline(String title, String content, String image,String url) {
        // The script passes the image before the URL, but shareTextImage takes the URL before the
        // image, so the arguments are reordered here. The same applies to wxShare.
        UMengShare.shareTextImage(this, SHARE_MEDIA.WEIXIN_CIRCLE, title, content, url, image);
    }

    //分享给微信好友
    @JavascriptInterface
    public void wxShare(String title, String content, String image,String url) {
        UMengShare.shareTextImage(this, SHARE_MEDIA.WEIXIN, title, content, url, image);
    }

    //打开微信
    @JavascriptInterface
    public void wxOpen() {
        try{
            Tools.getInstance().openWechatAPP(this);
        }catch (Exception e){}
    }

    //跳转到app对应页面
    @JavascriptInterface
    public void goProxy(String url){
        if(!isTrustedPage()) return;
        AgreementToJumpUtil.jump(this,url);
    }

    /**
     * These are the what codes that the bridge methods post to mHandler.
     */
    private final int OPEN_COMPONENT = 1000;
    private final int GO_NOTIFY_SETTING = 1001;

    @JavascriptInterface
    public void openComponent(String flag,String paramsObj){
        if(!isTrustedPage()) return;
        try{
            // Only paramsObj is carried, as msg.obj. It is parsed later on the handler's thread,
            // so the bridge thread returns at once.
            Message msg = new Message();
            msg.obj = paramsObj;
            msg.what = OPEN_COMPONENT;
            mHandler.sendMessage(msg);
        }catch (Exception e){}
    }

    //通知权限是否开启
    private static boolean isOpenNotify = false;

    //是否开启通知开关
    @JavascriptInterface
    public boolean isOpenNotify() {

        try{
            return isOpenNotify;
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
        return false;
    }

    //去通知栏设置页
    @JavascriptInterface
    public void goNotifySetting() {

        try{
            // Starting the settings activity is done from mHandler's thread rather than from the
            // bridge thread.
            Message msg = new Message();
            msg.what = GO_NOTIFY_SETTING;
            mHandler.sendMessage(msg);
        }catch (Exception e){}
    }

    /**
     * The Handler is created without an explicit Looper, so it binds to the Looper of the thread
     * that constructs the activity, which is the main thread.
     */
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg != null){
                try{
                    if(msg.what == OPEN_COMPONENT){

                        // msg.obj is turned into a string by Tools, parsed as a JSON object into a
                        // map and passed to BuildTools. A parse failure lands in the catch below
                        // and is dropped.
                        Map<String,Object> paramsMap = JsonConvertor.getMap(Tools.getInstance().getString(msg.obj));

                        BuildTools.getInstance().eventFunction(H5BaseActivity.this, paramsMap);

                    }else if(msg.what == GO_NOTIFY_SETTING){

                        // For SDK 26 and above, the screen is the app notification settings, with
                        // the standard package extra. For SDK 21 to 25, the same action is used
                        // with "app_package" and "app_uid" extras instead. For SDK 19, the
                        // app-details screen is opened. For SDK 20 or below 19, nothing is opened.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0及以上
                                intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                                intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
                            } else {
                                intent.putExtra("app_package", getPackageName());
                                intent.putExtra("app_uid", getApplicationInfo().uid);
                            }
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        }
                    }
                }catch (Exception e){}
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    //根据Uri查询文件的真实路径
    public String getRealPathFromURI(Uri contentUri) {
        // Queries only the "_data" column. The result is null when the resolver returns no cursor
        // or the cursor has no rows. getColumnIndexOrThrow throws if the provider lacks that
        // column, and the finally block closes the cursor in every case.
        String[] projection = {"_data"};
        Cursor cursor = getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("_data")) : null;
        } finally {
            cursor.close();
        }
    }

//**************************************************************************************************自定义类部分********************************************************************//

    private class TranWebViewClient extends WebViewClient{

        //在当前WebView中加载链接
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            //后加多加一个平台标识
            if (!url.contains("platform=android")) {
                // The marker is appended once: "x?a=1" becomes "x?a=1&platform=android" and "x"
                // becomes "x?platform=android". A URL that already contains the text anywhere is
                // loaded unchanged. Returning true after loading it here keeps every link inside
                // this WebView.
                url = url + (url.contains("?") ? "&" : "?") + "platform=android";
            }
            view.loadUrl(url);
            return true;
        }

        //页面加载完成
        @Override
        public void onPageFinished(WebView view, String url) {
            // Hides the inline progress bar and dismisses the base class's loading bar that
            // initData showed.
            m_progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            if(mLoadingBar != null){
                mLoadingBar.dismiss();
            }
        }

        //发生错误时调用
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

            try{
                // On a load error, the WebView is swapped for the empty-page view. Nothing here
                // switches them back.
                m_emptyPageView.setVisibility(View.VISIBLE);
                m_webView.setVisibility(View.GONE);
                if(mLoadingBar != null){
                    mLoadingBar.dismiss();
                }
            }catch (Exception e){}
        }

        //页面开始加载
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            m_progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
            // Recording the URL on every page start keeps isTrustedPage in step with navigation,
            // including redirects and history moves.
            setPageUrl(url);
        }
    }

    private class TranWebChromeClient extends WebChromeClient {

        // 获取WebView显示页面的title
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            try{
                // The page's title is shown only when no TITLE extra was supplied and the page
                // title is non-empty.
                if(TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title)){
                    m_actionBar.setActionBarTextView(title);
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }

        //视图进度提示
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // newProgress runs from 0 to 100 and drives the bar that onPageStarted shows and
            // onPageFinished hides.
            m_progressBar.setProgress(newProgress); //设置进度条
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void sendServer(String pageName){
    }

}
