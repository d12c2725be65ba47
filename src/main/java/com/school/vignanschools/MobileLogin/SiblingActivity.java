package com.school.vignanschools.MobileLogin;

import com.school.vignanschools.BaseActivity;

public class SiblingActivity extends BaseActivity {
}
