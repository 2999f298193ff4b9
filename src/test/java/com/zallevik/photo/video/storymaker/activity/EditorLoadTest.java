/*
 * Opens story templates in the editor through the shared Editor helper, then checks the result.
 * The checks cover the 9:16 story box size, the colour or image background, the fonts and images
 * downloaded to storage, and where each sticker and text sits, in template units of 1080 wide. It
 * also covers a template whose image download fails, which must close the editor with a toast. The
 * last test walks the first-run hints, which are stored under the "HINT" preference, and the leave
 * dialog on back. The helpers find the hint overlay, tap through it in its own coordinates, and
 * wait on the looper's clock. One of them restarts the preview with frames tied to that clock, so
 * a full play lasts a set time before the screen is drawn to a file.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.editor.state.DensityUtil;
import app.sticker.text.TextStickerView;
import app.util.Prefs;
import app.util.StoragePaths;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.model.ViewModel;
import com.zallevik.photo.video.storymaker.view.TemplateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

import stubs.host.AndroidUrlContent;
import testutil.Backend;
import testutil.Editor;

/** Opening a template in the editor: background, downloads, stickers in place, first-run hints, leaving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorLoadTest {

    @Test
    public void colourAndImageTemplatesShowTheirBackgroundStickersAndTexts() throws Exception {
        // Birthday (id 1): colour background, 2 images, 2 texts.
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        TemplateView t = activity.templateView;
        settle();
        // 9:16 story box: the screen height less 130 dp, and 9/16 of that wide.
        assertEquals(DensityUtil.screenHeight - DensityUtil.dpToPx(activity, 130), t.getHeight());
        assertEquals(t.getHeight() * 9 / 16, t.getWidth());
        assertEquals(Color.parseColor("#FCE4EC"), ((ColorDrawable) CreateVideoStoryActivity.mainImageView.getBackground()).getColor());
        assertTrue(new File(StoragePaths.appDir + ".font/DejaVuSerif.ttf").isFile());
        assertTrue(new File(StoragePaths.appDir + ".font/DejaVuSans.ttf").isFile());
        assertTrue(new File(StoragePaths.storyDir + "/.DownloadedImages/birthday2.png").isFile());
        // The images in order, then the watermark; the texts in order.
        assertEquals(3, t.imageViews.size());
        assertEquals(2, t.textViews.size());
        assertPlaced(t, t.imageViews.get(0), 90, 160, 900, 760);
        assertPlaced(t, t.imageViews.get(1), 300, 960, 480, 480);
        assertEquals(6f, t.imageViews.get(1).getRotation(), 0f);
        assertEquals("watermark", t.imageViews.get(2).text);
        assertPlaced(t, t.textViews.get(0), 90, 1480, 900, 200);
        assertEquals("Happy Birthday", t.textViews.get(0).getText());
        assertEquals("Wishing you a wonderful day", t.textViews.get(1).getText());
        playOnceAndShoot(activity, "editor-template-1");
        // A text with a size of its own is filled from its model as well.
        ViewModel sized = new ViewModel();
        sized.setType("Text");
        sized.setText("Sized text");
        sized.setTextSize(40);
        sized.setWidth(400.0d);
        sized.setHeight(200.0d);
        sized.setTextcolor("#221F1F");
        sized.setSlide("NONE");
        // addTextView appends its view as the template view's last child, which the next line
        // reads back.
        t.addTextView(sized);
        TextStickerView shown = (TextStickerView) t.getChildAt(t.getChildCount() - 1);
        assertEquals("Sized text", shown.getText());
        // The layout width must equal the model's 400 exactly, with no 1080-unit scaling applied
        // as in assertPlaced.
        assertEquals(sized.getWidth(), shown.getLayoutParams().width, 0);

        // Travel (id 8): image background, 3 images, 2 texts.
        activity = Editor.open(8, 3);
        t = activity.templateView;
        settle();
        BitmapDrawable background = (BitmapDrawable) CreateVideoStoryActivity.mainImageView.getDrawable();
        assertNotNull(background.getBitmap());
        assertEquals(4, t.imageViews.size());
        assertPlaced(t, t.imageViews.get(2), 60, 1160, 620, 420);
        assertEquals(-4f, t.imageViews.get(0).getRotation(), 0f);
        assertPlaced(t, t.textViews.get(1), 60, 1780, 700, 100);
        assertEquals("Let's go somewhere", t.textViews.get(0).getText());
        playOnceAndShoot(activity, "editor-template-8");
    }

    @Test
    public void anImageThatCannotBeDownloadedClosesTheEditor() throws Exception {
        Backend.start();
        // With "HINT" already true the first-run hints stay away, so they cannot cover the failure
        // being tested.
        Prefs.sharedPreferences.edit().putBoolean("HINT", true).commit();
        // Template 13's image is not on the server.
        CreateVideoStoryActivity activity = Editor.start(13, 1);
        // Gives the failing download up to 30 s on the test clock before the editor must be
        // finishing.
        assertTrue(Editor.pass(activity::isFinishing, 30000));
        assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
        // No image view is added when its download fails.
        assertTrue(activity.templateView.imageViews.isEmpty());
    }

    @Test
    public void firstRunWalksThroughTheHintsAndBackOffersDiscard() throws Exception {
        Backend.start();
        AndroidUrlContent.install();
        CreateVideoStoryActivity activity = Editor.launch(1, 2);
        // Save, then the image, then the text hint: each goes on a tap on its target.
        for (int id : new int[]{R.id.actionSave, R.id.imgTapImage, R.id.imgTapText}) {
            // The flag stays false until the last of the three hints is dismissed, and is checked
            // at the start of each round.
            assertFalse(Prefs.sharedPreferences.getBoolean("HINT", false));
            assertTrue(Editor.pass(() -> hint(activity) != null, 10000));
            TapTargetView hint = hint(activity);
            settle();
            tapOn(hint, activity.findViewById(id));
            // Tapping the target removes the hint overlay from the window, which lets the next
            // hint appear.
            assertTrue(Editor.pass(() -> hint.getParent() == null, 10000));
        }
        assertTrue(Prefs.sharedPreferences.getBoolean("HINT", false));

        // Back asks before leaving: Cancel stays, Discard closes the editor.
        activity.onBackPressed();
        Dialog leave = ShadowDialog.getLatestDialog();
        // The leave dialog hides its Save button, which leaves only Cancel and Discard.
        assertEquals(View.GONE, leave.findViewById(R.id.btnSave).getVisibility());
        leave.findViewById(R.id.btnCancel).performClick();
        assertFalse(leave.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        leave = ShadowDialog.getLatestDialog();
        leave.findViewById(R.id.btnDiscard).performClick();
        assertTrue(activity.isFinishing());
        // Discarding deletes the story's working folder.
        assertFalse(new File(StoragePaths.storyDir).exists());
    }

    /**
     * Returns the first hint overlay attached directly to the decor view, or null while none is
     * showing.
     */
    private static TapTargetView hint(CreateVideoStoryActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) {
                return (TapTargetView) decor.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger on the middle of the target, as the hint draws it over the screen. */
    private static void tapOn(View hint, View target) {
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationOnScreen(at);
        hint.getLocationOnScreen(origin);
        // Touch events go to the hint in its own coordinates, so the target's screen position is
        // taken relative to the hint's origin plus half its size. For a target at screen (600,
        // 100) that is 80 by 40, with the hint at (0, 50), the tap lands at (640, 70).
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        hint.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Lets half a second pass (layout, the hint's opening animation). */
    private static void settle() throws InterruptedException {
        long start = SystemClock.uptimeMillis();
        // The condition reads the clock that Editor.pass advances, so it turns true after 500 ms
        // of test time; 10000 is the limit.
        Editor.pass(() -> SystemClock.uptimeMillis() - start >= 500, 10000);
    }

    /** A template's place (1080-wide units) scaled to the story box's width. */
    private static void assertPlaced(TemplateView t, View v, int left, int top, int width, int height) {
        // Template coordinates assume a 1080-wide story, so each value is scaled by the box width
        // over 1080. The 1.5 px tolerance absorbs rounding in the layout.
        double scale = t.viewWidth / 1080.0;
        assertEquals(left * scale, v.getLeft(), 1.5);
        assertEquals(top * scale, v.getTop(), 1.5);
        assertEquals(width * scale, v.getWidth(), 1.5);
        assertEquals(height * scale, v.getHeight(), 1.5);
    }

    /**
     * Restarts the preview (pause, play) with animations and frames in step with the clock and lets
     * it play until every slide is in (10 s), then draws the editor into target/.
     */
    private static void playOnceAndShoot(CreateVideoStoryActivity activity, String name) throws Exception {
        // A duration scale of 1 makes animators take their full durations as the clock advances.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 1f));
        // Paused frames with a 25 ms delay make each frame run only as the clock moves, so 10 s of
        // clock time plays the preview through.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(25));
        View play = activity.findViewById(R.id.actionPlayPause);
        // If the preview is already playing, the first click pauses it, so the next click always
        // starts a fresh play.
        if (CreateVideoStoryActivity.isPlaying) {
            play.performClick();
        }
        play.performClick();
        long start = SystemClock.uptimeMillis();
        assertTrue(Editor.pass(() -> SystemClock.uptimeMillis() - start >= 10000, 120000));
        // At the end of a full play the overlay is fully transparent, so the drawn screen shows
        // the story itself.
        assertEquals(0f, activity.templateView.overlayView.getAlpha(), 0f);
        Editor.draw(activity.getWindow().getDecorView(), "", name);
        // Restores frame timing for the rest of the test: unpaused, with a 15 ms delay.
        ShadowChoreographer.setPaused(false);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(15));
    }
}
