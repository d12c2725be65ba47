/*
 * Tests the logged-in home screen under Robolectric against one SchoolServer shared by the class.
 * The tests cover what grid cells open (transport, chat page, lunch menu), the receipt dialogs for
 * stored pending merchant transactions, the update prompt after a version-code change, and the
 * voice-message call screen. Each test logs in with LoginHelper.logIn, triggers a view action,
 * then polls with SchoolServer.waitUntil, because the results depend on replies from the test
 * server. The helpers tap and laidOut are also imported by the other home-screen tests.
 */
package com.school.vignanschools;

import static com.school.vignanschools.LoginHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.school.vignanschools.config.AppConfig;

import java.io.File;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HomeExtrasTest {
    /**
     * Built with no data editor, so every test here sees the server's seed data unchanged.
     */
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    /**
     * Goes through the grid's item-click listener exactly as a user tap would, with a null view
     * and the position reused as the id, so the grid need not be laid out; position 9 opens the
     * transport screen here.
     */
    static void tap(GridActivity home, int position) {
        GridView grid = home.findViewById(R.id.gridview);
        grid.performItemClick(null, position, position);
    }

    /**
     * Measures the decor view at exactly 1080 wide and at most 2000 high, then lays it out at its
     * measured height; RecyclerView rows only exist as children after layout, so getChildAt on a
     * dialog's list needs this first.
     */
    static View laidOut(Dialog dialog) {
        View root = dialog.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return root;
    }

    @Test
    public void transportOpensTheStartedBus() {
        GridActivity home = LoginHelper.logIn();
        tap(home, 9);
        // The transport screen starts only after a server reply, so the started-activity queue is
        // empty right after the tap and next() would fail on a null intent without this wait.
        SchoolServer.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Transport bus = LoginHelper.next(home, Transport.class);
        assertEquals("Vehicle type: 2", text(bus.getWindow().getDecorView(), R.id.tvVehicleType));
        assertEquals("Vehicle number: AP 09 BC 4321", text(bus.getWindow().getDecorView(), R.id.tvVehicleNumber));
        assertEquals("Transport account: TA-17", text(bus.getWindow().getDecorView(), R.id.tvAccount));

    }

    @Test
    public void chatSupportOpensTheChatPageAndMenuShowsTheClassImage() {
        GridActivity home = LoginHelper.logIn();
        tap(home, 21);
        SchoolServer.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent chat = LoginHelper.nextIntent(home);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("http://127.0.0.1:8080/files/chat.html", chat.getDataString());

        // nextIntent has already taken the chat intent off the queue, so next() here sees the
        // menu's intent; the menu starts at once, but its title and image arrive later.
        tap(home, 12);
        Menu menu = LoginHelper.next(home, Menu.class);
        SchoolServer.waitUntil(() -> text(menu.getWindow().getDecorView(), R.id.title).equals("Lunch menu - Class VII"));
        // The ImageView holds a BitmapDrawable only once the class image has been fetched and
        // decoded.
        SchoolServer.waitUntil(() -> ((android.widget.ImageView) menu.findViewById(R.id.ttimg)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void pendingPaymentsShowReceiptsAndLeaveTheList() {
        GridActivity first = LoginHelper.logIn();
        first.getSharedPreferences("Users", Context.MODE_PRIVATE).edit()
                .putString("mer_txns", "[MT1001, MT1002, MT1003, MT1004]").commit();
        // The ids were written after the first home screen started, so a fresh GridActivity is
        // built to read them; two receipt dialogs are expected and only the last id should stay
        // stored.
        GridActivity home = Robolectric.buildActivity(GridActivity.class).setup().get();
        // Waiting until the second dialog shows an amount confirms that both replies have arrived
        // before the first dialog is read.
        SchoolServer.waitUntil(() -> ShadowDialog.getShownDialogs().size() == 2
                && text(ShadowDialog.getShownDialogs().get(1).getWindow().getDecorView(), R.id.TvAmount).length() > 0);
        View receipt = ShadowDialog.getShownDialogs().get(0).getWindow().getDecorView();
        SchoolServer.waitUntil(() -> text(receipt, R.id.TvAmount).length() > 0);
        assertEquals("\u20B912500.00", text(receipt, R.id.TvAmount));
        assertEquals("ATOM778812", text(receipt, R.id.tvTransId));
        assertEquals("01/12/2026", text(receipt, R.id.date));
        assertEquals("\u20B94000.00", text(ShadowDialog.getShownDialogs().get(1).getWindow().getDecorView(), R.id.TvAmount));
        assertEquals("[MT1004]", home.getSharedPreferences("Users", Context.MODE_PRIVATE).getString("mer_txns", ""));

        // The download writes the PDF under the external cache dir, at Vignan Schools/Invoices/
        // followed by the transaction id, then starts a viewer intent of type application/pdf.
        receipt.findViewById(R.id.btnDownload).performClick();
        SchoolServer.waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent open = LoginHelper.nextIntent(home);
        assertEquals("application/pdf", open.getType());
        assertTrue(new File(home.getExternalCacheDir(), "Vignan Schools/Invoices/ATOM778812.pdf").length() > 0);
    }

    @Test
    public void otherAppVersionPromptsUpdateAndBannersRotate() throws Exception {
        GridActivity first = LoginHelper.logIn();
        ViewPager banners = first.findViewById(R.id.cvp);
        SchoolServer.waitUntil(() -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());
        // The installed version code is read when the home screen starts, so it is changed through
        // the package manager shadow before a second home screen is built; ignore stays visible
        // because this update is not forced.
        shadowOf(first.getPackageManager()).getInternalMutablePackageInfo(first.getPackageName()).versionCode = 2;
        GridActivity home = Robolectric.buildActivity(GridActivity.class).setup().get();
        SchoolServer.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ocp_tv2) != null);
        View prompt = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(text(prompt, R.id.ocp_tv2).startsWith("You have an app Update"));
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.ignore).getVisibility());
        prompt.findViewById(R.id.ocp_button).performClick();
        assertEquals("market://details?id=com.school.vignanschools", LoginHelper.nextIntent(home).getDataString());
    }

    @Test
    public void voiceMessagePlaysWhenAcceptIsHeld() {
        GridActivity home = LoginHelper.logIn();
        Uri audio = Uri.parse("http://127.0.0.1:8080/files/voice/VM1.wav");
        new AppConfig(home).putValue("audio_url", audio.toString());
        // ShadowMediaPlayer plays only sources it has info for; here 500 ms long with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, audio), new ShadowMediaPlayer.MediaInfo(500, 0));
        CallingActivity call = Robolectric.buildActivity(CallingActivity.class, new Intent(home, CallingActivity.class)
                .putExtra("NOTIFICATION_ID", "7").putExtra("voice_message_id", "VM1")).setup().get();
        View accept = holdAccept(call);
        assertTrue(call.player.isPlaying());
        assertEquals(View.GONE, accept.getVisibility());
        View speaker = call.findViewById(R.id.gifView);
        assertEquals(View.VISIBLE, speaker.getVisibility());
        speaker.performClick();
        // Tapping the speaker icon sets the call's audio mode to 0.
        assertEquals(0, call.audioMode);
        call.findViewById(R.id.ivReject).performClick();
        assertEquals(SplashActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        // Reject leaves the call for the splash screen and leaves the player in END, its released
        // state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(call.player).getState());
    }

    /**
     * Sends only ACTION_DOWN at (10, 10), then advances the main looper 10 ms past the long-press
     * timeout so the view's long-press callback runs; no ACTION_UP follows, so the touch counts as
     * a hold.
     */
    static View holdAccept(CallingActivity call) {
        View accept = call.findViewById(R.id.ivAccept);
        long now = SystemClock.uptimeMillis();
        accept.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10));
        return accept;
    }

    @Test
    public void aVoiceMessageThatCannotBeFetchedIsNotStarted() {
        GridActivity home = LoginHelper.logIn();
        Uri audio = Uri.parse("http://127.0.0.1:8080/files/voice/none.wav");
        new AppConfig(home).putValue("audio_url", audio.toString());
        // setDataSource on this source throws the IOException, as a failed fetch would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(home, audio), new java.io.IOException("not found"));
        // a call that a real player refuses in its state throws here
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        CallingActivity call = Robolectric.buildActivity(CallingActivity.class, new Intent(home, CallingActivity.class)
                .putExtra("NOTIFICATION_ID", "7").putExtra("voice_message_id", "VM1")).setup().get();
        holdAccept(call);
        assertFalse(call.player.isPlaying());
    }
}
