/*
 * Robolectric tests of the showcase: its list of posts and search, the image gallery, the video
 * player, the full-screen viewer and the comments screen. Each test logs in, opens the tile, waits
 * for the list, and then uses LoginHelper.next to build whatever screen a tap started. The shared
 * stub server supplies three posts, one of which is a video.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.next;
import static com.school.vignanschools.LoginHelper.row;
import static com.school.vignanschools.SchoolServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /** Logs in and taps the home screen's tile of that name; returns the screen it opens. */
    static <T extends Activity> T openTile(String name, Class<T> type) {
        return LoginHelper.openTile(LoginHelper.logIn(), name, type);
    }

    @Test
    public void listsSearchesAndOpensPostsImagesVideoAndFullScreen() {
        ShowCase_updated screen = openTile("SHOWCASE", ShowCase_updated.class);
        RecyclerView list = screen.findViewById(R.id.rv_showcase);
        waitUntil(() -> list.getAdapter() != null);
        // The seed data has three posts.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Annual Day 2026", ((TextView) row(list, 0).findViewById(R.id.showcase_title)).getText().toString());

        ((EditText) screen.findViewById(R.id.search_box)).setText("science");
        assertEquals(1, list.getAdapter().getItemCount());
        row(list, 0).findViewById(R.id.showcase_image).performClick();
        // The image opens a gallery for that post with a single page.
        Showcase_image_gallery gallery = next(screen, Showcase_image_gallery.class);
        assertEquals("Science Fair", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.search_box)).setText("");
        row(list, 2).findViewById(R.id.showcase_image).performClick();
        Video_player video = next(screen, Video_player.class);
        // The player loads the post's video URL.
        assertEquals("https://www.youtube.com/embed/sportsday2026", shadowOf(video.webView).getLastLoadedUrl());

        // Tapping a title opens the full-screen viewer. For the first post it has two pages.
        row(list, 0).findViewById(R.id.showcase_title).performClick();
        FullScreenViewActivity full = next(screen, FullScreenViewActivity.class);
        ViewPager pager = full.findViewById(R.id.pager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        // the post comes from the screen's own intent (as when the system brings it back)
        FullScreenViewActivity fair = Robolectric.buildActivity(FullScreenViewActivity.class, new Intent(screen, FullScreenViewActivity.class).putExtra("showcase", "2")).setup().get();
        ViewPager fairPages = fair.findViewById(R.id.pager);
        waitUntil(() -> fairPages.getAdapter() != null);
        assertEquals(1, fairPages.getAdapter().getCount());
    }

    @Test
    public void commentsListAndPostAndRefuseEmpty() {
        ShowCase_updated screen = openTile("SHOWCASE", ShowCase_updated.class);
        RecyclerView list = screen.findViewById(R.id.rv_showcase);
        waitUntil(() -> list.getAdapter() != null);
        row(list, 0).findViewById(R.id.showcase_comments).performClick();
        // The comments list starts with one comment plus a footer that holds the input box.
        Comments comments = next(screen, Comments.class);
        ListView listView = comments.findViewById(R.id.listcmt);
        waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 2); // a comment + the footer
        EditText input = listView.findViewById(R.id.editText1);

        // An empty input is refused at once with a toast, so no wait is needed.
        comments.findViewById(R.id.submitbt).performClick();
        assertEquals("please enter some text", ShadowToast.getTextOfLatestToast());
        // Whitespace passes that first check but is refused with a different message that comes
        // later, so the test waits for it.
        input.setText("   ");
        comments.findViewById(R.id.submitbt).performClick();
        waitUntil(() -> "Comment is empty".equals(ShadowToast.getTextOfLatestToast()));

        input.setText("Great photos");
        comments.findViewById(R.id.submitbt).performClick();
        // A posted comment raises the count from two to three.
        waitUntil(() -> listView.getAdapter().getCount() == 3);
        // Measuring and laying out the list makes it create its child rows, which getChildAt
        // needs.
        listView.measure(0, 0);
        listView.layout(0, 0, 1080, 3000);
        // The new comment is the second row.
        TextView second = listView.getChildAt(1).findViewById(android.R.id.text2);
        assertEquals("Great photos", second.getText().toString());
        // The row's author line begins with the logged-in parent's name and an opening
        // parenthesis.
        assertTrue(((TextView) listView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString().startsWith("Asha Rao ("));
    }
}
