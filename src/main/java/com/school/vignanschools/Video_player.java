/*
 * Hides the status bar with the fullscreen window flag and the action bar, then points the
 * layout's WebView at the YouTube embed page for the given code.
 */
package com.school.vignanschools;

import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays a showcase video (its YouTube code, the "code" extra) full screen in a WebView. */
public class Video_player extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web);
        getSupportActionBar().hide();

        webView = findViewById(R.id.videoView);
        // The embed page's player runs on JavaScript, so without this the video would not play.
        webView.getSettings().setJavaScriptEnabled(true);
        // With no "code" extra, concatenation appends the text "null" to the embed address.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("code"));
    }
}
