package com.school.vignanschools.CircularsModule;

/** Bare stand-in while issue 14 is open (see pom.xml): delete it when the real screen compiles. */
public class CircularsActivity extends android.app.Activity {
}
