/*
 * Serves a fixed list of fragments as ViewPager pages through FragmentStatePagerAdapter, which
 * saves the state of pages that leave the pager and destroys them. Tab titles are optional and
 * come from setmTabArray.
 */
package com.obdetec.mrd.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FragmentStateAdapter extends FragmentStatePagerAdapter {
	private ArrayList<Fragment> fragments;
	private String[] mTabArray;

	/***
	 * @param fm
	 * @param fragments 页面列表
	 */
	public FragmentStateAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}
	/***
	 * 设置標題
	 *
	 * @param mTabArray
	 */
	public void setmTabArray(String[] mTabArray) {
		this.mTabArray = mTabArray;
	}

	/**
	 * 得到每个页面
	 */
	@Override
	public final Fragment getItem(int i) {
		return fragments.get(i);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return super.instantiateItem(container, position);
	}

	/**
	 * 页面的总个数
	 */
	@Override
	public final int getCount() {
		// A null fragment list gives zero pages.
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Titles that are missing, or fewer than the pages, fall back to an empty string.
		if (mTabArray != null && mTabArray.length > position) {
			return mTabArray[position];
		}
		return "";
	}
	/**
	 * 每次刷新都重新创建页面
	 * @param object
	 * @return
	 */
	@Override
	public int getItemPosition(Object object) {
		return FragmentStatePagerAdapter.POSITION_NONE;
	}
}
