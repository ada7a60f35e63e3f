/*
 * Shows a paged list loaded from "api/school" for the category id passed in the intent, with
 * pull-to-refresh and pull-to-load-more. initData and onRefresh request page 1, and onLoadMore
 * requests the next page. Every response goes through onRequestSuccess, which replaces the rows
 * for page 1 and appends them otherwise. The inherited httpParamsEntity is reused for every
 * request, and only its page and cid are changed.
 */
package com.obdetec.mrd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.library.util.ToolBarUtils;
import com.norrono.mrd.R;
import com.obdetec.mrd.MRDActivity;
import com.obdetec.mrd.adapters.NoviceTreasureAdapter;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.ActionBar;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoviceTreasureActivity extends MRDActivity implements XListView.IXListViewListener {
	private ActionBar m_actionBar;
	private XListView m_XListView;// 列表
	private EmptyPageView m_emptyPageView;// 空页面

	private NoviceTreasureAdapter mAdapter;
	private List<Map<String, Object>> mMapList;// 解析详情Map集合
	/**
	 * Page last requested, starting at 1; onRequestSuccess compares it against 1 to decide between
	 * replacing and appending.
	 */
	private int mCurrentPage;

	private String mCid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_novice_treasure);
		ToolBarUtils.setStatusTextColor(true, this);
		initView();// 布局
		initData();// 数据
		initEvent();// 事件

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initView() {
		super.initView();

		m_actionBar = (ActionBar) findViewById(R.id.id_actionBar);
		m_XListView = (XListView) findViewById(R.id.id_XListView);
		m_emptyPageView = (EmptyPageView) findViewById(R.id.id_emptyPageView);

	}

	@Override
	protected void initData() {
		super.initData();

		String mType = getIntent().getStringExtra("TYPE");
		mCid = getIntent().getStringExtra("cid");

		// The novice-treasure title is used only when TYPE equals "NOVICE_TREASURE"; any other
		// value gets the college curriculum title.
		if (Tools.getInstance().getString(mType).equals("NOVICE_TREASURE")) {
			m_actionBar.setActionBarTextView(getResources().getString(R.string.novice_treasure));
		} else {
			m_actionBar.setActionBarTextView(getResources().getString(R.string.college_curriculum));
		}

		mMapList = new ArrayList<Map<String, Object>>();
		mAdapter = new NoviceTreasureAdapter(this);
		m_XListView.setAdapter(mAdapter);
		m_XListView.setPullLoadEnable(true);// 是否可以上拉
		m_XListView.setPullRefreshEnable(true);// 是否可以下拉

		mCurrentPage = 1;
		httpParamsEntity.setPage("" + mCurrentPage);
		httpParamsEntity.setCid(mCid);

		HttpRequest.requestHttpParams(httpParamsEntity, "api/school", this);

	}

	@Override
	protected void initEvent() {
		super.initEvent();

		m_XListView.setXListViewListener(this);
	}

	@Override
	protected void serviceJsonData(String jsonStr) {
		super.serviceJsonData(jsonStr);
	}

	@Override
	public void onRequestSuccess(String result) {
		super.onRequestSuccess(result);
		try {
			if (!TextUtils.isEmpty(result)) {
				Map<String, Object> map = JsonConvertor.getMap(result);
				List<Map<String, Object>> list = JsonConvertor.getList(result, "list");
				int pageSize = Tools.getInstance().getInt(map.get("pagesize"));
				// A page shorter than pagesize is treated as the last one. With pagesize 10, 7
				// rows disable load-more, while a full 10 rows keep it on.
				if (pageSize > list.size()) {
					m_XListView.setPullLoadEnable(false);
				} else {
					m_XListView.setPullLoadEnable(true);
				}

				// A refresh therefore drops the old rows instead of appending duplicates.
				if (mCurrentPage == 1) {
					mMapList.clear();
				}

				mMapList.addAll(list);
				// The adapter receives the same accumulated list instance on every response.
				mAdapter.setmList(mMapList);

				// Both indicators are stopped because a response can answer either a refresh or a
				// load-more.
				m_XListView.stopLoadMore();
				m_XListView.stopRefresh();

				// The empty page appears only when the accumulated list is empty, which can happen
				// only after a page-1 response with no rows.
				if (mMapList.size() <= 0) {
					m_emptyPageView.setVisibility(View.VISIBLE);
					m_XListView.setVisibility(View.GONE);
				} else {
					m_emptyPageView.setVisibility(View.GONE);
					m_XListView.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFail(String failMessage, int failStatus) {
		super.onRequestFail(failMessage, failStatus);
		// A failed load-more gives back its page so the next attempt asks for it again.
		if (mCurrentPage > 1) {
			mCurrentPage -= 1;
		}
		// The rows already shown are left unchanged; only the loading indicators are stopped.
		m_XListView.stopLoadMore();
		m_XListView.stopRefresh();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}

	}

	@Override
	public void onAutoRefresh() {

	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the success handler clear the list before adding the rows.
		mCurrentPage = 1;
		httpParamsEntity.setPage(mCurrentPage + "");
		httpParamsEntity.setCid(mCid);
		HttpRequest.requestHttpParams(httpParamsEntity, "api/school", this);
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request is sent; onRequestFail takes it back down.
		mCurrentPage += 1;
		httpParamsEntity.setPage(mCurrentPage + "");
		httpParamsEntity.setCid(mCid);
		HttpRequest.requestHttpParams(httpParamsEntity, "api/school", this);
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
