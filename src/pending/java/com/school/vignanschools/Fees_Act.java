package com.school.vignanschools;

/** Bare stand-in while issue 9 is open (see pom.xml): delete it when the real screen compiles. */
public class Fees_Act extends android.app.Activity {
}
