/*
 * Hosts three child pages in a pager, in the order ordinary user, VIP user, my shop, and opens on
 * the page that matches the logged-in user's grade. Other code can move to a page through
 * setIndex, which stores the index and sends MSG_SET_FRAMENT. The page switch itself happens
 * later, in onHandleMessage.
 */
package com.obdetec.mrd.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrono.library.entity.HttpParamsEntity;
import com.norrono.library.fragment.BaseFragment;
import com.norrono.library.widget.CustomScrollViewPager;
import com.norrono.mrd.R;
import com.obdetec.mrd.adapters.FragmentAdapter;
import com.obdetec.mrd.tools.Constants;

import java.util.ArrayList;

public class UserFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    private CustomScrollViewPager m_viewPager;
    private ArrayList<Fragment> mFragmentList;
    private FragmentAdapter fragmentAdapter;
    int currentIndex=0;
    /**
     * handler
     */
    final int MSG_SET_FRAMENT = 10001;


    @Override
    protected void onHandleMessage(Message msg) {
        if (msg.what == MSG_SET_FRAMENT) {
            // Does nothing when the view is not built yet or the index is not below the list size
            // (3), and the stored index is not applied again later.
            if (m_viewPager != null && mFragmentList != null && mFragmentList.size() > currentIndex) {
                m_viewPager.setCurrentItem(currentIndex);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_user, container, false);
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
        m_viewPager = (CustomScrollViewPager) view.findViewById(R.id.id_user_viewPager);
    }

    @Override
    protected void initData() {
        httpParamsEntity = new HttpParamsEntity();
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new OrdinaryUsersFragment());
        mFragmentList.add(new VIPUsersFragment());
        mFragmentList.add(new MyShopFragment());
        fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragmentList);
        m_viewPager.setAdapter(fragmentAdapter);

        // Grade 3 opens page 2, grade 2 opens page 1, and any other grade opens page 0, so pager
        // positions must stay in the same order as mFragmentList.
        int gradeid = Constants.getInstance().getUserInfoEntity().getGradeid();
        if (gradeid == 3) {
            m_viewPager.setCurrentItem(2);
        } else if (gradeid == 2) {
            m_viewPager.setCurrentItem(1);
        } else {
            m_viewPager.setCurrentItem(0);
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        m_viewPager.addOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * The index must be below 3 to take effect. The page changes only when MSG_SET_FRAMENT is
     * handled, not during this call.
     */
    public void setIndex(int i){
        currentIndex=i;
        sendMessage(MSG_SET_FRAMENT);
    }
}
