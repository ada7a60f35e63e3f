/*
 * Shows a paged ranking list whose title, tabs, background and button action depend on the "type"
 * intent extra ("inviterank", "paygame" or "trygame"). initData sets up the refreshable list and
 * this screen, then asks for the first page for today. Tab changes set stat_type and call
 * onRefresh, and scrolling to the end calls onLoad. Both adjust page and call requestData, which
 * posts stat_type and page to api/game-try/coin-ranking with this activity as the callback.
 * onRequestSuccess and onRequestFail then fill mData, switch between the list and the blank image,
 * and turn load-more on or off.
 */
package com.obdetec.mrd.activity.gameAad;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.library.commonioc.BindView;
import com.android.library.commonitem.UserItem;
import com.android.library.mvp.mvp.BaseMvpActivity;
import com.android.library.refresh.widget.DefaultLoadMoreCreator;
import com.android.library.refresh.widget.DefaultRefreshCreator;
import com.android.library.refresh.widget.LoadRefreshRecyclerView;
import com.android.library.refresh.widget.RefreshRecyclerView;
import com.android.library.util.FastJsonUtils;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.game.GeniusChildAdapter;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRankActivity extends BaseMvpActivity implements RefreshRecyclerView.OnRefreshListener, LoadRefreshRecyclerView.OnLoadMoreListener,HttpRequestCallback {
    @BindView(R.id.top)
    UserItem top;
    @BindView(R.id.rank_tab)
    TabLayout rankTab;
    @BindView(R.id.rank_list)
    LoadRefreshRecyclerView rankRecycler;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.tab_msg)
    TextView tabMsg;
    @BindView(R.id.income_msg)
    TextView incomeMsg;
    @BindView(R.id.income_num)
    TextView incomeNum;
    @BindView(R.id.rank_msg)
    TextView rankMsg;
    @BindView(R.id.rank_num)
    TextView rankNum;
    @BindView(R.id.game_entry)
    RelativeLayout topLayout;
    @BindView(R.id.top_click)
    TextView goClick;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.blank)
    ImageView blank;

    /**
     * Either "today" or "yesterday", posted as stat_type with every request; the tab listener sets
     * it before calling onRefresh.
     */
    private String stat_type;
    /**
     * page is 1-based and read by requestData, pageSize is used only to decide whether more pages
     * may exist, and selectPosition holds the last selected tab index.
     */
    private int page = 1, pageSize = 20, selectPosition;
    private GeniusChildAdapter adapter;
    /**
     * Holds every page loaded so far for the current stat_type; it is cleared when an answer for
     * page 1 arrives.
     */
    private List<Map<String, Object>> mData = new ArrayList<>();
    private String rankType;

    /**
     * Defaults to "0", the same value the trygame case sets.
     */
    private String typeNum = "0";

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_gamerank_main);
    }

    @Override
    protected void initData() {
        // An exception anywhere in this block ends setup without logging, so later steps such as
        // the first request or the tab listener are not reached.
        try {
            rankType = getIntent().getStringExtra("type");
            rankRecycler.setLayoutManager(new LinearLayoutManager(this));
            rankRecycler.addRefreshViewCreator(new DefaultRefreshCreator(false));
            rankRecycler.addLoadViewCreator(new DefaultLoadMoreCreator());
            rankRecycler.setOnRefreshListener(this);
            rankRecycler.setOnLoadMoreListener(this);
            // The adapter starts with no list; onRequestSuccess hands it mData once rows arrive.
            adapter = new GeniusChildAdapter(this, null, 2);
            rankRecycler.setAdapter(adapter);

            // A type that matches no case leaves the title, tabs and button as the layout defines
            // them, but the first request below is still made.
            switch (Tools.getInstance().getString(rankType)) {
                case "inviterank":
                    top.getMiddleTv().setText("高额赏金月榜");
                    rankTab.addTab(rankTab.newTab().setText("本月榜"));
                    rankTab.addTab(rankTab.newTab().setText("上月榜"));
                    topLayout.setBackgroundResource(R.mipmap.rank_invite_bg);
                    bottomLayout.setVisibility(View.GONE);
                    goClick.setText("立即邀请");
                    tabMsg.setText("好友提成");
                    goClick.setOnClickListener(view -> {

                    });
                    typeNum = "2";
                    break;
                case "paygame":
                    top.getMiddleTv().setText("游戏充值日榜");
                    rankTab.addTab(rankTab.newTab().setText("今日排行"));
                    rankTab.addTab(rankTab.newTab().setText("昨日排行"));
                    topLayout.setBackgroundResource(R.mipmap.rank_recharge_bg);
                    goClick.setText("冲击今日榜");
                    goClick.setOnClickListener(view -> {
                        finish();
                    });
                    typeNum = "1";
                    tabMsg.setText("充值返利收入");
                    break;
                case "trygame":
                    top.getMiddleTv().setText("试玩收益日榜");
                    rankTab.addTab(rankTab.newTab().setText("今日排行"));
                    rankTab.addTab(rankTab.newTab().setText("昨日排行"));
                    topLayout.setBackgroundResource(R.mipmap.rank_profit_bg);
                    goClick.setText("冲击今日榜");
                    goClick.setOnClickListener(view -> {
                        startActivity(new Intent(GameRankActivity.this, GameAndAdvActivity.class));
                    });
                    tabMsg.setText("游戏收入");
                    typeNum = "0";
                    break;
            }

            // The tab listener is added only after the tabs, so selecting the first tab while
            // adding it sends no request; this call makes the first load with page still at 1.
            stat_type = "today";
            requestData(0);


            rankTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Position 0 means today and 1 means yesterday for every ranking type, and
                    // both set the same recharge labels.
                    selectPosition = tab.getPosition();
                    // The list is shown again before refreshing so that an earlier empty or failed
                    // result does not keep it hidden; the answer decides the visibility again.
                    blank.setVisibility(View.GONE);
                    rankRecycler.setVisibility(View.VISIBLE);
                    switch (selectPosition) {
                        case 0:
                            incomeMsg.setText("今日充值奖励");
                            rankMsg.setText("今日充值排行");
                            stat_type = "today";
                            onRefresh();
                            break;
                        case 1:
                            incomeMsg.setText("昨日充值奖励");
                            rankMsg.setText("昨日充值排行");
                            stat_type = "yesterday";
                            onRefresh();
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Only type 0 sends a request, and it reads page and stat_type from the fields, so callers set
     * those first.
     */
    private void requestData(int type) {
        if (type == 0) {
            //请求数据
            Map<String, String> map = new HashMap<>();
            map.put("stat_type", stat_type);
            map.put("page", page + "");
            HttpRequest.requestHttpParams(map, "api/game-try/coin-ranking", this);
        }

    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes onRequestSuccess clear mData instead of appending to it.
        page = 1;
        requestData(0);
    }

    @Override
    public void onLoad() {
        // The next page number is posted, and its rows are appended to mData.
        page++;
        requestData(0);
    }

    @Override
    public void onRequestSuccess(String result) {
        try {
            // Both indicators are stopped because the answer may come from either a refresh or a
            // load.
            rankRecycler.onStopRefresh();
            rankRecycler.onStopLoad();
            if (!TextUtils.isEmpty(result)) {
                List<Map<String, Object>> list = FastJsonUtils.getList(result, "list");
                // A first-page answer replaces the list: the blank image shows when it has no rows
                // and the list shows otherwise.
                if (page == 1) {
                    mData.clear();
                    if (null == list || list.size() == 0) {
                        blank.setVisibility(View.VISIBLE);
                        rankRecycler.setVisibility(View.GONE);
                    } else {
                        blank.setVisibility(View.GONE);
                        rankRecycler.setVisibility(View.VISIBLE);
                    }
                }
                if (null != list && list.size() > 0) {
                    mData.addAll(list);
                    adapter.setList(mData);
                    // Load-more stays on only while every page so far came back full; for example,
                    // on page 2 with 40 rows 40 >= 2 * 20 keeps it on, while 35 rows turns it off.
                    rankRecycler.setLoadMoreEnable(mData.size() >= page * pageSize);
                } else {
                    // An empty page ends paging even when earlier pages are still shown.
                    rankRecycler.setLoadMoreEnable(false);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String result, int code) {
        try {
            rankRecycler.onStopRefresh();
            rankRecycler.onStopLoad();
            // Any failure shows the blank image in place of the list, even when earlier pages had
            // loaded.
            blank.setVisibility(View.VISIBLE);
            rankRecycler.setVisibility(View.GONE);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }
}
