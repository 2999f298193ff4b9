/*
 * Loads a 1000 by 800 photo as the background bitmap, opens the crop screen with the 9:16
 * background extras, then drives its crop view with real touch events. The test resizes the frame
 * by its bottom-right corner, slides it to the left edge and saves. It then checks the result's
 * size, ratio and edge colours, and that the same bitmap reaches the editor's background view. The
 * geometry mirrors how the view fits the bitmap: it is scaled by the smaller of the two
 * view-to-bitmap ratios and centred.
 */
package com.zallevik.photo.video.storymaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.crop.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.editor.state.DensityUtil;

/** A background pick cropped at 9:16 as the editor asks: resize by a corner, move, save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CropActivityTest {

    @Test
    public void savesTheFramedPartAtTheRatioAndHandsItToTheEditor() {
        // The editor underneath: only its background view is needed here.
        CreateVideoStoryActivity.instance = Robolectric.buildActivity(CreateVideoStoryActivity.class).get();
        // A fresh view, so the bitmap read back from its drawable can only come from the crop
        // screen's save.
        CreateVideoStoryActivity.mainImageView = new ImageView(RuntimeEnvironment.getApplication());
        // Landscape photo, red left strip, blue elsewhere.
        Bitmap photo = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        // Only columns 0 to 99 are red, so a red pixel at the result's left edge proves the frame
        // reached the photo's left side.
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 800; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        DensityUtil.backgroundBitmap = photo;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class);
        intent.putExtra("IMAGE_FOR", "background");
        intent.putExtra("RATIO", "9:16");
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

        // Where the shown bitmap sits in the view; the frame starts full height, centred.
        CropImageView view = crop.findViewById(R.id.cropImageView);
        Bitmap shown = crop.sourceBitmap;
        // With a 1000 by 800 bitmap, the frame is 800 × 9/16 = 450 wide and spans bitmap x 275 to
        // 725, so cornerX lands on left + 725 × scale, the frame's bottom-right corner.
        float scale = Math.min((float) view.getWidth() / shown.getWidth(), (float) view.getHeight() / shown.getHeight());
        float left = (view.getWidth() - shown.getWidth() * scale) / 2;
        float top = (view.getHeight() - shown.getHeight() * scale) / 2;
        float frameWidth = shown.getHeight() * 9f / 16f;
        float cornerX = left + (shown.getWidth() + frameWidth) / 2 * scale;
        float cornerY = top + shown.getHeight() * scale;

        // Only the 100 px upward part of this drag sets the new size; the width then follows the
        // 9:16 ratio, as the assertions below expect.
        drag(view, cornerX, cornerY, cornerX - 60, cornerY - 100);
        // Starts inside the frame, at the bitmap's horizontal middle and 50 px below the top, then
        // drags to x 0 to push the frame against the left edge.
        drag(view, left + shown.getWidth() / 2f * scale, top + 50, 0, top + 50);
        crop.findViewById(R.id.actionSave).performClick();

        Bitmap cropped = DensityUtil.backgroundBitmap;
        // The 100 view pixels are 100 / scale bitmap pixels, so the height shrinks by that much
        // and the width is 9/16 of it, within one pixel for rounding.
        assertEquals(Math.round((shown.getHeight() - 100 / scale) * 9 / 16), cropped.getWidth(), 1);
        assertEquals(Math.round(shown.getHeight() - 100 / scale), cropped.getHeight(), 1);
        assertEquals(9f / 16f, (float) cropped.getWidth() / cropped.getHeight(), 0.01f);
        assertEquals(Color.RED, cropped.getPixel(0, 10));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() - 1, 10));
        // Checks that the editor's view holds the very bitmap stored in DensityUtil, not a copy.
        assertSame(cropped, ((BitmapDrawable) CreateVideoStoryActivity.mainImageView.getDrawable()).getBitmap());
        assertTrue(crop.isFinishing());
    }

    /**
     * Sends down, a move to the midpoint, a move to the end and up, all with the same down time
     * and 50 ms apart, so the view sees one continuous gesture.
     */
    private static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
    }
}
