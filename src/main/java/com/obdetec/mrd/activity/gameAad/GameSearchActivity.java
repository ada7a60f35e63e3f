/*
 * Shows a search panel of saved history and hot keywords, and after a search shows a tabbed
 * ViewPager with one GameSearchFragment for each platform, each asked to search the same name.
 * initData reads up to three saved keywords under "search_history_tag" and the cached hot
 * keywords. It builds the pages from cached platform data, or else asks api/game-try/index through
 * requestHotHistory(0), whose answer onRequestSuccess caches before building the pages. Pressing
 * enter in dispatchKeyEvent, or tapping a history or hot item, calls searchGame, which swaps the
 * panel for the pager. fragmentList is the state shared between building the pages and searching
 * them.
 */
package com.obdetec.mrd.activity.gameAad;

import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.commonioc.BindView;
import com.android.library.commonitem.EditTextItem;
import com.android.library.mvp.mvp.BaseMvpActivity;
import com.android.library.util.MyToast;
import com.android.library.util.Utils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.game.GameCommonAdapter;
import com.obdetec.mrd.adapters.game.GameHistoryAdapter;
import com.obdetec.mrd.adapters.game.GameListPagerAdapter;
import com.obdetec.mrd.fragment.game.GameSearchFragment;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSearchActivity extends BaseMvpActivity {
    @BindView(R.id.search_layout)
    RelativeLayout searchLayout;
    /**
     * Found inside searchLayout in initData instead of being bound, and rebuilt by refreshHistory
     * whenever historyList changes.
     */
    private GridLayout historyGride;
    @BindView(R.id.game_pager)
    private ViewPager gamePage;
    @BindView(R.id.top_tab)
    TabLayout topTab;
    @BindView(R.id.edit_name)
    EditTextItem gameEdit;

    private GameCommonAdapter adapter;
    private GameHistoryAdapter hotAdapter;
    /**
     * historyList is replaced by the stored list in initData, which may be null, and
     * dispatchKeyEvent creates a new one in that case; hotList stays null until hot keywords are
     * parsed.
     */
    private List<String> historyList = new ArrayList<>(), hotList;
    /**
     * One fragment per platform, in the same order as the pager's pages; searchGame sends the
     * search name to each of them.
     */
    List<Fragment> fragmentList;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_game_search);
    }

    @Override
    protected void initData() {
        try {
            fragmentList = new ArrayList<>();

            historyGride = searchLayout.findViewById(R.id.history_grid);
            // The grid is filled only when a stored list with at least one entry exists; otherwise
            // it keeps its layout contents.
            historyList = Utils.getStringList("search_history_tag");
            if (historyList != null && historyList.size() > 0) {
                refreshHistory();
            }

            RecyclerView recyclerView = searchLayout.findViewById(R.id.hot_recycler);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            hotAdapter = new GameHistoryAdapter(this, null);
            recyclerView.setAdapter(hotAdapter);
            // The click uses hotList by position, which matches the rows because hotList is the
            // same list given to hotAdapter.
            hotAdapter.setOnItemClickListener(position -> searchGame(hotList.get(position)));
            // Clearing removes the stored key, the grid views and the in-memory list together, and
            // does nothing when there is no history.
            searchLayout.findViewById(R.id.delete_history).setOnClickListener(view -> {
                if (historyList != null && historyList.size() > 0) {
                    Utils.deleteData("search_history_tag");
                    historyGride.removeAllViews();
                    historyList.clear();
                    MyToast.showTextToast(GameSearchActivity.this,"历史记录已清除");
                }
            });

            String hotStr = SharePreUtil.getString(this, "hot_search_keyword");
            if (!TextUtils.isEmpty(hotStr)) {
                hotList = Utils.getStringListValue(hotStr);
                if (hotList != null && hotList.size() > 0) {
                    hotAdapter.setList(hotList);
                }
            }

            // Without cached platform data they are asked for, and no fragments exist until the
            // answer comes; searchGame has nothing to notify before that.
            String gameAllList = GameDataTools.instance().searchGameRoom(getApplicationContext());
            if (!TextUtils.isEmpty(gameAllList)) {
                Map<String, Object> maps = JsonConvertor.getMap(gameAllList);

                // The "platform" value is a JSON array whose elements each name one page through
                // their "name" field.
                List<Map<String, Object>> platformRoomList = JsonConvertor.jsonArray2List(Tools.getInstance().getString(maps.get("platform")));
                showViewPage(platformRoomList);
            } else {
                requestHotHistory(0);
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Appends one fragment per platform, created with "1" and the platform's name, so the pages
     * and their titles follow platformList order.
     */
    private void showViewPage(List<Map<String, Object>> platformList) {
        try {
            int size = platformList.size();
            for (int i = 0; i < size; i++) {
                Map<String, Object> map = platformList.get(i);
                String type = Tools.getInstance().getString(map.get("name"));
                fragmentList.add(GameSearchFragment.getInstance("1", type));
            }

            gamePage.setAdapter(new GameListPagerAdapter(getSupportFragmentManager(), fragmentList) {
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    // Titles are read from platformList by position, which matches fragmentList
                    // because both are filled in the same loop order.
                    String type = Tools.getInstance().getString(platformList.get(position).get("name"));
                    return Tools.getInstance().getString(type);
                }
            });

            // A limit equal to the page count keeps every platform page retained rather than
            // rebuilt while swiping.
            gamePage.setOffscreenPageLimit(size);
            gamePage.setCurrentItem(0);
            topTab.setupWithViewPager(gamePage);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Rebuilds every history item from historyList; a close tap removes that entry, saves the list
     * and rebuilds the grid.
     */
    private void refreshHistory() {
        historyGride.removeAllViews();
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0, size = historyList.size(); i < size; i++) {
                View item = View.inflate(this, R.layout.item_game_search, null);
                ((TextView) item.findViewById(R.id.msg)).setText(historyList.get(i));
                // The captured index stays valid because every removal rebuilds all items with
                // fresh indexes.
                int index = i;
                item.findViewById(R.id.close).setOnClickListener(view -> {
                    historyList.remove(index);
                    Utils.savaList("search_history_tag", historyList);
                    refreshHistory();
                });
                item.setOnClickListener(view -> {
                    searchGame(historyList.get(index));
                });
                historyGride.addView(item);
            }
        }
    }

    /**
     * Until the platform pages are built, fragmentList is empty and the search reaches no
     * fragment, though the pager is still shown.
     */
    private void searchGame(String name) {
        try {
            searchLayout.setVisibility(View.GONE);
            gamePage.setVisibility(View.VISIBLE);
            topTab.setVisibility(View.VISIBLE);
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    // The cast holds because showViewPage adds only GameSearchFragment instances.
                    GameSearchFragment searchFragment = (GameSearchFragment) fragment;
                    searchFragment.requestSearchData(Tools.getInstance().getString(name));
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRequestSuccess(String result, int code) {
        super.onRequestSuccess(result, code);
        // Code 0 is the api/game-try/index answer: cached as the game lists cache it, its platforms
        // become the pages and its hot keywords the hot list.
        if (code == 0) {
            try {
                GameDataTools.instance().insertGameRoom(getApplicationContext(), result);
                Map<String, Object> maps = JsonConvertor.getMap(result);
                String hotStr = Tools.getInstance().getString(maps.get("search_hot_keyword"));
                SharePreUtil.saveString(this, "hot_search_keyword", hotStr);
                showViewPage(JsonConvertor.jsonArray2List(Tools.getInstance().getString(maps.get("platform"))));
                // The same hot keyword string that was saved for the next launch is parsed for the
                // list shown now.
                hotList = Utils.getStringListValue(hotStr);
                if (hotList != null && hotList.size() > 0) {
                    hotAdapter.setList(hotList);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestFail(String listener, String result, int code) {
        super.onRequestFail(listener, result, code);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //软键盘回车键抬起时执行搜索
        if (event.getKeyCode() == 66 && event.getAction() == KeyEvent.ACTION_UP) {
            // Blank or spaces-only input is passed on without searching or saving history.
            String name = gameEdit.getEditTextText().getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return super.dispatchKeyEvent(event);
            }

            // History keeps at most three entries, newest first; for example [a, b, c] becomes
            // [name, a, b]. A repeated name is not merged, so searching "a" in [a, b] gives [a, a,
            // b].
            if (historyList != null && historyList.size() > 0) {
                if (historyList.size() >= 3) {
                    historyList.remove(2);
                }
                historyList.add(0, name);
            } else {
                historyList = new ArrayList<>();
                historyList.add(name);
            }

            // Saved before searching so that the next launch shows this entry first.
            Utils.savaList("search_history_tag", historyList);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            searchGame(name);
            requestHotHistory(1, name);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Type 0 asks for the platforms and hot keywords as the game lists do (GameAndAdvActivity); the
     * answer comes to onRequestSuccess with the type as its code. Other types have no request.
     */
    private void requestHotHistory(int type, String... name) {
        if (type != 0) {
            return;
        }
        HttpRequest.requestHttpParams(new HashMap<>(), "api/game-try/index", new HttpRequestCallback() {
            @Override
            public void onRequestSuccess(String json) {
                // Passing the type as the code routes a type 0 answer into the code == 0 branch.
                GameSearchActivity.this.onRequestSuccess(json, type);
            }

            @Override
            public void onRequestFail(String msg, int code) {
            }
        });
    }
}
