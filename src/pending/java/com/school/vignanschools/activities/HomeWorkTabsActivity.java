package com.school.vignanschools.activities;

/** Bare stand-in while issue 5 is open (see pom.xml): delete it when the real screen compiles. */
public class HomeWorkTabsActivity extends android.app.Activity {
}
