package com.school.vignanschools.DigitalContent;

/** Bare stand-in while issue 12 is open (see pom.xml): delete it when the real screen compiles. */
public class DigitalContentActivity extends android.app.Activity {
}
