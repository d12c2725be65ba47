package com.school.vignanschools;

/** Bare stand-in while issue 6 is open (see pom.xml): delete it when the real screen compiles. */
public class NotifTabsActivity extends android.app.Activity {
}
