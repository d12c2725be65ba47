/*
 * Hosts the two submission pages, image uploads and PDF uploads, in a ViewPager shown under action
 * bar tabs. The two stay in step both ways: selecting a tab moves the pager in onTabSelected, and
 * swiping the pager selects the matching tab in onPageSelected. A custom action view in the menu
 * opens HwRemarksActivity, while the home arrow and the back button both finish this activity. On
 * restart the pager adapter is told its data changed.
 */
package com.school.vignanschools.HomeWorkReply;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.school.vignanschools.R;
import com.school.vignanschools.ViewHwRemarks.HwRemarksActivity;

public class HwReplyTabAct extends AppCompatActivity implements
		ActionBar.TabListener {

	private ActionBar actionBar;

	ViewPager pager;
	TabPagerAdapter adapter;

	// Tab titles
	private String[] tabTitles = { " Image Uploads",
			" Pdf Uploads" };
	/**
	 * Titles and icons are paired by index and must follow TabPagerAdapter's page order, 0 for
	 * images and 1 for PDFs; the loop below uses the title count, so this array must be at least
	 * as long.
	 */
	private int[] tabIcons = { R.drawable.photos,
			R.drawable.pdf_icon };

	@Override
	public void onBackPressed() {

		finish();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hw_reply);
		// Initilization
		pager = findViewById(R.id.pager);

		// The theme must provide an action bar, since every call below uses this result directly.
		actionBar = getSupportActionBar();

		ColorDrawable newColor = new ColorDrawable(ContextCompat.getColor(
				HwReplyTabAct.this, R.color.ab_bg));

		actionBar.setBackgroundDrawable(newColor);

		actionBar.setTitle("Submissions");

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);

		// Adding Adapter to ViewPager
		adapter = new TabPagerAdapter(getSupportFragmentManager());
		// The adapter is set before the tabs are added, so any onTabSelected call made while
		// adding tabs already has pages to move to.
		pager.setAdapter(adapter);

		actionBar.setHomeButtonEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS); // tab navigation mode

		// Adding Tabs
		for (int i = 0; i < tabTitles.length; i++) {
			// This activity is each tab's listener, so tab i always drives pager page i.
			actionBar.addTab(actionBar.newTab().setText(tabTitles[i])
					.setIcon(tabIcons[i]).setTabListener(this));

		}

		// Keep the selected tab in sync with the pager
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page index and tab index match because both follow the same order.
				actionBar.setSelectedNavigationItem(position);
			}
		});

	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,
			FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
												  FragmentTransaction ft) {

		pager.setCurrentItem(tab.getPosition());

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,
			FragmentTransaction ft) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_item, menu);


		// The menu item's action layout must have a LinearLayout root for this cast; a custom
		// action view does not send clicks to onOptionsItemSelected, so it needs its own listener.
		final LinearLayout actionViewLayout = (LinearLayout) menu.findItem(R.id.viewbtn).getActionView();

		actionViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				startActivity(new Intent(HwReplyTabAct.this, HwRemarksActivity.class));
			}
		});

		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {

			// The up arrow behaves like back, which here just finishes the activity.
			onBackPressed();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {

		// Runs when the user comes back to this stopped activity, for example after leaving
		// HwRemarksActivity.
		super.onRestart();
		// Refresh the pager adapter
		adapter.notifyDataSetChanged();

	}

}
