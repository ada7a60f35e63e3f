/*
 * Sets up the walk-earn home page: a RecyclerView inside a SwipeToLoadLayout, plus a test button.
 * initData creates the layout manager, item animator and adapter, and initEvent registers this
 * fragment as the refresh and load-more listener and attaches the button handler. No request is
 * sent in this class. onRefresh, onLoadMore and serviceJsonData add no behaviour beyond their base
 * or empty bodies, so the adapter starts with no data. The test button opens H5Activity with a URL
 * and a title flag.
 */
package com.obdetec.mrd.fragment.mainfragment;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.html.H5Activity;
import com.obdetec.mrd.adapters.home.WalkEarnRecyclerAdapter;
import com.obdetec.mrd.basepackage.MrdBaseFragment;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 走兔赚首页
 */
public class WalkEarnFragment extends MrdBaseFragment implements OnRefreshListener,OnLoadMoreListener{
    private WalkEarnRecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private SwipeToLoadLayout mRefreshLayout;
    /**
     * Created in initData but never handed to the adapter in this class.
     */
    private List<Map<String,Object>> mMapList;

    private Button id_testButton;// 临时测试按钮

    protected void initView(View view) {
        super.initView(view);
        mRecyclerView=(RecyclerView)view.findViewById(R.id.swipe_target);
        mRefreshLayout=(SwipeToLoadLayout)view.findViewById(R.id.id_refreshLayout);
        id_testButton=(Button)view.findViewById(R.id.id_testButton);

    }

    @Override
    protected void initData() {
        super.initData();
     // Setup is wrapped so that any exception is logged instead of escaping initData.
     try{
         mMapList=new ArrayList<>();
         mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
         mRecyclerView.setItemAnimator(new DefaultItemAnimator());
         mRecyclerAdapter=new WalkEarnRecyclerAdapter(getActivity());
         mRecyclerView.setAdapter(mRecyclerAdapter);

     }catch (Exception e){
         Tools.getInstance().printLog(e);
     }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try {
            // Both listeners point to this fragment, whose refresh and load-more handlers are
            // empty.
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setOnLoadMoreListener(this);



            // 测试按钮
            id_testButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keys "URL" and "IS_SHOW_TITLE" are passed to intoParamIntent for H5Activity.
                    // The flag is the string "false", not a boolean.
                    Map<String,Object> dataMap=new HashMap<>();
                    dataMap.put("URL","http://api-test.example/double/#/");
                    dataMap.put("IS_SHOW_TITLE","false");
                    Tools.getInstance().intoParamIntent(getActivity(),H5Activity.class,dataMap);
                }
            });



        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }



    @Override
    protected void serviceJsonData(String jsonData) {
        super.serviceJsonData(jsonData);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected int getResourceId() {
        // This layout must hold swipe_target, id_refreshLayout and id_testButton, which initView
        // looks up.
        return R.layout.fragment_walk_earn_view;
    }



}
