package com.school.vignanschools.OnlineAssesments;

/** Bare stand-in while issue 13 is open (see pom.xml): delete it when the real screen compiles. */
public class SubjectsListActivity extends android.app.Activity {
}
