package com.school.vignanschools;

/** Bare stand-in while issue 8 is open (see pom.xml): delete it when the real screen compiles. */
public class Attendance extends android.app.Activity {
}
