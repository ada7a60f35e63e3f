/*
 * Shows the list of message categories. onCreate inflates the layout, looks up the views and sends
 * "api/user/msgtype" through HttpRequest with this activity as the callback. onRequestSuccess
 * turns the returned JSON array into one MessageCategoryView per element inside m_msgTypeLayout.
 * The view lookups in initView must finish before the response arrives, because the success
 * handler writes into that container.
 */
package com.obdetec.mrd.activity.personcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.MessageCategoryView;

import java.util.List;
import java.util.Map;

/**
 *
 * @description 消息Activity
 */
public class MessageActivity extends MRDActivity {

    /**
     * scrollView添加消息类型容器
     */
    private ScrollView m_messageScrollView;
    /**
     * 添加消息类型数据容器
     */
    private LinearLayout m_msgTypeLayout;
    /**
     * 空消息提示
     */
    private EmptyPageView m_emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.activity_message);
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
        m_messageScrollView = (ScrollView) findViewById(R.id.id_messageScrollView);
        m_msgTypeLayout = (LinearLayout) findViewById(R.id.id_msgTypeLayout);
        m_emptyView = (EmptyPageView) findViewById(R.id.id_emptyView);
    }

    @Override
    protected void initData() {
        super.initData();
        // The shared httpParamsEntity is sent unchanged. This activity is the callback, so the
        // reply arrives in onRequestSuccess or onRequestFail below.
        HttpRequest.requestHttpParams(httpParamsEntity, "api/user/msgtype", this);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onRequestSuccess(String jsonStr) {
        super.onRequestSuccess(jsonStr);
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                // The body must be a top-level JSON array, and each element becomes a map of its
                // fields. A body that fails to parse throws into the catch, and the container
                // keeps its earlier children.
                List<Map<String, Object>> list = JsonConvertor.jsonArray2List(jsonStr);
                if (list != null) {
                    //有数据时，刷新显示消息类型的数据...
                    if (m_msgTypeLayout.getChildCount() > 0) {
                        // Old rows are cleared first, so a repeated response replaces the
                        // categories instead of appending a second copy of each.
                        m_msgTypeLayout.removeAllViews();
                    }
                    // One row is added per element, in array order: a three-element array gives
                    // three rows, and an empty array leaves the container empty.
                    for (int i = 0; i < list.size(); i++) {
                        MessageCategoryView categoryView = new MessageCategoryView(this);
                        categoryView.setMessageCategoryData(list.get(i));
                        m_msgTypeLayout.addView(categoryView);
                    }
                }
            }
        } catch (Exception e) {
            // Parse or view errors are only printed, and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestFail(String jsonStr, int statusCode) {
        super.onRequestFail(jsonStr, statusCode);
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
    }

}
