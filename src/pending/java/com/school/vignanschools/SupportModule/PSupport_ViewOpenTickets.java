package com.school.vignanschools.SupportModule;

/** Bare stand-in while issue 7 is open (see pom.xml): delete it when the real screen compiles. */
public class PSupport_ViewOpenTickets extends android.app.Activity {
}
