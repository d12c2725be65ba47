/*
 * Builds the splash activity under Robolectric, then keeps building whichever activity the current
 * screen started, passing that intent along, until no started intent with a component is left; the
 * last screen built counts as reached. Before reading that screen it waits for the school
 * spinner's adapter if the screen has that spinner. It then prints each visible TextView's text or
 * hint in a depth-first walk of the decor view, and renders the decor view into an ARGB bitmap
 * stored as PNG.
 */
package com.school.vignanschools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -q test -Dtest=StartApp; not part of the test suite): starts the
 * stand-in school server and the launcher in Robolectric, follows it to the screen it reaches,
 * prints that screen's texts and saves a screenshot to target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {
    /**
     * As a JUnit ClassRule the server wraps the whole class, so it is up before start() runs and
     * stays up until it ends.
     */
    @ClassRule
    public static SchoolServer server = new SchoolServer();

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each start is followed once; an
        // intent without a component names no class to build and ends the walk.
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
            // Class.forName with asSubclass turns the component's class name into an Activity
            // type, and handing the intent to buildActivity lets the next screen read its extras.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        Spinner schools = screen.findViewById(R.id.spSchool);
        // Only screens that have the school spinner wait for it, so the printed texts and the
        // screenshot include its loaded entries.
        if (schools != null) SchoolServer.waitUntil(() -> schools.getAdapter() != null);
        SchoolServer.waitUntil(() -> true);
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen reached: " + screen.getClass().getName() + " (title \"" + screen.getTitle() + "\")");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; at the hdpi qualifier's 1.5 scale,
        // 360dp of width gives 540 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/start.png");
        // mkdirs creates target/screenshots when it is missing, and its result is ignored, so an
        // existing folder does no harm.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and the quality value of 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    /**
     * Pre-order walk: a view that is INVISIBLE or GONE returns before its children are visited, so
     * its whole subtree is skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text is printed as is; otherwise the hint is printed with a "(hint) "
            // prefix, which covers empty input fields.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(hint) " + text.getHint();
            // A view with empty text and a null hint prints nothing, so empty labels do not
            // clutter the output.
            if (text.getText().length() > 0 || text.getHint() != null) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
