package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.sticker.text.StickerImageView;
import app.sticker.text.TextStickerView;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.ads.SetAdData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import testutil.Editor;

/**
 * The editor's screen as the start shows it (phone size, the large banner under the bottom bar):
 * every text and image of a story can be reached and tapped, and the toolbar stays on top of a
 * story lifted above a text panel. Taps go through the window, so whatever lies on top gets them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EditorLayoutTest {

    private CreateVideoStoryActivity editor;

    @Before
    public void showTheBannerAsTheStartDoes() {
        // As the splash sets them from the backend stand-in's ad placements.
        SetAdData.SHOW_BANNER_CREATE_STORY_ACTIVITY = SetAdData.GOOGLE;
        SetAdData.BANNER_ID_1 = "ca-app-pub-3940256099942544/6300978111";
    }

    @After
    public void noBanner() {
        // These are static, so they are cleared to keep the banner out of other tests.
        SetAdData.SHOW_BANNER_CREATE_STORY_ACTIVITY = "";
        SetAdData.BANNER_ID_1 = "";
    }

    @Test
    public void everyTextAndImageCanBeTappedWithTheStoryScrolledToItsEnd() throws Exception {
        // Each pair is a template id and its image count.
        for (int[] template : new int[][]{{1, 2}, {8, 3}}) {
            open(template[0], template[1]);
            View bar = editor.findViewById(R.id.bottom);
            // Each one is in sight above the bar; those the template leaves editable (0) answer.
            for (TextStickerView text : editor.templateView.textViews) {
                tapInSight(text, bar);
                if (text.editable == 0) {
                    assertSame(text, editor.activeTextView);
                    assertEquals(View.VISIBLE, CreateVideoStoryActivity.editTextLayout.getVisibility());
                }
                // A tap on the empty area ends text editing.
                editor.findViewById(R.id.container).performClick();
            }
            for (StickerImageView image : editor.templateView.imageViews) {
                Dialog before = ShadowDialog.getLatestDialog();
                tapInSight(image, bar);
                tapInSight(image, bar);
                if (image.editable == 0) {
                    Dialog chooser = ShadowDialog.getLatestDialog();
                    // A new dialog must have opened, not the one already there.
                    assertNotSame(before, chooser);
                    assertTrue(chooser.isShowing());
                    chooser.cancel();
                }
            }
            Editor.draw(editor.getWindow().getDecorView(), "editor-layout", "end-" + template[0]);
        }
    }

    @Test
    public void toolbarStaysOnTopOfAStoryLiftedOverATextPanel() throws Exception {
        open(1, 2);
        View toolbar = editor.findViewById(R.id.toolbar);
        tapInSight(editor.templateView.textViews.get(0), editor.findViewById(R.id.bottom));
        editor.findViewById(R.id.relative_select_font).performClick();
        // The condition never holds, so this only lets 1000 ms pass for the panel to open.
        Editor.pass(() -> false, 1000);
        View scroll = editor.findViewById(R.id.lay_scroll);
        // The story is lifted: it reaches above the toolbar's bottom.
        assertTrue(window(scroll).top < window(toolbar).bottom);
        Editor.draw(editor.getWindow().getDecorView(), "editor-layout", "panel");

        // Play/Pause and Save show whole: each opaque pixel of them drawn alone is on the screen.
        Bitmap screen = drawn(editor.getWindow().getDecorView());
        for (int id : new int[]{R.id.actionPlayPause, R.id.actionSave}) {
            View button = editor.findViewById(id);
            Bitmap alone = drawn(button);
            Rect at = window(button);
            for (int x = 0; x < alone.getWidth(); x += 4) {
                for (int y = 0; y < alone.getHeight(); y += 4) {
                    // Only fully opaque pixels are compared; translucent edges blend with whatever
                    // lies below. Every 4th pixel each way is sampled.
                    if (alone.getPixel(x, y) >>> 24 == 0xFF) {
                        // The same pixel on the screen means nothing is drawn over the button
                        // there.
                        assertEquals(alone.getPixel(x, y), screen.getPixel(at.left + x, at.top + y));
                    }
                }
            }
        }
        boolean playing = CreateVideoStoryActivity.isPlaying;
        View play = editor.findViewById(R.id.actionPlayPause);
        Rect at = window(play);
        // The tap goes through the window, so a view over the button would take it instead.
        tapAt(at.centerX(), at.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotEquals(playing, CreateVideoStoryActivity.isPlaying);
    }

    private void open(int id, int imageCount) throws Exception {
        editor = Editor.open(id, imageCount);
        View ad = editor.findViewById(R.id.linear_ad);
        // Waits up to 5 s for the banner to take up room, so the bar sits where it will on a
        // phone.
        assertTrue(Editor.pass(() -> ad.getHeight() > 0, 5000));
        // Frames run only as the clock moves on (a selected text is laid out again on each one).
        ShadowChoreographer.setPaused(true);
        // Again only lets time pass: 300 ms for the layout to settle.
        Editor.pass(() -> false, 300);
    }

    /** Scrolls the story to its end, then taps the middle of the view's part above the bar. */
    private void tapInSight(View view, View bar) {
        ScrollView scroll = editor.findViewById(R.id.lay_scroll);
        // Scrolling by the child's full height stops at the end of the scroll.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Rect shown = window(view);
        int barTop = window(bar).top;
        // The whole view must end above the bar, or part of it would lie under it.
        assertTrue(view + " ends at " + shown.bottom + ", the bar starts at " + barTop, shown.bottom <= barTop);
        // The top is cut at the scroll's top so the tap lands on the visible part, not under the
        // toolbar.
        shown.top = Math.max(shown.top, window(scroll).top);
        tapAt(shown.centerX(), shown.centerY());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void tapAt(float x, float y) {
        View window = editor.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 20 ms after down: a short tap, not a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Rect window(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static Bitmap drawn(View view) {
        // The view must be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
