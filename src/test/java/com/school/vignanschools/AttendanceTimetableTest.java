/*
 * Opens the attendance, exam timetable, calendar and timetable screens for a logged-in student and
 * checks what they render from the server's data, including the empty cases for a student with no
 * records. Most tests log in through LoginHelper and open a home tile. Attendance and Timetable
 * are built directly after the login, since they read the saved student. Lists are awaited with
 * SchoolServer's waitUntil or waitFor, and laidOut forces a measure and layout where a list would
 * otherwise report no children.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.openTile;
import static com.school.vignanschools.SchoolServer.waitFor;
import static com.school.vignanschools.LoginHelper.text;
import static com.school.vignanschools.SchoolServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.New_AttendanceModule.MonthReport;
import com.school.vignanschools.New_AttendanceModule.NewAttendanceActivity;
import com.school.vignanschools.calenderModule.Callendar_updated;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTimetableTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /**
     * Measures at an exact width of 1080 px and at most 4000 px high, then lays the view out at
     * its measured height, so a RecyclerView creates its rows without a visible window. It returns
     * the view so it can sit inside a boolean condition.
     */
    private static View laidOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    @Test
    public void monthlyAttendanceAndMonthReport() {
        NewAttendanceActivity screen = openTile(LoginHelper.logIn(), "ATTENDANCE", NewAttendanceActivity.class);
        RecyclerView months = screen.findViewById(R.id.attandence_recycle);
        // laidOut(months) != null is always true; it is there only to force a layout on each poll
        // before the two month rows are counted.
        waitFor(() -> months.getAdapter() != null && laidOut(months) != null && months.getChildCount() == 2);
        assertEquals("6", text(screen.getWindow().getDecorView(), R.id.newpresent));
        assertEquals("8", text(screen.getWindow().getDecorView(), R.id.newtotlworking));
        // 6 present out of 8 working days gives 6 / 8 = 75.00 percent, shown with two decimals.
        assertEquals("75.00", text(screen.getWindow().getDecorView(), R.id.newpercentage));
        View august = months.getChildAt(1);
        assertEquals("August 2026", text(august, R.id.month));
        assertEquals("75.00", text(august, R.id.percentage));
        // Clicking the month label, not the whole row, opens that month's MonthReport.
        august.findViewById(R.id.month).performClick();

        MonthReport report = LoginHelper.next(screen, MonthReport.class);
        RecyclerView days = report.findViewById(R.id.recyler_dates);
        // Runs the pending main-looper tasks so the day rows are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, days.getAdapter().getItemCount());
        TextView absent = days.getChildAt(2).findViewById(R.id.present_txt);
        assertEquals("05-Aug-2026", text(days.getChildAt(2), R.id.date_txt));
        assertEquals("absent", absent.getText().toString());
        // Absent days are drawn in red (#FF0000) and present ones in green (#008000).
        assertEquals(Color.parseColor("#FF0000"), absent.getCurrentTextColor());
        assertEquals(Color.parseColor("#008000"), ((TextView) days.getChildAt(0).findViewById(R.id.present_txt)).getCurrentTextColor());

        // a month whose report does not parse shows no days (and does not crash)
        MonthReport empty = Robolectric.buildActivity(MonthReport.class,
                new Intent().putExtra("months", "May").putExtra("monthreport", "[]")).setup().get();
        // Both an empty JSON array and a missing monthreport extra must give an adapter with zero
        // items.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recyler_dates)).getAdapter().getItemCount());
        MonthReport none = Robolectric.buildActivity(MonthReport.class,
                new Intent().putExtra("months", "May")).setup().get();
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recyler_dates)).getAdapter().getItemCount());
    }

    @Test
    public void examTimetable() {
        Examtimetable screen = openTile(LoginHelper.logIn(), "EXAM TIMETABLE", Examtimetable.class);
        ListView exams = screen.findViewById(R.id.exam_list);
        waitUntil(() -> exams.getAdapter() != null);
        assertEquals(2, exams.getAdapter().getCount());
        // getView builds the row straight from the adapter, so the ListView never needs a layout
        // pass.
        View science = exams.getAdapter().getView(1, null, exams);
        assertEquals("Science", text(science, R.id.exam_subject));
        assertEquals("2026-09-22", text(science, R.id.exam_date));
        assertEquals("09:30 - 12:00", text(science, R.id.exam_time));
    }

    @Test
    public void calendarEventsHolidaysAndDetails() {
        Callendar_updated screen = openTile(LoginHelper.logIn(), "CALENDAR", Callendar_updated.class);
        ListView list = screen.findViewById(R.id.calendar_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        // Position 2 is the holiday; position 0 is an event, and each kind opens its own detail
        // screen.
        assertEquals("HOLIDAY", text(list.getAdapter().getView(2, null, list), R.id.calendar_kind));

        // An event opens FulldescofEventsHolidays and a holiday opens Full_desc_holidays; both
        // load their text asynchronously, hence the waits for a non-empty title.
        list.performItemClick(null, 0, 0);
        FulldescofEventsHolidays event = LoginHelper.next(screen, FulldescofEventsHolidays.class);
        waitUntil(() -> text(event.getWindow().getDecorView(), R.id.title).length() > 0);
        assertEquals("Annual Sports Day", text(event.getWindow().getDecorView(), R.id.title));
        assertEquals("16:00", text(event.getWindow().getDecorView(), R.id.endtime));

        list.performItemClick(null, 2, 2);
        Full_desc_holidays holiday = LoginHelper.next(screen, Full_desc_holidays.class);
        waitUntil(() -> text(holiday.getWindow().getDecorView(), R.id.title).length() > 0);
        assertEquals("School closed for Christmas.", text(holiday.getWindow().getDecorView(), R.id.desc));
    }

    @Test
    public void absentDatesListed() {
        LoginHelper.logIn();
        Attendance screen = Robolectric.buildActivity(Attendance.class).setup().get(); // the fallback grid's cell
        ListView list = screen.findViewById(R.id.evhlist);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-07-02", text(list.getAdapter().getView(0, null, list), R.id.atnd));
        // The no-data layout stays hidden when the student has absent dates.
        assertEquals(View.GONE, screen.findViewById(R.id.laynoData).getVisibility());
    }

    @Test
    public void timetableImage() {
        TimetableUpdatedActivity screen = openTile(LoginHelper.logIn(), "TIME TABLE", TimetableUpdatedActivity.class);
        // The shimmer layout hides once loading ends whatever the outcome; the zoom and no-data
        // layouts then show which case occurred.
        waitFor(() -> screen.findViewById(R.id.shimmLay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ZoomLay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.nodataLay_).getVisibility());
        ImageView image = screen.findViewById(R.id.timetable_image);
        // Waits until the drawable is a bitmap 64 px wide, the width the test expects of the
        // timetable image from the server.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
    }

    @Test
    public void timetableByDay() {
        LoginHelper.logIn();
        // visible() attaches the window so the ExpandableListView lays out its groups as child
        // views.
        Timetable screen = Robolectric.buildActivity(Timetable.class).setup().visible().get(); // the fallback grid's cell
        ExpandableListView days = screen.findViewById(R.id.expandlist);
        waitUntil(() -> days.getExpandableListAdapter() != null && days.getChildCount() == 2);
        assertEquals("Tuesday", text(days.getChildAt(1), R.id.textViewName1));
        // Expanding group 1 inserts its child row right after it, so child view 2 holds Tuesday's
        // ListView of periods.
        days.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView periods = days.getChildAt(2).findViewById(R.id.listt);
        assertEquals(2, periods.getChildCount());
        View telugu = periods.getChildAt(1);
        assertEquals("Telugu", text(telugu, R.id.textViewTitle11));
        assertEquals("V. Rao", text(telugu, R.id.textViewTitle22));
        // Upper-casing accepts the time whatever case the screen uses for AM and PM.
        assertEquals("01:15 PM", text(telugu, R.id.textViewTitle3).toUpperCase());
        assertEquals("02:00 PM", text(telugu, R.id.textViewTitle4).toUpperCase());
    }

    @Test
    public void studentWithoutRecordsSeesNoDataOrMessage() {
        // The second student has no attendance, timetable or absence records on the server.
        GridActivity home = LoginHelper.logInAsSecondStudent();
        Attendance absents = Robolectric.buildActivity(Attendance.class).setup().get();
        waitUntil(() -> absents.findViewById(R.id.laynoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, absents.findViewById(R.id.evhlist).getVisibility());

        openTile(home, "ATTENDANCE", NewAttendanceActivity.class);
        // Attendance reports having no data with a toast, not with a layout.
        waitFor(() -> "No Attendance Details Available".equals(ShadowToast.getTextOfLatestToast()));

        TimetableUpdatedActivity image = openTile(home, "TIME TABLE", TimetableUpdatedActivity.class);
        waitFor(() -> image.findViewById(R.id.shimmLay).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, image.findViewById(R.id.nodataLay_).getVisibility());
    }
}
