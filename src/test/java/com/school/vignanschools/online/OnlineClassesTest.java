/*
 * Tests the online classes screen under Robolectric: the class list loaded from the SchoolServer
 * rule, its refresh button, the three outcomes of the join button, and the attendance screen. It
 * also holds openTile and rowText, which the assessments and exams tests use to reach a home tile
 * and to read a label from a list row. Each test logs in afresh through openTile. Every list check
 * first waits for the expected number of laid-out rows, since rows arrive only after the server
 * answers.
 */
package com.school.vignanschools.online;

import static com.school.vignanschools.SchoolServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.LoginHelper;
import com.school.vignanschools.OnlineClasses.Attendance.OnlineViewAttendanceActivity;
import com.school.vignanschools.OnlineClasses.OnlineActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.SchoolServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OnlineClassesTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /** Logs in through the real screens and taps the named tile of the home grid; returns the screen it starts. */
    static <T extends Activity> T openTile(String name, Class<T> type) {
        T screen = LoginHelper.openTile(LoginHelper.logIn(), name, type);
        shadowOf(screen).clearNextStartedActivities(); // the home screen's own requests
        return screen;
    }

    /**
     * Reads the text of the view with the given id in the row at position. The row must be laid
     * out, or findViewHolderForAdapterPosition returns null and this throws NullPointerException.
     * The view must also be a TextView, or the cast fails.
     */
    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsClassesAndRefreshes() {
        OnlineActivity screen = openTile("ONLINE CLASSES", OnlineActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_subjects);
        // The test expects three classes, with Mathematics first.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Mathematics", rowText(list, 0, R.id.subject_name));
        assertEquals("Teacher : Lakshmi", rowText(list, 0, R.id.teacher_name));
        assertEquals("10:00 - 10:45", rowText(list, 0, R.id.timings));
        assertEquals("2026-12-15", rowText(list, 2, R.id.incoming_date));
        // Refresh is expected to set a new adapter rather than reuse this one. Keeping the old
        // reference lets the wait tell the reloaded list apart from the first one already on
        // screen.
        RecyclerView.Adapter<?> first = list.getAdapter();
        screen.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> list.getAdapter() != first && list.getChildCount() == 3);
        // The shimmer placeholder must be hidden again once the reload finishes.
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerFrame).getVisibility());
    }

    @Test
    public void joinOpensLinkOrSaysWhyNotAndAttendanceListsIt() {
        OnlineActivity screen = openTile("ONLINE CLASSES", OnlineActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_subjects);
        waitFor(() -> list.getChildCount() == 3);
        // Each of the three rows takes a different path. The third row only shows a toast that the
        // class is not available or completed.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.join_btn).performClick();
        assertEquals("Class Not Available / Completed", ShadowToast.getTextOfLatestToast());
        // The second row's link is refused, and the reason comes in a platform AlertDialog, which
        // ShadowAlertDialog can report.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.join_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid Url, Please contact School Admin", shadowOf(dialog).getMessage().toString());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.join_btn).performClick();
        // The first row's link opens through a view intent after a wait. getNextStartedActivity
        // then takes it off the queue, so the attendance intent comes next.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://meet.vignan.test/maths-7a", link.getDataString());

        screen.findViewById(R.id.btnAttendance).performClick();
        // The test takes the attendance intent with no wait, so the button must start its screen
        // at once. The intent is replayed into a real OnlineViewAttendanceActivity through
        // buildActivity.
        Intent open = shadowOf(screen).getNextStartedActivity();
        OnlineViewAttendanceActivity attendance = Robolectric.buildActivity(OnlineViewAttendanceActivity.class, open).setup().get();
        RecyclerView rows = attendance.findViewById(R.id.rvAttendanceOnline);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals("Science", rowText(rows, 0, R.id.subject_name));
        assertEquals("Mathematics", rowText(rows, 1, R.id.subject_name));
        // In attendance rows the join_btn view holds the status, which is Present for the first
        // row.
        assertEquals("Present", rowText(rows, 0, R.id.join_btn));
        assertTrue(attendance.getSupportActionBar().isShowing());
    }
}
