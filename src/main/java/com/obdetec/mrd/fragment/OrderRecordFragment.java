/*
 * Lists the user's orders for one order status in a paged pull-to-refresh list. The status comes
 * in as the "TYPE" argument set by getInstance and read in onCreate. requestData puts the status
 * and the page number on the inherited httpParamsEntity and posts to "api/user/order".
 * mCurrentPage is shared by onRefresh, onLoadMore and the response handling: page 1 replaces the
 * list, later pages append to it, and a page shorter than the server's pagesize turns load-more
 * off.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.util.HttpRequest;
import com.norrono.library.util.JsonConvertor;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.OrderRcordAdapter;
import com.obdetec.mrd.tools.Constants;
import com.obdetec.mrd.tools.Tools;
import com.obdetec.mrd.widgets.EmptyPageView;
import com.obdetec.mrd.widgets.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *     订单记录列表页面
 * 
 */
public class OrderRecordFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView m_XListView;// 显示列表
	private EmptyPageView m_emptyPageView;//空页面
	private int mCurrentPage;// 当前页码
	/**
	 * All rows loaded so far across pages; the whole list is handed to the adapter after each
	 * response.
	 */
	private List<Map<String, Object>> mMapList;
	private OrderRcordAdapter mAdapter;
	private String mOrderStatus;//订单状态
	/**
	 * Page size the server reported in the last response, compared with the returned row count to
	 * decide whether more pages exist.
	 */
	private int mPagesize;
	
	public String getmOrderStatus() {
		return mOrderStatus;
	}

	public static OrderRecordFragment getInstance(int cid) {

		OrderRecordFragment orderRecordFragment = new OrderRecordFragment();
		Bundle bundle = new Bundle();
		// The int is stored as a String, so onCreate reads it with getString and it is sent
		// unchanged as order_status; for example, getInstance(2) yields status "2".
		bundle.putString("TYPE", cid+"");
		orderRecordFragment.setArguments(bundle);

		return orderRecordFragment;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mOrderStatus = getArguments().getString("TYPE");
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_income_view, container, false);
		initView(view);
		initData();
		initEvent();
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		m_XListView = (XListView) view.findViewById(R.id.id_XListView);
		m_emptyPageView = (EmptyPageView) view.findViewById(R.id.id_emptyPageView);		
	}

	protected void initData() {
		super.initData();
		try {
			m_emptyPageView.getM_emptyView().setText(getResources().getString(R.string.not_order_around));
			mAdapter = new OrderRcordAdapter(getActivity());
			mAdapter.setType(Constants.getInstance().getUserInfoEntity().getGradeid());
			m_XListView.setAdapter(mAdapter);
			m_XListView.setPullLoadEnable(true);
			m_XListView.setPullRefreshEnable(true);
			m_XListView.setXListViewListener(this);
			mMapList = new ArrayList<>();
			// The first load uses page 1, so serviceJsonData treats it like a refresh.
			mCurrentPage=1;
			requestData(mCurrentPage,mOrderStatus);
		} catch (Exception e) {
			Tools.getInstance().printLog(e);
		}
	}

	@Override
	protected void initEvent() {
		super.initEvent();

	}
	public void requestData(int page,String order_status){
		try {
			// The shared params entity is changed in place, so each request carries the latest
			// page and status; an exception here is dropped and no request is sent.
			httpParamsEntity.setPage(""+page);
			httpParamsEntity.setOrder_status(order_status);
			showLoading();
			HttpRequest.requestHttpParams(httpParamsEntity, "api/user/order", this);
		} catch (Exception e) {
		}
	  }
	@Override
	public void onRequestFail(String url, int errorNo) {
		super.onRequestFail(url, errorNo);
		// A failed load-more leaves the page to be requested again.
		if(mCurrentPage > 1){
			mCurrentPage--;
		}
		m_XListView.stopRefresh();
		m_XListView.stopLoadMore();
	}
	protected void serviceJsonData(String obj) {
		super.serviceJsonData(obj);
		if(!TextUtils.isEmpty(obj)){
			Map<String, Object> objMap = JsonConvertor.getMap(obj);
			 mPagesize = Tools.getInstance().getInt(objMap.get("pagesize"));
			List<Map<String, Object>> dataList = JsonConvertor.getList(obj, "list");
			// Page 1 means a refresh, so the earlier rows are dropped before the new ones are
			// added.
			if(mCurrentPage ==1 && mMapList.size()>0){
				mMapList.clear();
			}
			m_XListView.stopRefresh();
			m_XListView.stopLoadMore();	 
			// Fewer rows than pagesize marks the last page. For example, with pagesize 10, four
			// rows on page 3 turn load-more off, while a full page of 10 keeps it on.
			if(dataList.size()<mPagesize){
				m_XListView.setPullLoadEnable(false);
			}else{
				m_XListView.setPullLoadEnable(true);
			}
			mMapList.addAll(dataList);	 
			mAdapter.setmList(mMapList);
			// The empty view replaces the list only when no rows are loaded at all, and it is
			// swapped back only if it was showing.
			if(mMapList.size()<=0){
				m_emptyPageView.setVisibility(View.VISIBLE);
				m_XListView.setVisibility(View.GONE);
			}else{
				if(m_emptyPageView.getVisibility() == View.VISIBLE){
					m_emptyPageView.setVisibility(View.GONE);
					m_XListView.setVisibility(View.VISIBLE);
				}
			}

		}
	}
	 public void onRequestSuccess(String response) {
			super.onRequestSuccess(response);
				try {
					hideLoading();
					serviceJsonData(response);
				} catch (Exception e) {
					// A parse failure still stops the refresh header and load-more footer, so they
					// do not keep spinning.
					Tools.getInstance().printLog(e);
					m_XListView.stopRefresh();
					m_XListView.stopLoadMore();
				}

		}

	public void onClick(View v) {
		super.onClick(v);

	}
	@Override
	public void onAutoRefresh() {
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes serviceJsonData clear the loaded rows when the response arrives.
		mCurrentPage=1;
		requestData(mCurrentPage,mOrderStatus);
	}

	@Override
	public void onLoadMore() {
		// The counter advances before the request is sent, so serviceJsonData sees the new page
		// number when the response comes back.
		mCurrentPage++;
		requestData(mCurrentPage,mOrderStatus);
	}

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
