/*
 * Supplies the two tabs of a fragment pager: position 0 creates a FirstTabFragment and position 1
 * a ServerConfig, each as a new instance when the pager asks.
 */
package com.school.vignanschools.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.school.vignanschools.FirstTabFragment;
import com.school.vignanschools.ServerConfig;

public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FirstTabFragment();
            case 1:
                return new ServerConfig();
            default:
                // Not reached while getCount() stays at 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

}
