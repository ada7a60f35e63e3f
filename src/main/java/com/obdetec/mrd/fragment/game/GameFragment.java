/*
 * Shows games for one platform either as a tabbed pager of child lists or as a single searchable
 * list, depending on its arguments. getInstance stores two strings in the arguments, and
 * onViewCreated reads them back. When the category string is non-empty it is parsed into names and
 * one GameChildFragment tab is built per name; otherwise a search with an empty keyword is sent.
 * Search results travel from the HTTP callback as a Message to the handler, which parses the
 * "list" array and either fills the recycler adapter or shows the blank layout. onDestroy drops
 * queued messages so no result reaches the views after the fragment is gone.
 */
package com.obdetec.mrd.fragment.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.util.MyToast;
import com.android.library.util.Utils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.game.GameCommonAdapter;
import com.obdetec.mrd.adapters.game.GameListPagerAdapter;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameFragment extends Fragment {

    private String gameUrl;
    //游戏分类
    private String gameCategory;
    //游戏列表
    private RecyclerView mRecycler;

    /**
     * Empty-result views: setBlank shows this layout with the searched term in its message, and
     * handleMessage hides it again when rows arrive.
     */
    private RelativeLayout blankLayout;
    private ImageView blankImg;
    private TextView blankMsg;

    /**
     * Created once in onViewCreated with no data; handleMessage replaces its list on each
     * non-empty result, so it must exist before a result is handled.
     */
    private GameCommonAdapter adapter;

    private TabLayout mTab;
    private ViewPager gamePage;

    //平台
    private String gamePlatform;
    /**
     * Bundle keys shared by getInstance and onViewCreated; changing only one side would make that
     * argument read back as null.
     */
    private final String GAME_CATEGORY = "game_category";
    private final String GAME_PLATFORM = "game_platform";

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 获取实例
     *
     * @param type
     * @param category
     * @return
     */
    public static GameFragment getInstance(String type, String category) {
        // The first argument goes under the category key and the second under the platform key;
        // onViewCreated reads them back as gameCategory and gamePlatform.
        GameFragment fragment = new GameFragment();
        Bundle bundle = new Bundle();
        bundle.putString(fragment.GAME_CATEGORY, type);
        bundle.putString(fragment.GAME_PLATFORM, category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_s, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // getArguments() is null for an instance not built through getInstance; the exception
            // is caught below and the view is left without data or adapter.
            gameCategory = getArguments().getString(GAME_CATEGORY);
            gamePlatform = getArguments().getString(GAME_PLATFORM);
            mRecycler = view.findViewById(R.id.search_recycler);
            blankLayout = view.findViewById(R.id.blank_layout);
            blankImg = view.findViewById(R.id.blank_img);
            blankMsg = view.findViewById(R.id.blank_msg);

            gamePage = view.findViewById(R.id.game_page);
            mTab = view.findViewById(R.id.type_tab);
            // A non-empty category string is turned into tab names by Utils.getStringListValue, so
            // a list of three names gives three tabs; an empty or null string falls back to
            // searching the platform with an empty keyword.
            if (!TextUtils.isEmpty(gameCategory)) {
                serverJson(gameCategory);
            } else {
                requestSearchData("");
            }
            // Built only when no adapter exists yet; handleMessage later calls setList on it.
            if (adapter == null) {
                adapter = new GameCommonAdapter(getActivity(), null, "");
                mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecycler.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 拉取banner
     *
     * @param platform
     */
    private void requestBanner(String platform) {
        try {

            Map<String, Object> map = new HashMap<>();
            map.put("platform", platform);
            HttpRequest.requestHttpParams(map, "api/game-try/index", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String json) {
                    try {
                        serverJson(json);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onRequestFail(String error, int errorCode) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Empty or null input is ignored and the pager is left unset; parse and view errors are
     * swallowed.
     */
    private void serverJson(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                List<String> categoryList = Utils.getStringListValue(json);
                showViewPager(categoryList);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 设置viewpager
     * @param categoryList
     */
    private void showViewPager(final List<String> categoryList) {
        try {
            // One GameChildFragment per category name, all with the same platform, in list order
            // so page i matches categoryList.get(i).
            final List fragmentList = new ArrayList<>();
            for (int i = 0, len = categoryList.size(); i < len; i++) {
                GameChildFragment fragment = GameChildFragment.getInstance(categoryList.get(i), gamePlatform);
                fragmentList.add(fragment);
            }

            // This pager adapter is local and separate from the recycler adapter field; its titles
            // come from the same category list, so tab i shows name i.
            GameListPagerAdapter adapter = new GameListPagerAdapter(getChildFragmentManager(), fragmentList) {
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    String title = categoryList.get(position);
                    return Tools.getInstance().getString(title);
                }
            };
            gamePage.setAdapter(adapter);
            // Keeps one page on each side of the current one alive; the pages belong to the child
            // fragment manager, so they live and die with this fragment.
            gamePage.setOffscreenPageLimit(1);
            gamePage.setCurrentItem(0);

            // Runs after setAdapter so the tab layout builds one tab per page from getPageTitle.
            mTab.setupWithViewPager(gamePage);
        } catch (Exception e) {
        }
    }

    //////////////////////////////////////////////////////////////
    /**
     * 搜索功能
     */
    private Thread requestThread;
    private int requestHandlerCode;

    /**
     * 请求搜索的数据
     *
     * @param gameName
     */
    public void requestSearchData(String gameName) {
        try {
            requestGame(gameName);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private String searchStr;

    /**
     * 请求数据
     *
     * @param searchName
     */
    private void requestGame(String searchName) {
        try {
            // Remembered so setBlank can echo the term in the no-results message.
            searchStr = searchName;
            Map<String, Object> map = new HashMap<>();
            // The keyword may be empty, as in the first request from onViewCreated; the platform
            // string is sent as the category parameter.
            map.put("keyword", searchName);
            map.put("category", gamePlatform);
            HttpRequest.requestHttpParams(map, "api/game-try/search", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String json) {
                    try {
                        if (!TextUtils.isEmpty(json)) {
                            //服务器数据解析
                            Message msg = Message.obtain();
                            msg.obj = json;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String error, int errorCode) {
                    try {
                        // A failure only shows the server's error text as a toast; the list and
                        // blank views stay as they were.
                        Tools.getInstance().myToast(getActivity(), error, false);
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {

            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 服务器数据解析
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                try {
                    Object obj = msg.obj;
                    if (obj != null) {
                        String json = Tools.getInstance().getString(obj);
                        if (!TextUtils.isEmpty(json)) {
                            Map<String, Object> jsonMap = JsonConvertor.getMap(json);

                            String list = Tools.getInstance().getString(jsonMap.get("list"));
                            List<Map<String, Object>> tryList = JsonConvertor.jsonArray2List(list);
                            // A null list, from a missing or unparsable field, counts as no
                            // results just like an empty one.
                            if (tryList != null && tryList.size() > 0) {
                                blankLayout.setVisibility(View.GONE);
                                mRecycler.setVisibility(View.VISIBLE);
                                adapter.setList(tryList);
                            } else {
                                setBlank();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Swaps the list for the empty layout, with a message saying nothing was found for searchStr
     * and suggesting another word.
     */
    private void setBlank() {
        blankLayout.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.GONE);
        blankMsg.setText("找不到“" + searchStr + "”相关内容，换个词试试");
    }

    /**
     * 请求失败
     *
     * @param url
     * @param error
     * @param errorCode
     */
    private void onRequestFail(String url, String error, int errorCode) {
        MyToast.showTextToast(getActivity(), "搜索失败!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued messages keeps a late response from reaching handleMessage and touching
        // views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (requestThread != null) {
            requestThread.interrupt();
        }
    }
}
