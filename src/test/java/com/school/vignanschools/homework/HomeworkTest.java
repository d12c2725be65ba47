/*
 * Covers the homework screen's two tab pages, homework by day and assignments, after @Before has
 * logged in. page finds a tab's fragment by the tag a FragmentPagerAdapter gives it,
 * android:switcher:<pager id>:<position>, and text reads a TextView only while it is visible, so
 * hidden fields compare as empty. The tests expand a day group and read its nested ListView,
 * follow an assignment download to a view intent, open the assignments-only mode, and rewrite the
 * SchoolParent table to pick a student for whom both pages show their no-data layout.
 */
package com.school.vignanschools.homework;

import static com.school.vignanschools.SchoolServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;

import com.school.vignanschools.GridActivity;
import com.school.vignanschools.LoginHelper;
import com.school.vignanschools.R;
import com.school.vignanschools.SchoolServer;
import com.school.vignanschools.activities.HomeWorkTabsActivity;

import java.io.File;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    GridActivity home;

    @Before
    public void logIn() {
        // Each test starts logged in, which also leaves the SchoolParent table that the last test
        // edits.
        home = LoginHelper.logIn();
    }

    static View page(HomeWorkTabsActivity activity, int position) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        // Null until the pager has created that page's fragment, which is why callers poll on it.
        return f == null ? null : f.getView();
    }

    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // A hidden view reads as empty, so a missing homework part shows as an empty field in the
        // joined strings, e.g. "Science||ClassWork - ...".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void homeworkTabShowsDaysNewestFirstWithSubjectRows() {
        ((GridView) home.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        // Grid position 0 is the HOMEWORK tile; performItemClick with a null view calls the grid's
        // item listener directly.
        HomeWorkTabsActivity activity = LoginHelper.next(home, HomeWorkTabsActivity.class);
        // Two children means both day groups are shown, both collapsed.
        waitUntil(() -> page(activity, 0) != null && ((ExpandableListView) page(activity, 0).findViewById(R.id.list)).getChildCount() == 2);
        ExpandableListView list = page(activity, 0).findViewById(R.id.list);
        assertEquals("15/12/2026", text(list.getChildAt(0), R.id.textViewName));
        assertEquals("14/12/2026", text(list.getChildAt(1), R.id.textViewName));

        // Expanding group 1, the older day, adds its child row below it, so the list then has
        // three children and the child is at index 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        waitUntil(() -> list.getChildCount() == 3);
        ListView rows = list.getChildAt(2).findViewById(R.id.list);
        assertEquals("Mathematics|HomeWork - Exercise 4.2, sums 1 to 10|ClassWork - Adding fractions with unlike denominators",
                text(rows.getChildAt(0), R.id.textViewTitle) + "|" + text(rows.getChildAt(0), R.id.textViewTitle2) + "|" + text(rows.getChildAt(0), R.id.textViewTitle3));
        assertEquals("Science||ClassWork - Parts of a plant cell",
                text(rows.getChildAt(1), R.id.textViewTitle) + "|" + text(rows.getChildAt(1), R.id.textViewTitle2) + "|" + text(rows.getChildAt(1), R.id.textViewTitle3));
        // On homework rows the second arrow is hidden; on assignment rows it is the download
        // button clicked below.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.imageSecondArrow).getVisibility());
    }

    @Test
    public void assignmentsTabDownloadsAndOpensTheFile() {
        // Built directly, without going through the home grid; the assignments are on page 1.
        HomeWorkTabsActivity activity = Robolectric.buildActivity(HomeWorkTabsActivity.class).setup().get();
        waitUntil(() -> page(activity, 1) != null && ((ExpandableListView) page(activity, 1).findViewById(R.id.list)).getChildCount() == 2);
        ExpandableListView list = page(activity, 1).findViewById(R.id.list);
        assertEquals("09/12/2026", text(list.getChildAt(0), R.id.textViewName));
        // Expanding group 0 puts its child at index 1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitUntil(() -> list.getChildCount() == 3);
        ListView rows = list.getChildAt(1).findViewById(R.id.list);
        assertEquals("Mathematics|Fractions worksheet", text(rows.getChildAt(0), R.id.textViewTitle) + "|" + text(rows.getChildAt(0), R.id.textViewTitle2));

        rows.getChildAt(0).findViewById(R.id.imageSecondArrow).performClick();
        // The viewer starts only after the file is saved, so the start is polled with peek and
        // taken afterwards.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf", view.getAction() + " " + view.getType());
        // The download must be a non-empty file at this path under the external cache folder.
        File saved = new File(activity.getExternalCacheDir(), "Learnbridge/AssignmentFiles/hw_fractions_worksheet.pdf");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void assignmentsOnlyModeShowsOnePage() {
        // The "type" extra set to "assignment" switches the screen to assignments only: the title
        // changes, the tabs are hidden and the pager has one page.
        HomeWorkTabsActivity activity = Robolectric.buildActivity(HomeWorkTabsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeWorkTabsActivity.class).putExtra("type", "assignment")).setup().get();
        assertEquals("ASSIGNMENTS", activity.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tabs).getVisibility());
        waitUntil(() -> page(activity, 0) != null && ((ExpandableListView) page(activity, 0).findViewById(R.id.list)).getChildCount() == 2);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void noHomeworkAndRefusedAssignmentsShowTheNoDataLayout() {
        // Rewrites the stored login to student 102 in class 9 with another password. For these
        // values the homework page has no data and the assignments request is refused, and both
        // must end in the no-data layout.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null);
        db.execSQL("update SchoolParent set student_id = '102', class_id = '9', upwd = 'old-password'");
        db.close();
        HomeWorkTabsActivity activity = Robolectric.buildActivity(HomeWorkTabsActivity.class).setup().get();
        for (int tab = 0; tab < 2; tab++) {
            View page = page(activity, tab);
            // Each page must show its no-data layout (rllay) and hide the content layout
            // (linerLay2).
            waitUntil(() -> page.findViewById(R.id.rllay).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.linerLay2).getVisibility());
        }
        assertEquals("Homework Not Available", text(page(activity, 0), R.id.tvnoData));
        assertEquals("Assignments Not Available", text(page(activity, 1), R.id.tvnoData));
    }
}
