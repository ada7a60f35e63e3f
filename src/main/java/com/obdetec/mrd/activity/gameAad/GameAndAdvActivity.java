/*
 * Shows the game trial screen: a tab strip and pager with one GameFragment per platform, a banner
 * carousel, a scrolling tip and a search button. On start it looks for JSON cached under the
 * GAME_ROOM key. If the cache is present, it renders that JSON at once and fetches
 * api/game-try/index in the background only to refresh the cache. Otherwise it requests the same
 * endpoint with the activity itself as the callback. serviceJsonData does all parsing and
 * rendering and writes the JSON back to the cache. Search text returned from GameSearchActivity is
 * pushed into every tab's fragment.
 */
package com.obdetec.mrd.activity.gameAad;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.android.library.commonbanner.Banner;
import com.android.library.commonioc.BindView;
import com.android.library.commonitem.UserItem;
import com.android.library.util.FastJsonUtils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.game.GameListPagerAdapter;
import com.obdetec.mrd.basepackage.MrdBaseActivity;
import com.obdetec.mrd.fragment.game.GameFragment;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.widgets.MarqueeTextview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameAndAdvActivity extends MrdBaseActivity implements EventNotificationListener {
    @BindView(R.id.top_tab)
    TabLayout topTab;
    @BindView(R.id.top_img)
    Banner banner;
    @BindView(R.id.game_pager)
    ViewPager gamePage;
    @BindView(R.id.head)
    UserItem headItem;
    @BindView(R.id.tips)
    MarqueeTextview tips;
    /**
     * Filled by showViewPage in platform-list order, so index i holds the fragment for platform
     * entry i; created empty in initData before any JSON is handled.
     */
    List<Fragment> fragmentList;
    /**
     * Name of the platform tab to open first; set from the response's current_platform before
     * showViewPage compares tab names against it.
     */
    private String current_platform;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getResouceLayoutId() {
        return R.layout.activity_game_and_adv;
    }

    @Override
    protected void initView() {
        super.initView();
        // Assigns each view field by id, using the same ids as the BindView annotations above.
        topTab = findViewById(R.id.top_tab);
        banner = findViewById(R.id.top_img);
        gamePage = findViewById(R.id.game_pager);
        headItem = findViewById(R.id.head);
        tips = findViewById(R.id.tips);
    }

    @Override
    protected void initData() {
        try {
            setStatusBarColor(R.color.color_fc5732);
            fragmentList = new ArrayList<>();
            String json = GameDataTools.instance().searchGameRoom(getApplicationContext());
            // Cached JSON is rendered immediately, and the network result in this branch is only
            // stored, so a fresh response shows up on the next visit rather than now.
            if (!TextUtils.isEmpty(json)) {
                serviceJsonData(json);
                requestBannerCache();
            } else {
                // No cache yet, so the response goes to the activity's own callback handling
                // instead of the cache-only callback.
                requestBanner();
            }
        } catch (Exception e) {
        }
    }

    //加载viewpage
    private void showViewPage(List<Map<String, Object>> platformList) {
        try {
            // Defaults to the first tab; if several names equal current_platform, the last one
            // wins. Example: names [A, B, C] with current_platform B select index 1, and no match
            // leaves 0.
            int current_position = 0;
            int total = platformList.size();
            for (int i = 0; i < total; i++) {
                Map<String, Object> temp = platformList.get(i);
                String name = Tools.getInstance().getString(temp.get("name"));
                String category = Tools.getInstance().getString(temp.get("category"));
                fragmentList.add(GameFragment.getInstance(category, name));
                if (name.equals(current_platform)) {
                    current_position = i;
                }
            }
            GameListPagerAdapter pagerAdapter = new GameListPagerAdapter(getSupportFragmentManager(), fragmentList) {
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    // Reads the title from platformList at the same position as the fragment; the
                    // two stay aligned because exactly one fragment is added per entry.
                    String name = Tools.getInstance().getString(platformList.get(position).get("name"));
                    return Tools.getInstance().getString(name);
                }
            };
            gamePage.setOffscreenPageLimit(0);
            gamePage.setAdapter(pagerAdapter);
            gamePage.setCurrentItem(current_position);
            topTab.setupWithViewPager(gamePage);
            // Request code 1001 must match the check in onActivityResult, or search results are
            // ignored.
            headItem.getRightIcon().setOnClickListener(view -> {
                startActivityForResult(new Intent(GameAndAdvActivity.this, GameSearchActivity.class), 1001);
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    //游戏试玩
    private void requestBanner() {
        try {
            HttpRequest.requestHttpParams(new HashMap<>(), "api/game-try/index", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private void requestBannerCache() {
        try {
            // This callback only stores a non-empty response as the GAME_ROOM cache; nothing on
            // screen changes, and a failed request is ignored.
            HttpRequest.requestHttpParams(new HashMap<>(), "api/game-try/index", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String json) {
                    try {
                        if (!TextUtils.isEmpty(json)) {
                            GameDataTools.instance().insertGameRoom(getApplicationContext(), json);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRequestFail(String msg, int code) {
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void messageListener(Object... objects) {

    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            if (!TextUtils.isEmpty(json)) {
                // Expects top-level keys uid, banner_prompt_text, search_hot_keyword, platform (a
                // JSON array of objects with name and category) and current_platform.
                Map<String, Object> temp = JsonConvertor.getMap(json);
                String uid = Tools.getInstance().getString(temp.get("uid"));
                String bannerPromptText = Tools.getInstance().getString(temp.get("banner_prompt_text"));
                String hot_search_keyword = Tools.getInstance().getString(temp.get("search_hot_keyword"));
                String platform = Tools.getInstance().getString(temp.get("platform"));
                // Must be assigned before showViewPage below, which picks the starting tab by
                // comparing names with it.
                current_platform = Tools.getInstance().getString(temp.get("current_platform"));
                List<Map<String, Object>> platformList = JsonConvertor.jsonArray2List(platform);
                // uid is saved even when empty, while the hot keyword below is saved only when
                // present, so an empty keyword keeps the previously stored one.
                SharePreUtil.saveString(GameAndAdvActivity.this, "uid", uid);
                if (!TextUtils.isEmpty(bannerPromptText)) {
                    tips.setText(bannerPromptText);
                }
                if (!TextUtils.isEmpty(hot_search_keyword)) {
                    SharePreUtil.saveString(this, "hot_search_keyword", hot_search_keyword);
                }
                showViewPage(platformList);
                // Banner entries come from the same JSON under the banner key; a missing or empty
                // list leaves the banner without data and without a click handler.
                List<Map<String, Object>> bannerList = FastJsonUtils.getList(json, "banner");
                if ((bannerList != null) && (bannerList.size() > 0)) {
                    if (bannerList != null && bannerList.size() > 0) {
                        banner.setData(bannerList);
                        banner.setItemOnClickListener(position -> {
                            //轮播图点击事件
                            try {
                                // Each banner item's click_event field is itself a JSON object; it
                                // is parsed at click time and handed to BuildTools to carry out
                                // the action.
                                Map<String, Object> map = JsonConvertor.getMap(Util.getString(bannerList.get(position).get("click_event")));
                                BuildTools.getInstance().eventFunction(GameAndAdvActivity.this, map);
                            } catch (Exception e) {
                                Tools.getInstance().printLog(e);
                            }
                        });
                    }
                }
                // Writes the rendered JSON back to the GAME_ROOM cache, inserting or updating as
                // needed, so the cached path rewrites the same text.
                GameDataTools.instance().insertGameRoom(getApplicationContext(), json);
            }
        } catch (
                Exception e) {
            Tools.getInstance().printLog(e);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying both codes 1001 and an intent counts as a search, and every tab's
        // fragment then searches for the same search_msg text. The cast holds because showViewPage
        // only adds GameFragment instances.
        if (requestCode == 1001 && resultCode == 1001 && data != null) {
            try {
                if (fragmentList != null) {
                    for (Fragment x : fragmentList) {
                        String msg = Tools.getInstance().getString(data.getStringExtra("search_msg"));
                        ((GameFragment) x).requestSearchData(msg);
                    }
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }
}
