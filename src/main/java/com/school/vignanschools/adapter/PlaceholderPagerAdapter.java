/*
 * Reports two pages to a fragment pager, yet getItem() returns null for every position, so it
 * supplies no fragments.
 */
package com.school.vignanschools.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class PlaceholderPagerAdapter extends FragmentPagerAdapter {

    public PlaceholderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
