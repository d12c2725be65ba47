package com.school.vignanschools.MobileLogin;

import com.school.vignanschools.BaseActivity;

public class ParentLogin_SingleSchool extends BaseActivity {
}
