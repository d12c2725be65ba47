package com.school.vignanschools.activities;

/** Bare stand-in while issue 11 is open (see pom.xml): delete it when the real screen compiles. */
public class ProgressnewActivity extends android.app.Activity {
}
