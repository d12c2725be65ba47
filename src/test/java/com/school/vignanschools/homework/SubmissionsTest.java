/*
 * Tests the submissions screen, HwReplyTabAct, which @Before opens from the homework page's reply
 * button after login. Page 0 uploads photos for a subject, page 1 uploads a PDF, and a "View" link
 * opens earlier work with its remarks. An upload ends in a success alert whose positive button
 * starts HwRemarksActivity; confirm waits for that screen and returns it, and rows joins the
 * subject and comments of each shown row. next drops started intents that have no component before
 * handing over to LoginHelper.next.
 */
package com.school.vignanschools.homework;

import static com.school.vignanschools.SchoolServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.LoginHelper;
import com.school.vignanschools.R;
import com.school.vignanschools.SchoolServer;
import com.school.vignanschools.HomeWorkReply.HwReplyTabAct;
import com.school.vignanschools.ViewHwRemarks.HwRemarksActivity;
import com.school.vignanschools.activities.HomeWorkTabsActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SubmissionsTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    HwReplyTabAct submissions;

    /** Logs in and opens Submissions from the homework screen's button. */
    @Before
    public void openSubmissions() {
        LoginHelper.logIn();
        HomeWorkTabsActivity homework = Robolectric.buildActivity(HomeWorkTabsActivity.class).setup().get();
        waitUntil(() -> HomeworkTest.page(homework, 0) != null);
        HomeworkTest.page(homework, 0).findViewById(R.id.ReplyHw).performClick();
        submissions = next(homework, HwReplyTabAct.class);
    }

    View page(int position) {
        // Looks a page up by its FragmentPagerAdapter tag and expects the fragment to exist, so it
        // is only called after @Before has waited for the pages.
        return submissions.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** Answers the done dialog and opens the screen it starts. */
    HwRemarksActivity confirm() {
        // The alert appears only after the upload has been answered, so it is polled.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Your HomeWork/Assignment is Submitted Successfully",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Pressing the positive button starts the remarks screen from submissions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return next(submissions, HwRemarksActivity.class);
    }

    /** The activity `from` started next, skipping the permission requests of earlier screens. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitUntil(() -> {
            // peek leaves the intent queued. A component-less intent is taken off so the next poll
            // sees the one behind it, and the wait ends only when an explicit intent is first in
            // line.
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return LoginHelper.next(from, type);
    }

    /** "subject:comments;" of each submission shown, once the list shows them. */
    static String rows(HwRemarksActivity remarks) {
        RecyclerView list = remarks.findViewById(R.id.rvHwRemarks);
        // Waits until every item has a laid-out row, so the loop below covers each item.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row adds "subject:comments;", e.g. "Science:Neat labels;"; empty comments give
            // "English:;".
            shown.append(((TextView) list.getChildAt(i).findViewById(R.id.tvSubject)).getText()).append(":")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.tvComments)).getText()).append(";");
        }
        return shown.toString();
    }

    @Test
    public void photosArePickedRemovedAndUploaded() throws Exception {
        Spinner subjects = page(0).findViewById(R.id.spSubjects);
        // Three subject entries must load; index 2 is chosen before the first upload.
        waitUntil(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3);
        subjects.setSelection(2);
        page(0).findViewById(R.id.upload).performClick();
        // An upload with no photo picked is refused with this toast, which is polled rather than
        // asserted at once.
        waitUntil(() -> "Failed to Upload".equals(ShadowToast.getTextOfLatestToast()));
        page(0).findViewById(R.id.imgcamera).performClick();
        // pickPhotos answers the photo picker for submissions, and two photos then appear in the
        // horizontal list.
        LoginHelper.pickPhotos(submissions);
        org.lucasr.twowayview.TwoWayView photos = page(0).findViewById(R.id.users_list);
        waitUntil(() -> photos.getChildCount() == 2);
        // imageView2 on the first photo removes it, leaving one.
        photos.getChildAt(0).findViewById(R.id.imageView2).performClick();
        waitUntil(() -> photos.getChildCount() == 1);

        page(0).findViewById(R.id.upload).performClick();
        // The new submission is the last row, under English, with no comments.
        assertTrue(rows(confirm()).endsWith(";English:;"));
    }

    @Test
    public void pdfIsRefusedWithoutAFileThenUploaded() throws Exception {
        Spinner subjects = page(1).findViewById(R.id.spSubjects);
        waitUntil(() -> subjects.getAdapter() != null && subjects.getAdapter().getCount() == 3);
        // Uploading before any PDF has been chosen shows this toast at once.
        page(1).findViewById(R.id.btnupPdf).performClick();
        assertEquals("Please Select .pdf file", ShadowToast.getTextOfLatestToast());

        page(1).findViewById(R.id.choosePdf).performClick();
        // The chooser is recorded both as a start for result and as a plain start. The intent is
        // kept from the first record to answer it, and the second call drops the plain record so
        // later next calls do not find it.
        Intent chooser = shadowOf(submissions).getNextStartedActivityForResult().intent;
        shadowOf(submissions).getNextStartedActivity();
        File pdf = new File(submissions.getExternalCacheDir(), "reading.pdf");
        // A fixture PDF is copied into the external cache folder, from which the app's
        // GenericFileProvider gives it a content Uri.
        Files.copy(Paths.get("stubs/files/hw_reading_log.pdf"), pdf.toPath());
        Uri uri = FileProvider.getUriForFile(submissions, submissions.getPackageName() + ".GenericFileProvider", pdf);
        shadowOf(submissions).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // The shown name is that of the returned file, reading.pdf.
        waitUntil(() -> ((TextView) page(1).findViewById(R.id.pdf_name)).getText().toString().equals("reading.pdf"));

        page(1).findViewById(R.id.btnupPdf).performClick();
        // The PDF submission is the last row, under Mathematics.
        assertTrue(rows(confirm()).endsWith(";Mathematics:;"));
    }

    @Test
    public void submissionsFilterBySubject() {
        ArrayList<View> view = new ArrayList<>();
        waitUntil(() -> {
            // findViewsWithText matches text that contains "View", ignoring case. The list is not
            // cleared between polls, and only its first entry is used, whose parent is clicked.
            submissions.getWindow().getDecorView().findViewsWithText(view, "View", View.FIND_VIEWS_WITH_TEXT);
            return !view.isEmpty();
        });
        ((View) view.get(0).getParent()).performClick();
        // The "View" link starts the remarks screen, taken through next.
        HwRemarksActivity remarks = next(submissions, HwRemarksActivity.class);
        // The first two rows show remarks for Mathematics and Science.
        assertTrue(rows(remarks).startsWith("Mathematics:Well done; check sum 7 again;Science:Neat labels;"));
        ((Spinner) remarks.findViewById(R.id.spSubjects)).setSelection(2);
        // Selecting subject index 2 narrows the list to the single Science row.
        waitUntil(() -> ((RecyclerView) remarks.findViewById(R.id.rvHwRemarks)).getAdapter().getItemCount() == 1);
        assertEquals("Science:Neat labels;", rows(remarks));
    }
}
