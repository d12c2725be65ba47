package com.school.vignanschools.calenderModule;

/** Bare stand-in while issue 8 is open (see pom.xml): delete it when the real screen compiles. */
public class Callendar_updated extends android.app.Activity {
}
