package com.school.vignanschools;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.school.vignanschools.config.AppConfig;

/** Base of the app's screens: its settings and itself as a Context. */
public class BaseActivity extends AppCompatActivity {
    protected AppConfig appConfig = new AppConfig(this);
    protected Context context = this;
}
