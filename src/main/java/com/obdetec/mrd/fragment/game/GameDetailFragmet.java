/*
 * Shows the user's game-trial history for one category in a pull-to-refresh list. onViewCreated
 * reads the category and type arguments, binds the views and adapter, and calls requestData to
 * fetch api/game-try/history. That request's callback parses the "list" array itself and fills the
 * adapter or shows the empty state, without going through the handler. The class also implements a
 * second callback interface whose onRequestSuccess picks the item array by request code. The
 * handler, built in the constructor, routes messages by their what value to those interface
 * methods, passing requestHandlerCode along. Pull-to-refresh repeats the history request.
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

import com.android.library.file.CrashHandler;
import com.android.library.refresh.widget.DefaultRefreshCreator;
import com.android.library.refresh.widget.LoadRefreshRecyclerView;
import com.android.library.refresh.widget.RefreshRecyclerView;
import com.android.library.retrofit.HttpRequestCallback;
import com.android.library.util.FastJsonUtils;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.SharePreUtil;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.game.GameCommonAdapter;
import com.obdetec.mrd.tools.Tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GameDetailFragmet extends Fragment implements HttpRequestCallback, RefreshRecyclerView.OnRefreshListener {
    /**
     * Bundle key for the category; getInstance writes it and onViewCreated reads it, so the text
     * must match.
     */
    private final String GAMETAG = "gameTag";
    private final String GAMETYPE = "gameType";
    private GameCommonAdapter adapter;
    private LoadRefreshRecyclerView mRecycler;
    private RelativeLayout blankLayout;
    private Handler handler;
    private ImageView blankImg;
    private TextView blankMsg;
    private String category;
    private Thread requestThread;
    private String dataUrl;
    private String uid;
    /**
     * Any value other than "0" makes the 1011 branch keep only entries whose status is "1".
     */
    private String mType;
    /**
     * The handler passes this field, not msg.what, to onRequestSuccess and onRequestFail, so this
     * value decides which parsing branch runs.
     */
    private int requestHandlerCode;

    /**
     * Arguments set here come back in onViewCreated after the system re-creates the fragment.
     */
    public static GameDetailFragmet getInstance(String tag, String type) {
        GameDetailFragmet fragment = new GameDetailFragmet();
        Bundle bundle = new Bundle();
        bundle.putString(fragment.GAMETAG, tag);
        bundle.putString(fragment.GAMETYPE, type);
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
            // The category is used both as the request parameter and as the adapter's type.
            category = getArguments().getString(GAMETAG);
            mType = getArguments().getString(GAMETYPE);
            // Read from shared preferences under the literal key "uid".
            uid = SharePreUtil.getString(getActivity(), "uid");
            blankLayout = view.findViewById(R.id.blank_layout);
            blankImg = view.findViewById(R.id.blank_img);
            blankMsg = view.findViewById(R.id.blank_msg);
            adapter = new GameCommonAdapter(getActivity(), null, category);
            mRecycler = view.findViewById(R.id.mRecycler);
            mRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecycler.addRefreshViewCreator(new DefaultRefreshCreator(false));
            mRecycler.setOnRefreshListener(this);
            mRecycler.setAdapter(adapter);
            // Must come after the adapter is created, because requestData calls adapter.setType
            // first.
            requestData();
        } catch (Exception ex) {

        }
    }

    /**
     * The handler is built in the public no-argument constructor, which the framework needs in
     * order to re-create the fragment. It is bound to the Looper of the constructing thread.
     */
    @SuppressLint("HandlerLeak")
    public GameDetailFragmet() {
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // What code 1111 expects an IOException in obj, which is written to the crash
                    // file. A failed cast is only printed, and the failure path runs either way.
                    case 1111:
                        try {
                            IOException e = (IOException) msg.obj;
                            CrashHandler.getInstance().saveCrashInfo2File(e);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onRequestFail("失败", "101", requestHandlerCode);
                        break;
                    case 1010:
                        // What codes 1010 to 1013 all expect a String in obj. Exactly the string
                        // "失败" goes to onRequestFail, and any other text is treated as a response
                        // body.
                        String regameStr = (String) msg.obj;
                        if (regameStr.equals("失败"))
                            onRequestFail(regameStr, "101", requestHandlerCode);
                        else
                            onRequestSuccess(regameStr, requestHandlerCode);
                        break;
                    case 1011:
                        String nygameStr = (String) msg.obj;
                        if (nygameStr.equals("失败"))
                            onRequestFail(nygameStr, "101", requestHandlerCode);
                        else
                            onRequestSuccess(nygameStr, requestHandlerCode);
                        break;
                    case 1012:
                        String fungameStr = (String) msg.obj;
                        if (fungameStr.equals("失败"))
                            onRequestFail(fungameStr, "101", requestHandlerCode);
                        else
                            onRequestSuccess(fungameStr, requestHandlerCode);
                        break;
                    case 1013:
                        String egegameStr = (String) msg.obj;
                        if (egegameStr.equals("失败"))
                            onRequestFail(egegameStr, "101", requestHandlerCode);
                        else
                            onRequestSuccess(egegameStr, requestHandlerCode);
                        break;
                }
            }
        };
    }

    public void requestData() {
        // The adapter type is set before loading, so rows are bound with the current category.
        adapter.setType(category);
        requestGame();
    }

    @Override
    public void onRequestSuccess(String jsonStr, int requestCode) {
        mRecycler.onStopRefresh();
        switch (requestCode) {
            case 1010:
                try {
                    List<Map<String, Object>> list;
                    // Code 1010 uses the "items" array when that key exists, otherwise "list".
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
            case 1011:
                try {
                    List<Map<String, Object>> list = FastJsonUtils.getList(jsonStr, "data");
                    List<Map<String, Object>> listNew = new ArrayList<>();
                    if (list != null && list.size() > 0) {
                        blankLayout.setVisibility(View.GONE);
                        mRecycler.setVisibility(View.VISIBLE);
                        // unless the type is "0", only entries with status "1" are shown
                        if (!mType.equals("0")) {
                            for (int i = 0; i < list.size(); i++) {
                                Map<String, Object> map = list.get(i);
                                if (map.get("status").toString().equals("1")) {
                                    listNew.add(map);
                                }
                            }
                            if (listNew.size() > 0) {
                                adapter.setList(listNew);
                            } else {
                                setBlank();
                            }
                        } else {
                            adapter.setList(list);
                        }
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
                    // Here "data" is a nested JSON object given back as a string. An empty string
                    // or "{}" shows the blank state without parsing.
                    String datas = new JSONObject(jsonStr).getString("data");
                    if (!TextUtils.isEmpty(datas) && !datas.equals("{}")) {
                        List<Map<String, Object>> list;
                        // Inside the nested object, "items" is used if present, otherwise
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
                    // Code 1013 reads the top-level "data" array, the same as 1011 but without the
                    // status filter.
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

    @Override
    public void onRequestFail(String errorMsg, String exceptionMsg, int requestCode) {
        mRecycler.onStopRefresh();
        setBlank();
    }

    /**
     * Sends only the category to api/game-try/history. The response is handled entirely inside
     * this callback.
     */
    private void requestGame() {
        try {
            final Map<String, String> map = new HashMap<>();
            map.put("category", category);
            HttpRequest.requestHttpParams(map, "api/game-try/history", new com.norrono.library.interfaces.HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String jsonStr) {
                    try {
                        if (!TextUtils.isEmpty(jsonStr)) {//json不为空处理集合
                            // The expected shape is a JSON object with a "list" array. An empty
                            // body leaves the current list as it is.
                            Map<String, Object> mapFile = JsonConvertor.getMap(jsonStr);
                            List<Map<String, Object>> list = JsonConvertor.jsonArray2List(Tools.getInstance().getString(mapFile.get("list")));
                            if (list != null && list.size() > 0) {
                                blankLayout.setVisibility(View.GONE);
                                mRecycler.setVisibility(View.VISIBLE);
                                adapter.setList(list);
                            } else {
                                setBlank();
                            }
                        }
                        // Runs after either branch, so a successful call always ends the refresh
                        // indicator.
                        mRecycler.onStopRefresh();
                    } catch (Exception ex) {
                        // A parse error also ends the indicator, shows the empty state and logs
                        // the exception.
                        mRecycler.onStopRefresh();
                        setBlank();
                        Tools.getInstance().printLog(ex);
                    }
                }

                @Override
                public void onRequestFail(String errorMsg, int what) {
                    // A failed history request only stops the indicator, so any list already on
                    // screen stays visible.
                    mRecycler.onStopRefresh();
                }
            });
        } catch (Exception ex) {
            Tools.getInstance().printLog(ex);
        }
    }

    /**
     * Hides the list and shows the blank layout with the history-specific message, so calling it
     * alone is enough to switch views.
     */
    public void setBlank() {
        blankLayout.setVisibility(View.VISIBLE);
        mRecycler.setVisibility(View.GONE);
        blankImg.setBackgroundResource(R.mipmap.nogame_list);
        blankMsg.setText("还未参与游戏试玩哦～");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only messages with what 1001 are removed here. Messages queued with other codes are
        // still delivered.
        if (handler.hasMessages(1001)) {
            handler.removeMessages(1001);
        }
        if (requestThread != null) {
            requestThread.interrupt();
        }
    }

    @Override
    public void onRefresh() {
        requestGame();
    }
}
