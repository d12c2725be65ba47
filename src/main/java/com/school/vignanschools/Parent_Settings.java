package com.school.vignanschools;

public class Parent_Settings extends BaseActivity {
}
