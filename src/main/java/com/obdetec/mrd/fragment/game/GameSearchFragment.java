/*
 * Shows search results for one platform in a single list, but unlike the tabbed variant it sends
 * no request when its view is created. requestSearchData, called from outside, is the only path
 * that starts a search. The keyword and the platform from the arguments go to the search endpoint,
 * and a successful body is passed as a Message to the handler. The handler parses the body's
 * "list" array and either fills the recycler adapter or shows the empty page view. onDestroy
 * clears queued messages so late responses do not reach the views.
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

import com.android.library.util.MyToast;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.game.GameCommonAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSearchFragment extends Fragment {

    private String gameUrl;
    //游戏分类
    private String gameCategory;
    //游戏列表
    private RecyclerView mRecycler;

    /**
     * Shown by setBlank when a search returns no rows, and hidden again by handleMessage when rows
     * arrive.
     */
    private EmptyPageView id_emptyPageView;

    private GameCommonAdapter adapter;

    private TabLayout mTab;
    private ViewPager gamePage;

    //平台
    private String gamePlatform;
    /**
     * Bundle keys shared by getInstance and onViewCreated; both sides must use the same strings.
     */
    private final String GAME_CATEGORY = "game_category";
    private final String GAME_PLATFORM = "game_platform";

    private Thread requestThread;
    private int requestHandlerCode;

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
    public static GameSearchFragment getInstance(String type, String category) {
        GameSearchFragment fragment = new GameSearchFragment();
        Bundle bundle = new Bundle();
        // The first argument is stored under the category key and the second under the platform
        // key; onViewCreated reads them back.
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
            // With no arguments bundle this throws, the exception is caught below, and the views
            // and adapter stay null.
            gameCategory = getArguments().getString(GAME_CATEGORY);
            gamePlatform = getArguments().getString(GAME_PLATFORM);
            mRecycler = view.findViewById(R.id.search_recycler);
            id_emptyPageView = view.findViewById(R.id.id_emptyPageView);

            gamePage = view.findViewById(R.id.game_page);
            mTab = view.findViewById(R.id.type_tab);

            // The adapter and views must be set here before any search result is handled, because
            // handleMessage uses them directly.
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
     * 请求搜索的数据
     *
     * @param gameName
     */
    public void requestSearchData(String gameName) {
        // Public entry point for a search; any exception while building the request is logged, not
        // thrown to the caller.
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
            Map<String, Object> map = new HashMap<>();
            map.put("keyword", searchName);
            // gamePlatform is filled in onViewCreated, so a search started before then sends a
            // null category.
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
                        // A failure only shows the server's error text as a toast; the current
                        // results stay on screen.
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

                            if (tryList != null && tryList.size() > 0) {
                                id_emptyPageView.setVisibility(View.GONE);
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
     * Only swaps visibility; unlike the tabbed variant, no message text is set here.
     */
    private void setBlank() {
        id_emptyPageView.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.GONE);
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
        // Removing queued messages stops a late response from updating views after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (requestThread != null) {
            requestThread.interrupt();
        }
    }
}
