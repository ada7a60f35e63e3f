/*
 * Shows a block of search tags in one FlowLayout, filled either from an underscore-joined history
 * string or from a JSON array of hot words, with an empty-state image and text in their place when
 * told there is nothing to show. Each tag is a SearchTextView with its own click handler that
 * either opens the hot word's url through AgreementToJumpUtil or sends the tag's text to the
 * EventNotificationListener. The delete control removes the cached search entry from DbCacheDao
 * and sends "delSearch"; switching to the empty state is left to exsitSearchHistory. Both fill
 * methods share the same FlowLayout, so calling one replaces the tags of the other.
 */
package com.obdetec.mrd.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.tools.AgreementToJumpUtil;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.views.FlowLayout;

import java.util.List;
import java.util.Map;

/**
 * 搜索历史
 */
public class SearchHistoryView extends LinearLayout implements View.OnClickListener {

    private ConstraintLayout m_deleteHistoryLayout; // 删除搜索历史
    private FlowLayout m_searchHistoryFlowLayout; // 历史提示
    private ImageView m_searchEmptyImg; // 暂无信息
    private TextView m_searchEmptyText; // 内容
    private TextView m_deleteHistoryText; // 删除搜索历史
    private ImageView m_iconImg; // 标签图片
    private TextView m_searchTitleView; // 标题
    private Context mContext;
    /**
     * Set through setmListener; tag clicks and the delete control only notify when it is non-null.
     */
    private EventNotificationListener mListener;

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.search_history_view, this, true);
        m_deleteHistoryLayout = this.findViewById(R.id.id_deleteHistoryLayout);
        m_searchHistoryFlowLayout = this.findViewById(R.id.id_searchHistoryFlowLayout);
        m_searchEmptyImg = this.findViewById(R.id.id_searchEmptyImg);
        m_searchEmptyText = this.findViewById(R.id.id_searchEmptyText);
        m_deleteHistoryText = this.findViewById(R.id.id_deleteHistoryText);
        m_iconImg = this.findViewById(R.id.id_iconImg);
        m_searchTitleView = this.findViewById(R.id.id_searchTitleView);
        m_deleteHistoryLayout.setOnClickListener(this);
        // 读取自定义属性
        try{
            // Styleable index 0 is the tag icon drawable, 1 the delete label and 2 the section
            // title; missing or empty values keep the layout defaults, and failures are logged
            // through Tools.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchHistoryView);
            CharSequence deleteTitle = typedArray.getText(1);
            if(!TextUtils.isEmpty(deleteTitle)){
                m_deleteHistoryText.setText(deleteTitle);
            }
            Drawable drawable = typedArray.getDrawable(0);
            if(null != drawable){
                m_iconImg.setImageDrawable(drawable);
            }
            CharSequence searchTitle = typedArray.getText(2);
            if(!TextUtils.isEmpty(searchTitle)){
                m_searchTitleView.setText(searchTitle);
            }

            typedArray.recycle();
        }catch (Exception e){
            Tools.getInstance().printLog(e);
        }

    }

    /**
     * 是否存在搜索历史
     * @param isExsit
     */
    public void exsitSearchHistory(boolean isExsit){
        // Toggles visibility only; it does not add or remove tags, so callers pair it with the
        // fill methods or the "delSearch" event.
        if(isExsit){
            // 存在搜索历史
            m_searchEmptyImg.setVisibility(View.GONE);
            m_searchEmptyText.setVisibility(View.GONE);
            m_searchHistoryFlowLayout.setVisibility(VISIBLE);
            m_deleteHistoryLayout.setVisibility(VISIBLE);
        }else{
            // 不存在搜索历史
            m_searchEmptyImg.setVisibility(VISIBLE);
            m_searchEmptyText.setVisibility(VISIBLE);
            m_searchHistoryFlowLayout.setVisibility(View.GONE);
            m_deleteHistoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置历史
     * @param search_data
     */
    public void setSearchHistoryData(String search_data){
        try{
            // Empty input returns early and leaves any existing tags on screen.
            if(!TextUtils.isEmpty(search_data)){
                if(m_searchHistoryFlowLayout.getChildCount() > 0){
                    m_searchHistoryFlowLayout.removeAllViews();
                }
                // Values are split on "_", so "shoes_bag_hat" gives three tags, a term that itself
                // contains an underscore becomes several tags, and "a__b" yields an empty middle
                // tag.
                String[] search_data_str = search_data.split("_");
                for(int i=0; i<search_data_str.length;i++){
                    String searchValue = search_data_str[i];
                    SearchTextView searchTextView = new SearchTextView(mContext);
                    searchTextView.setSearchTextView(searchValue, false);
                    // History tags carry no map, so their clicks always go to the listener, never
                    // to a url jump.
                    searchTextView.setOnClickListener(new SearchClcik(searchValue, null));
                    m_searchHistoryFlowLayout.addView(searchTextView);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置热词
     * @param search_data
     */
    public void setSerachHotData(String search_data){
        try{
            if(!TextUtils.isEmpty(search_data)){
                if(m_searchHistoryFlowLayout.getChildCount() > 0){
                    m_searchHistoryFlowLayout.removeAllViews();
                }
                // Expects a JSON array of objects; each object's "status", "title" and optional
                // "url" are read below through Tools converters.
                List<Map<String, Object>> hotList = JsonConvertor.jsonArray2List(search_data);
                if(null != hotList && hotList.size() > 0){
                    for(int i=0;i<hotList.size();i++){
                        Map<String, Object> map = hotList.get(i);
                        int status = Tools.getInstance().getInt(map.get("status"));
                        String searchValue = Tools.getInstance().getString(map.get("title"));
                        SearchTextView searchTextView = new SearchTextView(mContext);
                        // Only status 1 gets the hot styling; any other value, including a missing
                        // one, is shown as a plain tag.
                        if(status == 1){
                            searchTextView.setSearchTextView(searchValue, true);
                        }else{
                            searchTextView.setSearchTextView(searchValue, false);
                        }
                        searchTextView.setOnClickListener(new SearchClcik(searchValue, map));
                        m_searchHistoryFlowLayout.addView(searchTextView);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds one tag's text and, for hot words, its source map so the click can decide between
     * jumping and notifying.
     */
    private class SearchClcik implements OnClickListener{

        private String searchValue;
        private Map<String, Object> map;

        public SearchClcik(String searchValue, Map<String, Object> map) {
            this.searchValue = searchValue;
            this.map = map;
        }

        @Override
        public void onClick(View v) {
            try{
                // A hot word with a non-empty "url" jumps there and does not notify the listener;
                // otherwise its title is sent like a history tag.
                if(null != map){
                    String url = Tools.getInstance().getString(map.get("url"));
                    if(!TextUtils.isEmpty(url)){
                        AgreementToJumpUtil.jump(mContext, url);
                    }else{
                        if(null != mListener){
                            mListener.messageListener(searchValue);
                        }
                    }
                }else{
                    if(null != mListener){
                        mListener.messageListener(searchValue);
                    }
                }
            }catch (Exception e){

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_deleteHistoryLayout:
                // Removes the cache entry stored under this fixed key; the tags on screen stay
                // until the host refreshes the view.
                DbCacheDao.getInstance(mContext).deleteValue("api/pdd/goods_search");
                if(null != mListener){
                    mListener.messageListener("delSearch");
                }
                break;
        }
    }

}
