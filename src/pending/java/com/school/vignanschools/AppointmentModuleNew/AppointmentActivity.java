package com.school.vignanschools.AppointmentModuleNew;

/** Bare stand-in while issue 14 is open (see pom.xml): delete it when the real screen compiles. */
public class AppointmentActivity extends android.app.Activity {
}
