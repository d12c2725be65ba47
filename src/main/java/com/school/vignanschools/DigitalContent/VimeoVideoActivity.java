/*
 * Full-screen screen that loads the URL passed in the "video_id" extra into a WebView with
 * JavaScript enabled.
 */
package com.school.vignanschools.DigitalContent;

import android.Manifest;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.school.vignanschools.R;

public class VimeoVideoActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removing the title must come before setContentView, and the fullscreen flag hides the
        // status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_web);
        getSupportActionBar().hide();

        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, 111);
        webView = findViewById(R.id.videoView);

        // The extra is used directly as the URL to load.
        String videoUrl = getIntent().getStringExtra("video_id");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(videoUrl);
    }
}
