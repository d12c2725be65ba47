/*
 * Drives the app's account flows under Robolectric against a local school server: mobile-number
 * login with an OTP, picking and switching students, the profile and settings screens, forced
 * logout when the saved student is gone, and enquiry admission forms. The static helpers chain
 * into one path. mobileLoginScreen reaches the OTP screen, and sendOtp asks for a code. verify
 * reads that code from the server log and waits for the child list, and mobileLogin picks a child
 * and returns the home grid. currentRow and current read the app's local SchoolParent table to
 * check what the app saved, and other test classes reuse waitForToast and current.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.openTile;
import static com.school.vignanschools.LoginHelper.text;
import static com.school.vignanschools.LoginHelper.next;
import static com.school.vignanschools.SchoolServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;
import com.school.vignanschools.MobileLogin.SiblingActivity;
import com.school.vignanschools.activities.AdmissionFormActivity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** Mobile-number login, switching students, profile, settings, forced logout, enquiries. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A class rule creates the server once for this class, so every test here shares one server
     * instance.
     */
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /** Lets a frame pass (lists lay out their rows in one) and tells whether the list shows n rows. */
    static boolean shows(ViewGroup list, int n) {
        // Advances the main looper's clock by 20 ms so posted layout passes run; the method is
        // meant to be polled from waitUntil, which calls it repeatedly until the count matches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // Counts laid-out child views, not adapter items, so this only turns true after a layout
        // pass has placed the rows.
        return list.getChildCount() == n;
    }

    static void waitForToast(String text) {
        // Looks only at the latest toast, so the wait succeeds only if the wanted text is the most
        // recent toast when a poll happens.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The OTP the stand-in's SMS gateway sent last (it writes each SMS to the server's log). */
    static String lastOtp() throws Exception {
        // Reads the whole log on each call, with the path taken relative to the working directory,
        // so the test must run where that target directory exists.
        String log = new String(Files.readAllBytes(Paths.get("target/school_server.log")));
        // Skips past the last occurrence of the marker (12 is its length, trailing space
        // included), trims, and keeps the first whitespace-separated token, so the newest OTP wins
        // over older ones in the same log. If the marker is missing, lastIndexOf gives -1 and the
        // substring starts at index 11 of the log.
        return log.substring(log.lastIndexOf("your OTP is ") + 12).trim().split("\\s")[0];
    }

    /** From the launcher to the login's "Login with mobile number". */
    static SiblingActivity mobileLoginScreen() {
        // Grants the draw-over-apps permission in the shadow settings before the splash starts, so
        // a check of it during launch passes.
        ShadowSettings.setCanDrawOverlays(true);
        // next returns the activity of the given class that the splash screen started.
        ParentLogin_SingleSchool login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(),
                ParentLogin_SingleSchool.class);
        login.findViewById(R.id.tvMobileLogin).performClick();
        return next(login, SiblingActivity.class);
    }

    /**
     * Enters a fixed mobile number and requests a code, then waits until the OTP entry layout
     * becomes visible, which marks the server's answer.
     */
    static void sendOtp(SiblingActivity screen) {
        ((EditText) screen.findViewById(R.id.etMobile)).setText("9876543210");
        screen.findViewById(R.id.btnSendOtp).performClick();
        waitUntil(() -> screen.findViewById(R.id.otpLayout).getVisibility() == View.VISIBLE);
    }

    /**
     * Must follow sendOtp, since it reads the latest OTP from the log; it returns once the
     * children list has exactly two laid-out rows, so the number's account is expected to have two
     * students.
     */
    static RecyclerView verify(SiblingActivity screen) throws Exception {
        ((EditText) screen.findViewById(R.id.etOtp)).setText(lastOtp());
        screen.findViewById(R.id.btnVerify).performClick();
        RecyclerView children = screen.findViewById(R.id.rvChildren);
        waitUntil(() -> shows(children, 2));
        return children;
    }

    /** Logs in by mobile number and picks a child; returns the home screen with its grid. */
    static GridActivity mobileLogin(int child) throws Exception {
        SiblingActivity screen = mobileLoginScreen();
        sendOtp(screen);
        verify(screen).getChildAt(child).findViewById(R.id.cardViewClick).performClick();
        GridActivity home = next(screen, GridActivity.class);
        // An adapter on the grid is taken as the sign that the home screen has loaded its tiles.
        waitUntil(() -> ((GridView) home.findViewById(R.id.gridview)).getAdapter() != null);
        return home;
    }

    /**
     * Opens the app's database directly and positions a cursor on the first row, which the tests
     * treat as the current student; with an empty table getCount is 0, which the logout tests
     * check.
     */
    static Cursor currentRow() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null);
        Cursor c = db.rawQuery("select * from SchoolParent", null);
        c.moveToFirst();
        return c;
    }

    /**
     * Reads only the first row; getColumnIndexOrThrow throws IllegalArgumentException for an
     * unknown column.
     */
    static String current(String column) {
        Cursor row = currentRow();
        return row.getString(row.getColumnIndexOrThrow(column));
    }

    @Test
    public void leavingAfterTheOtpWithoutAPickStartsAtTheLoginAgain() throws Exception {
        SiblingActivity screen = mobileLoginScreen();
        sendOtp(screen);
        verify(screen);
        // Leaves without picking a child; the relaunched splash must route to the login again, so
        // verifying the OTP alone stores no student.
        screen.onBackPressed();
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), ParentLogin_SingleSchool.class);
    }

    @Test
    public void mobileLoginRefusesAWrongOtpThenOpensThePickedChild() throws Exception {
        SiblingActivity screen = mobileLoginScreen();
        // With no number entered, the validation toast appears synchronously, so the latest toast
        // is read without waiting.
        screen.findViewById(R.id.btnSendOtp).performClick();
        assertEquals("Enter your mobile number", ShadowToast.getTextOfLatestToast());
        sendOtp(screen);
        ((EditText) screen.findViewById(R.id.etOtp)).setText(lastOtp().equals("1111") ? "2222" : "1111");
        screen.findViewById(R.id.btnVerify).performClick();
        waitForToast("Invalid OTP");
        // Resending writes a new OTP to the log, so the following verify reads that newer code.
        screen.findViewById(R.id.tvResend).performClick();
        waitForToast("OTP sent to 9876543210");
        RecyclerView children = verify(screen);
        assertEquals("Asha Rao", text(children.getChildAt(0), R.id.tvChildName));
        assertEquals("IX B", text(children.getChildAt(1), R.id.tvChildClass));

        children.getChildAt(1).findViewById(R.id.cardViewClick).performClick();
        GridActivity home = next(screen, GridActivity.class);
        waitUntil(() -> text(home, R.id.sc_name).equals("Vignan School"));
        assertEquals("Ravi Rao", text(home, R.id.std_name));
        // Picking row 1 makes the second student, id 102, the current row in the local table.
        assertEquals("102", current("student_id"));
        home.findViewById(R.id.circularImageView).performClick();
        TwoWayView users = home.findViewById(R.id.users_list);
        // Position 2 is the entry after the two saved students (ADD in the next test); after a
        // mobile login it opens the sibling screen.
        users.performItemClick(null, 2, 2);
        next(home, SiblingActivity.class);
    }

    @Test
    public void theStudentPhotoSwitchesStudentsAndAddOpensTheLoginToAddOne() {
        GridActivity home = LoginHelper.logIn();
        home.findViewById(R.id.circularImageView).performClick();
        TwoWayView users = home.findViewById(R.id.users_list);
        // Three items: the two saved students followed by ADD at position 2.
        assertEquals(3, users.getAdapter().getCount());
        assertEquals("Ravi Rao", text(users.getAdapter().getView(1, null, users), R.id.name));
        assertEquals("ADD", text(users.getAdapter().getView(2, null, users), R.id.name));
        // Picking position 1 updates the local row at once, before the switched home screen is
        // taken from the started intents.
        users.performItemClick(null, 1, 1);
        assertEquals("102", current("student_id"));
        GridActivity switched = next(home, GridActivity.class);
        waitUntil(() -> text(switched, R.id.sc_name).equals("Vignan School"));
        assertEquals("Ravi Rao", text(switched, R.id.std_name));

        switched.findViewById(R.id.circularImageView).performClick();
        TwoWayView list = switched.findViewById(R.id.users_list);
        list.performItemClick(null, 2, 2);
        // After an email login, ADD opens the email login instead, passing the extra home as the
        // string "true".
        assertEquals("true", next(switched, ParentLogin_SingleSchool.class).getIntent().getStringExtra("home"));
    }

    @Test
    public void profileShowsTheStudentFromTheServer() throws Exception {
        Myprofile profile = openTile(mobileLogin(0), "PROFILE", Myprofile.class);
        // Each poll also advances the looper by 100 ms so the profile's delayed work can run
        // before visibility is checked.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return profile.findViewById(R.id.profileData).getVisibility() == View.VISIBLE;
        });
        assertEquals("Asha Rao", text(profile, R.id.fname) + " " + text(profile, R.id.lname));
        assertEquals("VII A", text(profile, R.id.cname));
        assertEquals("12-04-2013", text(profile, R.id.date));
        assertEquals("9876543210", text(profile, R.id.num));
        assertEquals("parent@vignan.test", text(profile, R.id.mid));
        // After a mobile login this button reads Add Sibling and opens the sibling screen; after
        // an email login it reads Change Password, as ChangePasswordTest checks.
        assertEquals("Add Sibling", text(profile, R.id.chgepass));
        profile.findViewById(R.id.chgepass).performClick();
        next(profile, SiblingActivity.class);
        profile.findViewById(R.id.settings).performClick();
        next(profile, Parent_Settings.class);
    }

    @Test
    public void settingsKeepTheMuteSettingAndLogOut() throws Exception {
        GridActivity home = mobileLogin(1);
        Parent_Settings settings = openTile(home, "SETTINGS", Parent_Settings.class);
        CompoundButton mute = settings.findViewById(R.id.muteSwitch);
        // Mute starts checked; one click writes "0" both to the local row and into the JSON kept
        // under user_data in the Users preferences.
        assertTrue(mute.isChecked());
        mute.performClick();
        assertEquals("0", current("mute"));
        assertTrue(home.getSharedPreferences("Users", 0).getString("user_data", "").contains("\"mute\":\"0\""));

        // Logout must clear both stores: the table ends with no rows and user_data reads as an
        // empty string.
        settings.findViewById(R.id.btnLogout).performClick();
        waitForToast("Logged out");
        next(settings, SplashActivity.class);
        assertEquals(0, currentRow().getCount());
        assertEquals("", home.getSharedPreferences("Users", 0).getString("user_data", ""));
    }

    @Test
    public void aStudentTheSchoolNoLongerHasLogsTheAppOut() {
        LoginHelper.logIn();
        // the school has since removed the saved student from its rolls
        RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null)
                .execSQL("update SchoolParent set student_id='105'");
        // The saved student id was changed to 105, so the splash still opens the grid but the
        // server's check then fails. The wait needs the general refusal as the latest toast, while
        // showedToast accepts the specific message at any earlier point.
        GridActivity home = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), GridActivity.class);
        waitForToast("You are not Authorised to Use the App / Please Contact Admin");
        assertTrue(ShadowToast.showedToast("This student is no longer registered with the school"));
        // The refusal sends the app back to the splash with local data cleared, as after a normal
        // logout.
        next(home, SplashActivity.class);
        assertEquals(0, currentRow().getCount());
        assertEquals("", home.getSharedPreferences("Users", 0).getString("user_data", ""));
    }

    @Test
    public void anEnquiryOfTheMobileNumberOpensItsAdmissionFormWhichIsSubmitted() throws Exception {
        SiblingActivity screen = mobileLoginScreen();
        sendOtp(screen);
        verify(screen);
        RecyclerView enquiries = screen.findViewById(R.id.rvEnquiries);
        // Enquiries load separately from the children list, so their two rows are awaited on their
        // own.
        waitUntil(() -> shows(enquiries, 2));
        assertEquals("Meena Rao", text(enquiries.getChildAt(1), R.id.student_name));
        enquiries.getChildAt(1).findViewById(R.id.students_lay).performClick();
        AdmissionFormActivity form = next(screen, AdmissionFormActivity.class);
        waitUntil(() -> text(form, R.id.etStudentName).equals("Meena Rao"));
        assertEquals("LKG", text(form, R.id.etClassOpted));
        ((EditText) form.findViewById(R.id.etClassOpted)).setText("");
        // An empty class field is rejected locally, so the toast is checked at once.
        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Fields should not be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etClassOpted)).setText("UKG");
        form.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Admission form submitted");
        // On success the form finishes itself; a fresh form built from the same intent must reload
        // UKG, showing that the server kept the change.
        assertTrue(form.isFinishing());
        AdmissionFormActivity again = Robolectric.buildActivity(AdmissionFormActivity.class, form.getIntent()).setup().get();
        waitUntil(() -> text(again, R.id.etClassOpted).equals("UKG"));
    }
}
