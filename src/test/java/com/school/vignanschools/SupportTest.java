/*
 * Tests the parent support screens: listing and searching open tickets, the closed list with its
 * offline refusal and attachment gallery, commenting on and closing a ticket, and raising a ticket
 * with photos. Each test logs in again in @Before and reaches the open list through the home
 * SUPPORT tile. The helpers poll until a list holds an exact number of items, and the expected
 * numbers follow from the fixed name order. Because raiseATicketWithAPhoto runs before
 * ticketCommentAndClose, the latter sees three open tickets, and the ticket it closes makes three
 * closed ones.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.row;
import static com.school.vignanschools.LoginHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.fxn.pix.Pix;
import com.school.vignanschools.SupportModule.PSupport_ViewClosedTickets;
import com.school.vignanschools.SupportModule.PSupport_ViewOpenTickets;
import com.school.vignanschools.SupportModule.ParentSupportActivity;
import com.school.vignanschools.SupportModule.ViewPSupport_Ticket;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tests share the server's data: in name order, raising adds a ticket that the last test sees. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SupportTest {
    /**
     * One server, with its data, lives for all four tests, which is how a ticket raised in one
     * test shows up in a later one.
     */
    @ClassRule public static SchoolServer server = new SchoolServer();
    GridActivity home;

    @Before
    public void login() {
        // Logging in before each test gives every test a home screen of its own.
        home = LoginHelper.logIn();
    }

    /** Taps the SUPPORT tile of the home screen and waits for the open tickets. */
    PSupport_ViewOpenTickets openTickets() {
        PSupport_ViewOpenTickets open = LoginHelper.openTile(home, "SUPPORT", PSupport_ViewOpenTickets.class);
        // Clearing the application's record of started activities keeps intents from the login and
        // the tile tap from being picked up by later next calls.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The adapter's presence is the sign that the open list has been filled in.
        SchoolServer.waitUntil(() -> ((RecyclerView) open.findViewById(R.id.rv_tickets)).getAdapter() != null);
        return open;
    }

    static RecyclerView loaded(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.rv_tickets);
        // Waits for an exact count, so a caller passes the size expected at that point in the run:
        // 2 open tickets before the raise test, 3 after it.
        SchoolServer.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    static ViewPSupport_Ticket ticket(Activity from) {
        ViewPSupport_Ticket ticket = LoginHelper.next(from, ViewPSupport_Ticket.class);
        // A non-empty student name is taken as the sign that the ticket's details have arrived.
        SchoolServer.waitUntil(() -> text(ticket.getWindow().getDecorView(), R.id.tv_studentName).length() > 0);
        return ticket;
    }

    static void dialogSubmit(int button, String comment) {
        // Works on the most recent dialog, so it must follow the click that opens one; button
        // picks which button is pressed (R.id.button to comment, R.id.button1 to close).
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comments)).setText(comment);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void openTicketsListAndSearch() {
        PSupport_ViewOpenTickets open = openTickets();
        // Two open tickets here, because this test sorts before the one that raises a third.
        RecyclerView list = loaded(open, 2);
        assertEquals("Fees", text(row(list, 0), R.id.tv_issue));
        assertEquals("Asha", text(row(list, 1), R.id.tv_studentName));
        ((EditText) open.findViewById(R.id.search_box)).setText("transport");
        // Typing in the search box filters the list at once, since the count is checked without
        // waiting; "transport" matches one of the two.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) open.findViewById(R.id.search_box)).setText("");
        // Clearing the search brings back every ticket.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void closedTicketsSearchOfflineAndOpenTheAttachment() {
        PSupport_ViewOpenTickets open = openTickets();
        // The closed list is opened by clicking the parent layout of the tvAttendance view, so the
        // wait is for that view to exist.
        SchoolServer.waitUntil(() -> open.findViewById(R.id.tvAttendance) != null);
        ((View) open.findViewById(R.id.tvAttendance).getParent()).performClick();
        // The intent is kept so the closed screen can be built twice from it, once offline and
        // once online.
        Intent next = shadowOf(open).getNextStartedActivity();
        ConnectivityManager manager = (ConnectivityManager) open.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // The current network is saved first, because setting the active network to null is what
        // makes the app see no connection.
        NetworkInfo online = manager.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        PSupport_ViewClosedTickets offline = Robolectric.buildActivity(PSupport_ViewClosedTickets.class, next).setup().get();
        ((EditText) offline.findViewById(R.id.search_box)).setText("transport");
        // Offline, a search shows the connection toast instead of filtering.
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        // Restoring the saved network lets the second build load its tickets.
        network.setActiveNetworkInfo(online);
        PSupport_ViewClosedTickets closed = Robolectric.buildActivity(PSupport_ViewClosedTickets.class, next).setup().get();
        // Two closed tickets here, because ticketCommentAndClose, which closes one more, sorts
        // after this test.
        RecyclerView list = loaded(closed, 2);
        ((EditText) closed.findViewById(R.id.search_box)).setText("transport");
        // As in the open list, "transport" leaves one row.
        assertEquals(1, list.getAdapter().getItemCount());
        // That row's download button opens its attachment in the gallery, which holds one image.
        row(list, 0).findViewById(R.id.download).performClick();
        Showcase_image_gallery gallery = LoginHelper.next(closed, Showcase_image_gallery.class);
        assertEquals(1, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("TICKET IMAGE", gallery.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void ticketCommentAndClose() {
        PSupport_ViewOpenTickets open = openTickets();
        // Three open tickets by now, and index 2 is the third row; its ticket is assigned to the
        // transport staff, as checked below.
        row(loaded(open, 3), 2).performClick();
        ViewPSupport_Ticket ticket = ticket(open);
        assertEquals("ASSIGNED", text(ticket.getWindow().getDecorView(), R.id.t_status));
        // The two spaces before the role are part of the expected text.
        assertEquals("Ramesh  (Transport Incharge)", text(row(ticket.findViewById(R.id.assignDetails), 0), R.id.assignedto));
        RecyclerView comments = ticket.findViewById(R.id.rv_comments);
        assertEquals(2, comments.getAdapter().getItemCount());
        // The fab opens the ticket's two images in the gallery.
        ticket.findViewById(R.id.fab).performClick();
        Showcase_image_gallery gallery = LoginHelper.next(ticket, Showcase_image_gallery.class);
        assertEquals(2, ((ViewPager) gallery.findViewById(R.id.pager)).getAdapter().getCount());

        ticket.findViewById(R.id.btn_add).performClick();
        // An empty comment sets an error on the field and brings up no new dialog, so the next
        // dialogSubmit fills the same one.
        dialogSubmit(R.id.button, "");
        assertEquals("Please add Comments", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comments)).getError().toString());
        dialogSubmit(R.id.button, "The bus was on time today.");
        // A posted comment finishes this ticket screen, which starts a fresh one that
        // ticket(ticket) picks up.
        SchoolServer.waitUntil(ticket::isFinishing);
        ViewPSupport_Ticket again = ticket(ticket);
        // The new comment is the third, after the two seen before.
        SchoolServer.waitUntil(() -> ((RecyclerView) again.findViewById(R.id.rv_comments)).getAdapter().getItemCount() == 3);
        assertEquals("The bus was on time today.", text(row(again.findViewById(R.id.rv_comments), 2), R.id.tv_comment));

        again.findViewById(R.id.btn_close).performClick();
        // The close dialog is answered through button1, with a closing note.
        dialogSubmit(R.id.button1, "Solved, thank you.");
        SchoolServer.waitUntil(again::isFinishing);
        assertEquals("Ticket Closed Successfully!", ShadowToast.getTextOfLatestToast());
        // Closing starts the closed list, which now has three tickets; row 2 is the one just
        // closed, known by its description.
        PSupport_ViewClosedTickets closed = LoginHelper.next(again, PSupport_ViewClosedTickets.class);
        assertEquals("The school bus reaches our stop 20 minutes late every morning.", text(row(loaded(closed, 3), 2), R.id.tv_desc));
    }

    @Test
    public void raiseATicketWithAPhoto() throws Exception {
        PSupport_ViewOpenTickets open = openTickets();
        open.findViewById(R.id.layCompose).performClick();
        ParentSupportActivity raise = LoginHelper.next(open, ParentSupportActivity.class);
        Spinner categories = raise.findViewById(R.id.sp_category);
        SchoolServer.waitUntil(() -> categories.getAdapter() != null);
        // Three categories load. Choosing index 2 and submitting with no description only sets an
        // error on the description field.
        assertEquals(3, categories.getAdapter().getCount());
        categories.setSelection(2);
        raise.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please describe the issue", ((EditText) raise.findViewById(R.id.et_description)).getError().toString());

        // A 40x30 PNG in the cache folder serves as the picked file on both passes.
        File picture = new File(raise.getCacheDir(), "leak.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each pass starts Pix from the add-photos button, gives Pix a RESULT_OK answer carrying
        // the file Uri, and passes Pix's own result back to the raise screen under the intent that
        // started it, so two passes leave two photos.
        for (int pick = 0; pick < 2; pick++) {
            raise.findViewById(R.id.btn_add_photos).performClick();
            Intent toPix = shadowOf(raise).getNextStartedActivity();
            Pix pix = Robolectric.buildActivity(Pix.class, toPix).setup().get();
            shadowOf(pix).receiveResult(shadowOf(pix).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            shadowOf(raise).receiveResult(toPix, shadowOf(pix).getResultCode(), shadowOf(pix).getResultIntent());
        }
        GridView photos = raise.findViewById(R.id.gv_photos);
        assertEquals(2, photos.getAdapter().getCount());
        // getView with a null convertView inflates a cell directly, so the grid does not need a
        // layout pass.
        View cell = photos.getAdapter().getView(0, null, photos);
        cell.findViewById(R.id.image).performClick();
        // Tapping a photo shows a preview dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // imageView2 removes that photo, leaving one.
        cell.findViewById(R.id.imageView2).performClick();
        assertEquals(1, photos.getAdapter().getCount());

        // The kept photo's bitmap is encoded here as a JPEG at quality 90, and those bytes are
        // compared below with what the server stored.
        Bitmap kept = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) photos.getAdapter()
                .getView(0, null, photos).findViewById(R.id.image)).getDrawable()).getBitmap();
        java.io.ByteArrayOutputStream sent = new java.io.ByteArrayOutputStream();
        kept.compress(Bitmap.CompressFormat.JPEG, 90, sent);
        ((EditText) raise.findViewById(R.id.et_description)).setText("Tap in the classroom is leaking.");
        // With a description set, the same submit now goes through.
        raise.findViewById(R.id.btn_submit).performClick();
        // Submitting finishes the raise screen.
        SchoolServer.waitUntil(raise::isFinishing);
        // Restarting the open list makes it load again, this time with the new ticket, so three
        // rows are awaited.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(open);
        RecyclerView list = loaded(open, 3);
        // The new ticket is listed first.
        assertEquals("Academics", text(row(list, 0), R.id.tv_issue));
        assertEquals("Tap in the classroom is leaking.", text(row(list, 0), R.id.tv_desc));
        // the seed's last ticket is 705: the new one's photo is served as sent
        try (java.io.InputStream served = new java.net.URL("http://127.0.0.1:8080/files/support/706_1.jpg").openStream()) {
            // This passes only if the upload was the kept bitmap as a quality-90 JPEG and the
            // server kept those bytes unchanged.
            org.junit.Assert.assertArrayEquals(sent.toByteArray(), served.readAllBytes());
        }
    }
}
