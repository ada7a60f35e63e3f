/*
 * Shows a two-pane category screen: a menu list of top-level categories beside a content list of
 * the same entries, with a title naming the current category. Data comes from the local cache
 * under the key api/index/optAll when present; otherwise it is requested, and the response is
 * parsed, shown and then written back to that cache. Both adapters are given the single parsed
 * list, so a menu index and a content row index name the same category. Menu clicks move the
 * content list, and user scrolling of the content list moves the menu selection, using the
 * visible-row count measured by the menu's scroll listener.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.search.SearchTypeActivity;
import com.obdetec.mrd.adapters.ClassifyHomeAdapter;
import com.obdetec.mrd.adapters.ClassifyMenuAdapter;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.interfaces.EventNotificationListener;
import com.obdetec.mrd.interfaces.MessageVerificateListener;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ClassifyActionBar;
import com.obdetec.mrd.widgets.HandleDataListView;

import java.util.List;
import java.util.Map;

public class ClassifyFragment extends BaseFragment {
    /**
     * 导航条
     */
    private ClassifyActionBar m_classifyActionBar;
    /**
     * 菜单列表
     */
    private ListView m_menuListView;
    /**
     * 分类内容列表
     */
    private HandleDataListView m_homeListView;
    /**
     * 显示标题
     */
    private TextView m_titleView;
    private LinearLayout m_layout;
    /**
     * 接收数据
     */
    private List<Map<String, Object>> mMapList;
    private ClassifyMenuAdapter mMenuAdapter;
    private ClassifyHomeAdapter mHomeAdapter;

    /**
     * Index of the content row last mirrored into the menu selection; it starts at 0 and lets the
     * content scroll listener skip repeated callbacks for the same first row.
     */
    private int currentItem;
    /**
     * 记录可视菜单项个数
     */
    private int mMenuVisibleItemCount;
    /**
     * 可视菜单项中第一项的序号
     */
    private int mMenufirstVisibleItem;
    /**
     * 判断是否是第一次初始化菜单项
     */
    private boolean isMenuInit;
    private EventNotificationListener mListener;

    public EventNotificationListener getmListener() {
        return mListener;
    }

    public void setmListener(EventNotificationListener mListener) {
        this.mListener = mListener;
    }

    public ClassifyActionBar getM_classifyActionBar() {
        return m_classifyActionBar;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound before initEvent attaches listeners to them; data arrives later in
        // onResume, so the adapters exist but are empty until then.
        View localView = inflater.inflate(R.layout.fragment_classify, container, false);
        initView(localView);
        initEvent();
        return localView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // initData runs on every resume, so the cache is read again and the menu's visible-row
            // count is measured again each time the fragment comes back.
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        m_classifyActionBar = (ClassifyActionBar) view.findViewById(R.id.id_classifyActionBar);
        m_menuListView = (ListView) view.findViewById(R.id.id_menuListView);
        m_homeListView = (HandleDataListView) view.findViewById(R.id.id_homeListView);
        m_titleView = (TextView) view.findViewById(R.id.id_titleView);
        m_layout = (LinearLayout) view.findViewById(R.id.id_layout);
        // Both adapters later receive the same list in serviceJsonData, so row i of each adapter
        // is category i.
        mMenuAdapter = new ClassifyMenuAdapter(getActivity());
        mHomeAdapter = new ClassifyHomeAdapter(getActivity());
        m_menuListView.setAdapter(mMenuAdapter);
        m_homeListView.setAdapter(mHomeAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        try {
            //从缓存中读取分类界面的数据
            String value = DbCacheDao.getInstance(getActivity()).searchValue("api/index/optAll");
            // A request is made on this path only when the cache is empty; with cached JSON the
            // screen is filled from it directly. The visible-row count is then reset so the menu
            // scroll listener measures it again.
            if (TextUtils.isEmpty(value)) {
                doRequestLabelType();
            } else {
                serviceJsonData(value);
            }
            //初始化可视菜单项个数
            mMenuVisibleItemCount = 0;
            //只要进行到initData就记录第一次进行菜单项的初始化
            isMenuInit = true;
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The menu selection is updated first, and the title is taken from the category's
                // opt_name field.
                mMenuAdapter.setSelectItem(position);
                mMenuAdapter.notifyDataSetInvalidated();
                // position is used directly as an index into mMapList because the menu adapter was
                // given this same list.
                Map<String, Object> entity = mMapList.get(position);
                m_titleView.setText(Tools.getInstance().getString(entity.get("opt_name")));
                //滚动到点击的位置顶部
                m_homeListView.setSelectionFromTop(position, 0);
            }
        });
        m_menuListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The visible-row count is captured once after each initData: while isMenuInit is
                // true and no count is stored, each callback overwrites it, and the first positive
                // count clears isMenuInit so later scrolls leave it alone. A callback that reports
                // 0 rows keeps the capture open for the next callback.
                try {
                    //获取可视组件中可见子组件总数
                    if (isMenuInit && mMenuVisibleItemCount <= 0) {
                        if (visibleItemCount > 0) {
                            //可见子项大于0，则表示已完成第一次初始化
                            isMenuInit = false;
                        }
                        mMenuVisibleItemCount = visibleItemCount;
                    }
                    //获取可视组件中第一个子组件对应的Data数组中的行号
                    mMenufirstVisibleItem = firstVisibleItem;
                } catch (Exception ex) {
                    Tools.getInstance().printLog(ex);
                }
            }
        });
        m_homeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, which is SCROLL_STATE_IDLE, so onScroll callbacks that arrive before
            // any scroll state change are ignored.
            private int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //未在滚动时不处理
                if (scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                //防止重复选中
                if (currentItem != firstVisibleItem && firstVisibleItem >= 0) {
                    // firstVisibleItem is used both as an index into mMapList and as the menu
                    // selection, which depends on content rows and menu rows matching one to one.
                    currentItem = firstVisibleItem;
                    Map<String, Object> entity = mMapList.get(firstVisibleItem);
                    m_titleView.setText(Tools.getInstance().getString(entity.get("opt_name")));
                    mMenuAdapter.setSelectItem(currentItem);
                    mMenuAdapter.notifyDataSetChanged();
                    // With 8 visible menu rows, selecting row 10 passes the test (10 >= 7) and
                    // gives selectItem 10 - 6 = 4, so the menu shows rows 4 to 11 with row 10 in
                    // the second-to-last slot. Rows below 7 are moved to the top only when the
                    // menu has already been scrolled, and row 0 always sends the menu back to its
                    // top.
                    if (mMenuVisibleItemCount > 0 && currentItem >= mMenuVisibleItemCount - 1) {
                        int selectItem = currentItem - (mMenuVisibleItemCount - 2);
                        //移动菜单，使选中项保持在可视菜单项内
                        m_menuListView.setSelectionFromTop(selectItem, 0);
                    } else if (mMenufirstVisibleItem > 0 && currentItem < mMenuVisibleItemCount - 1) {
                        //菜单已滚动过时，将菜单移动到选中项
                        m_menuListView.setSelectionFromTop(currentItem, 0);
                    } else if (currentItem == 0) {
                        //当滚动到第一项时则返回第一项
                        m_menuListView.setSelectionFromTop(currentItem, 0);
                    }
                }
            }
        });
        // Starts the menu at its first row once all listeners are in place.
        m_menuListView.setSelectionFromTop(0, 0);
        // The action bar callback ignores its arguments and only opens SearchTypeActivity.
        m_classifyActionBar.setListener(new MessageVerificateListener() {
            @Override
            public void messageListener(String... args) {
                try {
                    Tools.getInstance().intoIntent(getActivity(), SearchTypeActivity.class);
                } catch (Exception e) {
                    Tools.getInstance().printLog(e);
                }
            }
        });
    }

    /**
     * 请求分类数据
     */
    public void doRequestLabelType() {
        try {
            // Passes this fragment as the callback; onRequestSuccess below is where a response is
            // parsed and then cached.
            HttpRequest.requestHttpParams(httpParamsEntity, "api/index/optAll", this);
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onRequestFail(String url, int code) {
        super.onRequestFail(url, code);
    }

    @Override
    protected void serviceJsonData(String json) {
        super.serviceJsonData(json);
        try {
            // The old list is emptied before the new parsed list replaces it, and both adapters
            // are then pointed at the new list.
            if (mMapList != null && mMapList.size() > 0) {
                mMapList.clear();
            }
            mMapList = JsonConvertor.jsonArray2List(json);
            mMenuAdapter.setmList(mMapList);
            mHomeAdapter.setmList(mMapList);
            // The title is reset to the first category on each load; an empty result makes get(0)
            // throw into the catch, so the title keeps its previous text.
            Map<String, Object> entity = mMapList.get(0);
            m_titleView.setText(Tools.getInstance().getString(entity.get("opt_name")));
            if (mMapList != null) {
                for (int i = 0; i < mMapList.size(); i++) {
                    Map<String, Object> map = mMapList.get(i);
                    List<Map<String, Object>> list = JsonConvertor.jsonArray2List(Tools.getInstance().getString(map.get("child")));
                    if (list != null) {
                        for (int j = 0; j < list.size(); j++) {
                            Map<String, Object> map_ = list.get(j);
                            String icon_ = Tools.getInstance().getString(map_.get("icon"));
                            if (TextUtils.isEmpty(icon_)) {
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(String json) {
        super.onRequestSuccess(json);
        try {
            // An empty response is ignored entirely: it neither replaces the shown list nor
            // touches the cache.
            if (!TextUtils.isEmpty(json)) {
                serviceJsonData(json);//处理接收到的数据
                // A response that parses to no categories is not cached, so the next initData that
                // finds an empty cache requests again.
                if (mMapList == null || mMapList.isEmpty()) {
                    return;
                }
                //更新缓存数据
                String value = DbCacheDao.getInstance(getActivity()).searchValue("api/index/optAll");
                // Chooses update or insert depending on whether a value already exists for
                // api/index/optAll.
                if (!TextUtils.isEmpty(value)) {
                    DbCacheDao.getInstance(getActivity()).updateValue("api/index/optAll", json);
                } else {
                    DbCacheDao.getInstance(getActivity()).insertValue("api/index/optAll", json);
                }
            }
        } catch (Exception e) {
            Tools.getInstance().printLog(e);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
