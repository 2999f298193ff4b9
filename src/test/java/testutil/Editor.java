package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import app.editor.state.DensityUtil;
import app.util.Prefs;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.view.TemplateView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.host.AndroidUrlContent;

/**
 * Opens the editor on a template of the backend stand-in as home does (id, image count, ratio) and
 * lets time pass until the story is built. Use with @GraphicsMode(NATIVE) and a phone screen.
 */
public final class Editor {

    private Editor() {
    }

    /** A returning user (hint sequence already seen) opens the template. */
    public static CreateVideoStoryActivity open(int id, int imageCount) throws Exception {
        // The prefs must hold the config before the activity reads it.
        Backend.start();
        AndroidUrlContent.install();
        // commit writes at once, so the flag is in place before the activity starts.
        Prefs.sharedPreferences.edit().putBoolean("HINT", true).commit();
        return launch(id, imageCount);
    }

    /** Starts the editor with the current prefs and waits until its template is built. */
    public static CreateVideoStoryActivity launch(int id, int imageCount) throws Exception {
        CreateVideoStoryActivity activity = start(id, imageCount);
        TemplateView template = activity.templateView;
        // The template counts as built once it has any image or text sticker view. The limit is 30
        // s of real time.
        if (!pass(() -> template.imageViews.size() + template.textViews.size() > 0, 30000)) {
            throw new AssertionError("template " + id + " was not built");
        }
        return activity;
    }

    /** Starts the editor with the current prefs, as home does, without waiting for the template. */
    public static CreateVideoStoryActivity start(int id, int imageCount) {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front so the editor does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Animations end at once; the preview's own timers still run on the looper's clock.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
        // MainActivity stores the screen height here before any template opens.
        DensityUtil.screenHeight = app.getResources().getDisplayMetrics().heightPixels;
        // The music player that has no song yet reports wrong-state calls as a device does.
        shadowOf(CreateVideoStoryActivity.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        Intent intent = new Intent(app, CreateVideoStoryActivity.class)
                .putExtra("id", id).putExtra("count_image_template", imageCount).putExtra("Ratio", "9:16");
        // setup runs create, start and resume.
        return Robolectric.buildActivity(CreateVideoStoryActivity.class, intent).setup().get();
    }

    /**
     * Runs the main looper's clock in 100 ms steps until done answers true or maxMs of real time
     * pass. (The text stickers lay themselves out again on every pass, so the looper never idles.)
     */
    public static boolean pass(BooleanSupplier done, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        // done is checked before each step, so an already true condition returns without advancing
        // the clock.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short sleep lets background threads run between steps of the clock.
            Thread.sleep(10);
        }
        return true;
    }

    /** Draws the view as it stands into target/DIR/NAME.png. */
    public static void draw(View view, String dir, String name) throws IOException {
        // The view must be laid out already, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // This is relative to the working directory of the test run.
        File folder = new File("target", dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
