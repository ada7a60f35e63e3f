/*
 * Runs a goods search screen: three pager pages, each a SearchGoodsFragment, run the same search
 * for the current keyword, sort code and filter values. The keyword comes from intent extras or
 * from the search action bar's callback. The type filter view opens either a sort popup or a
 * price-and-tag filter popup. Choices made in those popups end in searchContent, which pushes the
 * request to every fragment and then records the keyword. Search history is kept in the database
 * cache as one underscore-joined string, newest first, and mirrored in mSearchCache so duplicate
 * checks need no fresh read.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.fragment.searchgoods.SearchGoodsFragment;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.popwindow.CommonPopupWindow;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.views.FlowLayout;
import com.obdetec.mrd.widgets.GoodsTypeFilterView;
import com.obdetec.mrd.widgets.JWTextView;
import com.obdetec.mrd.widgets.PopFilterFEEFF3View;
import com.obdetec.mrd.widgets.SearchActionBar;
import com.obdetec.mrd.widgets.SynthesizeTypeView;

import java.util.ArrayList;

/**
 *
 * 商品搜索
 *
 * */

public class GoodsSearchActivity extends MRDActivity implements CommonPopupWindow.ViewInterface{

    /**
     * Action bar holding the search text; its callback delivers new keywords and initData fills it
     * from the intent extras.
     */
    private SearchActionBar m_searchActionBar;
    private LinearLayout m_titleLayout;
    /**
     * The three page labels above the pager; their order matches pager positions 0, 1 and 2 in
     * onPageSelected and onClick.
     */
    private JWTextView m_taobao, m_jingdong, m_pinduoduo;
    private ViewPager m_viewPager;
    private GoodsTypeFilterView m_goodsTypeFilterView;
    /**
     * Holds the three SearchGoodsFragment pages; searchContent casts every entry to that type, so
     * nothing else may be added here.
     */
    private ArrayList<Fragment> mFragmentList;
    private FragmentAdapter fragmentAdapter;
    //综合弹框
    private CommonPopupWindow mPopupWindow,mSynthesizeWindow, mFilterWindow;
    /**
     * mSortType keeps the last sort code from either popup path. mSearchKeyWord is the current
     * query. mSearchCache mirrors the stored history string.
     */
    private String mSortType,mSearchKeyWord, mSearchCache;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_search);
        ToolBarUtils.setStatusTextColor(true,this);
        // Views must be bound before initData and initEvent run, since both use the fields set
        // there.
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
        m_searchActionBar = (SearchActionBar)findViewById(R.id.id_searchActionBar);
        m_titleLayout = (LinearLayout)findViewById(R.id.id_titleLayout);
        m_taobao = (JWTextView)findViewById(R.id.id_taobao);
        m_jingdong = (JWTextView)findViewById(R.id.id_jingdong);
        m_pinduoduo = (JWTextView)findViewById(R.id.id_pinduoduo);
        m_viewPager = (ViewPager)findViewById(R.id.id_viewPager);
        m_goodsTypeFilterView = (GoodsTypeFilterView)findViewById(R.id.id_goodsTypeFilterView);
    }

    @Override
    protected void initData() {
        super.initData();
        try{
            //配置状态栏颜色
            setStatusBarColor(R.color.white);
            //设置选中状态
            Tools.getInstance().updateLastView(m_taobao, m_titleLayout, getResources().getColor(R.color.color_fc5732),
                    getResources().getColor(R.color.color_5F646E));

            //设置搜索内容
            String mSearchValue = getIntent().getStringExtra("SearchValue");
            // A SearchValue extra only fills the keyword and the edit box; unlike KEYWORD below,
            // it does not write to history.
            if(!TextUtils.isEmpty(mSearchValue)){
                mSearchKeyWord = mSearchValue;
                m_searchActionBar.setSearchEdit(mSearchValue);
            }

            // The history has to be loaded before the KEYWORD branch, because setSearchValue
            // compares against mSearchCache to decide between insert, prepend or no change.
            mSearchCache = DbCacheDao.getInstance(this).searchValue("api/pdd/goods_search");
            m_searchActionBar.updateDisplayImg(true);

            String mKeyWord = getIntent().getStringExtra("KEYWORD");
            // If both extras are present, KEYWORD wins because it is applied second.
            if(!TextUtils.isEmpty(mKeyWord)){
                mSearchKeyWord = mKeyWord;
                m_searchActionBar.setSearchEdit(mKeyWord);
                setSearchValue();
            }


            //配置商品滑动视图
            mFragmentList = new ArrayList<>();
            // The caller passes mFragmentList itself, so the list the adapter shows and the list
            // searchContent walks are one object.
            setViewpager(mFragmentList);

            //设置可以获取焦点
            m_goodsTypeFilterView.setFocusable(true);

        }catch(Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try{
            //搜索删除回传
            m_searchActionBar.setmListener(new MessageVerificateListener() {
                @Override
                public void messageListener(String... values) {
                    try{
                        // values[0] is the action code. For "0", values[1] must also be present;
                        // with a shorter array the index fails and the catch below drops the
                        // event.
                        if(values != null && values.length>0){
                            if(Tools.getInstance().getString(values[0]).equals("0")){
                                //搜索内容的回传
                                if(!TextUtils.isEmpty(values[1])){
                                    // An empty values[1] leaves the previous keyword and skips the
                                    // search. Filter arguments are passed empty, so a text search
                                    // drops any price or tag filters.
                                    mSearchKeyWord = values[1];
                                    //发起搜索
                                    searchContent("","","","");
                                }
                            }else if(Tools.getInstance().getString(values[0]).equals("1")){

                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            //搜索类型回传
            m_goodsTypeFilterView.setmListener(new MessageVerificateListener() {
                @Override
                public void messageListener(String... values) {
                    try{
                        // values[0] is the action code. "filter_search_show" opens the filter
                        // popup, "filter_search_hide" is ignored, and "0" opens the sort popup.
                        // Any other code becomes the sort type and starts a search. The two filter
                        // codes leave mSortType as it was.
                        if(values != null && values.length>0){
                            //获取回传的操作类型
                            String action = Tools.getInstance().getString(values[0]);
                            // Only sort codes are stored; the two filter codes must not overwrite
                            // the current sort.
                            if(!"filter_search_show".equals(action) && !"filter_search_hide".equals(action)){
                                mSortType = action;
                            }
                            if("filter_search_show".equals(action)){
                                //展示筛选弹框
                                showFilterDownPop(mFilterWindow, m_goodsTypeFilterView, R.layout.popup_filter_view);
                            }else if("filter_search_hide".equals(action)){

                            }else if("0".equals(action)){
                                //展示综合类型弹框
                                showFilterDownPop(mSynthesizeWindow, m_goodsTypeFilterView, R.layout.popup_synthesize_view);
                            }else{
                                //正常的搜索
                                searchContent("","","","");
                            }
                        }
                    }catch(Exception e){}
                }
            });

            m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {}

                @Override
                public void onPageSelected(int position) {
                    // Syncs the label highlight with the page. This runs for swipes and for
                    // setCurrentItem calls made from onClick, so tab clicks get their highlight
                    // here too.
                    switch (position) {
                        case 0:
                            Tools.getInstance().updateLastView(m_taobao, m_titleLayout, getResources().getColor(R.color.color_fc5732),
                                    getResources().getColor(R.color.color_5F646E));
                            break;
                        case 1:
                            Tools.getInstance().updateLastView(m_jingdong, m_titleLayout, getResources().getColor(R.color.color_fc5732),
                                    getResources().getColor(R.color.color_5F646E));
                            break;
                        case 2:
                            Tools.getInstance().updateLastView(m_pinduoduo, m_titleLayout, getResources().getColor(R.color.color_fc5732),
                                    getResources().getColor(R.color.color_5F646E));
                            break;
                    }
                }



                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // Tab clicks land in onClick, which routes by view id.
            m_taobao.setOnClickListener(this);
            m_jingdong.setOnClickListener(this);
            m_pinduoduo.setOnClickListener(this);

        }catch(Exception e){

        }
    }

    /**发起搜索*/
    private void searchContent(String overSeas, String domesticFree, String priceCap, String priceFloor){
        try{
            // Each fragment gets the same keyword, sort and filter values, so all pages show
            // results for the same query. History is saved after the requests go out.
            if(mFragmentList != null){
                for(int i=0;i<mFragmentList.size();i++){
                    ((SearchGoodsFragment)mFragmentList.get(i)).searchRequestData(
                            mSearchKeyWord,mSortType,overSeas,domesticFree,priceCap,priceFloor);
                }
            }
            setSearchValue();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**存储搜索记录*/
    private void setSearchValue() {
        try {
            // Skips empty keywords and the literal text "null". Neither is stored.
            if (!TextUtils.isEmpty(mSearchKeyWord) && !mSearchKeyWord.equals("null")) {
                // With existing history, a keyword already present is left where it is rather than
                // moved to the front. A new one is prepended through setSearchNumber. Example:
                // "a_b" with "c" becomes "c_a_b".
                if (!TextUtils.isEmpty(mSearchCache)) {
                    if (!exsitSearch(mSearchKeyWord)) {
                        String mSearchNumberStr = setSearchNumber(mSearchCache, mSearchKeyWord);
                        DbCacheDao.getInstance(this).updateValue("api/pdd/goods_search", mSearchNumberStr);
                        // Keeps the in-memory copy in step with the database so the next
                        // exsitSearch sees this entry.
                        mSearchCache = mSearchNumberStr;
                    }
                } else {
                    // With no history yet, the first record is just the keyword with no separator.
                    DbCacheDao.getInstance(this).insertValue("api/pdd/goods_search", mSearchKeyWord);
                    mSearchCache = mSearchKeyWord;
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 加载viewPager的视图
     */
    public void setViewpager(ArrayList<Fragment> fragmentList) {
        try {
            if (mFragmentList != null && mFragmentList.size() > 0) {
                mFragmentList.clear();
            }

            // Always builds exactly three pages, one per label, indexed 0 to 2 through
            // getInstance.
            for (int i = 0; i < 3; i++) {
                SearchGoodsFragment searchGoodsFragment = SearchGoodsFragment.getInstance(i);
                mFragmentList.add(searchGoodsFragment);
            }
            // Uses the passed list, not mFragmentList. The two match only because initData passes
            // the field.
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
            m_viewPager.setAdapter(fragmentAdapter);
            m_viewPager.setCurrentItem(0);
            //默认的加载数量
            m_viewPager.setOffscreenPageLimit(3);

        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
    }

    @Override
    public void onRequestFail(String msg, int flag) {
        super.onRequestFail(msg, flag);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.id_taobao:
                // Only switches when the clicked label is not already the last selected one. The
                // page listener then updates the highlight.
                if(((JWTextView)view).getmLastJWTextView() != m_taobao){
                    m_viewPager.setCurrentItem(0);
                }
                break;
            case R.id.id_jingdong:
                if(((JWTextView)view).getmLastJWTextView() != m_jingdong){
                    m_viewPager.setCurrentItem(1);
                }
                break;
            case R.id.id_pinduoduo:
                if(((JWTextView)view).getmLastJWTextView() != m_pinduoduo){
                    m_viewPager.setCurrentItem(2);
                }
                break;
            case R.id.id_resetView:
            case R.id.id_ensureView:
            case R.id.id_parentLayout:
                // The popup's background, reset and confirm views share this branch. Any of them
                // dismisses the popup and refreshes the filter view's state before the reset or
                // confirm work runs.
                try{
                    //判断弹窗是否打开状态
                    if(mPopupWindow != null && mPopupWindow.isShowing()){
                        mPopupWindow.dismiss();
                        m_goodsTypeFilterView.updateSynthesizeView();
                    }

                    if(view.getId() == R.id.id_resetView){
                        //重置
                        EditText mPriceView = (EditText)mPopupWindow.controller.mPopupView.findViewById(R.id.id_priceView);
                        if(mPriceView != null){
                            mPriceView.setText(getResources().getString(R.string.lost_price));
                            int index = mPriceView.getText().toString().length();
                            // Puts the caret after the restored text.
                            mPriceView.setSelection(index);
                        }

                        FlowLayout mFilterTypeLayout = (FlowLayout)mPopupWindow.controller.mPopupView.findViewById(R.id.id_filterTypeLayout);
                        if(mFilterTypeLayout != null && mFilterTypeLayout.getChildCount() > 0){
                            for(int i=0;i<mFilterTypeLayout.getChildCount();i++){
                                ((PopFilterFEEFF3View)mFilterTypeLayout.getChildAt(i)).updateSelect(false);
                            }
                        }
                        //重置类型
                        searchContent("","","","");
                        //重置为默认搜索 淘宝
                        if(m_viewPager != null){
                            m_viewPager.setCurrentItem(0);
                        }

                    }else if(view.getId() == R.id.id_ensureView){
                        //确定 搜索数据
                        EditText moPriceView = (EditText)mPopupWindow.controller.mPopupView.findViewById(R.id.id_priceView);
                        EditText moPriceMostView = (EditText)mPopupWindow.controller.mPopupView.findViewById(R.id.id_mostPriceView);
                        //取值
                        FlowLayout mFilterTypeLayout = (FlowLayout)mPopupWindow.controller.mPopupView.findViewById(R.id.id_filterTypeLayout);
                        //取值
                        String minPrice,maxPrice,overSeas,domesticFree;
                        // Each value defaults to "0" when its view is missing. An empty price
                        // field gives an empty string, not "0".
                        minPrice = "0";
                        maxPrice = "0";
                        overSeas = "0";
                        domesticFree = "0";
                        if(moPriceView != null && moPriceView.getText() != null){
                            minPrice = moPriceView.getText().toString();
                        }

                        if(moPriceMostView != null && moPriceMostView.getText() != null){
                            maxPrice = moPriceMostView.getText().toString();
                        }

                        //标签
                        if(mFilterTypeLayout != null && mFilterTypeLayout.getChildCount() > 0){
                            for(int i=0;i<mFilterTypeLayout.getChildCount();i++){
                                PopFilterFEEFF3View popFilterFEEFF3View = (PopFilterFEEFF3View)mFilterTypeLayout.getChildAt(i);
                                if(i == 0){
                                    if(popFilterFEEFF3View.isChangeSelect()){
                                        overSeas = "1";
                                    }
                                }else if(i == 1){
                                    if(popFilterFEEFF3View.isChangeSelect()){
                                        domesticFree = "1";
                                    }
                                }
                            }
                        }

                        //执行搜索
                        searchContent(overSeas, domesticFree, minPrice, maxPrice);

                        //默认搜索淘宝
                        if(m_viewPager != null){
                            m_viewPager.setCurrentItem(0);
                        }
                    }
                }catch(Exception e){
                    Tools.getInstance().printLog(e);
                }
                break;
        }
    }

    @Override
    public void getChildView(View view, int layoutResId) {
        switch(layoutResId){
            case R.layout.popup_filter_view:
                try{
                    // The filter popup's views are wired here: caret placement, the two tag views
                    // and click routing back into onClick.
                    EditText mPriceView = (EditText) view.findViewById(R.id.id_priceView);
                    LinearLayout mParentLayout = (LinearLayout)view.findViewById(R.id.id_parentLayout);
                    RelativeLayout mContentLayout = (RelativeLayout)view.findViewById(R.id.id_contentLayout);
                    FlowLayout mFilterTypeLayout = (FlowLayout)view.findViewById(R.id.id_filterTypeLayout);
                    TextView mResetView = (TextView)view.findViewById(R.id.id_resetView);
                    TextView mEnsureView = (TextView)view.findViewById(R.id.id_ensureView);

                    if(mPriceView != null && mPriceView.getText() != null){
                        int index = mPriceView.getText().toString().length();
                        mPriceView.setSelection(index);
                    }

                    //标签布局
                    int mFilterView_width = getResources().getDisplayMetrics().widthPixels/3;
                    PopFilterFEEFF3View mPopFilterFEEFF3View;
                    // Adds the two tags in a fixed order; onClick's confirm branch relies on this
                    // order to tell the flags apart.
                    for(int i=0;i<2;i++){
                        mPopFilterFEEFF3View = new PopFilterFEEFF3View(this);
                        switch(i){
                            case 0:
                                mPopFilterFEEFF3View.setTextValue(getString(R.string.tmall));
                                break;
                            case 1:
                                mPopFilterFEEFF3View.setTextValue(getString(R.string.postage));
                                break;
                        }

                        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(mFilterView_width, ViewGroup.LayoutParams.WRAP_CONTENT, 0.0f);
                        mPopFilterFEEFF3View.setLayoutParams(mLayoutParams);
                        mPopFilterFEEFF3View.setPadding(0,getResources().getDimensionPixelOffset(R.dimen.space_4dp),0,0);
                        mFilterTypeLayout.addView(mPopFilterFEEFF3View);
                    }

                    //筛选项点击
                    mParentLayout.setOnClickListener(this);
                    // The content layout's id has no case in onClick, so a tap on it does nothing,
                    // while the parent layout's id dismisses the popup.
                    mContentLayout.setOnClickListener(this);
                    mResetView.setOnClickListener(this);
                    mEnsureView.setOnClickListener(this);

                }catch(Exception e){
                    Tools.getInstance().printLog(e);
                }
                break;
            // Sort popup: a choice in SynthesizeTypeView becomes mSortType, starts a search and
            // closes the popup.
            case R.layout.popup_synthesize_view:
                try{
                    //综合选择
                    LinearLayout mParentLayout = (LinearLayout)view.findViewById(R.id.id_parentLayout);
                    SynthesizeTypeView mSynthesizeTypeView = (SynthesizeTypeView)view.findViewById(R.id.id_synthesizeTypeView);
                    mParentLayout.setOnClickListener(this);
                    mSynthesizeTypeView.setmListener(new EventNotificationListener() {
                        @Override
                        public void messageListener(Object... objects) {
                            try{
                                if(objects != null && objects.length > 0){
                                    // An empty or null argument array keeps the old sort and skips
                                    // the search, but the popup is still closed below.
                                    mSortType = Tools.getInstance().getString(objects[0]);
                                    searchContent("","","","");
                                }
                                //关闭弹窗
                                if(mPopupWindow != null && mPopupWindow.isShowing()){
                                    mPopupWindow.dismiss();
                                    m_goodsTypeFilterView.updateSynthesizeView();
                                }
                            }catch(Exception e){
                                Tools.getInstance().printLog(e);
                            }
                        }
                    });
                }catch(Exception e){
                    Tools.getInstance().printLog(e);
                }
                break;
        }
    }

    /**是否存在该搜索*/
    private boolean exsitSearch(String mSearchKeyWord) {
        // Splits the history on "_" and looks for an exact match of the whole keyword. An empty
        // keyword returns false.
        try {
            if (!TextUtils.isEmpty(mSearchKeyWord)) {
                String[] searchValues = mSearchCache.split("_");
                for (int i = 0; i < searchValues.length; i++) {
                    if (mSearchKeyWord.equals(searchValues[i])) return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置搜索记录
     **/
    public String setSearchNumber(String mSearchRecordData, String searchKeyWord) {
        // Returns "" for empty history. Otherwise the new keyword comes first, followed by the
        // kept old entries.
        try {
            if (!TextUtils.isEmpty(mSearchRecordData)) {
                String[] mSearchNumber = mSearchRecordData.split("_");
                StringBuffer mBuffer = new StringBuffer();
                mBuffer.append(searchKeyWord);
                mBuffer.append("_");
                // Walks the old entries from first to last and keeps only indices 0 to 8. The
                // result is the new keyword plus at most nine older entries, in their stored
                // order. Example: record "a_b_c" with keyword "d" gives "d_a_b_c".
                for (int i = 0; i < mSearchNumber.length; i++) {
                    if (i < 9) {
                        mBuffer.append(mSearchNumber[i]);
                        mBuffer.append("_");
                    } else {
                        continue;
                    }
                }
                // Removes the trailing "_" left by the loop. There is always at least one, the one
                // after the keyword.
                mBuffer.deleteCharAt(mBuffer.length() - 1);
                return mBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**展示下拉弹窗*/
    public void showFilterDownPop(CommonPopupWindow mCommonPopupWindow, View anchor_view, int popLayout){
        // Stores the chosen popup in mPopupWindow first, so onClick and the sort listener act on
        // the popup being shown.
        try{
            mPopupWindow = mCommonPopupWindow;

            //如果当前状态下弹框没打开 直接展示弹框
            if(mPopupWindow != null && !mPopupWindow.isShowing()){
                mPopupWindow.showAsDropDown(anchor_view, 0, -getResources().getDimensionPixelOffset(R.dimen.space_5dp));
                return;
            }

            //初始化弹窗
            mPopupWindow = new CommonPopupWindow.Builder(this).setView(popLayout).setWidthAndHeight(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setAnimationStyle(R.style.AnimDown).setViewOnclickListener(this)
                    .setOutsideTouchable(true).create();

            //展示弹窗
            mPopupWindow.showAsDropDown(anchor_view,0,
                    -getResources().getDimensionPixelOffset(R.dimen.space_5dp));

            //回复状态
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Any dismiss, including an outside touch, refreshes the filter view's state.
                    try{
                        m_goodsTypeFilterView.updateSynthesizeView();
                    }catch(Exception e){
                        Tools.getInstance().printLog(e);
                    }
                }
            });


            // Caches the new popup under its layout id so the next request for that layout reuses
            // it.
            if(popLayout == R.layout.popup_synthesize_view){
                //综合展示弹窗
                mSynthesizeWindow = mPopupWindow;
            }else if(popLayout == R.layout.popup_filter_view){
                //筛选展示弹窗
                mFilterWindow = mPopupWindow;
            }

        }catch(Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            // Sets a fixed switch type on a shared Constants instance when the screen is
            // destroyed; errors are ignored.
            Constants.getInstance().setSwitchType("MRD_PDD");
        }catch(Exception e){

        }
    }
}
