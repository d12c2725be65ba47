/*
 * Checks that the email login opened with the home extra adds another account's students to those
 * already saved. The class rule's lambda adds a second parent and that parent's student to this
 * class's server data. The test first logs in with the original account and expects a duplicate
 * refusal. It then logs in with the new account and checks that the home screen shows the new
 * student and that the saved list grows to three.
 */
package com.school.vignanschools;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;

import org.json.JSONArray;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login opened from the home screen's ADD adds the students of another account. */
@RunWith(RobolectricTestRunner.class)
public class AddStudentTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer(data -> {
        data.getAsJsonArray("parents").add(JsonParser.parseString(
                "{\"email\":\"guardian@vignan.test\",\"password\":\"pass456\",\"mobile\":\"9000000001\",\"students\":[\"103\"]}"));
        data.getAsJsonArray("students").add(JsonParser.parseString(
                "{\"student_id\":\"103\",\"student_name\":\"Meera Rao\",\"school_id\":\"1\",\"class_id\":\"5\",\"class_name\":\"V A\",\"class_type\":\"1\"}"));
    });

    @Test
    public void addLoginAddsTheOtherAccountsStudentAndMakesItCurrent() throws Exception {
        GridActivity home = LoginHelper.logIn();
        // The home extra is the string "true", the value the ADD entry passes in AccountTest.
        Intent add = new Intent(home, ParentLogin_SingleSchool.class).putExtra("home", "true");
        ParentLogin_SingleSchool login = Robolectric.buildActivity(ParentLogin_SingleSchool.class, add).setup().get();
        LoginHelper.submit(login, LoginHelper.EMAIL, LoginHelper.PASSWORD);
        SchoolServer.waitUntil(() -> "Student already added".equals(ShadowToast.getTextOfLatestToast()));

        LoginHelper.submit(login, "guardian@vignan.test", "pass456");
        // A successful add starts the home grid rather than showing a toast, so the wait is on the
        // started activities.
        SchoolServer.waitUntil(() -> org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity() != null);
        GridActivity next = LoginHelper.next(login, GridActivity.class);
        assertEquals("Meera Rao", ((TextView) next.findViewById(R.id.std_name)).getText().toString());
        JSONArray saved = new JSONArray(next.getSharedPreferences("Users", Context.MODE_PRIVATE).getString("user_data", ""));
        // Three entries: the two students from the first login plus the added one, appended at
        // index 2.
        assertEquals(3, saved.length());
        assertEquals("103", saved.getJSONObject(2).getString("student_id"));
    }
}
