/*
 * Shows one remote image whose URL arrives in the imageUrl extra, for example a question's
 * reference image tapped on the exam screen; Glide loads it and shows the background drawable
 * until the download finishes.
 */
package com.school.vignanschools.OnlineObjectives;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.school.vignanschools.R;

public class ImageZoomActivity extends androidx.appcompat.app.AppCompatActivity {

    String imageUrl;
    ImageView zoomImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoom);
        // The action bar is hidden so the image takes the whole window.
        getSupportActionBar().hide();
        imageUrl = getIntent().getStringExtra("imageUrl");
        zoomImage = findViewById(R.id.ivZoom);
        com.bumptech.glide.Glide.with(getApplicationContext()).asBitmap().load(imageUrl).placeholder(R.drawable.background).into(zoomImage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
