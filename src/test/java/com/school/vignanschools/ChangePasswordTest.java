/*
 * Changes the parent's password from the profile and checks the local validation, the stored value
 * and the server's view of it. After a successful change, the homework screen must still load its
 * list, so requests carrying the new password (with '&' in it) succeed. The login then refuses the
 * original password and accepts the new one.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.next;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;
import com.school.vignanschools.activities.HomeWorkTabsActivity;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The parent's password, changed from the profile (its own class: it changes the server's data). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /**
     * textView2 holds the new password, textView3 its confirmation, and textView4 is the submit
     * button.
     */
    static void submit(Changepassword screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.textView2)).setText(password);
        ((EditText) screen.findViewById(R.id.textView3)).setText(confirm);
        screen.findViewById(R.id.textView4).performClick();
    }

    @Test
    public void theNewPasswordIsCheckedStoredAndNeededForTheNextLogin() {
        Myprofile profile = LoginHelper.openTile(LoginHelper.logIn(), "PROFILE", Myprofile.class);
        assertEquals("Change Password", LoginHelper.text(profile, R.id.chgepass));
        profile.findViewById(R.id.chgepass).performClick();
        Changepassword screen = next(profile, Changepassword.class);
        submit(screen, "new&pass1", "");
        // An empty confirmation is refused locally, so the toast is read without waiting.
        assertEquals("Fields should not be empty", ShadowToast.getTextOfLatestToast());
        submit(screen, "new&pass1", "new&pass2");
        AccountTest.waitForToast("Password and confirm password do not match");
        submit(screen, "new&pass1", "new&pass1");
        AccountTest.waitForToast("Password changed successfully!");
        // The new password is written to the upwd column of the current local row.
        assertEquals("new&pass1", AccountTest.current("upwd"));
        next(screen, GridActivity.class);
        // the screens that send the password to the server send the new one, '&' and all
        HomeWorkTabsActivity homework = Robolectric.buildActivity(HomeWorkTabsActivity.class).setup().get();
        // Fragment index 1 holds the list; two rows appear only if the server accepted the request
        // made with the new password.
        SchoolServer.waitUntil(() -> ((ExpandableListView) homework.getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.list)).getChildCount() == 2);

        ParentLogin_SingleSchool login = Robolectric.buildActivity(ParentLogin_SingleSchool.class).setup().get();
        LoginHelper.submit(login, LoginHelper.EMAIL, LoginHelper.PASSWORD);
        AccountTest.waitForToast("Invalid email or password");
        LoginHelper.submit(login, LoginHelper.EMAIL, "new&pass1");
        // With the new password the account is recognised, then refused as a duplicate because its
        // student is already saved.
        AccountTest.waitForToast("Student already added");
    }
}
