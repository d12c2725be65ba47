package com.school.vignanschools.NewNotifications;

/** Bare stand-in while issue 6 is open (see pom.xml): delete it when the real screen compiles. */
public class InboxNotificationsActivity extends android.app.Activity {
}
