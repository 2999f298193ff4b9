package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;
import testutil.Backend;

/**
 * The start: the backend stand-in up, the launcher activity of the manifest launched on a phone-sized
 * screen, time let pass as a user would until the next screen is up, each screen's visible text
 * printed and its screenshot written to target/run/. Run with `mvn -B -Pstart test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final File OUT = new File("target/run");
    /** Real time let pass for a screen to fill, and for a screen to start the next one. */
    private static final long FILL_MS = 30000;
    private static final long NEXT_MS = 15000;

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + BackendServer.ensureStarted());
        Application app = RuntimeEnvironment.getApplication();
        // The phone is online (Robolectric's networks get the names a phone reports).
        Backend.nameNetworks();
        // The user accepts the permissions the app asks for.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        OUT.mkdirs();
        // Old files go first, so the folder holds only this run's screens.
        for (File old : OUT.listFiles()) {
            old.delete();
        }

        // The first screen is whatever activity the manifest marks as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Numbers screens in the order shown; each name starts with it, e.g. "1-" followed by the
        // class's simple name.
        int n = 1;
        // Ends once a screen starts no activity of this app within NEXT_MS.
        while (screen != null) {
            // A copy for the lambda, since screen is reassigned each time round.
            Activity current = screen;
            // Time passes until the screen is filled (or starts the next one), then it is shown.
            letTimePass(() -> settled(current) || nextActivity(app) != null, FILL_MS);
            report(n++, current);
            Intent next = awaitNextStarted(app);
            screen = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /** The next activity the app starts, following the app's own timers; null once it starts none. */
    private static Intent awaitNextStarted(Application app) throws InterruptedException {
        letTimePass(() -> nextActivity(app) != null, NEXT_MS);
        Intent next = nextActivity(app);
        // Drain the rest: a screen may ask for the same next screen more than once.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // skip
        }
        return next;
    }

    private static Intent nextActivity(Application app) {
        Intent next = shadowOf(app).peekNextStartedActivity();
        // Only activities of this app count; an intent for another package, or one without a
        // component, counts as none.
        return next != null && next.getComponent() != null
                && next.getComponent().getPackageName().equals(app.getPackageName()) ? next : null;
    }

    /** A screen is settled when each list shown has items and each image shown has been drawn. */
    private static boolean settled(Activity activity) {
        List<View> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), views);
        for (View v : views) {
            // A list with no adapter or no items keeps the screen unsettled, so a list that stays
            // empty waits out the whole FILL_MS.
            if (v instanceof RecyclerView) {
                RecyclerView.Adapter<?> adapter = ((RecyclerView) v).getAdapter();
                if (adapter == null || adapter.getItemCount() == 0) {
                    return false;
                }
            }
            // An image counts as drawn once it has either a drawable or a background.
            if (v instanceof ImageView && ((ImageView) v).getDrawable() == null && v.getBackground() == null) {
                return false;
            }
        }
        return true;
    }

    /** Lets the main looper's clock run and background threads work, until done or ms have passed. */
    private static void letTimePass(BooleanSupplier done, long ms) throws InterruptedException {
        // The deadline is on the wall clock, not the looper's: background threads need real time
        // to answer.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            // Each pass moves the main looper's clock by 100 ms and runs what falls due; the short
            // sleep gives background threads real time between passes.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A last half second on the main looper, so callbacks posted just as the condition turned
        // true still run before the screen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void report(int n, Activity activity) throws Exception {
        String name = n + "-" + activity.getClass().getSimpleName();
        System.out.println();
        System.out.println("=== Screen " + name + " ===");
        printText(activity.getWindow().getDecorView());
        screenshot(activity.getWindow().getDecorView(), name);
        // Only the latest dialog is reported, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("--- dialog over " + name + " ---");
            printText(dialog.getWindow().getDecorView());
            screenshot(dialog.getWindow().getDecorView(), name + "-dialog");
        }
    }

    private static void printText(View root) {
        List<View> views = new ArrayList<>();
        collect(root, views);
        int shown = 0;
        for (View v : views) {
            // Text on the screen: shown, and not scrolled or clipped out of sight.
            if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
                System.out.println("  " + ((TextView) v).getText().toString().replace('\n', ' '));
                shown++;
            }
            if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
                System.out.println("  [list of " + ((RecyclerView) v).getAdapter().getItemCount() + "]");
            }
        }
        if (shown == 0) {
            System.out.println("  (no text)");
        }
    }

    /** Views that are shown, in drawing order. */
    private static void collect(View view, List<View> out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static void screenshot(View root, String name) throws Exception {
        // A bitmap needs a width and height above zero, so a view that was never laid out gets no
        // screenshot.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            System.out.println("  (not laid out: no screenshot)");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(OUT, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless; the quality argument does not change its output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }
}
