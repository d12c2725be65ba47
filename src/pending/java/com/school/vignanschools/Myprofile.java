package com.school.vignanschools;

/** Bare stand-in while issue 3 is open (see pom.xml): delete it when the real screen compiles. */
public class Myprofile extends android.app.Activity {
}
