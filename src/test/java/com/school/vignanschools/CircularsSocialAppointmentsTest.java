/*
 * Exercises circulars, social links and appointment booking, each opened as a home tile through
 * ShowcaseTest.openTile, which takes only the tile label and the class. RecyclerView rows are read
 * through LoginHelper.row. The appointments test runs one sequence on a single screen. It checks
 * validation, finds staff for a date and picks an employee and a slot. It then books, cancels the
 * existing appointment and completes the new one.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.row;
import static com.school.vignanschools.LoginHelper.text;
import static com.school.vignanschools.SchoolServer.waitUntil;
import static com.school.vignanschools.ShowcaseTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.school.vignanschools.AppointmentModuleNew.AppointmentActivity;
import com.school.vignanschools.CircularsModule.CircularsActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CircularsSocialAppointmentsTest {
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    @Test
    public void circularsOfTheClassListAndTheirFileDownloadsAndOpens() throws Exception {
        CircularsActivity screen = openTile("CIRCULARS", CircularsActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_circulars);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Class VII picnic", text(row(list, 1), R.id.circular_title));
        assertEquals("02-12-2026", text(row(list, 1), R.id.circular_date));

        // Downloading writes the PDF under the external cache directory and then starts a view
        // intent for it, which the wait picks up.
        row(list, 1).findViewById(R.id.circular_download).performClick();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        File file = new File(screen.getExternalCacheDir(), "Vignan Schools/Circulars/picnic.pdf");
        // The file's bytes are read as text and searched, so the check holds as long as that
        // phrase appears literally in the PDF.
        assertTrue(new String(Files.readAllBytes(file.toPath())).contains("Class VII picnic on 19-12-2026"));
    }

    @Test
    public void socialLinksOpenInTheBrowser() {
        Connect_page screen = openTile("SOCIAL MEDIA", Connect_page.class);
        ListView links = screen.findViewById(R.id.links);
        waitUntil(() -> links.getAdapter() != null);
        assertEquals(3, links.getAdapter().getCount());
        assertEquals("YouTube", links.getAdapter().getItem(1));
        // Clicks row 1; the screen answers with a view intent carrying that link's address.
        shadowOf(links).performItemClick(1);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/@vignanschool.example", open.getDataString());
    }

    @Test
    public void appointmentsBookCancelAndComplete() {
        AppointmentActivity screen = openTile("APPOINTMENTS", AppointmentActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_appointments);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("BOOKED", text(row(list, 0), R.id.appointment_status));

        Spinner employees = screen.findViewById(R.id.employees), slots = screen.findViewById(R.id.slots);
        // The slots spinner is filled during the initial load, so the test waits for it before
        // changing the date.
        waitUntil(() -> slots.getAdapter() != null && slots.getAdapter().getCount() > 0);
        ((EditText) screen.findViewById(R.id.date)).setText("");
        screen.findViewById(R.id.find_staff).performClick();
        waitUntil(() -> "No one is free on that day".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.book).performClick();
        assertEquals("Please select a slot", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.date)).setText("20-12-2026");
        screen.findViewById(R.id.find_staff).performClick();
        waitUntil(() -> employees.getAdapter().getCount() == 2);

        // Selecting employee 1 reloads the slots for that person; exactly one slot comes back and
        // is preselected.
        employees.setSelection(1);
        waitUntil(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 1);
        assertEquals("02:30 PM", slots.getSelectedItem());
        ((EditText) screen.findViewById(R.id.purpose)).setText("Sports kit");
        screen.findViewById(R.id.book).performClick();
        // The new booking is appended, so the list grows to two and the new appointment is row 1.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Appointment booked", ShadowToast.getTextOfLatestToast());
        assertEquals("Mr. Kiran", text(row(list, 1), R.id.appointment_employee));
        // The row joins date and time with two spaces.
        assertEquals("20-12-2026  02:30 PM", text(row(list, 1), R.id.appointment_time));

        // Row 0, the existing booking, is cancelled and row 1, the new one, is completed; each
        // status is updated in place.
        row(list, 0).findViewById(R.id.appointment_cancel).performClick();
        waitUntil(() -> text(row(list, 0), R.id.appointment_status).equals("CANCELLED"));
        row(list, 1).findViewById(R.id.appointment_complete).performClick();
        waitUntil(() -> text(row(list, 1), R.id.appointment_status).equals("COMPLETED"));
    }
}
