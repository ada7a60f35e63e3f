/*
 * Runs at launch. It first clears some cached keys, then sends three requests in order: app
 * config, product categories and an all-options index. Each non-empty response is cached in
 * DbCacheDao under its request path. The config response arrives through this activity's own
 * onRequestSuccess. It stores coupon and ad settings, restores or clears the cached login
 * depending on "lock", and records the version and alert values. It then either hands the
 * open-screen ad map to OpenScreenTools or goes straight to MainActivity; when an ad image is
 * shown, a Timer counts down to MainActivity unless an image tap or onDestroy cancels it first.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.util.Utils;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.Constant;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.gameAad.GameDataTools;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.signin.OpenScreenTools;
import com.velsavan.appstatus.AppStatusManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

//启动页
public class StartPageActivity extends MRDActivity implements ViewPager.OnPageChangeListener {
    private final static String TAG = "StartPageActivity";
    private TextView m_skipView;//跳过
    private ImageView mTopImg;//顶部广告
    private RelativeLayout mStartPageLayout;//介绍页
    /**
     * Ticks left in countDown; set to 3 there and decremented once per second by the timer.
     */
    private int mCount;
    private int mMaxSkipTime;
    private String mBigUrl;
    private AlphaAnimation mStartAnima;//动画
    private ScheduledExecutorService mExecutor;
    /**
     * Keeps the countdown Timer so TopImgClick and onDestroy can cancel it; it stays null until
     * countDown runs, hence their null checks.
     */
    private Timer mTimer;
    private FrameLayout mSplashContainer;

    /**
     * Returns the container found in initView; it is null if called before initView has run.
     */
    public FrameLayout getmSplashContainer() {
        return mSplashContainer;
    }

    private boolean isForceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clears the window's default background before the layout is inflated.
        getWindow().setBackgroundDrawable(null);
        // Status 1 is set before super.onCreate, and again in onResume and skipAcitivty, so it
        // holds whenever this screen is created, returns to the foreground or exits to
        // MainActivity.
        AppStatusManager.getInstance().setAppStatus(1);
        super.onCreate(savedInstanceState);
        // Setup runs as view, data, then event: initEvent wires m_skipView and the later ad
        // display uses mTopImg, both found in initView. Any exception is only printed, leaving the
        // screen as far as setup got.
        try {
            setContentView(R.layout.activity_start_page);
            ToolBarUtils.setStatusTextColor(false, this);
            initView();
            initData();
            initEvent();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppStatusManager.getInstance().setAppStatus(1);
    }


    @Override
    protected void initView() {
        super.initView();
        m_skipView = findViewById(R.id.id_skipView);
        mTopImg = findViewById(R.id.id_topImg);
        mStartPageLayout = findViewById(R.id.id_startPageLayout);
        // The skip text starts invisible; it still gets its click listener in initEvent.
        m_skipView.setVisibility(View.INVISIBLE);
        mSplashContainer = (FrameLayout) findViewById(R.id.splash_container);
    }


    @Override
    protected void initData() {
        try {
            //状态栏颜色
            setStatusBarColor(R.color.transparent);
            // A fresh params entity is created for this launch; the three requests below and
            // requestGoods all share it, and requestGoods later sets opt_id and page on it.
            httpParamsEntity=new HttpParamsEntity();
            // Runs before any request, so the deleted keys stay empty until this launch's
            // responses write optAll and the alert value back; the two share keys are not
            // rewritten in this activity.
            dataClear();//清除缓存
            // The config request after this passes the activity itself as callback, so its
            // response lands in onRequestSuccess further down, while the category and optAll
            // requests use their own anonymous callbacks.
            Constants.getInstance().setSwitchType("MRD_PDD");
            //加载APP通用配置
            HttpRequest.requestHttpParams(httpParamsEntity, "api/v2/config", this);
            //商品分类
            HttpRequest.requestHttpParams(httpParamsEntity, "api/category", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String mResultData) {
                    // Any exception while caching or parsing the categories is swallowed, so no
                    // goods preload happens in that case.
                    try {
                        if (!TextUtils.isEmpty(mResultData)) {
                            // Upsert: a non-empty cached value is updated, otherwise a row is
                            // inserted. Every cache write in this file follows the same pattern.
                            if (!TextUtils.isEmpty(DbCacheDao.getInstance(StartPageActivity.this).searchValue("api/category"))) {
                                DbCacheDao.getInstance(StartPageActivity.this).updateValue("api/category", mResultData);
                            } else {
                                DbCacheDao.getInstance(StartPageActivity.this).insertValue("api/category", mResultData);
                            }

                            List<Map<String, Object>> list = JsonConvertor.getList(mResultData, "data");
                            if (list != null) {
                                // A synthetic entry with the boutique label and opt_id "0" is put
                                // at index 0, so the list always starts with it.
                                Map<String, Object> map = new HashMap<>();
                                map.put("opt_name", getResources().getString(R.string.boutique));
                                map.put("opt_id", "0");
                                list.add(0, map);

                                // 只预加载第一个分类
                                for (int i = 0; i < 1; i++) {
                                    // The loop runs once, for index 0, which is the inserted
                                    // entry, so only requestGoods("0") is sent and its result is
                                    // cached under "api/pdd/goods_search0".
                                    Map<String, Object> jsonMap = list.get(i);
                                    requestGoods(Tools.getInstance().getString(jsonMap.get("opt_id")));
                                }
                            }

                        }

                    } catch (Exception e) {
                    }

                }

                @Override
                public void onRequestFail(String error, int statusCode) {
                    // A failed category request shows the error as a toast, while a failed optAll
                    // request below is ignored.
                    Tools.getInstance().myToast(StartPageActivity.this, error, true);
                }
            });



            HttpRequest.requestHttpParams(httpParamsEntity, "api/index/optAll", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String resultData) {
                    try {
                        if (!TextUtils.isEmpty(resultData)) {
                            // dataClear deleted this key at startup, so the first success after
                            // launch takes the insert branch.
                            if (!TextUtils.isEmpty(DbCacheDao.getInstance(StartPageActivity.this).searchValue("api/index/optAll"))) {
                                DbCacheDao.getInstance(StartPageActivity.this).updateValue("api/index/optAll", resultData);
                            } else {
                                DbCacheDao.getInstance(StartPageActivity.this).insertValue("api/index/optAll", resultData);
                            }
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String error, int statusCode) {

                }
            });


            getIntent().getData();

            GameDataTools.instance().setMsaOaid(this, null);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            // Only the skip text is wired here; its clicks reach onClick below.
            m_skipView.setOnClickListener(this);
        } catch (Exception e) {
        }
    }


    /**
     * Requests page 1 of goods for one category by setting opt_id and page on the shared params
     * entity, then caches the non-empty result. A failure shows a toast.
     */
    private void requestGoods(String mOpt_id) {
        httpParamsEntity.setOpt_id(mOpt_id);
        httpParamsEntity.setPage("1");
        HttpRequest.requestHttpParams(httpParamsEntity, "api/pdd/goods_search", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String resultData) {
                try {
                    // The key embeds the category id so each category caches separately; for id
                    // "0" it is "api/pdd/goods_search0".
                    String mUrl = "api/pdd/goods_search" + mOpt_id;
                    if (!TextUtils.isEmpty(resultData)) {
                        if (!TextUtils.isEmpty(DbCacheDao.getInstance(StartPageActivity.this).searchValue(mUrl))) {
                            DbCacheDao.getInstance(StartPageActivity.this).updateValue(mUrl, resultData);

                        } else {
                            DbCacheDao.getInstance(StartPageActivity.this).insertValue(mUrl, resultData);
                        }

                    }

                } catch (Exception e) {

                }

            }

            @Override
            public void onRequestFail(String error, int statusCode) {
                Tools.getInstance().myToast(StartPageActivity.this, error, true);
            }
        });
    }


    /**
     * Removes the cached optAll, both share entries and the alert value, and resets the in-memory
     * guide map and flag, so guide state starts empty on every launch. Errors are only logged.
     */
    private void dataClear() {
        try {
            DbCacheDao.getInstance(this).deleteValue("api/index/optAll");
            DbCacheDao.getInstance(this).deleteValue("api/share3");
            DbCacheDao.getInstance(this).deleteValue("api/share4");
            DbCacheDao.getInstance(this).deleteValue("zero_alert_value");
            Constants.mGuideListMap.clear();
            Constants.getInstance().isGuide = false;
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {
    }


    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }


    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // A tap on a view with this id opens RegisterActivity.
            case R.id.id_imageView:
                Tools.getInstance().intoIntent(StartPageActivity.this, RegisterActivity.class);
                break;
            case R.id.id_skipView:
                mExecutor.shutdown();
                skipAcitivty();
                break;
            default:
                break;
        }
    }

    /**
     * Shared exit to MainActivity, used by the skip button, the countdown and the config handler
     * when no open-screen ad applies. It sets app status to 1 first, and any exception is printed
     * rather than thrown.
     */
    public void skipAcitivty() {
        try {
            AppStatusManager.getInstance().setAppStatus(1);
            Tools.getInstance().intoIntent(StartPageActivity.this, MainActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a one-second Timer with no initial delay. Trace: ticks at 0, 1 and 2 s take mCount
     * from 3 to 0; the tick at 3 s sees 0, calls skipAcitivty and cancels the timer, so
     * MainActivity opens about three seconds after the ad appears.
     */
    private void countDown() {//计数
        try {
            mCount = 3;
            Timer timer = new Timer();
            mTimer = timer;
            timer.schedule(new TimerTask() {
                public void run() {
                    // The Runnable is invoked directly with run() below, so it executes on the
                    // Timer's own thread.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            if (mCount <= 0) {
                                skipAcitivty();
                                timer.cancel();
                            }
                            // The decrement follows the check even on the final tick, which leaves
                            // mCount at -1.
                            mCount--;
                        }
                    };
                    runnable.run();
                }
            }, 0, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showToast(String msg) {
        Tools.getInstance().myToast(this, msg, true);
    }

    @Override
    public void onRequestSuccess(String mResultData) {
        super.onRequestSuccess(mResultData);
        try {
            // An empty response does nothing, so no navigation starts from here in that case.
            if (!TextUtils.isEmpty(mResultData)) {
                Map<String, Object> map = JsonConvertor.getMap(mResultData);

                String startPage = Tools.getInstance().getString(map.get("start_page"));//启动页
                String ads_open_screen = Tools.getInstance().getString(map.get("ads_open_screen"));//开屏广告

                String adsBottomNavBar = Tools.getInstance().getString(map.get("ads_bottom_nav_bar"));
                String coupon_listen_host = Tools.getInstance().getString(map.get("coupon_listen_host"));
                String coupon_search_ajax = Tools.getInstance().getString(map.get("coupon_search_ajax"));
                String coupon_top_button = Tools.getInstance().getString(map.get("coupon_top_button"));
                String coupon_top_desc = Tools.getInstance().getString(map.get("coupon_top_desc"));




                // Each coupon and bottom-bar setting is stored in shared preferences as returned
                // by Tools.getString, on every non-empty config response.
                SharePreUtil.saveString(StartPageActivity.this, "coupon_listen_host", coupon_listen_host);
                SharePreUtil.saveString(StartPageActivity.this, "coupon_search_ajax", coupon_search_ajax);
                SharePreUtil.saveString(StartPageActivity.this, "coupon_top_button", coupon_top_button);
                SharePreUtil.saveString(StartPageActivity.this, "coupon_top_desc", coupon_top_desc);
                SharePreUtil.saveString(StartPageActivity.this, "ads_bottom_nav_bar", adsBottomNavBar);

                // Any lock value other than 4 takes the else branch below, which logs the user
                // out.
                int lock = Tools.getInstance().getInt(map.get("lock"));
                if (lock == 4) {//lock == 4 时恢复已缓存的登录信息
                    String loginResultJson = DbCacheDao.getInstance(StartPageActivity.this).searchValue("SQLITE_LOGIN");
                    if (!TextUtils.isEmpty(loginResultJson)) {
                        Map<String, Object> loginJsonMap = JsonConvertor.getMap(loginResultJson);
                        //登陆
                        Constants.getInstance().analyzeUserInfo(Tools.getInstance().getString(loginJsonMap.get("userinfo")));

                    }

                } else {//清除用户登陆信息
                    // Logout path: deletes the cached version and login rows and saves an empty
                    // MRDSIGN under MRDSIGN_TAG / MRDSIGN_KEY.
                    DbCacheDao.getInstance(this).deleteValue("VERSION");
                    Constant.MRDSIGN = "";
                    SharePreUtil.saveString(this, "MRDSIGN_TAG", "MRDSIGN_KEY", Constant.MRDSIGN);
                    DbCacheDao.getInstance(this).deleteValue("SQLITE_LOGIN");
                }

                try {
                    // The version is written after the lock step, so on the logout path, where
                    // VERSION was just deleted, this takes the insert branch. Failures are
                    // swallowed so the alert and ad steps still run.
                    String versionStr = Tools.getInstance().getString(map.get("version"));
                    if (!TextUtils.isEmpty(DbCacheDao.getInstance(StartPageActivity.this).searchValue("VERSION"))) {
                        DbCacheDao.getInstance(StartPageActivity.this).updateValue("VERSION", versionStr);
                    } else {
                        DbCacheDao.getInstance(StartPageActivity.this).insertValue("VERSION", versionStr);
                    }
                } catch (Exception e) {

                }

                try {
                    // Rewrites zero_alert_value, which dataClear removed at startup.
                    String alertValue = Tools.getInstance().getString(map.get("alert"));
                    if (!TextUtils.isEmpty(DbCacheDao.getInstance(StartPageActivity.this).searchValue("zero_alert_value"))) {
                        DbCacheDao.getInstance(StartPageActivity.this).updateValue("zero_alert_value", alertValue);
                    } else {
                        DbCacheDao.getInstance(StartPageActivity.this).insertValue("zero_alert_value", alertValue);
                    }
                } catch (Exception e) {
                }

                // An empty ads_open_screen, or a value that fails to parse, goes straight to
                // MainActivity.
                if (!TextUtils.isEmpty(ads_open_screen)) {
                    // ads_open_screen is itself a JSON string, so it is parsed a second time into
                    // a map.
                    Map<String, Object> jsonMap = JsonConvertor.getMap(ads_open_screen);
                    if (jsonMap != null) {
                        // The parsed ad map goes to OpenScreenTools; from here, moving on to
                        // MainActivity depends on that path rather than on this method.
                        OpenScreenTools.getInstance().showOpenAds(this,jsonMap);
                    } else {
                        skipAcitivty();
                    }
                } else {
                    skipAcitivty();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //加载顶部广告
    public void showTopImg(Map<String, Object> jsonMap) {
        // Loads the ad image from source into mTopImg and makes it tappable only when click_event
        // parses to a map. It then starts the countdown; if an earlier step throws, the exception
        // is logged and no timer starts.
        try {
            String source = Tools.getInstance().getString(jsonMap.get("source"));
            Map<String, Object> clickMap = JsonConvertor.getMap(Tools.getInstance().getString(jsonMap.get("click_event")));
            Utils.glideLoadImg(this,0, source, mTopImg,0);
            if (clickMap != null) {
                mTopImg.setOnClickListener(new TopImgClick(clickMap));
            }
            countDown();//倒计时
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    //顶部广告点击
    private class TopImgClick implements View.OnClickListener {
        /**
         * Click data for the ad, kept from showTopImg.
         */
        private Map<String, Object> mClickMap;

        public TopImgClick(Map<String, Object> clickMap) {
            mClickMap = clickMap;
        }

        @Override
        public void onClick(View v) {
            try {
                // action_data inside click_event is another JSON string; its url is passed to
                // MainActivity as the StartPageJumpUrl extra.
                Map<String, Object> actionDataMap = JsonConvertor.getMap(Tools.getInstance().getString(mClickMap.get("action_data")));
                String url = Tools.getInstance().getString(actionDataMap.get("url"));
                Map<String, Object> map = new HashMap<>();
                map.put("StartPageJumpUrl", url);
                // The countdown is cancelled first so it does not also launch MainActivity; mTimer
                // is null if countDown never ran.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                Tools.getInstance().intoParamIntent(StartPageActivity.this, MainActivity.class, map);
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public void onRequestFail(String error, int statusCode) {
        super.onRequestFail(error, statusCode);
    }




    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Stops a running countdown so it cannot call skipAcitivty after the activity is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

}
