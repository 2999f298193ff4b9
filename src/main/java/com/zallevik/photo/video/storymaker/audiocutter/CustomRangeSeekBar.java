/*
 * Draws a track with two round thumbs and turns touch drags into a selected part of a long
 * interval. Thumb positions are kept as fractions from 0 to 1. toX maps a fraction to an x inside
 * the padding and thumb radius, toNormalized maps a touch back and clamps it, and toValue maps a
 * fraction onto the absolute bounds. A touch down picks a thumb, each later event goes through
 * trackTouch, and notifyListener reports both ends.
 */
package com.zallevik.photo.video.storymaker.audiocutter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zallevik.photo.video.storymaker.R;

/**
 * A bar with two thumbs that select a range of values (the music cutter's milliseconds) between
 * the bounds given to setValues. Dragging a thumb reports the range as Long values to the
 * listener: on release, and while dragging too after setNotifyWhileDragging(true).
 */
public class CustomRangeSeekBar extends View {

    /**
     * Both values arrive typed as Object but are the Long values built by toValue.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(CustomRangeSeekBar rangeSeekBar, Object minValue, Object maxValue);
    }

    /**
     * pressedThumb holds one of these; while it is NO_THUMB, moves and releases change nothing.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    /**
     * The bounds that fractions 0 and 1 map to; both are 0 until setValues runs, so toValue then
     * returns 0.
     */
    private long absoluteMin;
    private long absoluteMax;
    // Thumb positions as fractions of the bar.
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private int pressedThumb = NO_THUMB;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;

    public CustomRangeSeekBar(Context context) {
        this(context, null);
    }

    public CustomRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Twelve density-independent pixels, e.g. 24 px at density 2; it also sets the track
        // stroke, the inner dot, the inset of the track ends and the measured size.
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
    }

    /**
     * Sets the bounds and selects all of them. Callable from any thread (the cutter calls it from
     * its loading thread).
     */
    public void setValues(long min, long max) {
        absoluteMin = min;
        absoluteMax = max;
        normalizedMin = 0d;
        normalizedMax = 1d;
        // postInvalidate rather than invalidate, because this may run off the UI thread.
        postInvalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit the bar asks for 16 radii, e.g. 384 px for a 24 px radius.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (thumbRadius * 16) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (thumbRadius * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.light_black0));
        // The whole track is drawn in grey, then the selected part is drawn over it in the theme
        // colour.
        canvas.drawLine(toX(0d), centerY, toX(1d), centerY, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.theme_color));
        canvas.drawLine(toX(normalizedMin), centerY, toX(normalizedMax), centerY, paint);
        canvas.drawCircle(toX(normalizedMin), centerY, thumbRadius, paint);
        canvas.drawCircle(toX(normalizedMax), centerY, thumbRadius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        // The white dots come last so they sit on top of the thumbs.
        canvas.drawCircle(toX(normalizedMin), centerY, thumbRadius / 3, paint);
        canvas.drawCircle(toX(normalizedMax), centerY, thumbRadius / 3, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb moves; between two equal ones, the side of the touch decides.
                double touched = toNormalized(event.getX());
                // Example: thumbs at 0.2 and 0.8 and a touch at 0.4 give distances 0.2 and 0.4, so
                // the min thumb moves. With both thumbs at one spot the distances tie, and a touch
                // to their left takes the min thumb while any other takes the max, so a collapsed
                // range can reopen either way.
                if (Math.abs(touched - normalizedMin) < Math.abs(touched - normalizedMax)
                        || (normalizedMin == normalizedMax && touched < normalizedMin)) {
                    pressedThumb = MIN_THUMB;
                } else {
                    pressedThumb = MAX_THUMB;
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops scrolling parents from taking the gesture while a thumb is dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the finger at once.
                trackTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != NO_THUMB) {
                    trackTouch(event);
                    if (notifyWhileDragging) {
                        notifyListener();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedThumb != NO_THUMB) {
                    trackTouch(event);
                    pressedThumb = NO_THUMB;
                    setPressed(false);
                    // The listener always hears of the release, even with notifyWhileDragging off.
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel ends the drag without notifying; the thumb stays where the last move put
                // it.
                pressedThumb = NO_THUMB;
                setPressed(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTouch(MotionEvent event) {
        double value = toNormalized(event.getX());
        if (pressedThumb == MIN_THUMB) {
            // Clamping to the other thumb keeps normalizedMin no greater than normalizedMax; a
            // thumb dragged past the other stops on it.
            normalizedMin = Math.min(value, normalizedMax);
        } else {
            normalizedMax = Math.max(value, normalizedMin);
        }
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
        }
    }

    private Long toValue(double normalized) {
        // Example: bounds 0 and 180000 with fraction 0.25 give 45000; rounding keeps the result a
        // whole number.
        return absoluteMin + Math.round(normalized * (absoluteMax - absoluteMin));
    }

    private float toX(double normalized) {
        float left = getPaddingLeft() + thumbRadius;
        // The track runs from the left padding plus one radius to the right padding minus one
        // radius, so thumbs at either end are drawn whole.
        return (float) (left + normalized * (getWidth() - getPaddingRight() - thumbRadius - left));
    }

    private double toNormalized(float x) {
        float left = getPaddingLeft() + thumbRadius;
        float width = getWidth() - getPaddingRight() - thumbRadius - left;
        // Before layout, or when the view is too narrow for padding and two radii, this avoids
        // dividing by zero.
        if (width <= 0) {
            return 0d;
        }
        // Touches beyond either end clamp to 0 or 1.
        return Math.min(1d, Math.max(0d, (x - left) / width));
    }
}
