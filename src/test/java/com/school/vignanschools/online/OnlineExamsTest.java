/*
 * Tests the online exams screens under Robolectric against the SchoolServer rule. It covers a
 * subject list whose rows expand into exam lists, the objective exam hall that takes answers one
 * question at a time, an exam that refuses answers once closed, and the written exam screen that
 * takes answer sheet photos or a PDF. The helpers chain: subjectExams expands a subject, openExam
 * taps an exam in the first subject and builds the hall from the started intent, and option
 * fetches an answer button once its row is bound. page and confirmAndGoHome serve the written exam
 * test. One finds a fragment's view in the submission screen; the other accepts the success dialog
 * and checks that the home grid is started.
 */
package com.school.vignanschools.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.GridActivity;
import com.school.vignanschools.LoginHelper;
import com.school.vignanschools.OnlineExams.OnlineExamSubmissionAct;
import com.school.vignanschools.OnlineExams.OnlineExamsActivity;
import com.school.vignanschools.OnlineExams.PdfUploadsFragment;
import com.school.vignanschools.OnlineExams.UploadExamPhotosFragment;
import com.school.vignanschools.OnlineObjectives.ExamHallActivity;
import com.school.vignanschools.OnlineObjectives.ImageZoomActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.SchoolServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineExamsTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /** Opens ONLINE EXAMS from home, expands the subject at `group`; returns its exams list. */
    static RecyclerView subjectExams(OnlineExamsActivity screen, int group) {
        RecyclerView subjects = screen.findViewById(R.id.rvExams);
        // Two subject rows are expected, Mathematics at group 0 and Science at 1. Clicking a
        // subject's name expands the row in place, and its nested exam list then fills.
        SchoolServer.waitFor(() -> subjects.getChildCount() == 2);
        View row = subjects.findViewHolderForAdapterPosition(group).itemView;
        row.findViewById(R.id.tvExamName).performClick();
        RecyclerView exams = row.findViewById(R.id.rvExaminfo);
        SchoolServer.waitFor(() -> exams.getChildCount() > 0);
        return exams;
    }

    static ExamHallActivity openExam(OnlineExamsActivity screen, int exam) {
        // Always works in subject 0. The intent is taken without waiting, so the exam row must
        // start the hall directly on click; the intent is then replayed into ExamHallActivity.
        subjectExams(screen, 0).findViewHolderForAdapterPosition(exam).itemView.performClick();
        Intent start = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(ExamHallActivity.class, start).setup().get();
    }

    static RadioButton option(ExamHallActivity hall, int position) {
        RecyclerView options = hall.findViewById(R.id.rvOptions);
        // Options load after the question, so the wait needs more than position rows bound before
        // the holder at position can be found.
        SchoolServer.waitFor(() -> options.getChildCount() > position);
        return options.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rbOption);
    }

    @Test
    public void listsExamsBySubjectAndRefreshes() {
        OnlineExamsActivity screen = OnlineClassesTest.openTile("ONLINE EXAMS", OnlineExamsActivity.class);
        RecyclerView maths = subjectExams(screen, 0);
        // Mathematics holds two exams. The second shows Completed and is the one
        // aClosedExamRefusesAnswers opens.
        assertEquals(2, maths.getChildCount());
        assertEquals("Fractions quiz", OnlineClassesTest.rowText(maths, 0, R.id.tvExamInfoName));
        assertEquals("2026-12-16", OnlineClassesTest.rowText(maths, 0, R.id.tvExamDate));
        assertEquals("09:00 - 18:00", OnlineClassesTest.rowText(maths, 0, R.id.tvExamTime));
        assertEquals("Completed", OnlineClassesTest.rowText(maths, 1, R.id.tvExamStatus));
        RecyclerView subjects = screen.findViewById(R.id.rvExams);
        assertEquals("Science", OnlineClassesTest.rowText(subjects, 1, R.id.tvExamName));

        screen.findViewById(R.id.btnRefresh).performClick();
        // The refresh empties the adapter at once, before any reply arrives. A count of zero
        // proves the list was cleared rather than left showing the old rows.
        assertEquals(0, subjects.getAdapter().getItemCount());
        SchoolServer.waitFor(() -> subjects.getAdapter().getItemCount() == 2 && subjects.getChildCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerFrame).getVisibility());
    }

    @Test
    public void answersQuestionsOneByOneAndTheServerKeepsThem() {
        OnlineExamsActivity screen = OnlineClassesTest.openTile("ONLINE EXAMS", OnlineExamsActivity.class);
        ExamHallActivity hall = openExam(screen, 0);
        TextView question = hall.findViewById(R.id.tvQuestion);
        SchoolServer.waitFor(() -> question.getText().toString().equals("What is 1/2 + 1/4?"));
        assertEquals("Mathematics", ((TextView) hall.findViewById(R.id.tvTopicName)).getText().toString());
        // Submit with no option picked only shows a toast and stays on the question.
        hall.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Option", ShadowToast.getTextOfLatestToast());

        option(hall, 0).performClick();
        hall.findViewById(R.id.btnSubmit).performClick();
        SchoolServer.waitFor(() -> question.getText().toString().equals("Which shape has three sides?"));
        // The second question carries a reference image, whose view becomes visible only after a
        // wait. Tapping it starts ImageZoomActivity with the image URL from the local test server.
        SchoolServer.waitFor(() -> hall.findViewById(R.id.ivQnsRef).getVisibility() == View.VISIBLE);
        hall.findViewById(R.id.ivQnsRef).performClick();
        Intent zoom = shadowOf(hall).getNextStartedActivity();
        assertEquals(ImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/files/oe_triangle.png", zoom.getStringExtra("imageUrl"));
        // Building the zoom screen from that intent checks that it starts without error.
        Robolectric.buildActivity(ImageZoomActivity.class, zoom).setup();
        option(hall, 0).performClick();
        // another question opened: until it arrives, Submit has no pick of its own to send
        ((RecyclerView) hall.findViewById(R.id.rvButtons)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clears the earlier toast, so the check below can only pass on a toast from this tap.
        ShadowToast.reset();
        hall.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Select Option", ShadowToast.getTextOfLatestToast());
        // Button 0 brings back the first question, and button 1 then returns to the second. The
        // option there is tapped again before the last Submit.
        SchoolServer.waitFor(() -> question.getText().toString().equals("What is 1/2 + 1/4?"));
        ((RecyclerView) hall.findViewById(R.id.rvButtons)).findViewHolderForAdapterPosition(1).itemView.performClick();
        SchoolServer.waitFor(() -> question.getText().toString().equals("Which shape has three sides?"));
        option(hall, 0).performClick();
        hall.findViewById(R.id.btnSubmit).performClick();
        // Submitting the last question finishes the hall.
        SchoolServer.waitFor(hall::isFinishing);

        // the saved answer comes back checked, and Submit takes it as it is
        ExamHallActivity again = Robolectric.buildActivity(ExamHallActivity.class, hall.getIntent()).setup().get();
        SchoolServer.waitFor(() -> option(again, 0).isChecked());
        again.findViewById(R.id.btnSubmit).performClick();
        TextView next = again.findViewById(R.id.tvQuestion);
        // Submit with that restored pick, and no new tap, moves on to the second question.
        SchoolServer.waitFor(() -> next.getText().toString().equals("Which shape has three sides?"));
    }

    @Test
    public void aClosedExamRefusesAnswers() {
        OnlineExamsActivity screen = OnlineClassesTest.openTile("ONLINE EXAMS", OnlineExamsActivity.class);
        // Exam 1 of Mathematics is the one listed as Completed.
        ExamHallActivity hall = openExam(screen, 1);
        option(hall, 0).performClick();
        hall.findViewById(R.id.btnSubmit).performClick();
        // The refusal is an androidx AlertDialog, so it is found through ShadowDialog and matched
        // with an instanceof check against the androidx class.
        SchoolServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog lapsed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You cannot Submit this question as the Time is lapsed", ((TextView) lapsed.findViewById(android.R.id.message)).getText().toString());
        assertTrue(lapsed.isShowing());
    }

    /**
     * Searches every fragment held by the submission screen's fragment manager and returns the
     * view of the first one of the given type. If none matches, it throws AssertionError. The test
     * needs both the photos and PDF fragments present at the same time.
     */
    static View page(OnlineExamSubmissionAct host, Class<?> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String confirmAndGoHome(OnlineExamSubmissionAct host) {
        // Waits for a showing platform AlertDialog and keeps it. It then resets ShadowAlertDialog,
        // so a second call waits for a new dialog instead of finding this one again.
        SchoolServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog.reset();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SchoolServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Accepting the dialog must start GridActivity. The intent is popped here, so a later call
        // does not see it.
        assertEquals(GridActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // The message is read from the kept reference, which the reset does not clear.
        return shadowOf(done).getMessage().toString();
    }

    @Test
    public void writtenExamTakesAnswerSheetPhotosOrAPdf() throws Exception {
        OnlineExamsActivity screen = OnlineClassesTest.openTile("ONLINE EXAMS", OnlineExamsActivity.class);
        // Science's first exam is a written one and opens the submission screen.
        subjectExams(screen, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        OnlineExamSubmissionAct host = LoginHelper.next(screen, OnlineExamSubmissionAct.class);
        View photosPage = page(host, UploadExamPhotosFragment.class), pdfPage = page(host, PdfUploadsFragment.class);
        assertEquals("Subject Name : Science", ((TextView) photosPage.findViewById(R.id.tv_subname)).getText().toString());
        photosPage.findViewById(R.id.upload).performClick();
        // Upload with no photos picked is expected to end, after a wait, in the Failed to Upload
        // toast.
        SchoolServer.waitFor(() -> "Failed to Upload".equals(ShadowToast.getTextOfLatestToast()));

        photosPage.findViewById(R.id.imgcamera).performClick();
        // pickPhotos is expected to supply two photos. Tapping imageView2 on the first removes it,
        // which leaves one to upload.
        LoginHelper.pickPhotos(host);
        TwoWayView photos = photosPage.findViewById(R.id.users_list);
        SchoolServer.waitFor(() -> photos.getChildCount() == 2);
        photos.getChildAt(0).findViewById(R.id.imageView2).performClick();
        SchoolServer.waitFor(() -> photos.getChildCount() == 1);
        photosPage.findViewById(R.id.upload).performClick();
        assertEquals("Your Exam is Submitted Successfully", confirmAndGoHome(host));

        pdfPage.findViewById(R.id.btnupPdf).performClick();
        // A PDF upload with no file chosen only shows a toast.
        assertEquals("Please Select .pdf file", ShadowToast.getTextOfLatestToast());
        pdfPage.findViewById(R.id.choosePdf).performClick();
        // The chooser is started for a result, and Robolectric records it both as a result request
        // and as a plain started intent. Popping the plain copy as well keeps confirmAndGoHome
        // from finding the chooser instead of the home intent.
        Intent chooser = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).getNextStartedActivity();
        File pdf = new File(host.getCacheDir(), "answers.pdf");
        // The fixture path is relative to the working directory. Files.copy without a replace
        // option throws if answers.pdf already exists in the cache folder.
        Files.copy(Paths.get("stubs/files/dc_fractions.pdf"), pdf.toPath());
        // receiveResult replays the file Uri as if it had been picked, and the page then shows its
        // name, answers.pdf.
        shadowOf(host).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        assertEquals("answers.pdf", ((TextView) pdfPage.findViewById(R.id.pdf_name)).getText().toString());
        pdfPage.findViewById(R.id.btnupPdf).performClick();
        assertEquals("Your Exam is Submitted Successfully", confirmAndGoHome(host));
    }
}
