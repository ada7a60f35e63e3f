/*
 * Shows the game home page: a paged RecyclerView inside a SwipeToLoadLayout, an action bar with
 * search, a double-card button with a count badge, and a history button. getGameHomeDo shows the
 * loading indicator and posts the page number to the game home endpoint through OkHttpUtil, with
 * this fragment as callback. serviceJsonData hides the indicator, stops both swipe states, and
 * builds the list: on page 1 the whole reply map goes first, followed by the goods. It also wires
 * the buttons and may show a popup ad. onRefresh and onLoadMore set mCurrentPage before each
 * request, and onRequestFail rolls it back on the UI thread.
 */
package com.obdetec.mrd.fragment.mainfragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.library.network.OkHttpUtil;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.gameAad.GameSearchActivity;
import com.obdetec.mrd.adapters.home.GameHomeRecyclerAdapter;
import com.obdetec.mrd.basepackage.MrdBaseFragment;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.tools.advert.BuildTools;
import com.obdetec.mrd.widgets.ShopMallActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏首页
 */

public class GameHomeFragment extends MrdBaseFragment implements OnRefreshListener,OnLoadMoreListener{
    private GameHomeRecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mRefreshLayout;
    private ShopMallActionBar mGameActionBar;

    private TextView mDoubleNumberView;
    private TextView mGameDoubleView;
    private TextView mParticipateView;

    /**
     * One-based page number of the last page requested, shared by the refresh, load-more and
     * failure handlers.
     */
    private int mCurrentPage;
    /**
     * Adapter data. On page 1 its first element is the full top-level reply map, and every element
     * after that is a goods entry.
     */
    private List<Map<String,Object>> mMapList;

    protected void initView(View view) {
        super.initView(view);
        mGameActionBar=(ShopMallActionBar)view.findViewById(R.id.id_gameActionBar);
        mDoubleNumberView=(TextView)view.findViewById(R.id.id_doubleNumberView);
        mGameDoubleView=(TextView)view.findViewById(R.id.id_gameDoubleView);
        mParticipateView=(TextView)view.findViewById(R.id.id_participateView);
        mRecyclerView=(RecyclerView)view.findViewById(R.id.swipe_target);
        mRefreshLayout=(SwipeToLoadLayout) view.findViewById(R.id.id_refreshLayout);
    }

    @Override
    protected void initData() {
        super.initData();
      // Setup runs inside a try so that a failure is logged instead of escaping the lifecycle
      // call.
      try {
          mCurrentPage=1;
          mMapList=new ArrayList<>();
          mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
          mRecyclerView.setItemAnimator(new DefaultItemAnimator());
          // A vertical divider is drawn between rows because the list uses a vertical
          // LinearLayoutManager.
          mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL));
          mRecyclerAdapter=new GameHomeRecyclerAdapter(getActivity());
          mRecyclerView.setAdapter(mRecyclerAdapter);
          getGameHomeDo(mCurrentPage);
      }catch (Exception e){
          Tools.getInstance().printLog(e);
      }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
     try{
         mRefreshLayout.setOnRefreshListener(this);
         mRefreshLayout.setOnLoadMoreListener(this);

         mGameActionBar.setListener(new MessageVerificateListener() {
             @Override
             public void messageListener(String... message) {
                 // Only the "SHOP_MALL_SEARCH" message opens the search screen. An empty message
                 // array throws on index 0, and that is caught and logged.
                 if (message != null) {
                     try {
                         if (message[0].equals("SHOP_MALL_SEARCH")) {
                             Tools.getInstance().intoIntent(getActivity(), GameSearchActivity.class);
                         }
                     } catch (Exception e) {
                         Tools.getInstance().printLog(e);
                     }
                 }
             }
         });


     }catch (Exception e){
         Tools.getInstance().printLog(e);
     }
    }



    public void getGameHomeDo(final int page){
        try {
            // showLoading is paired with hideLoading at the start of serviceJsonData.
            showLoading();
            Map<String,String> paramsMap=new HashMap<>();
            paramsMap.put("page",""+page);
            OkHttpUtil.getInstance().postHttp("api/game-try/home",paramsMap,this);

        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }






    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
      try{
          hideLoading();
          // Both swipe states are stopped before parsing, so they stop even when the reply is
          // empty or malformed.
          mRefreshLayout.setRefreshing(false);
          mRefreshLayout.setLoadingMore(false);
          if(!TextUtils.isEmpty(jsonData)){

              // button_double_card, button_history, list_good and ads_popup are read as strings
              // holding nested JSON, and each is parsed only where it is used.
              Map<String,Object> dataMap= JsonConvertor.getMap(jsonData);
              //双试
              String button_double_card= Tools.getInstance().getString(dataMap.get("button_double_card"));
              //往期
              String button_history= Tools.getInstance().getString(dataMap.get("button_history"));
              //商品
              String list_good=Tools.getInstance().getString(dataMap.get("list_good"));
              //弹窗参数
              String  ads_popup=Tools.getInstance().getString(dataMap.get("ads_popup"));

              List<Map<String,Object>> goodList=JsonConvertor.jsonArray2List(list_good);

              // Page 1 clears the old rows and puts the whole reply map first. Later pages only
              // append goods, so the first row keeps its page-1 data.
              if(mMapList!=null&&mCurrentPage==1){
                  mMapList.clear();
                  mMapList.add(dataMap);
              }
              mMapList.addAll(goodList);
              mRecyclerAdapter.setmListMap(mMapList);
              // When the double-card field is empty, the button's previous listener and badge are
              // left unchanged.
              if(!TextUtils.isEmpty(button_double_card)){
                Map<String,Object> doubleMap=JsonConvertor.getMap(button_double_card);
                String clickEVent=Tools.getInstance().getString(doubleMap.get("click_event"));
                int num=Tools.getInstance().getInt(doubleMap.get("num"));
                mGameDoubleView.setOnClickListener(new EventOnclick(clickEVent));
                // Badge rule: a count of 150 shows "99+", 42 shows "42", and 0 or below hides the
                // badge.
                if(num>99){
                    mDoubleNumberView.setVisibility(View.VISIBLE);
                    mDoubleNumberView.setText("99+");
                }else if(num>0&&num<=99){
                    mDoubleNumberView.setVisibility(View.VISIBLE);
                    mDoubleNumberView.setText(""+num);
                }else{
                    mDoubleNumberView.setVisibility(View.GONE);
                }
              }
              // 往期
              mParticipateView.setOnClickListener(new EventOnclick(button_history));

              // A popup is dispatched for any page whose reply carries a non-empty ads_popup, not
              // only page 1.
              if(!TextUtils.isEmpty(ads_popup)){
                  Map<String,Object> advertMap=JsonConvertor.getMap(ads_popup);
                  // 弹出广告
                  BuildTools.getInstance().eventFunction(getActivity(),advertMap);
              }

          }
      }catch (Exception e){
          Tools.getInstance().printLog(e);
      }
    }

    @Override
    public void onRequestFail(String url, int statusCode) {
        super.onRequestFail(url, statusCode);
        try {
            // OkHttpUtil reports failures on its own thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The rollback runs inside the posted Runnable, so the page counter changes on
                    // the same thread as the views. If getActivity() is null, the call throws and
                    // the catch below logs it.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoadingMore(false);
                }
            });
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRefresh() {
        mCurrentPage=1;
        getGameHomeDo(mCurrentPage);
    }

    /**
     * The page is advanced with no end-of-data check, and failures undo the step in onRequestFail.
     */
    @Override
    public void onLoadMore() {
        mCurrentPage++;
        getGameHomeDo(mCurrentPage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Click handler that keeps the server's click-event JSON string and parses it again on every
     * click before passing the map to BuildTools.eventFunction.
     */
    private  class EventOnclick implements View.OnClickListener{

        private String clickEvent;
        public EventOnclick(String clickEvent){
            this.clickEvent=clickEvent;
        }


        @Override
        public void onClick(View v) {
            try {
                if(!TextUtils.isEmpty(clickEvent)){
                    Map<String,Object> dataMap=JsonConvertor.getMap(clickEvent);
                    BuildTools.getInstance().eventFunction(getActivity(),dataMap);
                }
            }catch (Exception e){
                Tools.getInstance().printLog(e);
            }
        }
    }






    @Override
    protected int getResourceId() {
        // Layout for this fragment; it must contain the ids looked up in initView, including
        // swipe_target and id_refreshLayout.
        return R.layout.fragment_game_home_view;
    }



}
