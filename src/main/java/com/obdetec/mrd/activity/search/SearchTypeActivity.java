/*
 * Runs the search entry screen, which shows three sources of terms: the search history cached
 * locally under the key "api/pdd/goods_search", hot searches fetched from "api/index/hot_search",
 * and live suggestions fetched from "api/tbk/suggest" as the user types. A term picked from any of
 * these sources is written to mSearchKeyWord and passed to searchGoods. searchGoods opens
 * GoodsSearchActivity with that term, records it in the cached history and closes this screen. The
 * history string is held in mSearchCache, and mLastKeyWord stops suggestion responses for text
 * that has since changed. onCreate runs initView, initData and initEvent in that order, because
 * initData needs the views and creates the Gson that the suggestion callbacks use.
 */
package com.obdetec.mrd.activity.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrono.library.interfaces.HttpRequestCallback;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.library.util.Util;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.activity.GoodsSearchActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.SearchActionBar;
import com.obdetec.mrd.widgets.SearchHistoryView;

import java.util.HashMap;
import java.util.Map;

public class SearchTypeActivity extends MRDActivity{
    private SearchActionBar m_searchActionBar;
    private SearchHistoryView m_searchHistoryView;
    private SearchHistoryView m_hotSearchView;

    /**
     * mSearchKeyWord is the term that is passed on and recorded. mSearchCache is the history
     * string as last read from the cache; when it is empty, searchContent inserts a new row
     * instead of updating one. mLastKeyWord is the text of the newest suggestion request.
     */
    private String mSearchKeyWord,mSearchCache,mLastKeyWord;
    private LinearLayout mSearchLayout;

    private Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_search_type);
            ToolBarUtils.setStatusTextColor(true,this);
            initView();
            initData();
            initEvent();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try{
            // onResume also runs right after onCreate, so on first launch the history is read
            // twice. On a later return it shows the current cache. When the cache is empty the
            // history view is left as it is.
            mSearchCache = DbCacheDao.getInstance(this).searchValue("api/pdd/goods_search");
            if(!TextUtils.isEmpty(mSearchCache)){
                m_searchHistoryView.exsitSearchHistory(true);
                m_searchHistoryView.setSearchHistoryData(mSearchCache);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        m_searchActionBar = (SearchActionBar) findViewById(R.id.id_searchActionBar);
        m_searchHistoryView = (SearchHistoryView) findViewById(R.id.id_searchHistoryView);
        m_hotSearchView = (SearchHistoryView) findViewById(R.id.id_hotSearchView);
        mSearchLayout = (LinearLayout) findViewById(R.id.id_searchTypeLayout);
    }

    @Override
    protected void initData() {
        super.initData();
        try{
            mSearchCache = DbCacheDao.getInstance(this).searchValue("api/pdd/goods_search");
            if(!TextUtils.isEmpty(mSearchCache)){
                m_searchHistoryView.exsitSearchHistory(true);
                m_searchHistoryView.setSearchHistoryData(mSearchCache);
            }
            mGson = new Gson();
            // The keyboard opens on the search field at once.
            Util.showSoftInput(this,m_searchActionBar.getM_searchEdit());
            m_searchActionBar.updateDisplayImg(true);
            // A keyword passed in the launching intent is only recorded into history here. It does
            // not open the results screen. This relies on mSearchCache having been read a few
            // lines above.
            mSearchKeyWord = getIntent().getStringExtra("KEYWORD");
            if(!TextUtils.isEmpty(mSearchKeyWord)){
                searchContent();
            }
            // The hot search response comes back through this activity's own onRequestSuccess and
            // then serviceJsonData.
            requestValue();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        try{
            // The action bar sends a tag in values[0]. For tag "0", a search action with non-empty
            // text starts a search, a search action with empty text does nothing, and any other
            // "0" event closes the screen. Tag "1" reloads the history, and "SEARCH_GOODS" carries
            // the current text for suggestions.
            m_searchActionBar.setmListener(new MessageVerificateListener() {
                @Override
                public void messageListener(String... values) {
                    try{
                        if(values != null && values.length > 0){
                            if(Tools.getInstance().getString(values[0]).equals("0")){
                                //搜索回调部分处理；
                                if(values.length > 2 && values[2] != null
                                        && Tools.getInstance().getString(values[2]).equals("IME_ACTION_SEARCH")){
                                    if(!TextUtils.isEmpty(values[1])){
                                        mSearchKeyWord = values[1];
                                        searchGoods();
                                    }
                                }else{
                                    finish();
                                }
                            }else if(Tools.getInstance().getString(values[0]).equals("1")){
                               //删搜索内容重新获取；
                                delSearchContent();
                            }else if(Tools.getInstance().getString(values[0]).equals("SEARCH_GOODS")){
                                //实时联想搜索；
                                if(values.length >= 2){
                                    // Text that is only whitespace trims to empty, and
                                    // editSearchDo then hides the suggestion list.
                                    String key = Tools.getInstance().getString(values[1]).trim();
                                    editSearchDo(key);
                                }
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            m_searchHistoryView.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... obj) {
                    try{
                        // Any first argument other than "delSearch" is treated as a chosen history
                        // term.
                        if(obj != null && obj.length > 0 && !Tools.getInstance().getString(obj[0]).equals("delSearch")){
                            mSearchKeyWord = Tools.getInstance().getString(obj[0]);
                            searchGoods();
                        }else if(obj != null && obj.length > 0 && Tools.getInstance().getString(obj[0]).equals("delSearch")){
                            m_searchHistoryView.exsitSearchHistory(false);
                            // Clearing mSearchCache makes the next recorded search insert a new
                            // cache row instead of merging into the deleted history.
                            mSearchCache = "";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            m_hotSearchView.setmListener(new EventNotificationListener() {
                @Override
                public void messageListener(Object... obj) {
                    try{
                        if(obj != null && obj.length > 0 && !Tools.getInstance().getString(obj[0]).equals("delSearch")){
                            mSearchKeyWord = Tools.getInstance().getString(obj[0]);
                            searchGoods();
                        }else if(obj != null && obj.length > 0 && Tools.getInstance().getString(obj[0]).equals("delSearch")){
                            // For the hot search view, "delSearch" fetches the hot search list
                            // again instead of clearing anything.
                            requestValue();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){

        }
    }

    private void requestValue(){
        try{
            // The callback is this activity, so the result reaches onRequestSuccess.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/index/hot_search",SearchTypeActivity.this);
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }


    /**
     * 跳转到下一个Activity
     */
    private void searchGoods(){
        try{
            Map<String,Object> parms = new HashMap<String, Object>();
            // GoodsSearchActivity receives the term under the key "SearchValue".
            parms.put("SearchValue",mSearchKeyWord);
            Tools.getInstance().intoParamIntent(SearchTypeActivity.this, GoodsSearchActivity.class,parms);
            // The term is recorded before finish so that it is stored even though this screen
            // closes.
            searchContent();
            finish();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 处理搜索内容
     */
    private void searchContent(){
        try{
            if(!TextUtils.isEmpty(mSearchCache)){
                // A term already in the cached string writes nothing. A new term is merged in by
                // setSearchNumber and the row is updated.
                boolean isExsitSearch = Tools.getInstance().exsitSearch(mSearchKeyWord,mSearchCache);
                if(!isExsitSearch){
                    String value = Tools.getInstance().setSearchNumber(mSearchCache,mSearchKeyWord);
                    DbCacheDao.getInstance(this).updateValue("api/pdd/goods_search",value);
                }
            }else{
                // With no history yet, the row is created holding just this term.
                DbCacheDao.getInstance(this).insertValue("api/pdd/goods_search",mSearchKeyWord);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //删除搜索内容后重新获取搜索历史
    private void delSearchContent(){
        try{
            m_searchHistoryView.setVisibility(View.VISIBLE);
            mSearchCache = DbCacheDao.getInstance(this).searchValue("api/pdd/goods_search");
            if(!TextUtils.isEmpty(mSearchCache)){
                m_searchHistoryView.exsitSearchHistory(true);
                m_searchHistoryView.setSearchHistoryData(mSearchCache);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 编辑中搜索
     */
    private void editSearchDo(String value){
        try{
            if(!TextUtils.isEmpty(value)){
                final String keyword = value;
                // The request callback captures keyword and compares it with mLastKeyWord, so a
                // late response for older text is dropped. Example: the user types "ab" and then
                // "abc". A reply for "ab" that arrives after the "abc" request sees "ab" not equal
                // to "abc" and is ignored.
                mLastKeyWord = value;
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("keyword",value);
                HttpRequest.requestHttpParams(params, "api/tbk/suggest", new HttpRequestCallback() {
                    @Override
                    public void onRequestSuccess(String value) {
                        try{
                            if(!TextUtils.isEmpty(value)){
                                // The suggestion response is expected to be a JSON array of
                                // strings.
                                String[] mSearchList = mGson.fromJson(value, String[].class);
                                if(mSearchList != null && keyword.equals(mLastKeyWord)){
                                    showPopValue(mSearchList);
                                }
                            }
                        }catch (Exception e){
                            Tools.getInstance().printLog(e);
                        }
                    }

                    @Override
                    public void onRequestFail(String errorValue, int type) {
                        Tools.getInstance().myToast(SearchTypeActivity.this,errorValue,true);
                    }
                });
            }else{
                // Setting mLastKeyWord to null makes any pending response fail the equality check,
                // so clearing the field also cancels stale results.
                mLastKeyWord = null;
                mSearchLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    /**
     * 显示联想值
     */
    private void showPopValue(String[] array){
        try{
            if(array != null && array.length > 0){
                mSearchLayout.setVisibility(View.VISIBLE);
                // Old suggestion rows are removed before the new ones are added, so each response
                // replaces the list instead of extending it.
                mSearchLayout.removeAllViews();

                for(int i = 0;i < array.length;i++){
                    // Each suggestion uses the platform simple_list_item_1 row, and its text is
                    // captured in a SearchClick.
                    View v = LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, null);
                    TextView textView = (TextView) v.findViewById(android.R.id.text1);
                    textView.setText(array[i]);
                    textView.setOnClickListener(new SearchClick(array[i]));
                    mSearchLayout.addView(v);
                }

            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }


    /**
     * Handles a click on a suggestion row by making its stored text the keyword and running the
     * same searchGoods path as a typed search.
     */
    private class SearchClick implements View.OnClickListener{
        private String mKey;
        public SearchClick(String key){
            this.mKey = key;
        }

        @Override
        public void onClick(View v) {
            mSearchKeyWord = mKey;
            searchGoods();
        }
    }

    @Override
    protected void serviceJsonData(String value) {
        super.serviceJsonData(value);
        try{
            if(!TextUtils.isEmpty(value)){
                // The hot search view is shown only when the response is non-empty.
                m_hotSearchView.setVisibility(View.VISIBLE);
                m_hotSearchView.exsitSearchHistory(true);
                m_hotSearchView.setSerachHotData(value);
            }
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestSuccess(String value) {
        super.onRequestSuccess(value);
        try{
            // Only requests that pass this activity as the callback arrive here, which in this
            // screen is the hot search request. Suggestions use their own callback.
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
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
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
        try{
            // On exit the shared Constants switch type is set back to "MRD_PDD", and the
            // suggestion list is hidden.
            Constants.getInstance().setSwitchType("MRD_PDD");
            if(mSearchLayout != null){
                mSearchLayout.setVisibility(View.GONE);
            }
        }catch (Exception e){
        }
    }
}
