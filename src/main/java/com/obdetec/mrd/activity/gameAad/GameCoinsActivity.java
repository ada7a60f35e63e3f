/*
 * Shows the user's participation history as tabs, one GameDetailFragmet per category returned by
 * api/game-try/history. initData picks the tag, sets the header title and starts the request, with
 * the activity as its own callback. A successful response builds the pager and opens the category
 * named by current_category. The tag, taken from the launching intent and defaulting to 1, is
 * passed unchanged to every page.
 */
package com.obdetec.mrd.activity.gameAad;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.android.library.commonioc.BindView;
import com.android.library.commonitem.UserItem;
import com.android.library.mvp.mvp.BaseMvpActivity;
import com.android.library.util.Utils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.game.GameListPagerAdapter;
import com.obdetec.mrd.data.Data;
import com.obdetec.mrd.fragment.game.GameDetailFragmet;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameCoinsActivity extends BaseMvpActivity
        implements HttpRequestCallback {
    private List<Fragment> fragmentList = new ArrayList<>();
    @BindView(R.id.game_tab)
    TabLayout gameTab;
    @BindView(R.id.game_pager)
    ViewPager pager;
    private List<String> titleList;
    private String current_category;
    /**
     * Defaults to 1 and is replaced only by a non-empty tag extra from the intent.
     */
    private String tag = "1";
    @BindView(R.id.login_head)
    UserItem top;

    @Override
    protected void initData() {
        try {
            String from_tag = getIntent().getStringExtra("tag");
            if (!TextUtils.isEmpty(from_tag)) {
                tag = from_tag;
            }
            titleList = Data.getGameTitleList();
            top.getMiddleTv().setText("我的参与");
            requestDo();
        } catch (Exception e) {
        }

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_gamelist);
    }

    private void requestDo() {
        try {
            HttpRequest.requestHttpParams(new HashMap<>(), "api/game-try/history", this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                Map<String, Object> temp = JsonConvertor.getMap(json);
                String category = Tools.getInstance().getString(temp.get("category"));
                current_category = Tools.getInstance().getString(temp.get("current_category"));
                // category is a string that Utils.getStringListValue splits into tab names;
                // current_category is stored just before, because showViewPager compares each name
                // against it.
                List<String> categoryLists = Utils.getStringListValue(category);
                showViewPager(categoryLists);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {

    }

    private void showViewPager(List<String> categoryList) {
        try {
            int current_page = 0;
            int len = categoryList.size();
            // Clears earlier pages, so a repeated response rebuilds the tabs instead of appending
            // a second set.
            if (fragmentList != null && fragmentList.size() > 0) {
                fragmentList.clear();
            }
            for (int i = 0; i < len; i++) {
                String category = categoryList.get(i);
                fragmentList.add(GameDetailFragmet.getInstance(category, tag));
                // The last matching category wins, and with no match the first page stays
                // selected. Example: [X, Y] with current_category Y opens page 1.
                if (category.equals(current_category)) {
                    current_page = i;
                }
            }
            GameListPagerAdapter pagerAdapter = new GameListPagerAdapter(getSupportFragmentManager(), fragmentList) {
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    // Titles come straight from the category list, matching fragmentList index for
                    // index.
                    return categoryList.get(position);
                }
            };
            // Keeps up to three pages on each side of the current one alive while swiping.
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(current_page);
            gameTab.setupWithViewPager(pager);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
