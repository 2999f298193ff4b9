package app.editor;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.sticker.text.StickerImageView;
import app.sticker.text.TextStickerView;
import app.util.TransitionType;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.view.TemplateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import testutil.Editor;

/** Stickers of an opened template under the finger: one finger drags, two turn, a turn snaps near 0 and ±90. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StickerTouchTest {

    private TemplateView template;

    @Test
    public void dragMovesTwoFingersTurnAndTheTurnSnaps() throws Exception {
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        template = activity.templateView;
        StickerImageView image = template.imageViews.get(0);

        drag(image, 40, 25);
        assertEquals(40f, image.getTranslationX(), 0.5f);
        assertEquals(25f, image.getTranslationY(), 0.5f);

        turn(image, 30);
        assertEquals(30f, image.getRotation(), 0.5f);
        // Within 5 degrees of 90 it snaps to 90, of 0 to 0, of -90 to -90.
        turn(image, 57);
        // 30 + 57 = 87, within 5 of 90.
        assertEquals(90f, image.getRotation(), 0f);
        turn(image, -94);
        // 90 - 94 = -4, within 5 of 0.
        assertEquals(0f, image.getRotation(), 0f);
        turn(image, -86);
        // 0 - 86 = -86, within 5 of -90.
        assertEquals(-90f, image.getRotation(), 0f);
        turn(image, 10);
        // -90 + 10 = -80, outside every snap range, so it stays.
        assertEquals(-80f, image.getRotation(), 0.5f);

        // Text stickers follow the same rules.
        TextStickerView text = template.textViews.get(1);
        drag(text, -20, 30);
        assertEquals(-20f, text.getTranslationX(), 0.5f);
        assertEquals(30f, text.getTranslationY(), 0.5f);
        turn(text, 93);
        // 93 lies within 5 of 90.
        assertEquals(90f, text.getRotation(), 0f);
    }

    @Test
    public void scaleHandleResizesAlongATurnedStickerAndZoomSlidesShowWhole() throws Exception {
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        template = activity.templateView;
        StickerImageView image = template.imageViews.get(0);
        TextStickerView text = template.textViews.get(1);
        gap();

        // Turned 40 degrees, 50 px to the left is 38 px along the sticker and 32 px across it:
        // both sides grow or shrink by twice that.
        for (View sticker : new View[]{image, text}) {
            sticker.setRotation(40);
            int width = sticker.getWidth();
            int height = sticker.getHeight();
            // The second sticker starts from its own width and height, read just before its pull.
            pull(sticker instanceof StickerImageView ? image.scaleHandle : text.scaleIcon, -50, 0, true);
            assertEquals(width - 76, sticker.getLayoutParams().width);
            assertEquals(height + 64, sticker.getLayoutParams().height);
        }

        // Held past the smallest size, the width stays and the clip keeps to the size kept.
        text.setRotation(0);
        int width = text.getLayoutParams().width;
        // Not lifted: the finger is held 1000 px to the left, well past the smallest size.
        pull(text.scaleIcon, -1000, 0, false);
        assertEquals(width, text.getLayoutParams().width);
        RectF clip = new RectF();
        text.clipPath.computeBounds(clip, true);
        assertEquals(new RectF(0, 0, width, text.getLayoutParams().height), clip);

        // A zoom slide scales the image inside the whole sticker.
        image.slide = TransitionType.SCALE_ZOOM_IN;
        image.startExpandAnimation();
        // Up to 2 s for the slide to end.
        Editor.pass(() -> !image.expandAnimator.isRunning(), 2000);
        image.clipPath.computeBounds(clip, true);
        assertEquals(new RectF(0, 0, image.width, image.height), clip);
    }

    /** The scale handle held and moved by (dx, dy) on the screen, then let go if lift. */
    private static void pull(View handle, float dx, float dy, boolean lift) {
        long t = SystemClock.uptimeMillis();
        // The start point does not matter here; the events differ only by (dx, dy).
        for (MotionEvent event : new MotionEvent[]{MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0),
                MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200 + dx, 300 + dy, 0),
                MotionEvent.obtain(t, t + 100, lift ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 200 + dx, 300 + dy, 0)}) {
            handle.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** One finger from the sticker's middle, moved by (dx, dy) on the template. */
    private void drag(View sticker, float dx, float dy) throws InterruptedException {
        long t = gap();
        float[] c = middle(sticker);
        send(t, t, MotionEvent.ACTION_DOWN, c[0], c[1]);
        // A midway move, so the drag arrives in two steps as a finger's would.
        send(t, t + 50, MotionEvent.ACTION_MOVE, c[0] + dx / 2, c[1] + dy / 2);
        send(t, t + 100, MotionEvent.ACTION_MOVE, c[0] + dx, c[1] + dy);
        send(t, t + 150, MotionEvent.ACTION_UP, c[0] + dx, c[1] + dy);
    }

    /** Two fingers 100 px apart across the sticker's middle, turned about it by degrees. */
    private void turn(View sticker, float degrees) throws InterruptedException {
        long t = gap();
        float[] c = middle(sticker);
        double a = Math.toRadians(degrees);
        // Each finger ends 50 px from the middle along the turned line: at 90 degrees at (0, -50)
        // and (0, 50) from it.
        float ex = (float) (50 * Math.cos(a));
        float ey = (float) (50 * Math.sin(a));
        send(t, t, MotionEvent.ACTION_DOWN, c[0] - 50, c[1]);
        // The second finger's down: pointer index 1 goes into the action's index bits.
        send(t, t + 20, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0] - 50, c[1], c[0] + 50, c[1]);
        // Each finger halfway between its start and end point, which is nearer the middle than 50
        // px for large turns.
        send(t, t + 60, MotionEvent.ACTION_MOVE, c[0] - ex / 2 - 25, c[1] - ey / 2, c[0] + ex / 2 + 25, c[1] + ey / 2);
        send(t, t + 100, MotionEvent.ACTION_MOVE, c[0] - ex, c[1] - ey, c[0] + ex, c[1] + ey);
        send(t, t + 140, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), c[0] - ex, c[1] - ey, c[0] + ex, c[1] + ey);
        // The first finger lifts last, alone, at its end point.
        send(t, t + 180, MotionEvent.ACTION_UP, c[0] - ex, c[1] - ey);
    }

    /** The sticker's middle in the template's coordinates. */
    private static float[] middle(View sticker) {
        // Layout position plus translation, i.e. where drags have moved it; rotation turns about
        // this same middle.
        return new float[]{sticker.getLeft() + sticker.getTranslationX() + sticker.getWidth() / 2f,
                sticker.getTop() + sticker.getTranslationY() + sticker.getHeight() / 2f};
    }

    /** Half a second before each gesture: the stickers are laid out, and two gestures never make a double tap. */
    private static long gap() throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        // Editor.pass lets the app's time run; 10 s is only the cap for this half second.
        Editor.pass(() -> SystemClock.uptimeMillis() - t >= 500, 10000);
        return SystemClock.uptimeMillis();
    }

    /** One event with one or two pointers (ids 0 and 1), given as x, y pairs, to the template. */
    private void send(long down, long time, int action, float... xy) {
        // Two values per finger: 2 for one pointer, 4 for two.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // Ids stay 0 and 1 for the whole gesture, so the template can tell the fingers apart.
        MotionEvent event = MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        template.dispatchTouchEvent(event);
        event.recycle();
    }
}
