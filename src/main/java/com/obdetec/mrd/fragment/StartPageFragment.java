/*
 * One page of the start-up sequence: the type string passed to getInstance selects the title,
 * subtitle and image, and only type "2" shows the button that leads to registration. The type
 * travels through the fragment arguments and is read back in onCreate. initData then applies it to
 * the views that initView has looked up, so onCreateView must keep the order initView, initData,
 * initEvent.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrono.library.fragment.BaseFragment;
import com.norrono.mrd.R;
import com.obdetec.mrd.activity.RegisterActivity;
import com.obdetec.mrd.database.DbCacheDao;
import com.obdetec.mrd.tools.Tools;

public class StartPageFragment extends BaseFragment {
    private String mType;
    private TextView m_titleView, m_secondTitleView;
    private ImageView m_imageView;
    private Button m_experienceButton;

    /**
     * Stores type under the "TYPE" argument key rather than in a field, so it is still available
     * in onCreate after the system recreates the fragment.
     */
    public static StartPageFragment getInstance(String type) {
        StartPageFragment startPageFragment = new StartPageFragment();
        Bundle args = new Bundle();
        args.putString("TYPE", type);
        startPageFragment.setArguments(args);
        return startPageFragment;
    }

    /**
     * 是否显示fragment
     *
     * @param isVisibleToUser
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments mType stays null, and initData then leaves the layout's own text,
        // image and button visibility unchanged.
        if(args != null){
            mType = args.getString("TYPE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_start_page_view, container, false);
        initView(view);
        initData();
        initEvent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        m_titleView = (TextView) view.findViewById(R.id.id_titleView);
        m_secondTitleView = (TextView) view.findViewById(R.id.id_secondTitleView);
        m_imageView = (ImageView) view.findViewById(R.id.id_imageView);
        m_experienceButton = (Button) view.findViewById(R.id.id_experienceButton);
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the exact strings "1" and "2" are handled; any other value, including empty or
        // null, falls through both branches. The emptiness check keeps equals from being called on
        // null.
        if (!TextUtils.isEmpty(mType) && mType.equals("1")) {
            m_titleView.setText(R.string.buy_your_own_money);
            m_secondTitleView.setText(R.string.friend_buy_earn);
            m_imageView.setImageResource(R.mipmap.qidongye_2);
        } else if (!TextUtils.isEmpty(mType) && mType.equals("2")) {
            m_titleView.setText(R.string.shop_enjoys_big_gift);
            m_secondTitleView.setText(R.string.explosive_goods_free_delivery);
            m_imageView.setImageResource(R.mipmap.qidongye_3);
            // The experience button is made visible only on the type "2" page; no other branch
            // touches its visibility.
            m_experienceButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // The listener is attached on every page, but a click can only come from a page where the
        // button is visible.
        m_experienceButton.setOnClickListener(this);
    }

    @Override
    public void onRequestFail(String result, final int statuscode) {
        super.onRequestFail(result, statuscode);
    }

    @Override
    protected void serviceJsonData(String result) {
        super.serviceJsonData(result);
    }

    @Override
    public void onRequestSuccess(String result) {
        super.onRequestSuccess(result);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_experienceButton) {
            // 跳转到注册页面
            Tools.getInstance().intoIntent(getActivity(), RegisterActivity.class);
            // After starting RegisterActivity, stores an entry in the local cache whose key and
            // value are both "StartPageFragment".
            DbCacheDao.getInstance(getActivity()).insertValue("StartPageFragment", "StartPageFragment");
        }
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
