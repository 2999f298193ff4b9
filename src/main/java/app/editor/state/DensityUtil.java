/*
 * Static helpers that turn dp into pixels and fit an aspect ratio into bounds, plus shared editor
 * state: screen size, working bitmaps and the drawable ids for text backgrounds. scaleToScreen
 * relies on fitAspectRatio to measure how wide a square fits into given bounds compared with a
 * 1080x1440 reference.
 */
package app.editor.state;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.zallevik.photo.video.storymaker.R;

public class DensityUtil {

    public static int screenHeight = 1, screenWidth = 1;
    public static Bitmap imageBitmap, backgroundBitmap, textBgBitmap;

    /**
     * Uses the system display density, not the density of the given context; e.g. at density 2.75,
     * 16 gives 44.
     */
    public static int dpToPx(Context context, int i) {
        context.getResources();
        return (int) (Resources.getSystem().getDisplayMetrics().density * i);
    }

    /**
     * Fitting a square into 1080x1440 gives width 1080; into 720x1280 it gives 720, so the ratio
     * is 0.667 and d = 30 returns 20.
     */
    public static int scaleToScreen(Double d, int w, int h) {
        float[] temp_rw_rh = fitAspectRatio(10000, 10000, 1080, 1440);
        float[] temp_wr_hr = fitAspectRatio(10000, 10000, w, h);

        double ratio = temp_wr_hr[0] / temp_rw_rh[0];
        return (int) (d * ratio);
    }

    // Scales the width:height aspect ratio to fit within the wr x hr bounds.
    public static float[] fitAspectRatio(int width, int height, int wr, int hr) {
        float wd = wr;
        float he = hr;
        float wrz = width;
        float hrz = height;
        Log.i("testings", wd + "  " + he + "  and  " + wrz + "  " + hrz);
        float rat1 = wrz / hrz;
        float rat2 = hrz / wrz;
        // Wider than the bounds: full bound width is tried first, falling back to full bound
        // height if that overflows; e.g. 2000x1000 into 1080x1440 gives 1080x540.
        if (wrz > wd) {
            float temp = wd * rat2;
            Log.i("testings", "if (wd > wr) " + wd + "  " + temp);
            if (temp > he) {
                wd = he * rat1;
                Log.i("testings", "  if (he > hr) " + wd + "  " + he);
            } else {
                he = temp;
                Log.i("testings", " in else " + wd + "  " + he);
            }
        } else if (hrz > he) {
            float temp2 = he * rat1;
            Log.i("testings", "  if (he > hr) " + temp2 + "  " + he);
            if (temp2 > wd) {
                he = wd * rat2;
            } else {
                wd = temp2;
                Log.i("testings", " in else " + wd + "  " + he);
            }
        } else if (rat1 > .75f) {
            Log.i("testings", " if (rat1 > .75f) ");
            he = wd * rat2;
        } else if (rat2 > 1.5f) {
            Log.i("testings", " if (rat2 > 1.5f) ");
            wd = he * rat1;
        } else {
            float temp = wd * rat2;
            Log.i("testings", " in else ");
            if (temp > he) {
                wd = he * rat1;
                Log.i("testings", "  if (he > hr) " + wd + "  " + he);
            } else {
                he = temp;
                Log.i("testings", " in else " + wd + "  " + he);
            }
        }
        // Returned as {width, height} in the units of wr and hr.
        return new float[]{wd, he};
    }

    /**
     * Forty drawables, text_bg_0 to text_bg_39, in index order.
     */
    public static int[] textBackgroundIds =
            new int[]{R.drawable.text_bg_0, R.drawable.text_bg_1,
                    R.drawable.text_bg_2, R.drawable.text_bg_3, R.drawable.text_bg_4, R.drawable.text_bg_5,
                    R.drawable.text_bg_6, R.drawable.text_bg_7, R.drawable.text_bg_8, R.drawable.text_bg_9,
                    R.drawable.text_bg_10, R.drawable.text_bg_11, R.drawable.text_bg_12, R.drawable.text_bg_13,
                    R.drawable.text_bg_14, R.drawable.text_bg_15, R.drawable.text_bg_16, R.drawable.text_bg_17,
                    R.drawable.text_bg_18, R.drawable.text_bg_19, R.drawable.text_bg_20, R.drawable.text_bg_21,
                    R.drawable.text_bg_22, R.drawable.text_bg_23, R.drawable.text_bg_24, R.drawable.text_bg_25,
                    R.drawable.text_bg_26, R.drawable.text_bg_27, R.drawable.text_bg_28, R.drawable.text_bg_29,
                    R.drawable.text_bg_30, R.drawable.text_bg_31, R.drawable.text_bg_32, R.drawable.text_bg_33,
                    R.drawable.text_bg_34, R.drawable.text_bg_35, R.drawable.text_bg_36, R.drawable.text_bg_37,
                    R.drawable.text_bg_38, R.drawable.text_bg_39,};
}
