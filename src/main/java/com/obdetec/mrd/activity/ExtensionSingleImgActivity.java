/*
 * Shows a swipeable set of images, one per string in the intent's "JSON_VALUE" JSON array, opening
 * at the "POSITION" extra. initData turns each string into an ExtensionSingleImgFragment that
 * receives its 1-based index, the total count and the string, then hands the list to a
 * FragmentAdapter on the ViewPager. If the JSON is missing or fails to parse, the pager gets an
 * empty list. The network callbacks only defer to the base class.
 */
package com.obdetec.mrd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.fragment.ExtensionSingleImgFragment;
import com.obdetec.mrd.tools.Tools;

import java.util.ArrayList;

public class ExtensionSingleImgActivity extends MRDActivity {
    private ViewPager m_viewPager;
    private Gson mGson;
    private ArrayList<Fragment> mFragmentList;
    private FragmentAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_circle_single_img);

        ToolBarUtils.setStatusTextColor(true, this);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        m_viewPager = (ViewPager) findViewById(R.id.id_imageViewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        setStatusBarColor(R.color.color_222222);
        Intent intent = getIntent();
        intent.getStringExtra("IMG_LENGTH");//获取图片的长度
        String position = intent.getStringExtra("POSITION");//获取图片的位置
        String jsonValue = intent.getStringExtra("JSON_VALUE");//获取传来的值
        mGson = new Gson();
        mFragmentList = new ArrayList<Fragment>();
        try{
            if(!TextUtils.isEmpty(jsonValue)){
                // Expects a JSON array of strings; a parse error is caught below, leaving the
                // fragment list empty.
                String[] mDataArray = mGson.fromJson(jsonValue,String[].class);
                if(mDataArray != null){
                    for(int i = 0; i < mDataArray.length;i++){
                        // Indexes are 1-based and each fragment also gets the total, e.g.
                        // ["a","b","c"] yields (1,3,"a"), (2,3,"b") and (3,3,"c").
                        int position1 = i+1;
                        ExtensionSingleImgFragment mFragment = ExtensionSingleImgFragment.getInstance(position1,mDataArray.length,mDataArray[i]);
                        mFragmentList.add(mFragment);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The adapter is always installed, even with an empty list, so the pager is never left
        // without an adapter.
        mAdapter = new FragmentAdapter(getSupportFragmentManager(),mFragmentList);
        m_viewPager.setAdapter(mAdapter);
        // Set after the adapter is attached, because ViewPager ignores a current item while it has
        // no adapter; POSITION is a 0-based page index here.
        m_viewPager.setCurrentItem(Tools.getInstance().getInt(position));
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void serviceJsonData(String response) {
        super.serviceJsonData(response);
    }

    @Override
    public void onRequestSuccess(String response) {
        super.onRequestSuccess(response);
        try{
            // Any exception from the base handling is swallowed without logging.
            serviceJsonData(response);
        }catch (Exception e){
        }
    }

    @Override
    public void onRequestFail(String msg, int code) {
        super.onRequestFail(msg, code);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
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
