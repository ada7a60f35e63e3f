/*
 * Shows a pull-to-refresh list of games for one category and platform pair, both passed in through
 * the argument bundle built by getInstance. When the view is created, init reads the arguments and
 * wires up the adapter and refresh listener. If JSON is cached locally under the key
 * type+platform, init posts it to the handler and then refreshes that cache quietly in the
 * background; otherwise it fetches from the network. The handler parses the "list" array of each
 * posted string and either fills the adapter or shows the empty-state content. Pull-to-refresh
 * repeats the visible fetch, and onDestroy clears any queued handler messages.
 */
package com.obdetec.mrd.fragment.game;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.library.refresh.widget.DefaultRefreshCreator;
import com.android.library.refresh.widget.LoadRefreshRecyclerView;
import com.android.library.refresh.widget.RefreshRecyclerView;
import com.android.library.util.FastJsonUtils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.gameAad.GameDataTools;
import com.obdetec.mrd.adapters.game.GameCommonAdapter;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameChildFragment extends Fragment implements RefreshRecyclerView.OnRefreshListener {
    private final String GAME_TAG = "game_tag";
    /**
     * Bundle key that getInstance writes the category under and init reads it back from, so both
     * sides must use the same text.
     */
    private final String GAME_TYPE = "game_type";
    private final String GAME_PLATFORM = "game_platform";
    private GameCommonAdapter adapter;
    private LoadRefreshRecyclerView mRecycler;
    private RelativeLayout blankLayout;
    private ImageView blankImg;
    private TextView blankMsg;
    private String gameType;
    private String gamePlatform;
    /**
     * Only read in onDestroy, which interrupts it if it is still alive.
     */
    private Thread requestThread;
    private String gameUrl;
    private String uid;
    private int requestHandlerCode;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                if (msg.obj != null) {
                    try {
                        // Both the cached path and the network path post the same shape here: a
                        // JSON object string holding a "list" array. Any parse error is logged and
                        // leaves the current view unchanged.
                        Map<String, Object> map = JsonConvertor.getMap(Tools.getInstance().getString(msg.obj));
                        List<Map<String, Object>> list = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("list")));
                        // A missing or empty array, for example {"list":[]}, goes to setBlank
                        // instead of replacing the adapter contents.
                        if (list != null && list.size() > 0) {
                            blankLayout.setVisibility(View.GONE);
                            mRecycler.setVisibility(View.VISIBLE);
                            adapter.setList(list);
                        } else {
                            setBlank();
                        }
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            }
        }
    };

    /**
     * Passing the values through setArguments lets them come back in init after the system
     * re-creates the fragment. The key fields are instance finals, so they are reached through the
     * new object.
     */
    public static GameChildFragment getInstance(String type, String platform) {
        GameChildFragment fragment = new GameChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString(fragment.GAME_TYPE, type);
        bundle.putString(fragment.GAME_PLATFORM, platform);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            mRecycler = view.findViewById(R.id.mRecycler);
            blankLayout = view.findViewById(R.id.blank_layout);
            blankImg = view.findViewById(R.id.blank_img);
            blankMsg = view.findViewById(R.id.blank_msg);
            init();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Must run after onViewCreated has bound the views, because it configures mRecycler. If there
     * are no arguments, getArguments() returns null and the empty catch leaves the list
     * unconfigured and unloaded.
     */
    private void init() {
        try {
            gameType = getArguments().getString(GAME_TYPE);
            gamePlatform = getArguments().getString(GAME_PLATFORM);
            uid = SharePreUtil.getString(getActivity(), Constants.getInstance().UID);
            // The adapter starts with a null list and is only filled later, through setList from
            // the handler.
            adapter = new GameCommonAdapter(getActivity(), null, gamePlatform);
            mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecycler.addRefreshViewCreator(new DefaultRefreshCreator(false));
            mRecycler.setOnRefreshListener(this);
            mRecycler.setAdapter(adapter);
            // show the cached list first, then refresh the cache in the background
            String gameCache = GameDataTools.instance().searchGameRoom(getActivity(), gameType+gamePlatform);
            if (!TextUtils.isEmpty(gameCache)) {
                Message msg = Message.obtain();
                msg.obj = gameCache;
                // The cached JSON is queued first so it appears at once. requestGameCache only
                // rewrites storage, so newer data reaches the screen only on the next
                // pull-to-refresh or the next view creation.
                handler.sendMessage(msg);
                requestGameCache(gameType, gamePlatform);
            } else {
                requestGame(gameType, gamePlatform);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Only swaps the image and message. The visibility of blankLayout and mRecycler stays as it
     * was.
     */
    private void setBlank() {
        blankImg.setBackgroundResource(R.mipmap.nogame_list);
        blankMsg.setText("暂无数据！");
    }

    /**
     * Unlike setBlank, this also hides the list and shows the blank layout.
     */
    private void setBlankSort() {
        blankLayout.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.GONE);
        blankImg.setBackgroundResource(R.mipmap.nogame_sort);
        blankMsg.setText("该游戏商暂时无法提供满足此分类条件的数据，敬请期待！");
    }

    /**
     * Posts category and platform to api/game-try/index. A non-empty response is sent to the
     * handler to be shown and is also stored under type+platform as the next cache. An empty
     * response changes nothing on screen.
     */
    private void requestGame(final String gameType, final String gamePlatform) {
        try {
            final Map<String, String> map = new HashMap<>();
            map.put("category", gameType);
            map.put("platform", gamePlatform);
            HttpRequest.requestHttpParams(map, "api/game-try/index", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonStr) {
                    try {
                        if(!TextUtils.isEmpty(jsonStr)) {
                            Message msg = Message.obtain();
                            msg.obj = jsonStr;
                            handler.sendMessage(msg);
                            // The store write runs before the handler gets its turn, so by then
                            // the cache already matches what is about to be shown.
                            GameDataTools.instance().insertGameRoom(getActivity(), jsonStr, gameType+gamePlatform);
                        }
                        // Runs for empty responses too, so the refresh indicator always ends after
                        // a success callback.
                        mRecycler.onStopRefresh();
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onRequestFail(String errorMsg, int what) {
                    try {
                        // A failed request puts the empty-state image and message in place and
                        // ends the refresh indicator.
                        setBlank();
                        mRecycler.onStopRefresh();
                    } catch (Exception ex) {

                    }
                }
            });
        } catch (Exception ex) {

        }

    }

    /**
     * Same request and parameters as requestGame, but the result is only written to the cache and
     * the screen is never touched. A failure keeps the old cache entry.
     */
    private void requestGameCache(final String gameType, final String gamePlatform) {
        try {
            final Map<String, String> map = new HashMap<>();
            map.put("category", gameType);
            map.put("platform", gamePlatform);
            HttpRequest.requestHttpParams(map, "api/game-try/index", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonStr) {
                    try {
                        if(!TextUtils.isEmpty(jsonStr)) {
                            GameDataTools.instance().insertGameRoom(getActivity(), jsonStr, gameType+gamePlatform);
                        }
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onRequestFail(String errorMsg, int what) {

                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Chooses where the item array lives in the response by requestCode. The refresh indicator
     * always stops first, and a code not listed here does nothing else.
     */
    private void onRequestSuccess(String jsonStr, int requestCode) {
        mRecycler.onStopRefresh();
        switch (requestCode) {
            case 1010:
                try {
                        List<Map<String, Object>> list;
                        // Code 1010 takes the top-level "items" array if that key exists,
                        // otherwise "list".
                        if (new JSONObject(jsonStr).has("items")) {
                            list = FastJsonUtils.getList(jsonStr, "items");
                        } else {
                            list = FastJsonUtils.getList(jsonStr, "list");
                        }
                        if (list != null && list.size() > 0) {
                            blankLayout.setVisibility(View.GONE);
                            mRecycler.setVisibility(View.VISIBLE);
                            adapter.setList(list);
                        } else {
                            setBlank();
                        }
                } catch (Exception ex) {
                    setBlank();
                    ex.printStackTrace();
                }
                break;
            case 1112:
                try {
                    // Code 1112 takes the "data" array of the first element of "list". If "list"
                    // is empty, getJSONObject(0) throws and the catch shows the blank state.
                    JSONObject jsonObject=new JSONObject(jsonStr);
                    JSONArray array=jsonObject.getJSONArray("list");
                    JSONObject obj=array.getJSONObject(0);
                    // Parsed with fastjson, where the TypeReference keeps the generic element type
                    // List<Map<String,Object>>.
                    List<Map<String,Object>> list= JSON.parseObject(obj.getJSONArray("data").toString(),new TypeReference<List<Map<String,Object>>>(){});
                    if (list != null && list.size() > 0) {
                        blankLayout.setVisibility(View.GONE);
                        mRecycler.setVisibility(View.VISIBLE);
                        adapter.setList(list);
                    } else {
                        setBlank();
                    }
                } catch (Exception ex) {
                    setBlank();
                    ex.printStackTrace();
                }
                break;
            case 1011:
                try {
                    // Codes 1011 and 1013 both read the top-level "data" array.
                    List<Map<String, Object>> list = FastJsonUtils.getList(jsonStr, "data");
                    if (list != null && list.size() > 0) {
                        blankLayout.setVisibility(View.GONE);
                        mRecycler.setVisibility(View.VISIBLE);
                        adapter.setList(list);
                    } else {
                        setBlank();
                    }
                } catch (Exception ex) {
                    setBlank();
                    ex.printStackTrace();
                }
                break;
            case 1012:
                try {
                    // For code 1012, "data" is a nested JSON object given back as a string. An
                    // empty string or "{}" goes straight to the blank state.
                    String datas = new JSONObject(jsonStr).getString("data");
                    if (!TextUtils.isEmpty(datas) && !datas.equals("{}")) {
                        List<Map<String, Object>> list;
                        // Inside that nested object, "items" is used if present, otherwise
                        // "seachlist".
                        if (new JSONObject(datas).has("items")) {
                            list = FastJsonUtils.getList(datas, "items");
                        } else {
                            list = FastJsonUtils.getList(datas, "seachlist");
                        }
                        if (list != null && list.size() > 0) {
                            blankLayout.setVisibility(View.GONE);
                            mRecycler.setVisibility(View.VISIBLE);
                            adapter.setList(list);
                        } else {
                            setBlank();
                        }
                    } else {
                        setBlank();
                    }
                } catch (Exception ex) {
                    setBlank();
                    ex.printStackTrace();
                }
                break;
            case 1013:
                try {
                    List<Map<String, Object>> list = FastJsonUtils.getList(jsonStr, "data");
                    if (list != null && list.size() > 0) {
                        blankLayout.setVisibility(View.GONE);
                        mRecycler.setVisibility(View.VISIBLE);
                        adapter.setList(list);
                    } else {
                        setBlank();
                    }
                } catch (Exception ex) {
                    setBlank();
                    ex.printStackTrace();
                }
                break;
        }
    }

    private void onRequestFail(String errorMsg, String exceptionMsg, int requestCode) {

    }

    /**
     * Pulling to refresh uses the visible path, not the cached one, so both the screen and the
     * cache are updated.
     */
    @Override
    public void onRefresh() {
        requestGame(gameType, gamePlatform);
    }

    /**
     * Clearing with a null token drops every queued message, including a cached list posted by
     * init that has not yet been handled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestThread != null && requestThread.isAlive()) {
            requestThread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
