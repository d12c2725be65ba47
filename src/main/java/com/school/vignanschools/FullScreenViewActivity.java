package com.school.vignanschools;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class FullScreenViewActivity extends BaseActivity {

	// Declare Variables
	private ViewPager pager;
	private String showcaseString;

	private String postImagesUrl = serverConfig.getBaseUrl() + "get-post-images.php";

	private Parent_Showcase showcase;

	ArrayList<String> tempList = new ArrayList<String>();

	StringBuilder builder = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		pager = (ViewPager) findViewById(R.id.pager);

		showcase = new Parent_Showcase();

		// Get intent data
		Intent i = getIntent();

		int checkPosition = i.getIntExtra("position",0);

		showcaseString = i.getStringExtra("showcase");

		showcaseString = Parent_Showcase.showcaseData.toString();

	}

}
