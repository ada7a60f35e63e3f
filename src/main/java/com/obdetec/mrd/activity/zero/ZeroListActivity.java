/*
 * Shows the zero-price goods list together with further shop sections under time-slot tabs.
 * initData shows loading and requests "api/bonus/goods_list" with this activity as the callback.
 * onRequestSuccess hides loading and hands the response to serviceJsonData, which fills the tabs
 * and the goods for the first slot and then requests "api/bonus/active_shop". That response
 * supplies the "third" and "five" lists and a "mengyu2" map. The map's port and opt_id drive paged
 * "api/lists" requests, and pull-up loads the next page of these. Everything is concatenated into
 * mMapList for one adapter, in this order: slot goods, third, five, then all paged rows. Each
 * section's size is reported to the adapter through its set*Length calls.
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
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.norrono.library.dialog.AlertDialog;
import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.zero.ZeroListAdapter;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.zero.TimeTitleWidget;
import com.velsavan.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZeroListActivity extends MRDActivity{
    //标题、返回、帮助；
    private TextView mTitleView,mGoBackView,mHelpView;
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView mRecyclerView;
    private TimeTitleWidget mTimeWidget;
    /**
     * mMapList is the flat list given to the adapter. It is cleared and rebuilt on tab change and
     * appended to as sections arrive.
     */
    private List<Map<String,Object>> mMapList;
    private ZeroListAdapter mAdapter;
    /**
     * mCurrentPage starts at 1. It is incremented before each load-more request and decremented
     * again if that request fails.
     */
    private int mCurrentPage;
    private Gson mGson;
    /**
     * The raw goods_list response is kept so that a tab switch can re-parse it without a new
     * request.
     */
    private String zeroGoodsListValue;
    /**
     * mAllList accumulates every page returned by "api/lists", so a tab rebuild can append all
     * loaded pages again.
     */
    private List<Map<String,Object>> mAllList;
    /**
     * mMengyuMap stays null until the active_shop response contains "mengyu2", and until then
     * load-more is refused.
     */
    private Map<String,Object> mMengyuMap;
    private List<Map<String,Object>> mThirdList;
    private List<Map<String,Object>> mFiveList;

    /**
     * The help dialog is created on the first help click and kept for reuse.
     */
    private AlertDialog mZeroDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_list);
        ToolBarUtils.setStatusTextColor(false,this);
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
        mTimeWidget = (TimeTitleWidget) findViewById(R.id.id_timeWidget);
        mGoBackView  = (TextView) findViewById(R.id.id_goBackView);
        mHelpView = (TextView) findViewById(R.id.id_helpView);
    }

    @Override
    protected void initData() {
        try{
            setStatusBarColor(R.color.transparent);
            // A fresh params entity is created here and later sent with the active_shop request.
            httpParamsEntity = new HttpParamsEntity();
            mGson = new Gson();
            mTitleView.setText(Html.fromHtml(getResources().getString(R.string.limit_zero_sell)));
            mCurrentPage = 1;
            mMapList = new ArrayList<Map<String, Object>>();
            mAllList = new ArrayList<Map<String, Object>>();

            mAdapter = new ZeroListAdapter(ZeroListActivity.this);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(ZeroListActivity.this));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Every item gets a 10 dp gap below it.
                    outRect.bottom = DensityUtil.dpToPixel(10.0F);
                }
            });
            // MSG_SHOW_LOADING is sent before the first request, and onRequestSuccess sends
            // MSG_HIDE_LOADING when the goods_list response arrives.
            sendMessage(MSG_SHOW_LOADING);
            requestZero();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try{
            mGoBackView.setOnClickListener(this);
            mHelpView.setOnClickListener(this);

            // The time widget reports the selected tab index as obj[0], and the list is rebuilt
            // for that slot.
            mTimeWidget.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... obj) {
                    try{
                        if(obj != null && obj.length > 0){
                            int position = Tools.getInstance().getInt(obj[0]);
                            analysisZeroData(position);
                        }
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }
            });

            mSwipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    try{
                        // Before the paging parameters exist, the spinner is stopped at once and
                        // the page number is left unchanged.
                        if(mMengyuMap == null){
                            mSwipeToLoadLayout.setLoadingMore(false);
                            return;
                        }
                        // The page is advanced before the request. Example: from page 1 a pull
                        // makes it 2; if the request fails, onRequestFail sets it back to 1 so the
                        // next pull asks for page 2 again.
                        mCurrentPage++;
                        requestNetWorkSelectDo();
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 获取0 元购 的0元商品
     */
    private void requestZero(){
        try{
            // The response comes back through this activity's onRequestSuccess, which also hides
            // the loading shown in initData.
            HttpRequest.requestHttpParams(new HashMap(), "api/bonus/goods_list", ZeroListActivity.this);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 获取前三后五组建值；
     */
    private void requestThreeFiveList(){
        try{
            // This request has its own anonymous callback, so its result does not pass through
            // onRequestSuccess or the loading toggle.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/bonus/active_shop", new HttpRequestCallback() {
                @Override
                public void onRequestSuccess(String value) {
                    try{
                        if(!TextUtils.isEmpty(value)){
                            List<Map<String,Object>> threeList = JsonConvertor.getList(value, "third");
                            List<Map<String,Object>> fiveList = JsonConvertor.getList(value,"five");
                            Map<String,Object> valueMap = JsonConvertor.getMap(value);
                            // "mengyu2" holds a nested value that is converted to a string and
                            // parsed again into its own map.
                            Map<String,Object> map = JsonConvertor.getMap(Tools.getInstance().getString(valueMap.get("mengyu2")));
                            if(threeList != null){
                                mThirdList = threeList;
                                // These rows land after the slot goods that serviceJsonData
                                // already added, which keeps the section order the adapter's
                                // lengths describe.
                                mMapList.addAll(threeList);
                                mAdapter.setThirdLength(threeList.size());
                            }
                            if(fiveList != null){
                                mFiveList = fiveList;
                                mMapList.addAll(fiveList);
                                mAdapter.setFiveLength(fiveList.size());
                            }
                            // The adapter is refreshed even if neither list was present.
                            mAdapter.setmListMap(mMapList);
                            if(map != null){
                                mMengyuMap = map;
                                // The first page of "api/lists" is requested only when the paging
                                // map exists. mCurrentPage is still 1 at this point.
                                requestNetWorkSelectDo();
                            }
                        }
                    }catch (Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }

                @Override
                public void onRequestFail(String errorValue, int type) {
                    Tools.getInstance().myToast(ZeroListActivity.this,errorValue,true);
                }
            });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    //获取数据下拉加载
    private void requestNetWorkSelectDo(){
        try{
            // opt_id and port come from the "mengyu2" map, and the page is sent as a string.
            String port = Tools.getInstance().getString(mMengyuMap.get("port"));
            String optId = Tools.getInstance().getString(mMengyuMap.get("opt_id"));
            Map<String,Object> params = new HashMap<String, Object>();
           params.put("opt_id",optId);
           params.put("page","" + mCurrentPage);
           params.put("port",port);
           HttpRequest.requestHttpParams(params, "api/lists", new HttpRequestCallback() {
               @Override
               public void onRequestSuccess(String value) {
                   try{
                       if(!TextUtils.isEmpty(value)){
                           List<Map<String,Object>> listMap = JsonConvertor.getList(value, "data");
                           if(listMap != null){
                               //添加到全部列表中；
                               mAllList.addAll(listMap);
                               // setAllLength receives the running total of paged rows, not the
                               // size of this page. Example: two pages of 20 rows give 40.
                               mAdapter.setAllLength(mAllList.size());
                               mMapList.addAll(listMap);
                               mAdapter.setmListMap(mMapList);
                           }
                       }
                       // The spinner is stopped on every successful reply, including empty ones.
                       mSwipeToLoadLayout.setLoadingMore(false);
                   }catch (Exception e){
                        Tools.getInstance().printLog(e);
                   }
               }

               @Override
               public void onRequestFail(String errorValue, int type) {
                   // Undoing the increment from onLoadMore keeps the page number pointing at the
                   // last page that actually loaded.
                   mCurrentPage--;
                   mSwipeToLoadLayout.setLoadingMore(false);
                   Tools.getInstance().myToast(ZeroListActivity.this,errorValue,true);
               }
           });
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        try{
            // The response is expected to hold "time_list", a JSON array of slot names, and
            // "goods_list", an object keyed by those names.
            if(value != null){
                zeroGoodsListValue = value;
                Map<String,Object> mapList = JsonConvertor.getMap(zeroGoodsListValue);
                String timeList = Tools.getInstance().getString(mapList.get("time_list"));
                String goodsList = Tools.getInstance().getString(mapList.get("goods_list"));
                String[] timeArray = mGson.fromJson(timeList,String[].class);
                mTimeWidget.setTimeTitleValue(timeArray);
                // On first load the goods shown are those under the first slot name.
                List<Map<String,Object>> goodsStringList = JsonConvertor.getList(goodsList,timeArray[0]);
                mMapList.addAll(goodsStringList);
                mAdapter.setZeroLength(goodsStringList.size());
                mAdapter.setmListMap(mMapList);
                // The first slot is marked clickable. analysisZeroData clears this flag for every
                // other slot.
                mAdapter.setIsClick(true);
                // active_shop is requested only after goods_list has been parsed, so the third and
                // five rows always follow the slot goods in mMapList.
                requestThreeFiveList();
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * Rebuilds the flat list for the chosen tab by re-parsing the stored goods_list response.
     * Example: position 2 takes the goods under timeArray[2], then appends the third, five and
     * all-pages lists that were loaded earlier.
     */
    private void analysisZeroData(int position){
        try{
            Map<String,Object> mapList = JsonConvertor.getMap(zeroGoodsListValue);
            String timeList = Tools.getInstance().getString(mapList.get("time_list"));
            String goodsList = Tools.getInstance().getString(mapList.get("goods_list"));
            String[] timeArray = mGson.fromJson(timeList,String[].class);
            List<Map<String,Object>> goodsStringList = JsonConvertor.getList(goodsList,timeArray[position]);
            if(mMapList != null){
                mMapList.clear();
            }
            mMapList.addAll(goodsStringList);
            if(mThirdList != null){
                mMapList.addAll(mThirdList);
            }
            if(mFiveList != null){
                mMapList.addAll(mFiveList);
            }
            if(mAllList != null){
                mMapList.addAll(mAllList);
            }
            // Only the first slot sets the adapter's click flag to true.
            if(position == 0){
                mAdapter.setIsClick(true);
            }else{
                mAdapter.setIsClick(false);
            }
            // Only the slot goods length changes on a tab switch. The lengths for third, five and
            // all rows stay as the adapter last received them.
            mAdapter.setZeroLength(goodsStringList.size());
           mAdapter.setmListMap(mMapList);

        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        try{
            // Loading is hidden before the empty check, so an empty reply still clears the
            // indicator.
            sendMessage(MSG_HIDE_LOADING);
            if(!TextUtils.isEmpty(value)){
                serviceJsonData(value);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String errorValue, int type) {
        super.onRequestFail(errorValue, type);
        // Loading is hidden on failure too, so a failed goods_list request does not leave the
        // indicator showing.
        sendMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.id_helpView:
                // An existing dialog is shown again only when it is not already showing and the
                // activity is not finishing.
                if(mZeroDialog != null && !mZeroDialog.isShowing() && !isFinishing()){
                    mZeroDialog.show();
                }else{
                     // The dialog uses the agreement layout, in which both the close and the
                     // acknowledge views cancel it and a web view loads an article page.
                     mZeroDialog = new AlertDialog.Builder(ZeroListActivity.this)
                            .setContentView(R.layout.zero_agreement_view)
                            .setOnClickListener(R.id.id_closeView, v12 -> mZeroDialog.cancel())
                            .setOnClickListener(R.id.id_knowView, v1 -> mZeroDialog.cancel())
                            .setWebView(R.id.id_webView,"https://app.shop.example/index/article?id=31&platform=android")
                            .show();
                }
                break;
            case R.id.id_goBackView:
                // Back closes this screen directly.
                finish();
                break;
        }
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
