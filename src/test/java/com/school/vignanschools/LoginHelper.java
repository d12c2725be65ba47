package com.school.vignanschools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fxn.pix.Pix;
import com.school.vignanschools.MobileLogin.ParentLogin_SingleSchool;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

/**
 * Logs in through the real screens, for tests: launcher, login form with the seed parent, home.
 * Use with the SchoolServer rule. The device has "display popups" allowed (else the home screen
 * asks for it first).
 */
public final class LoginHelper {
    public static final String EMAIL = "parent@vignan.test";
    public static final String PASSWORD = "secret123";
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    /**
     * Logs in as the seed parent; returns the home screen with its grid loaded (student Asha Rao,
     * 101), its storage-permission request already taken from its started activities.
     */
    public static GridActivity logIn() {
        ShadowSettings.setCanDrawOverlays(true);
        // Each test gets new app directories, but FileProvider keeps the roots it read first in a static cache.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ParentLogin_SingleSchool login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(),
                ParentLogin_SingleSchool.class);
        submit(login, EMAIL, PASSWORD);
        SchoolServer.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        GridActivity home = next(login, GridActivity.class);
        Intent permissions = shadowOf(home).peekNextStartedActivity();
        if (permissions != null && PERMISSIONS.equals(permissions.getAction())) shadowOf(home).getNextStartedActivity();
        SchoolServer.waitUntil(() -> ((GridView) home.findViewById(R.id.gridview)).getAdapter() != null);
        return home;
    }

    /** Logs in as the seed parent and switches to the second student (Ravi Rao, 102) with the student switcher. */
    public static GridActivity logInAsSecondStudent() {
        GridActivity home = logIn();
        home.findViewById(R.id.circularImageView).performClick();
        ((TwoWayView) home.findViewById(R.id.users_list)).performItemClick(null, 1, 1);
        GridActivity switched = next(home, GridActivity.class);
        SchoolServer.waitUntil(() -> ((GridView) switched.findViewById(R.id.gridview)).getAdapter() != null);
        return switched;
    }

    /** Taps the home screen's tile of that name; returns the screen it opens. */
    public static <T extends Activity> T openTile(GridActivity home, String name, Class<T> type) {
        GridView grid = home.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text(grid.getAdapter().getView(i, null, grid), R.id.imgnames).equals(name)) {
                grid.performItemClick(null, i, i);
                return next(home, type);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** Lays the list out on a 1080 x 4000 screen; returns the row at that position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the TextView `id` in `root`. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Waits for the login screen's school list, fills the form and taps Login. */
    public static void submit(ParentLogin_SingleSchool login, String email, String password) {
        SchoolServer.waitUntil(() -> ((Spinner) login.findViewById(R.id.spSchool)).getAdapter() != null);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The next intent `from` started, past the home screen's storage-permission requests. */
    public static Intent nextIntent(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Starts the activity that `from` started next, checking its class, as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = nextIntent(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Answers the Pix picker the screen started with two small photos and a file that is not an image. */
    public static void pickPhotos(Activity host) throws Exception {
        Intent picker = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).getNextStartedActivity();
        assertEquals(Pix.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (int color : new int[]{Color.RED, Color.BLUE}) {
            File photo = new File(host.getCacheDir(), "photo" + color + ".png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(new int[]{color, color, color, color}, 2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(photo.getPath());
        }
        File broken = new File(host.getCacheDir(), "photo.jpg");
        Files.writeString(broken.toPath(), "not an image");
        paths.add(broken.getPath());
        shadowOf(host).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Pix.IMAGE_RESULTS, paths));
    }
}
