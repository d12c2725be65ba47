/*
 * Shows a pager of images with a title, all taken from intent extras. title_head sets the action
 * bar, title fills the text view, the images string is split on commas into one page per name, and
 * Image_url is passed to ImagePagerAdapter as the base location.
 */
package com.school.vignanschools;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.school.vignanschools.adapter.ImagePagerAdapter;

/** Pages through images full screen: "images" (comma-separated names) under the "Image_url" folder. */
public class Showcase_image_gallery extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_gallery);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title_head"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title);
        ViewPager pager = findViewById(R.id.pager);
        // The images extra has to be present, since split is called on it directly. One name
        // without commas gives a single page.
        pager.setAdapter(new ImagePagerAdapter(this, getIntent().getStringExtra("images").split(","), title,
                getIntent().getStringExtra("Image_url")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation acts like the Back button.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
