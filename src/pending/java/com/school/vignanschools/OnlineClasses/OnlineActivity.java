package com.school.vignanschools.OnlineClasses;

/** Bare stand-in while issue 12 is open (see pom.xml): delete it when the real screen compiles. */
public class OnlineActivity extends android.app.Activity {
}
