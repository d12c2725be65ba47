/*
 * Robolectric tests of the progress report screen, reached from the home tile. They cover its list
 * of report files, which download and open in a viewer, the bar chart of one exam's marks, the
 * board's graph page, and the empty state for a student with no results. Waiting uses waitUntil,
 * which runs due tasks on the main looper without moving its clock.
 */
package com.school.vignanschools;

import static com.school.vignanschools.SchoolServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.school.vignanschools.activities.ProgressnewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ProgressReportTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /** Logs in (switched to Ravi Rao, 102, when asked) and taps PROGRESS REPORT. */
    private static ProgressnewActivity results(boolean ravi) {
        GridActivity home = ravi ? LoginHelper.logInAsSecondStudent() : LoginHelper.logIn();
        return LoginHelper.openTile(home, "PROGRESS REPORT", ProgressnewActivity.class);
    }

    /**
     * Copies the values of a data set's entries in order, so a single bar can be read by index.
     */
    private static float[] values(BarDataSet set) {
        float[] values = new float[set.getEntries().size()];
        for (int i = 0; i < values.length; i++) values[i] = set.getEntries().get(i).getVal();
        return values;
    }

    @Test
    public void resultsListReportFilesThatDownloadAndOpen() throws Exception {
        ProgressnewActivity screen = results(false);
        ListView list = screen.findViewById(R.id.report_list);
        waitUntil(() -> list.getAdapter() != null);
        // The first student has two reports.
        assertEquals(2, list.getAdapter().getCount());
        // The row is made straight from the adapter rather than read from a laid-out list.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Half Yearly Report Card", ((TextView) row.findViewById(R.id.showcase_title)).getText().toString());

        row.findViewById(R.id.showcase_image).performClick();
        // The download runs before the viewer is started, so the test waits for the start.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets a content URI from the app's file provider. The space in the folder name
        // is encoded as %20.
        assertEquals("content://com.school.vignanschools.GenericFileProvider/external_cache/Vignan%20Schools/Invoices/report_101_halfyearly.pdf",
                view.getData().toString());
        File file = new File(screen.getExternalCacheDir(), "Vignan Schools/Invoices/report_101_halfyearly.pdf");
        // ISO-8859-1 maps every byte to exactly one char, so the PDF's plain text can be searched
        // whatever its other bytes are.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).contains("Half Yearly Report Card"));
    }

    @Test
    public void barChartOfTheChosenExam() {
        ProgressnewActivity screen = results(false);
        // The graph buttons become visible only once results have loaded.
        waitUntil(() -> screen.findViewById(R.id.graph_buttons).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_bar_chart).performClick();
        Graph_updated chartScreen = LoginHelper.next(screen, Graph_updated.class);
        Spinner exams = chartScreen.findViewById(R.id.terms);
        // Three exams are listed, and Quarterly is the one selected at first.
        assertEquals(3, exams.getAdapter().getCount());
        assertEquals("Quarterly", exams.getSelectedItem());
        // Running the looper lets the chart fill in for the current selection.
        ShadowLooper.idleMainLooper();
        BarChart chart = chartScreen.findViewById(R.id.chart);
        // The chart's data is read from its field by reflection.
        BarData data = ReflectionHelpers.getField(chart, "data");
        assertEquals("[Mathematics, Science, English]", data.getXVals().toString());
        // Only the first data set's label is checked. The first value of each of the three sets is
        // checked below.
        assertEquals("Student Scored", data.getDataSets().get(0).getLabel());
        assertEquals(78.5f, values(data.getDataSets().get(0))[0], 0.001f);
        assertEquals(64.25f, values(data.getDataSets().get(1))[0], 0.001f);
        assertEquals(98f, values(data.getDataSets().get(2))[0], 0.001f);

        // Choosing the third exam redraws the chart, now with two subjects.
        exams.setSelection(2);
        ShadowLooper.idleMainLooper();
        BarData halfYearly = ReflectionHelpers.getField(chart, "data");
        assertEquals("[Mathematics, Science]", halfYearly.getXVals().toString());
        assertEquals(88.5f, values(halfYearly.getDataSets().get(0))[1], 0.001f);
    }

    @Test
    public void graphPageOfTheBoard() throws Exception {
        ProgressnewActivity screen = results(false);
        waitUntil(() -> screen.findViewById(R.id.graph_buttons).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.btn_graph_page).performClick();
        // LoginHelper.next builds the screen that the click started.
        GraphView page = LoginHelper.next(screen, GraphView.class);
        // the board's page, its credentials posted in the body: no address carrying them is loaded
        assertEquals("http://127.0.0.1:8080/get-cbse-graph.php", ReflectionHelpers.getField(page, "url"));
        // The web view has loaded no URL, matching the comment above.
        assertNull(shadowOf((WebView) page.findViewById(R.id.parent_webView1)).getLastLoadedUrl());
    }

    @Test
    public void studentWithoutResultsSeesNoData() {
        // The second student has no results, so the no-data view shows and the graph buttons stay
        // hidden.
        ProgressnewActivity screen = results(true);
        waitUntil(() -> screen.findViewById(R.id.laynoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.graph_buttons).getVisibility());
    }
}
