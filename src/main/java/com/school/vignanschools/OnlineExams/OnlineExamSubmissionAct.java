/*
 * Hosts the exam-submission screen: a ViewPager fed by ExamsPagerAdapter, plus action-bar tabs for
 * the same two pages. The two stay in step both ways. Picking a tab moves the pager through
 * onTabSelected, and swiping the pager selects the matching tab through the page-change listener.
 * Back and the home arrow both just finish the activity.
 */
package com.school.vignanschools.OnlineExams;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.school.vignanschools.R;

public class OnlineExamSubmissionAct extends AppCompatActivity implements ActionBar.TabListener {

    ViewPager viewPager;
    ExamsPagerAdapter adapter;

    private ActionBar actionBar;

    /**
     * Parallel to tabIcons and to the pager's pages: entry i titles tab i, so both arrays need as
     * many entries as getCount returns.
     */
    private String[] tabTitles =
            {" Image Uploads", " Pdf Uploads"};

    private int[] tabIcons = {
            R.drawable.photos,
            R.drawable.pdf_icon};


    @Override
    public void onTabUnselected(ActionBar.Tab cTab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab cTab, FragmentTransaction ft) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab cTab, FragmentTransaction ft) {
        // Tab positions equal page indices because the tabs are added in page order.
        viewPager.setCurrentItem(cTab.getPosition());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_exam_submission);
        // Assigned before any tab is added, because onTabSelected uses viewPager as soon as a tab
        // is selected.
        viewPager = findViewById(R.id.pager);

        actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(
                androidx.core.content.ContextCompat.getColor(this, R.color.ab_bg));
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setTitle("Submissions");
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        adapter = new ExamsPagerAdapter(getSupportFragmentManager());


        viewPager.setAdapter(adapter);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The loop bound is tabTitles.length, so tabIcons must hold at least as many entries.
        for (int i = 0; i < tabTitles.length; i++) {
            actionBar.addTab(
                    actionBar.newTab().setText(tabTitles[i]).setIcon(tabIcons[i]).setTabListener(this));
        }


        viewPager.setOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // When the tab changes, onTabSelected runs and sets the pager to the page
                        // it already shows.
                        actionBar.setSelectedNavigationItem(arg0);
                    }
                });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {

            // The up arrow routes through onBackPressed, which here only finishes.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
