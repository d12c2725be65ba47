/*
 * Robolectric tests of the notification screens, run against the stub school server that the class
 * rule starts once for the whole class. Before each test the @Before method logs in. The tests
 * then cover the inbox list, its search box and attachment download, the message detail screen,
 * sent items, compose, the tabbed screen and the push popup. When a screen starts another, the
 * test reads the intent from the shadow's recorded starts and builds the next screen from it,
 * because Robolectric only records a start and does not launch it. Server replies come back
 * asynchronously, so every check on loaded data first waits through SchoolServer.waitFor, which
 * also moves the main looper's clock forward.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.row;
import static com.school.vignanschools.LoginHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.school.vignanschools.NewNotifications.InboxNotificationsActivity;
import com.school.vignanschools.NewNotifications.SentItemsActivity;

import java.io.File;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The server process starts before the first test and stops after the last, so every test in
     * this class talks to the same process and the same data.
     */
    @ClassRule public static SchoolServer server = new SchoolServer();

    /**
     * The home screen that the login returns. It is replaced before each test, so no test reuses
     * another test's screen.
     */
    GridActivity home;

    @Before
    public void login() {
        home = LoginHelper.logIn();
    }

    /** Taps the NOTIFICATIONS tile of the home screen. */
    InboxNotificationsActivity openInbox() {
        // Clearing the recorded starts means that getNextStartedActivity in a test returns only
        // what the inbox itself starts later.
        InboxNotificationsActivity inbox = LoginHelper.openTile(home, "NOTIFICATIONS", InboxNotificationsActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return inbox;
    }

    /**
     * Finds the list by id and polls until its adapter exists and holds at least one row. The
     * adapter is set only after the server reply has been handled, so reading it earlier could
     * find null or zero rows.
     */
    static RecyclerView loadedList(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        SchoolServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void inboxListsSearchesAndGoesHome() {
        InboxNotificationsActivity inbox = openInbox();
        RecyclerView list = loadedList(inbox, R.id.rvInbox);
        // The seed inbox holds two messages, checked here by the sender of the first and the
        // subject of the second.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Meena", text(row(list, 0), R.id.tv_studentName));
        assertEquals("Holiday on Friday", text(row(list, 1), R.id.tvMsgSub));
        EditText search = inbox.findViewById(R.id.search_box);
        // The search filters the adapter with no wait in between, so the count is checked right
        // after setText. "festival" leaves one match.
        search.setText("festival");
        assertEquals(1, list.getAdapter().getItemCount());
        // Fetching the one remaining row checks that the filtered list can still bind it.
        row(list, 0);
        // An empty query brings back both messages.
        search.setText("");
        assertEquals(2, list.getAdapter().getItemCount());
        // The first message is drawn in a normal face, meaning it has been read. A null typeface
        // also counts as normal.
        Typeface read = ((TextView) row(list, 0).findViewById(R.id.tvMsgSub)).getTypeface();
        assertTrue(read == null || read.getStyle() == Typeface.NORMAL);
        // The home button finishes the inbox instead of starting another screen.
        inbox.findViewById(R.id.homebutton).performClick();
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void attachmentDownloadsAndOpens() {
        InboxNotificationsActivity inbox = openInbox();
        // The download button of the second message is visible.
        View download = row(loadedList(inbox, R.id.rvInbox), 1).findViewById(R.id.download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // The expected download path under the external cache dir. It is checked only after the
        // wait below.
        File file = new File(inbox.getExternalCacheDir() + "/Classbox/downloads", "holiday_notice.pdf");
        // The download does not finish within the click itself. peek leaves the intent in place,
        // so getNextStartedActivity can still take it.
        SchoolServer.waitFor(() -> shadowOf(inbox).peekNextStartedActivity() != null);
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // The file is handed to the viewer through a content URI, not a file path.
        assertEquals("content", open.getData().getScheme());
        assertTrue(file.length() > 0);
    }

    @Test
    public void readingOneMarksItRead() {
        // The inbox is built through a controller, not openInbox, so the test can later take it
        // through pause, stop, restart and resume.
        ActivityController<InboxNotificationsActivity> controller = Robolectric.buildActivity(InboxNotificationsActivity.class).setup();
        InboxNotificationsActivity inbox = controller.get();
        View unread = row(loadedList(inbox, R.id.rvInbox), 1);
        // A bold subject marks the second message as unread.
        assertEquals(Typeface.BOLD, ((TextView) unread.findViewById(R.id.tvMsgSub)).getTypeface().getStyle());
        unread.performClick();
        // Tapping the row starts the detail screen and tags the intent with where it came from.
        Intent open = shadowOf(inbox).getNextStartedActivity();
        assertEquals("inbox", open.getStringExtra("fromAct"));
        // The detail screen is built from the recorded intent and fetches the message; its subject
        // fills in only once the reply arrives.
        Parent_NotificationView view = Robolectric.buildActivity(Parent_NotificationView.class, open).setup().get();
        SchoolServer.waitFor(() -> text(view.getWindow().getDecorView(), R.id.tv_subject).length() > 0);
        assertEquals("From: Principal", text(view.getWindow().getDecorView(), R.id.tv_from));
        assertEquals("School remains closed on Friday for the festival.", text(view.getWindow().getDecorView(), R.id.tv_body));
        // Cycling the inbox through its lifecycle makes it reload. The reload installs a new
        // adapter, and the wait below compares against the old one to see that the new data has
        // arrived.
        controller.pause().stop().restart().start().resume();
        RecyclerView list = inbox.findViewById(R.id.rvInbox);
        RecyclerView.Adapter<?> before = list.getAdapter();
        SchoolServer.waitFor(() -> list.getAdapter() != before);
        Typeface read = ((TextView) row(list, 1).findViewById(R.id.tvMsgSub)).getTypeface();
        // After the reload the second message shows in a normal face, because opening it marked it
        // read.
        assertTrue(read == null || read.getStyle() == Typeface.NORMAL);

        // For this id the detail screen fails to load. It shows a toast and leaves the subject
        // empty.
        Parent_NotificationView wrong = Robolectric.buildActivity(Parent_NotificationView.class,
                new Intent(inbox, Parent_NotificationView.class).putExtra("fromAct", "inbox").putExtra("notification_id", "503")).setup().get();
        SchoolServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Unable to load the notification, Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(wrong.getWindow().getDecorView(), R.id.tv_subject));
    }

    @Test
    public void sentItemsFromTheInboxAction() {
        InboxNotificationsActivity inbox = openInbox();
        // The Sent Items view is not in the view tree at first, so the test waits until it
        // appears.
        SchoolServer.waitFor(() -> inbox.findViewById(R.id.tvAttendance) != null);
        assertEquals("Sent Items", text(inbox.getWindow().getDecorView(), R.id.tvAttendance));
        ((View) inbox.findViewById(R.id.tvAttendance).getParent()).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        SentItemsActivity sent = Robolectric.buildActivity(SentItemsActivity.class, next).setup().get();
        RecyclerView list = loadedList(sent, R.id.rvSentBox);
        // Sent items holds two entries, checked by the recipient of the first and the subject of
        // the second.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Meena", text(row(list, 0), R.id.tv_studentName));
        assertEquals("Leave request", text(row(list, 1), R.id.tvMsgSub));
    }

    @Test
    public void composeSendsToATeacherAndShowsInSentItems() {
        InboxNotificationsActivity inbox = openInbox();
        inbox.findViewById(R.id.layCompose).performClick();
        // The compose screen is built from the intent the compose button recorded.
        ComposeNotf compose = Robolectric.buildActivity(ComposeNotf.class, shadowOf(inbox).getNextStartedActivity()).setup().get();
        Spinner teachers = compose.findViewById(R.id.sp_teachers);
        SchoolServer.waitFor(() -> teachers.getAdapter() != null);
        // The teachers spinner fills in from the server with two entries. Selection 1 picks the
        // second.
        assertEquals(2, teachers.getAdapter().getCount());
        teachers.setSelection(1);
        ((EditText) compose.findViewById(R.id.et_subject)).setText("Science project");
        // With the message empty, send puts an error on the message field and keeps the screen
        // open.
        compose.findViewById(R.id.btn_send).performClick();
        assertEquals("Please enter a message", ((EditText) compose.findViewById(R.id.et_message)).getError().toString());
        assertFalse(compose.isFinishing());
        ((EditText) compose.findViewById(R.id.et_message)).setText("Which topics are allowed?");
        compose.findViewById(R.id.btn_send).performClick();
        // Once the message is filled in, the send goes to the server and the screen finishes when
        // it succeeds.
        SchoolServer.waitFor(compose::isFinishing);

        // A fresh sent-items screen lists the new message first, showing the chosen teacher's name
        // and the message text.
        SentItemsActivity sent = Robolectric.buildActivity(SentItemsActivity.class).setup().get();
        View row = row(loadedList(sent, R.id.rvSentBox), 0);
        assertEquals("Kiran", text(row, R.id.tv_studentName));
        assertEquals("Which topics are allowed?", text(row, R.id.tv_desc));
    }

    @Test
    public void tabsShowInboxAndSent() {
        // The tabbed screen has two tabs, and each tab's page in the ViewPager holds its own list.
        NotifTabsActivity tabs = Robolectric.buildActivity(NotifTabsActivity.class).setup().get();
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("SENT", text(tabLayout.getTabAt(1).getCustomView(), R.id.tab));
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // Both pages use the id rvNotifications, so each list is looked up inside its own pager
        // child.
        RecyclerView inbox = pager.getChildAt(0).findViewById(R.id.rvNotifications);
        RecyclerView sent = pager.getChildAt(1).findViewById(R.id.rvNotifications);
        SchoolServer.waitFor(() -> inbox.getAdapter() != null && sent.getAdapter() != null);
        assertEquals("Holiday on Friday", text(row(inbox, 1), R.id.tvMsgSub));
        assertEquals("Leave request", text(row(sent, 1), R.id.tvMsgSub));
        // The compose button here starts ComposeNotf, just as the inbox's compose button does.
        tabs.findViewById(R.id.compose_rlay).performClick();
        assertEquals(ComposeNotf.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void popupOpensShowcaseOrInbox() {
        // A push intent as a notification would deliver it, with the message text and an id.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), Notification_popup.class)
                .putExtra("msg", "New photos in the showcase").putExtra("notification_id", "showcase");
        Notification_popup popup = Robolectric.buildActivity(Notification_popup.class, push).setup().get();
        assertEquals("New photos in the showcase", text(popup.getWindow().getDecorView(), R.id.message));
        assertEquals("Vignan Schools - Notification", text(popup.getWindow().getDecorView(), R.id.schoolname));
        // For the id "showcase", submit opens the showcase screen with a "showcase" extra set to
        // "yes".
        popup.findViewById(R.id.submit).performClick();
        Intent next = shadowOf(popup).getNextStartedActivity();
        assertEquals(ShowCase_updated.class.getName(), next.getComponent().getClassName());
        assertEquals("yes", next.getStringExtra("showcase"));

        // putExtra replaces the earlier id on the same intent. With a numeric id, submit routes to
        // the inbox instead.
        popup = Robolectric.buildActivity(Notification_popup.class, push.putExtra("notification_id", "501")).setup().get();
        popup.findViewById(R.id.submit).performClick();
        next = shadowOf(popup).getNextStartedActivity();
        assertEquals(InboxNotificationsActivity.class.getName(), next.getComponent().getClassName());
        // The inbox must also build from that intent without failing.
        assertNotNull(Robolectric.buildActivity(InboxNotificationsActivity.class, next).setup().get());
    }
}
