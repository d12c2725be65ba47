/*
 * Shows notifications in a two-page swipe view with INBOX and SENT tabs. setupViewPager fills a
 * pager adapter with one FirstTabFragment per folder. tabLayout.setupWithViewPager creates one tab
 * per page, and setupTabs then swaps in custom tab views with icons. A compose area opens
 * ComposeNotf, and Back or the up arrow finishes this screen and opens GridActivity.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class NotifTabsActivity extends AppCompatActivity {

    private ViewPager viewPager;

    private TabLayout tabLayout;
    private int[] tabIcons = {
            R.drawable.ic_inbox,
            R.drawable.ic_sent
    };
    RelativeLayout composeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_view_icon_text_tabs);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("NOTIFICATIONS");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds the tabs from it, and
        // setupTabs must follow, because it fetches tabs 0 and 1.
        setupViewPager(viewPager);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupTabs();
        composeLayout = findViewById(R.id.compose_rlay);
        composeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent compose = new Intent(NotifTabsActivity.this,ComposeNotf.class);
                startActivity(compose);
            }
        });
    }

    private void setupTabs() {

        // Each tab gets its own inflated copy of custom_tab, with text and a left icon; the custom
        // view replaces the tab's default label.
        RelativeLayout tabOne = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tab = tabOne.findViewById(R.id.tab);
        tab.setText("INBOX");
        tab.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_inbox, 0, 0, 0);
        // Index 0 is the inbox page only because setupViewPager adds the inbox fragment first.
        tabLayout.getTabAt(0).setCustomView(tabOne);

        RelativeLayout tab_sent = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        TextView tab2 = tab_sent.findViewById(R.id.tab);
        tab2.setText("SENT");
        tab2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sent, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tab_sent);

    }


    private void setupViewPager(ViewPager viewPager) {
        FragmentTitlePagerAdapter adapter = new FragmentTitlePagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls fixes page positions: inbox at 0, sent at 1.
        adapter.addFragment(FirstTabFragment.forFolder("inbox"), "INBOX");
        adapter.addFragment(FirstTabFragment.forFolder("sent"), "SENT");
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent mainMenu = new Intent(NotifTabsActivity.this,GridActivity.class);
        startActivity(mainMenu);
    }

    /**
     * Pages come from two parallel lists, where titles[i] names fragments[i]. getCount follows
     * fragments only; addFragment adds to both, so they stay the same length.
     */
    class FragmentTitlePagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<Fragment>();
        private final List<String> titles = new ArrayList<String>();

        public FragmentTitlePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position with no title throws IndexOutOfBoundsException; titles and fragments stay
            // equal in length only because addFragment adds to both.
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }

    /**
     * The up arrow takes the same path as the Back key.
     */
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
