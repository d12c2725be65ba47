package com.school.vignanschools;

public class SplashActivity extends BaseActivity {
}
