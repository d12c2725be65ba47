/*
 * Shows a showcase's images full screen in a swipeable pager. onCreate posts the showcase id from
 * the intent. The reply's images array plus images_path then build the pager adapter, which jumps
 * to the tapped position.
 */
package com.school.vignanschools;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.school.vignanschools.adapter.ImagePagerAdapter;
import com.school.vignanschools.listeners.ResponseListener;
import com.school.vignanschools.network.JsonPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class FullScreenViewActivity extends BaseActivity {

	// Declare Variables
	private ViewPager pager;
	private String showcaseString;

	private String postImagesUrl = appConfig.getBaseUrl() + "get-post-images.php";

	private ShowCase_updated showcase;

	ArrayList<String> imageNames = new ArrayList<String>();

	StringBuilder builder = new StringBuilder();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen_view);

		pager = findViewById(R.id.pager);

		showcase = new ShowCase_updated();

		// Get intent data
		Intent i = getIntent();

		// Defaults to 0, the first image, when the caller passes no position.
		int checkPosition = i.getIntExtra("position",0);

		showcaseString = i.getStringExtra("showcase");

		JSONObject json = new JSONObject();
		try {
			json.put("showcase_id", showcaseString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new JsonPostTask(this, json, postImagesUrl, new ResponseListener() {
			@Override
			public void onResponse(String response) {
				// Any parse error leaves the pager without an adapter; the exception is only
				// printed.
				try {
					JSONObject reply = new JSONObject(response);
					JSONArray images = reply.getJSONArray("images");
					for (int j = 0; j < images.length(); j++) imageNames.add(images.getString(j));
					pager.setAdapter(new ImagePagerAdapter(FullScreenViewActivity.this, imageNames.toArray(new String[0]), "", reply.getString("images_path")));
					pager.setCurrentItem(checkPosition);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute();

	}

}
