/*
 * Keeps two parallel lists, fragments and titles, that addTab always grows together, so index i of
 * one belongs with index i of the other.
 */
package com.cyvidex.o2o.bus.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over fragments added with a tab title each. The titles are the page titles a
 * PagerSlidingTabStrip shows; changeTitleText replaces one, and the strip's notifyDataSetChanged
 * shows it.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();

    public TabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addTab(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        // Tells the pager that the page count changed.
        notifyDataSetChanged();
    }

    public void changeTitleText(int position, String title) {
        // Changes only the title list, not the count; a position outside the added tabs throws
        // IndexOutOfBoundsException.
        mTitles.set(position, title);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment for the position yet, so
        // the instance added for a tab is the one that is shown.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
