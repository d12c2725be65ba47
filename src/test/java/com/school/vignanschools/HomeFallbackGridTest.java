/*
 * Runs the home screen against a server whose module list holds only a module id this app does not
 * know, then taps each cell of the resulting built-in grid in order. For each tap it checks the
 * class the started intent names. Cells 9 and 21 start only after a server reply, so the loop
 * waits for those two, and cell 21 opens a web page rather than an app screen.
 */
package com.school.vignanschools;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonParser;
import com.school.vignanschools.activities.HomeWorkTabsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen when the school's menu lists no module this app knows: the built-in grid. */
@RunWith(RobolectricTestRunner.class)
public class HomeFallbackGridTest {
    /**
     * JsonObject.add replaces the existing "1" entry, so the served module list holds only module
     * 99.
     */
    @ClassRule
    public static SchoolServer server = new SchoolServer(data -> data.getAsJsonObject("home").getAsJsonObject("modules")
            .add("1", JsonParser.parseString("[{\"module_id\": 99, \"restriction\": \"no\"}]")));

    @Test
    public void builtInGridOpensEachScreen() {
        GridActivity home = LoginHelper.logIn();
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(23, grid.getAdapter().getCount());
        // Measure specs of 0 are UNSPECIFIED; the layout at 1080 x 4000 creates the cell views
        // that getChildAt reads.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.tvNotifCount).getVisibility());
        // The index is the cell position; the entry at 21 is null because that cell opens a URL,
        // and the i == 21 branch never reads it.
        Class<?>[] screens = {HomeWorkTabsActivity.class, NotifTabsActivity.class, ShowCase_updated.class, Timetable.class,
                Examtimetable.class, Myprofile.class, com.school.vignanschools.calenderModule.Callendar_updated.class,
                Attendance.class, Parent_Settings.class, Transport.class, Fees_Act.class,
                com.school.vignanschools.activities.ProgressnewActivity.class, Menu.class,
                com.school.vignanschools.CircularsModule.CircularsActivity.class,
                com.school.vignanschools.SupportModule.PSupport_ViewOpenTickets.class,
                com.school.vignanschools.OnlineClasses.OnlineActivity.class,
                com.school.vignanschools.DigitalContent.DigitalContentActivity.class,
                com.school.vignanschools.OnlineAssesments.SubjectsListActivity.class,
                com.school.vignanschools.OnlineExams.OnlineExamsActivity.class, Connect_page.class,
                com.school.vignanschools.Products.CategoriesPage.class, null,
                com.school.vignanschools.AppointmentModuleNew.AppointmentActivity.class};
        for (int i = 0; i < screens.length; i++) {
            HomeExtrasTest.tap(home, i);
            // The other cells start their screens during the tap itself, so only these two need a
            // wait.
            if (i == 9 || i == 21) SchoolServer.waitUntil(() -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null);
            android.content.Intent next = LoginHelper.nextIntent(home);
            // The "cell i" message names the failing position when a class differs.
            if (i == 21) assertEquals("http://127.0.0.1:8080/files/chat.html", next.getDataString());
            else assertEquals("cell " + i, screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
