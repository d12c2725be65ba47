/*
 * Drives the first-start login from the splash screen against the ClassRule server. One test shows
 * that an empty email is refused at once by a toast, while a wrong password is refused only after
 * a reply, and that neither starts a screen. The other logs in, checks the home screen's school
 * and student names, tile count and first tile's badge, and then shows that a fresh splash goes
 * straight to GridActivity.
 */
package com.school.vignanschools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    @Test
    public void firstStartShowsLoginAndWrongEntriesAreRefused() {
        ParentLogin_SingleSchool login = LoginHelper.next(
                Robolectric.buildActivity(SplashActivity.class).setup().get(), ParentLogin_SingleSchool.class);
        // The toast is asserted without waiting, so this refusal is shown at once when the form is
        // submitted.
        LoginHelper.submit(login, "", LoginHelper.PASSWORD);
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        LoginHelper.submit(login, LoginHelper.EMAIL, "wrong");
        // The wrong-password refusal arrives later, so it is polled and not asserted directly.
        SchoolServer.waitUntil(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginLandsHomeAndNextStartGoesStraightHome() {
        GridActivity home = LoginHelper.logIn();
        SchoolServer.waitUntil(() -> ((TextView) home.findViewById(R.id.sc_name)).getText().toString().equals("Vignan School"));
        assertEquals("Asha Rao", ((TextView) home.findViewById(R.id.std_name)).getText().toString());
        GridView grid = home.findViewById(R.id.gridview);
        assertEquals(23, grid.getAdapter().getCount());
        // Measuring and laying out the grid creates its child views; before that, getChildAt(0)
        // has no row to return.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        TextView homework = grid.getChildAt(0).findViewById(R.id.imgnames);
        assertEquals("HOMEWORK", homework.getText().toString());
        assertEquals("2", ((TextView) grid.getChildAt(0).findViewById(R.id.tvNotifCount)).getText().toString());
        // A second splash built after the login goes straight to GridActivity, so the login
        // outlives the activity that made it.
        assertTrue(shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get())
                .getNextStartedActivity().getComponent().getClassName().endsWith("GridActivity"));
    }
}
