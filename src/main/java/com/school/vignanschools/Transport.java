package com.school.vignanschools;

public class Transport extends BaseActivity {
}
