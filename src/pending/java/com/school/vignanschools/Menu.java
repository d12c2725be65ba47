package com.school.vignanschools;

/** Bare stand-in while issue 4 is open (see pom.xml): delete it when the real screen compiles. */
public class Menu extends android.app.Activity {
}
