package com.zallevik.photo.video.storymaker.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import app.sticker.text.StickerImageView;
import app.sticker.text.TextStickerView;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testutil.Editor;

/** The editor's looping preview: which slide shows when, the outro fade and the replay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TemplatePreviewTest {

    @Test
    public void slidesComeInAtTheirStartDelayThenTheOutroFadesAndThePreviewLoops() throws Exception {
        // Birthday (templates/birthday.json): total_time 7000; {start_delay, time} per slide.
        CreateVideoStoryActivity activity = Editor.open(1, 2);
        TemplateView t = activity.templateView;
        List<View> slides = new ArrayList<>();
        slides.add(t.imageViews.get(0));
        slides.add(t.imageViews.get(1));
        slides.add(t.textViews.get(0));
        slides.add(t.textViews.get(1));
        slides.add(t.imageViews.get(2));
        // The watermark follows the last slide by 2000 ms and takes 2000 ms.
        int[][] timing = {{0, 2000}, {2000, 2000}, {4000, 1500}, {5500, 1500}, {7500, 2000}};

        // Animations in real time, a frame every 25 ms of the clock; pause, then play starts the
        // preview over.
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 1f));
        // Editor.open set the duration scale to 0, and it is put back to 1 above. With the
        // choreographer paused, frames come only as the looper's clock moves, two per 50 ms step.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(25));
        View play = activity.findViewById(R.id.actionPlayPause);
        // isPlaying is static and may still be true. A first click pauses, so the next one starts
        // from the beginning.
        if (CreateVideoStoryActivity.isPlaying) {
            play.performClick();
        }
        play.performClick();
        // Every time below is counted from this play click.
        long start = SystemClock.uptimeMillis();

        // Every 50 ms: the last moment each slide was still hidden, the first it was fully in.
        long[] lastHidden = new long[slides.size()];
        long[] firstFull = new long[slides.size()];
        long fadeStart = -1;
        float fadeMost = 0f;
        long replay = -1;
        // The clock here is the one idleFor advances. The 13400 ms cap ends the loop if no replay
        // is seen, which leaves replay at -1.
        for (long now = 0; now <= 13400 && replay < 0; now = SystemClock.uptimeMillis() - start) {
            for (int i = 0; i < slides.size(); i++) {
                float shown = shown(slides.get(i));
                // Once a slide is fully in, later samples are ignored, so the replay hiding it
                // again cannot move lastHidden. A zero in firstFull means not yet seen.
                if (shown == 0f && firstFull[i] == 0) {
                    lastHidden[i] = now;
                }
                if (shown == 1f && firstFull[i] == 0) {
                    firstFull[i] = now;
                }
            }
            float overlay = t.overlayView.getAlpha();
            if (overlay > 0f && fadeStart < 0) {
                fadeStart = now;
            }
            fadeMost = Math.max(fadeMost, overlay);
            // The replay hides the first slide again and clears the overlay.
            if (fadeStart > 0 && overlay == 0f && shown(slides.get(0)) == 0f) {
                replay = now;
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (int i = 0; i < slides.size(); i++) {
            int delay = timing[i][0];
            int end = timing[i][0] + timing[i][1];
            // 100 ms allows two 50 ms samples of error.
            assertEquals("slide " + i + " hidden until", delay, lastHidden[i], 100);
            assertEquals("slide " + i + " fully in at", end, firstFull[i], 100);
        }
        // The outro: a white fade over 1 s, 5 s before the preview's total (total_time + 10 s) ...
        assertEquals(12000, fadeStart, 100);
        // Samples every 50 ms may miss the exact peak of 1, hence the 0.9 bound.
        assertTrue(fadeMost > 0.9f);
        // ... then the replay, 50 ms after the fade.
        assertEquals(13050, replay, 100);
    }

    /** The part of a sticker its reveal clip lets through, 0 to 1. */
    private static float shown(View slide) {
        Path clip;
        float area;
        if (slide instanceof StickerImageView) {
            StickerImageView image = (StickerImageView) slide;
            clip = image.clipPath;
            area = image.width * image.height;
        } else {
            TextStickerView text = (TextStickerView) slide;
            clip = text.clipPath;
            area = text.width * text.height;
        }
        RectF bounds = new RectF();
        clip.computeBounds(bounds, true);
        // This uses the clip's bounding box. For example, a 100x50 clip over a 100x100 sticker
        // gives 0.5.
        return bounds.width() * bounds.height() / area;
    }
}
