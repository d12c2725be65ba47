package com.school.vignanschools;

/** Bare stand-in while issue 14 is open (see pom.xml): delete it when the real screen compiles. */
public class ShowCase_updated extends android.app.Activity {
}
