/*
 * Checks the digital content screen's subject and chapter filters and its two kinds of item: a PDF
 * opened by a view intent through GenericFileProvider, and a video link handed to
 * VimeoVideoActivity, whose WebView loads it. The first test reaches the screen through
 * OnlineClassesTest.openTile; the second writes a SchoolParent row directly, so the screen starts
 * for a class with no content. The w360dp-h800dp qualifier gives a taller screen, and the child
 * counts assume that every item is laid out as a child.
 */
package com.school.vignanschools.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.DigitalContent.DigitalContentActivity;
import com.school.vignanschools.DigitalContent.VimeoVideoActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.SchoolServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class DigitalContentTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    static String titleAt(RecyclerView list, int position) {
        // Reads a row that is laid out, so the position must be on screen.
        return ((TextView) list.getChildAt(position).findViewById(R.id.tvContentTitle)).getText().toString();
    }

    @Test
    public void filtersBySubjectAndChapterAndOpensItems() {
        DigitalContentActivity screen = OnlineClassesTest.openTile("DIGITAL CONTENT", DigitalContentActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvDigitalContent);
        Spinner subjects = screen.findViewById(R.id.spSubjects), chapters = screen.findViewById(R.id.spChapters);
        // With no filter the list shows five items, the fractions notes first.
        SchoolServer.waitFor(() -> list.getChildCount() == 5);
        assertEquals("Fractions notes", titleAt(list, 0));
        assertEquals(3, subjects.getCount());

        // Choosing a subject reloads both the list and the chapter spinner.
        subjects.setSelection(2);
        SchoolServer.waitFor(() -> list.getChildCount() == 2 && chapters.getCount() == 2);
        assertEquals("Parts of a plant", titleAt(list, 0));
        // For subject 2 the spinner has two entries, with "Plants" at position 1.
        assertEquals("Plants", chapters.getItemAtPosition(1));

        // Subject 1 has three chapter entries, and chapter 1 leaves two items.
        subjects.setSelection(1);
        SchoolServer.waitFor(() -> chapters.getCount() == 3);
        chapters.setSelection(1);
        SchoolServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Fractions worksheet", titleAt(list, 1));

        Application app = RuntimeEnvironment.getApplication();
        // Clicking the PDF item is followed by a polled wait, because the viewer intent is not
        // recorded straight away.
        list.getChildAt(0).performClick();
        SchoolServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        // A content Uri from the provider for the file in the external cache, with the space in
        // the folder name encoded as %20.
        assertEquals("content://com.school.vignanschools.GenericFileProvider/external_cache/Vignan%20Schools/DigitalContent/dc_fractions.pdf", pdf.getDataString());

        chapters.setSelection(2);
        SchoolServer.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        // The video item starts its screen straight away, with no wait, and the link travels in
        // the "video_id" extra.
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals("https://player.vimeo.com/video/76979871", video.getStringExtra("video_id"));
        // The player is built from that same intent, and its WebView must have loaded the link.
        WebView player = Robolectric.buildActivity(VimeoVideoActivity.class, video).setup().get().findViewById(R.id.videoView);
        assertEquals("https://player.vimeo.com/video/76979871", shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void noContentShowsNoDataLayout() {
        // the second student (class 9), whose class has no content yet, as the home screen's student switch leaves it
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null);
        // This test does not log in, so the table may not exist yet; IF NOT EXISTS leaves an
        // existing table as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT, school_id, student_id, mute, ulogin, class_id)");
        // One row with student 102 in class 9 gives the screen a student and class to ask for.
        db.execSQL("INSERT INTO SchoolParent(school_id, student_id, mute, ulogin, class_id) VALUES ('1', '102', '1', '1', '9')");
        db.close();
        DigitalContentActivity screen = Robolectric.buildActivity(DigitalContentActivity.class).setup().get();
        // The no-data layout is shown, while the content and shimmer views are hidden, once
        // loading has found nothing.
        SchoolServer.waitFor(() -> screen.findViewById(R.id.laynoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.liner_lay).getVisibility());
        assertTrue(screen.findViewById(R.id.shimmerFrame).getVisibility() == View.GONE);
    }
}
