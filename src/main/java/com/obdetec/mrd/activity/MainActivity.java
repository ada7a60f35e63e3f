/*
 * Hosts five main tabs in a ViewPager kept in step with a bottom bar. onCreate binds views, runs
 * start-up checks in initData and adds listeners in initEvent. The tab fragments are only built
 * later, in onAttachedToWindow, so the fragment list and getters are empty or null until then.
 * Page changes reach switchTo through the pager listener, which shows one fragment, hides the rest
 * and sets the status-bar text shade. The activity also requests the index endpoint, switches tabs
 * on new intents and refreshes the membership tab on a user-info broadcast.
 */
package com.obdetec.mrd.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norrono.library.ExitApplication;
import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.library.widget.CustomScrollViewPager;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.adconfig.TTAdManagerHolder;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.fragment.ClassifyFragment;
import com.obdetec.mrd.fragment.PersonCenterFragment;
import com.obdetec.mrd.fragment.ShopMallFragment;
import com.obdetec.mrd.fragment.UserFragment;
import com.obdetec.mrd.fragment.mainfragment.GameHomeFragment;
import com.obdetec.mrd.fragment.welfare.WelfareCenterFragemt;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.NotificationUtil;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.UpdateVersion;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.widgets.BottomBar;
import com.velsavan.appstatus.AppStatusManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class MainActivity extends MRDActivity {
    private CustomScrollViewPager m_viewPager;
    private BottomBar m_bottomBar;
    /**
     * Milliseconds of the last back press that showed the exit hint; the initial 0 makes the first
     * press always start a new window.
     */
    private long mClickTime;
    private ArrayList<Fragment> mFragmentList;
    private FragmentAdapter fragmentAdapter;
    //页面第一次打开状态
    private boolean isFirstOpen;
    private AlertDialog mDialog;
    private WelfareCenterFragemt mWelfareCenterFragemt;
    private PersonCenterFragment mPersonCenterFragment;

    public CustomScrollViewPager getM_viewPager() {
        return m_viewPager;
    }

    /**
     * Null until setViewpager runs from onAttachedToWindow, and replaced by a new instance on each
     * run.
     */
    public WelfareCenterFragemt getmWelfareCenterFragemt() {
        return mWelfareCenterFragemt;
    }

    public PersonCenterFragment getmPersonCenterFragment() {
        return mPersonCenterFragment;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            String type = intent.getStringExtra("type");
            // Captured before switching, so the game refresh below depends on the tab the user was
            // on.
            int currentItem = m_viewPager.getCurrentItem();
            // "0" selects the first tab and re-requests the index data, "2" and "4" only switch
            // tabs, and any other or missing type keeps the current tab.
            if(!TextUtils.isEmpty(type) && type.equals("0")){
                m_viewPager.setCurrentItem(0);
                requestAds();
            } else if(!TextUtils.isEmpty(type) && type.equals("2")){
                m_viewPager.setCurrentItem(2);
            }else if(!TextUtils.isEmpty(type) && type.equals("4")){
                m_viewPager.setCurrentItem(4);
            }
            // Reloads data with argument 1 only if position 1 was showing and holds a
            // GameHomeFragment rather than a ClassifyFragment.
            if (currentItem == 1 && mFragmentList.get(currentItem) instanceof GameHomeFragment) {
                    ((GameHomeFragment)mFragmentList.get(currentItem)).getGameHomeDo(1);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        initEvent();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            if(httpParamsEntity == null){
                httpParamsEntity = new HttpParamsEntity();
            }
            setStatusBarColor(R.color.transparent);
            mClickTime = 0;
            if(mFragmentList == null){
                mFragmentList = new ArrayList<>();
            }else{
                // Clearing the reused list means each attach builds five fresh fragments instead
                // of appending to old ones.
                mFragmentList.clear();
            }
            setViewpager(mFragmentList);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{

            // Clearing the shared flag after jumping to the first tab stops the jump repeating on
            // later resumes.
            if (Constants.getInstance().isExit
                    .equals("exit")) {
                m_viewPager.setCurrentItem(0);
                Constants.getInstance().isExit = "";
            }

            // The flag is reset before sending, so one login yields one broadcast carrying the
            // current grade id.
            if (Constants.getInstance().LOGIN_SUCCESS) {
                // 在此处发送更新用户信息的 Broadcast
                Constants.getInstance().LOGIN_SUCCESS = false;
                Tools.getInstance().sendUpgradeBroadcast(this, Constants.getInstance().getUserInfoEntity().getGradeid());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        m_viewPager = findViewById(R.id.id_viewPager);
        m_bottomBar = findViewById(R.id.id_bottomBar);

    }

    @Override
    protected void initData() {
        try {
            TTAdManagerHolder.get().requestPermissionIfNecessary(this);
            // A status of -1 restarts via StartPageActivity and returns at once, skipping the
            // update check, jump link and ad request.
            if (AppStatusManager.getInstance().getAppStatus() == -1) {
                startActivity(new Intent(this, StartPageActivity.class));
                finish();
                return;
            }
            if (!isSeachShow) {
                isFirstOpen = true;
                DbCacheDao dbCacheDao = DbCacheDao.getInstance(this);
                // The cached "VERSION" entry drives the prompt: is_force "2" shows the dialog with
                // cancel hidden, "1" shows it with cancel, and anything else shows nothing. Only
                // path and content reach the dialog.
                String response = Util.getString(dbCacheDao.searchValue("VERSION"));
                Map<String, Object> ver_map = JsonConvertor.getMap(response);
                if (ver_map.containsKey("is_force")) {
                    String type = Util.getString(ver_map.get("is_force"));
                    String ver_name;
                    String ver_code;
                    String ver_description;
                    String path;
                    if (type.equals("2")) {//强制更新

                        ver_name = Util.getString(ver_map
                                .get("ver_name"));
                        ver_code = Util.getString(ver_map
                                .get("ver_code"));
                        ver_description = Util.getString(ver_map
                                .get("content"));
                        path = Util.getString(ver_map.get("path"));
                        UpdateVersion updateVersion = new UpdateVersion(MainActivity.this, path, ver_description);
                        updateVersion.showUpdateDialog();
                        updateVersion.hideCancel();

                        //可更新
                    } else if (type.equals("1")) {
                        ver_name = Util.getString(ver_map
                                .get("ver_name"));
                        ver_code = Util.getString(ver_map
                                .get("ver_code"));
                        ver_description = Util.getString(ver_map
                                .get("content"));
                        path = Util.getString(ver_map.get("path"));
                        UpdateVersion updateVersion = new UpdateVersion(MainActivity.this, path, ver_description);
                        updateVersion.showUpdateDialog();

                    }
                }
            }

            //跳转链接
            String jumpUrl = getIntent().getStringExtra("StartPageJumpUrl");

            if(!TextUtils.isEmpty(jumpUrl)){
                AgreementToJumpUtil.jump(this, jumpUrl);
            }

            requestAds();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                NotificationUtil.OpenNotificationSetting(this, new NotificationUtil.OnNextLitener() {
                    @Override
                    public void onNext() {

                    }
                });
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }
    /**
     * Skipped while isGuide is set. Each call builds a new HttpParamsEntity and passes this
     * activity as callback, so the reply reaches onRequestSuccess or onRequestFail.
     */
    public void requestAds() {
        try {
            if(!Constants.getInstance().isGuide) {
                httpParamsEntity = new HttpParamsEntity();
                HttpRequest.requestHttpParams(httpParamsEntity, "api/v2/index", this);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_bottomBar.setVerificateListener(new MessageVerificateListener() {
            @Override
            public void messageListener(String... message) {
                // The first message is the target tab position as text; an empty array throws
                // inside the try and is only logged.
                if (message != null) {
                    try {
                        int position = Util.getInt(message[0]);
                        m_viewPager.setCurrentItem(position);
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }

                }
            }
        });

        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bottom bar and fragment visibility in step whether the change came
                // from a swipe, a bar tap or code.
                m_bottomBar.updateBottomBarPosition(position);
                switchTo(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        //注册刷新UserFrgment 广播
        try {
            IntentFilter filter = new IntentFilter("com.norrono.mrd.intent.action.UPDATE_USER_INFO");
            // 设置一个最高优先级
            filter.setPriority(Integer.MAX_VALUE);
            // Unregistered in onDestroy; the priority above only orders delivery of ordered
            // broadcasts.
            registerReceiver(mUpdateUserInfoReceiver, filter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long currentTime = new Date().getTime();
                // Example: a press at 10,000 ms stores the time and shows the hint; one at 11,500
                // ms gives a gap of 1,500 ≤ 2,000, so the clip key is cleared and the app exits. A
                // longer gap restarts the window.
                if(currentTime - mClickTime <= 2 * 1000){
                    SharePreUtil.saveString(this, "CLIP_CONTENT_KEY", "");
                    ExitApplication.getInstance().exit();
                }else{
                    mClickTime = currentTime;
                    Tools.getInstance().myToast(this,getResources().getString(R.string.click_exit),false);
                }

                return true;
            default:
                return false;
        }
    }

    //ViewPager初始化Fragment
    public void setViewpager(ArrayList<Fragment> list) {
        // The only caller passes mFragmentList itself, so the fragments added below are the same
        // list the adapter pages.
        try {

            ShopMallFragment mShopMallFragment = new ShopMallFragment();
            mWelfareCenterFragemt = new WelfareCenterFragemt();
            mPersonCenterFragment = new PersonCenterFragment();

            UserFragment mUserFragment = new UserFragment();
            // Grade 3 gives index 2, grade 2 gives 1, anything else 0; mUpdateUserInfoReceiver
            // repeats this mapping and must match it.
            int gradleId = Constants.getInstance().getUserInfoEntity().getGradeid();
            if(gradleId == 3){
                mUserFragment.setIndex(2);           //终身会员
            }else if(gradleId == 2){
                mUserFragment.setIndex(1);           //vip
            }else{
                mUserFragment.setIndex(0);
            }

            // Insertion order fixes tab positions 0 to 4, which switchTo, onNewIntent and the
            // receiver's cast at position 2 assume.
            mFragmentList.add(mShopMallFragment);
            mFragmentList.add(getGameOrClassify());
            mFragmentList.add(mUserFragment);
            mFragmentList.add(mWelfareCenterFragemt);
            mFragmentList.add(mPersonCenterFragment);

            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);
            m_viewPager.setAdapter(fragmentAdapter);
            // The first run, with no "game_first_key" stored, opens tab 1 and stores the key;
            // later launches open tab 0. switchTo is also called directly so the starting tab's
            // visibility and status text are set here.
            if(TextUtils.isEmpty(SharePreUtil.getString(this,"game_first_key"))){
                m_viewPager.setCurrentItem(1);
                switchTo(1);
                SharePreUtil.saveString(this,"game_first_key","first");
            }else{
                m_viewPager.setCurrentItem(0);
                switchTo(0);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 获取游戏或者分类
     *
     * @return
     */
    private BaseFragment getGameOrClassify(){
        GameHomeFragment mGameHomeFragment = new GameHomeFragment();;
        ClassifyFragment mClassifyFragment = new ClassifyFragment();
        try{
            String response = SharePreUtil.getString(this, "ads_bottom_nav_bar");
            if (!TextUtils.isEmpty(response)) {
                String[]  strings = mGson.fromJson(response, String[].class);
                // The stored labels must parse to exactly five strings, and a second label of "分类"
                // makes tab 1 the classify page; empty data, another length or a parse error gives
                // the game page.
                if(strings != null && strings.length == 5){
                    String value = strings[1];
                    if (!TextUtils.isEmpty(value) && value.equals("分类")) {
                       return mClassifyFragment;
                    }
                }

            }
        }catch (Exception e){}
       return mGameHomeFragment;
    }

    @Override
    public void onRequestSuccess(String str) {
        super.onRequestSuccess(str);
        try {
            // The reply is parsed twice: the "ads_index_popup" value is read as a string, then
            // parsed into the map passed to BuildTools.eventFunction. Failures are logged.
            if (!TextUtils.isEmpty(str)) {
                Map<String, Object> main_map = JsonConvertor.getMap(str);
                String pop = Tools.getInstance().getString(main_map.get("ads_index_popup"));
                Map<String, Object> map = JsonConvertor.getMap(pop);
                BuildTools.getInstance().eventFunction(this,map);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String msg, int stats) {
        super.onRequestFail(msg, stats);
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    private void switchTo(int index) {
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        hideShowFragment(transaction, index);
        // Tabs 2 and 4 pass false and tabs 0, 1 and 3 pass true; any other index still runs the
        // show/hide step but leaves the status text as it was.
        switch (index){
            case 0: //首页
                ToolBarUtils.setStatusTextColor(true, this);
                break;
            case 1: //游玩游戏
                ToolBarUtils.setStatusTextColor(true, this);
                break;
            case 2: //我的
                ToolBarUtils.setStatusTextColor(false, this);
                break;
            case 3:    //福利中心
                ToolBarUtils.setStatusTextColor(true, this);
                break;
            case 4:    //个人中心
                ToolBarUtils.setStatusTextColor(false, this);
                break;
        }

    }

    private void hideShowFragment(FragmentTransaction ft, int index) {
        try {
            if (mFragmentList != null) {
                for (int i = 0; i < mFragmentList.size(); i++) {
                    // Only the fragment at index is shown, so an index outside the list hides
                    // every tab.
                    if (i == index) {
                        ft.show(mFragmentList.get(i));
                    } else {
                        ft.hide(mFragmentList.get(i));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Committed outside the try so the transaction applies even if the loop failed partway;
        // commitAllowingStateLoss does not throw after state is saved, but the change may be lost
        // on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    private final BroadcastReceiver mUpdateUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            final String action = intent.getAction();
            if ("com.norrono.mrd.intent.action.UPDATE_USER_INFO".equals(action)) {
                int gradleId = Constants.getInstance().getUserInfoEntity().getGradeid();
                // The size check covers the time before tabs exist; the cast assumes position 2
                // holds the UserFragment from setViewpager.
                if(mFragmentList != null && mFragmentList.size() >= 3) {
                    UserFragment mUserFragment = (UserFragment) mFragmentList.get(2);
                    if (gradleId == 3) {
                        mUserFragment.setIndex(2);           //终身会员
                    } else if (gradleId == 2) {
                        mUserFragment.setIndex(1);           //vip
                    } else {
                        mUserFragment.setIndex(0);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, as when registration
        // failed in initEvent; that is caught here.
        try {
            // 注销广播
            if (mUpdateUserInfoReceiver != null) {
                unregisterReceiver(mUpdateUserInfoReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
