/*
 * Feeds a fixed list of fragments to a FragmentPagerAdapter. Position n shows element n, and the
 * page count follows the list size.
 */
package com.obdetec.mrd.adapters.game;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 游戏列表的分页适配器，页面为传入的 Fragment 列表；标题由调用方覆写 getPageTitle 给出
 */
public class GameListPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public GameListPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is already held
        // by the manager. Reordering the list afterwards does not change the pages already shown.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return mFragmentList != null ? mFragmentList.size() : 0;
    }
}
