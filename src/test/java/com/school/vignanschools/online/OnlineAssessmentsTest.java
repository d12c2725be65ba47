/*
 * Drives the online assessments screens end to end under Robolectric. A home tile opens the
 * subject grid, and a subject opens its chapter list. Each chapter row expands into a nested list
 * of topic tests, whose button either shows a toast, starts the pre-test screen, or first asks
 * whether to retake. The SchoolServer class rule serves the whole class, and each step waits for
 * data loaded from it before touching rows. The expand helper opens one chapter and returns its
 * topic list. The test ends by rebinding the chapter list to check that an expanded chapter keeps
 * its state.
 */
package com.school.vignanschools.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.LoginHelper;
import com.school.vignanschools.OnlineAssesments.ChaptersListActivity;
import com.school.vignanschools.OnlineAssesments.PreTestActivity;
import com.school.vignanschools.OnlineAssesments.SubjectsListActivity;
import com.school.vignanschools.R;
import com.school.vignanschools.SchoolServer;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OnlineAssessmentsTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    @Test
    public void subjectsChaptersTopicsAndPreTest() {
        SubjectsListActivity subjects = OnlineClassesTest.openTile("ONLINE ASSESMENTS", SubjectsListActivity.class);
        RecyclerView cards = subjects.findViewById(R.id.rvSubjectgrid);
        // Eight child views means every subject card is bound. Science is expected second, so
        // position 1 is the card tapped.
        SchoolServer.waitFor(() -> cards.getChildCount() == 8);
        assertEquals("Science", OnlineClassesTest.rowText(cards, 1, R.id.tvSubjectName));
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cvItem).performClick();
        ChaptersListActivity chapters = LoginHelper.next(subjects, ChaptersListActivity.class);
        // The chapter screen takes its action bar title from the chosen subject.
        assertEquals("Science", chapters.getSupportActionBar().getTitle().toString());
        RecyclerView rows = chapters.findViewById(R.id.rvListOfChapters);
        SchoolServer.waitFor(() -> rows.getChildCount() > 0);
        // each chapter holds its own topic: 1 not assigned, 2 to take, 3 to retake
        expand(rows, 0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isAvailable).performClick();
        // Chapter 1's topic is not assigned, so its button only raises a toast and starts nothing.
        assertEquals("Not Available", ShadowToast.getTextOfLatestToast());
        RecyclerView topics = expand(rows, 1);
        assertEquals("Test", OnlineClassesTest.rowText(topics, 0, R.id.isAvailable));
        topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isAvailable).performClick();
        // Chapter 2's topic starts the pre-test screen, which shows its chapter and topic names
        // with a Take status.
        PreTestActivity preTest = LoginHelper.next(chapters, PreTestActivity.class);
        assertEquals("Chapter - 2", ((TextView) preTest.findViewById(R.id.tvChapterName)).getText().toString());
        assertEquals("Topic - 2 Parts Of Speech - 2", ((TextView) preTest.findViewById(R.id.tvTopicName)).getText().toString());
        assertEquals("Take", ((TextView) preTest.findViewById(R.id.tvTopicStatus)).getText().toString());

        expand(rows, 2).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.isAvailable).performClick();
        // The retake prompt is an androidx AlertDialog, which ShadowAlertDialog does not record,
        // so it is fetched through ShadowDialog instead.
        AlertDialog retake = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are You Sure! You want to Retake?", ((TextView) retake.findViewById(android.R.id.message)).getText().toString());
        retake.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The pre-test screen starts some time after the positive click. The test peeks without
        // taking the intent until one is queued, then LoginHelper.next takes it.
        SchoolServer.waitFor(() -> shadowOf(chapters).peekNextStartedActivity() != null);
        preTest = LoginHelper.next(chapters, PreTestActivity.class);
        assertEquals("Re-Take", ((TextView) preTest.findViewById(R.id.tvTopicStatus)).getText().toString());

        // an open chapter stays open, with its own topic, when its row is bound again
        rows.getAdapter().notifyDataSetChanged();
        // hasPendingAdapterUpdates turning false shows the change notification has been applied
        // and the rows rebound.
        SchoolServer.waitFor(() -> !rows.hasPendingAdapterUpdates());
        // Position 1 is chapter 2, expanded earlier. Its nested topics list must still be visible
        // and show its own single "Test" topic, not another chapter's.
        RecyclerView reboundTopics = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rvTopicTests);
        assertEquals(View.VISIBLE, reboundTopics.getVisibility());
        SchoolServer.waitFor(() -> reboundTopics.getChildCount() == 1);
        assertEquals("Test", OnlineClassesTest.rowText(reboundTopics, 0, R.id.isAvailable));
    }

    /**
     * Taps the chapter header at position, then looks the row up again to get its nested topics
     * list. It waits for exactly one topic row, so it only suits chapters holding one topic; for a
     * chapter with more or none, the wait would not pass.
     */
    static RecyclerView expand(RecyclerView chapters, int position) {
        chapters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layChapter).performClick();
        RecyclerView topics = chapters.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rvTopicTests);
        SchoolServer.waitFor(() -> topics.getChildCount() == 1);
        return topics;
    }
}
