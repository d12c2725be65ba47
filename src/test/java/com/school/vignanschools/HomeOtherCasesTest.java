/*
 * Runs the home screen against seed data edited so that student 101 has fee dues with reminders
 * on, the first bus has not started, chat agents are offline and the school forces an update to
 * version 2 with no banners. One test reads the fee-due dialog, checks that dismissing it records
 * today in AppConfig, and checks that a locked tile leads to the fees screen. The other uses
 * popups() to follow the confirm dialogs for the forced update and the idle bus, then waits for
 * the chat toast.
 */
package com.school.vignanschools;

import static com.school.vignanschools.HomeExtrasTest.laidOut;
import static com.school.vignanschools.HomeExtrasTest.tap;
import static com.school.vignanschools.LoginHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.school.vignanschools.config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen when Asha has fees due, her bus has not started, no chat agent is online and an update is forced. */
@RunWith(RobolectricTestRunner.class)
public class HomeOtherCasesTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer(data -> {
        JsonObject home = data.getAsJsonObject("home");
        JsonObject dues = home.getAsJsonObject("fee_dues");
        // Copies student 102's dues to 101; both keys then hold the same JsonElement.
        dues.add("101", dues.get("102"));
        home.getAsJsonObject("fee_reminder_status").addProperty("101", "Yes");
        home.getAsJsonArray("buses").get(0).getAsJsonObject().addProperty("started", false);
        home.getAsJsonObject("chat").getAsJsonObject("1").addProperty("agents_online", false);
        // Replaces school 1's details entirely, so the update flags and version "2" apply and the
        // banner list is null.
        home.getAsJsonObject("school_details").add("1", JsonParser.parseString(
                "{\"app_update_status\":\"Yes\",\"app_force_update_status\":\"Yes\",\"app_version\":\"2\",\"banner_images\":null}"));
    });

    @Test
    public void feeDuesRemindOnceADayAndLockTiles() throws Exception {
        GridActivity home = LoginHelper.logIn();
        SchoolServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rvFeeDue) != null);
        // Rows exist as children only after layout, hence laidOut before getChildAt.
        View dues = laidOut(ShadowDialog.getLatestDialog());
        RecyclerView rows = dues.findViewById(R.id.rvFeeDue);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Tuition Fee - Term 2", text(rows.getChildAt(0), R.id.tvTitle));
        assertEquals("\u20B912500", text(rows.getChildAt(0), R.id.tvAmount));
        assertTrue(text(rows.getChildAt(0), R.id.tvLastDate).endsWith("days overdue"));
        assertEquals("Bus Fee - Term 3", text(rows.getChildAt(1), R.id.tvTitle));
        // Cancel stores a JSON object under "date" that maps today's date, formatted dd/MM/yyyy,
        // to "1"; the test reads it back with that same key.
        dues.findViewById(R.id.btnCancel).performClick();
        assertEquals("1", new JSONObject(new AppConfig(home).getValue("date"))
                .getString(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));

        tap(home, 15); // ONLINE CLASSES: locked while fees are due
        SchoolServer.waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        // The lock dialog's submit button starts the fees screen.
        laidOut(ShadowDialog.getLatestDialog()).findViewById(R.id.btnSubmit).performClick();
        assertEquals(Fees_Act.class.getName(), LoginHelper.nextIntent(home).getComponent().getClassName());
    }

    /** The shown dialogs of layout ocnfrm_pop, oldest first. */
    static List<View> popups() {
        List<View> views = new ArrayList<>();
        // getShownDialogs keeps every dialog shown, fee-due lists included, so only those holding
        // ocp_tv2 are kept, in the order shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.ocp_tv2) != null) views.add(dialog.getWindow().getDecorView());
        }
        return views;
    }

    @Test
    public void busNotStartedNoAgentsAndForcedUpdate() {
        GridActivity home = LoginHelper.logIn();
        // The forced update prompt is the first such popup, and its ignore button is GONE because
        // the update is forced.
        SchoolServer.waitUntil(() -> popups().size() == 1);
        View update = popups().get(0);
        assertTrue(text(update, R.id.ocp_tv2).startsWith("You have an app Update"));
        assertEquals(View.GONE, update.findViewById(R.id.ignore).getVisibility());

        tap(home, 9); // TRANSPORT
        // Each tap adds a new popup at the end of the list, so the bus message is at index 1.
        SchoolServer.waitUntil(() -> popups().size() == 2);
        assertEquals("Bus has not started yet. Please wait! We will notify you once it starts.",
                text(popups().get(1), R.id.ocp_tv2));

        tap(home, 21); // CHAT SUPPORT
        // With agents offline, the chat cell shows a toast.
        SchoolServer.waitUntil(() -> "Agents Not Available".equals(ShadowToast.getTextOfLatestToast()));
    }
}
