/*
 * Shows a paged, pull-to-refresh list of goods fetched from the "api/bonus/goods_list" endpoint
 * with is_new set to 1, and asks for confirmation before the screen is left. onCreate binds the
 * views, then initData sets up the RecyclerView and fires the first request, then initEvent wires
 * the refresh, load-more and click listeners. Each request is sent by requestZero with
 * mCurrentPage. The answer arrives either in onRequestSuccess, which passes the JSON to
 * serviceJsonData to fill mMapList, or in onRequestFail, which rolls the page back. The back key
 * and the back view both open the exit dialog, and onClick handles that dialog's two buttons.
 */
package com.obdetec.mrd.activity.zero;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.zero.ZeroListAdapter;
import com.obdetec.mrd.tools.Tools;
import com.velsavan.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeroNewListActivity extends MRDActivity {

    private AlertDialog mZeroDialog;
    private AlertDialog mExitZeroDialog;

    private TextView mGoBackView;
    private TextView mHelpView;

    private TextView mTitleView;

    private ZeroListAdapter mAdapter;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;

    /**
     * Rows from every page loaded so far. The same list object is handed to the adapter, so it is
     * cleared and appended in place rather than replaced.
     */
    private List<Map<String, Object>> mMapList;
    private Gson mGson;
    private Map<String, Object> mMengyuMap;
    /**
     * One-based page number sent with each request. Page 1 means the shown rows are replaced, and
     * higher pages are appended.
     */
    private int mCurrentPage;
    private List<Map<String, Object>> mThirdList;
    private List<Map<String, Object>> mFiveList;
    private List<Map<String, Object>> mAllList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_new_list);
        ToolBarUtils.setStatusTextColor(false, ZeroNewListActivity.this);
        // The order matters: initData reads the views found in initView and starts the first
        // request, and initEvent attaches listeners to those same views.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
    }

    @Override
    public boolean checkDeviceHasNavigationBar(Context context) {
        return super.checkDeviceHasNavigationBar(context);
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleView = (TextView) findViewById(R.id.id_titleView);
        mSwipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.id_swipeToLoadLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        mGoBackView = (TextView) findViewById(R.id.id_goBackView);
        mHelpView = (TextView) findViewById(R.id.id_helpView);
    }

    @Override
    protected void initData() {
        try {
            setStatusBarColor(R.color.transparent);
            // httpParamsEntity is an inherited field and is reset here before the first request
            // goes out.
            httpParamsEntity = new HttpParamsEntity();
            mGson = new Gson();
            mTitleView.setText(Html.fromHtml(getResources().getString(R.string.limit_new_zero_sell)));
            mCurrentPage = 1;
            mMapList = new ArrayList<>();
            mAllList = new ArrayList<>();
            mAdapter = new ZeroListAdapter(this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mAdapter);
            // Gives every row a 10 dp bottom gap, converted to pixels for the current screen
            // density.
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.bottom = DensityUtil.dpToPixel(10);
                }

            });
            // This is sent before the first request and is paired with sendMessage(MSG_HIDE_LOADING) in
            // onRequestSuccess.
            sendMessage(MSG_SHOW_LOADING);
            requestZero();
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            mGoBackView.setOnClickListener(this);
            mHelpView.setOnClickListener(this);
            mSwipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh() {
                    try {
                        // Refresh restarts from the first page, so serviceJsonData clears the old
                        // rows before adding the new ones.
                        mCurrentPage = 1;
                        requestZero();
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });
            mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    try {
                        // The page is advanced before the request. If the request fails,
                        // onRequestFail steps it back, so the next attempt asks for the same page.
                        mCurrentPage++;
                        requestZero();
                    } catch (Exception e) {
                        Tools.getInstance().printLog(e);
                    }
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    private void requestZero() {
        try {
            // Parameters are sent as strings, so the page number is concatenated into text; for
            // example, page 2 becomes "2". The result comes back through this activity's
            // onRequestSuccess or onRequestFail.
            Map<String, String> map = new HashMap<String, String>();
            map.put("is_new", "1");
            map.put("page", mCurrentPage + "");
            HttpRequest.requestHttpParams(map, "api/bonus/goods_list", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Raw text of the latest response handed to serviceJsonData.
     */
    private String zeroGoodsListValue;

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        if (json != null) {
            try {
                zeroGoodsListValue = json;
                Map<String, Object> map = JsonConvertor.getMap(zeroGoodsListValue);
                // The "goods_list" value is turned into a string and then parsed again as a JSON
                // array of row maps.
                List<Map<String, Object>> list = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("goods_list")));
                // When the array is missing or empty, nothing changes and the rows already shown
                // stay, even on a refresh.
                if (list != null && list.size() > 0) {
                    // Page 1 replaces the rows and later pages append. For example, page 1 with 10
                    // goods leaves 10 rows, and page 2 with 10 more gives 20, which is also the
                    // length passed to setZeroLength.
                    if (mCurrentPage == 1 && mMapList != null) {
                        mMapList.clear();
                    }
                    mMapList.addAll(list);
                    mAdapter.setZeroLength(mMapList.size());
                    mAdapter.setmListMap(mMapList);
                    mAdapter.setIsClick(true);
                }
            } catch (Exception e) {
                Tools.getInstance().printLog(e);
            }
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        try {
            // The loading indicator is hidden and both swipe indicators are stopped whatever the
            // body held, so even an empty body ends the refresh or load-more gesture.
            sendMessage(MSG_HIDE_LOADING);
            if (!TextUtils.isEmpty(json)) {
                serviceJsonData(json);
            }
            mSwipeToLoadLayout.setLoadingMore(false);
            mSwipeToLoadLayout.setRefreshing(false);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    public void onRequestFail(String errorText, int errorCode) {
        super.onRequestFail(errorText, errorCode);
        try {
            sendMessage(MSG_HIDE_LOADING);
            // Undoes the increment made by load-more. For example, a failed page 3 leaves
            // mCurrentPage at 2, so the next pull requests page 3 again; page 1 is never taken
            // below 1.
            if (mCurrentPage > 1) {
                mCurrentPage--;
            }
            mSwipeToLoadLayout.setLoadingMore(false);
            mSwipeToLoadLayout.setRefreshing(false);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int nId = v.getId();
        switch (nId) {
            case R.id.id_goBackView:
                exitZeroBonus();
                break;
            case R.id.id_helpView:
                // A stored dialog is re-shown only when it is not already visible and the activity
                // is not finishing. In every other case a new dialog is built, in which both close
                // buttons cancel it and the web view loads the help article.
                if (mZeroDialog != null && !mZeroDialog.isShowing() && !ZeroNewListActivity.this.isFinishing()) {
                    mZeroDialog.show();
                } else {
                    mZeroDialog = new AlertDialog.Builder(ZeroNewListActivity.this).setContentView(R.layout.zero_agreement_view).setOnClickListener(R.id.id_closeView, view -> mZeroDialog.cancel()).setOnClickListener(R.id.id_knowView, view -> mZeroDialog.cancel()).setWebView(R.id.id_webView, "https://a.example/index/article?id=31&platform=android").show();
                }
                break;
            // id_discountsView and id_exitView live in the exit dialog and get this activity as
            // their click listener in exitZeroBonus. The first only closes the dialog, and the
            // second also finishes the activity.
            case R.id.id_discountsView:
                mExitZeroDialog.cancel();
                break;
            case R.id.id_exitView:
                mExitZeroDialog.cancel();
                ZeroNewListActivity.this.finish();
                break;
        }
    }

    private void exitZeroBonus() {
        try {
            // Same reuse rule as the help dialog: the stored dialog is re-shown only if it is
            // hidden and the activity is alive; otherwise a fresh one is built and stored.
            if (mExitZeroDialog != null && !mExitZeroDialog.isShowing() && !ZeroNewListActivity.this.isFinishing()) {
                mExitZeroDialog.show();
            } else {
                mExitZeroDialog = new AlertDialog.Builder(ZeroNewListActivity.this).setContentView(R.layout.dialog_exit_zero_bonus_view).show();
            }
            // Listeners are set after every show because the dialog may be a newly built one whose
            // buttons have none yet.
            final TextView exitView = (TextView) mExitZeroDialog.getView(R.id.id_exitView);
            final TextView discountsView = (TextView) mExitZeroDialog.getView(R.id.id_discountsView);
            exitView.setOnClickListener(this);
            discountsView.setOnClickListener(this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and turned into the exit dialog, so the activity only closes through
        // the dialog's exit button. Other keys return false without reaching the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitZeroBonus();
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupportSwipeBack() {
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
