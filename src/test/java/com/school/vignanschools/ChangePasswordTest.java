package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.next;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: the parent's password, changed from the profile (its own class: it changes the server's data). */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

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
        submit(screen, "newpass1", "");
        assertEquals("Fields should not be empty", ShadowToast.getTextOfLatestToast());
        submit(screen, "newpass1", "newpass2");
        AccountTest.waitForToast("Password and confirm password do not match");
        submit(screen, "newpass1", "newpass1");
        AccountTest.waitForToast("Password changed successfully!");
        assertEquals("newpass1", AccountTest.current("upwd"));
        next(screen, GridActivity.class);

        ParentLogin_SingleSchool login = Robolectric.buildActivity(ParentLogin_SingleSchool.class).setup().get();
        LoginHelper.submit(login, LoginHelper.EMAIL, LoginHelper.PASSWORD);
        AccountTest.waitForToast("Invalid email or password");
        LoginHelper.submit(login, LoginHelper.EMAIL, "newpass1");
        AccountTest.waitForToast("Student already added");
    }
}
