/*
 * Shows homework screens in a swipeable ViewPager joined to a TabLayout. By default onCreate loads
 * two pages, a homework list and assignments, and then gives both tabs custom views with an icon
 * and text. If the launching intent carries any extras, the pager is rebuilt with the assignments
 * page alone, the tabs are hidden and the title changes. The back button and the up arrow both
 * finish this screen and start GridActivity, and the inner adapter keeps each page and its title
 * in matching order.
 */
package com.school.vignanschools.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.school.vignanschools.GridActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.homework.AssignmentsFragment;
import com.school.vignanschools.homework.HomeworkListFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkTabsActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private int[] tabIcons = {
            R.drawable.ic_inbox,
            R.drawable.ic_sent
    };
    RelativeLayout composeLayout;

    /**
     * Assumes the pager adapter has at least two pages; with fewer, getTabAt(1) returns null and
     * setting its view throws. It runs after setupWithViewPager, which creates the tabs that these
     * custom views are attached to.
     */
    private void setupTabs() {
        RelativeLayout tab1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView textView = tab1.findViewById(R.id.tab);
        textView.setText("HOMEWORK");
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_work, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tab1);

        // Each tab gets its own inflated view, because one view cannot belong to two tabs.
        RelativeLayout tab2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView textView1 = tab2.findViewById(R.id.tab);
        textView1.setText("ASSIGNMENTS");
        textView1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.assign, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab2);
    }

    /**
     * The order of addFragment calls sets the page order, so the homework page is at position 0
     * and assignments at position 1, matching the tab indexes used in setupTabs.
     */
    private void setupHomeworkPager(ViewPager viewPager) {
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeworkListFragment(), "HOMEWORK");
        adapter.addFragment(new AssignmentsFragment(), "ASSIGNMENT");
        viewPager.setAdapter(adapter);
    }

    /**
     * Replaces the current adapter with a single-page one; the tab strip is hidden by the caller,
     * so only this page is visible.
     */
    private void setupAssignmentPager(ViewPager viewPager) {
        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(new AssignmentsFragment(), "ASSIGNMENT");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        HomeWorkTabsActivity.this.finish();
        startActivity(new Intent(this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        // Installs a VM policy built with no options, replacing any earlier VM policy for the
        // process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("HOMEWORK");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        viewPager = findViewById(R.id.viewpager);
        setupHomeworkPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        composeLayout=findViewById(R.id.compose_rlay);
        // The compose area from the shared layout is never used on this screen.
        composeLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        // Any extras at all, whatever their keys, switch the screen into assignments-only mode.
        if (!(intent.getExtras() == null)) {
            String type= getIntent().getStringExtra("type");
            // This runs after the two-tab setup, so the default pager is built first and then
            // replaced.
            setupAssignmentPager(viewPager);
            tabLayout.setVisibility(View.GONE);
            actionBar.setTitle("ASSIGNMENTS");

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it also opens GridActivity.
            case android.R.id.home:
                    HomeWorkTabsActivity.this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment grows together, so index i in
     * one always matches index i in the other. Every page is added before the adapter is set on
     * the pager.
     */
    class TabFragmentAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance that was added in advance; the pager asks for it only when that
            // page's fragment is not already held by the fragment manager.
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
