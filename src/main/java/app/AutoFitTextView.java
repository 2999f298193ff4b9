/*
 * Keeps the text at the largest size that fits the content area, fitting it again whenever the
 * text, typeface, line spacing, bounds or either size limit changes. Every such entry point ends
 * in refit. refit tries candidate sizes through fits, which measures them in an off-screen
 * StaticLayout. It then applies the result through the superclass, so the stored maximum is not
 * overwritten.
 */
package app;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits inside its own bounds. The size given to
 * setTextSize is the largest it uses; setMinTextSize (pixels) is the smallest. While the view has
 * no size yet, the largest size is shown.
 */
public class AutoFitTextView extends TextView {

    /**
     * In pixels. It is first the size the view had after construction, then each setTextSize value
     * converted from its unit.
     */
    private float maxTextSize;
    private int minTextSize;
    /**
     * Stays false while the TextView constructor runs, so overridden methods it calls cannot reach
     * refit before init has read maxTextSize.
     */
    private boolean ready;

    public AutoFitTextView(Context context) {
        super(context);
        init();
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        ready = true;
    }

    public void setMinTextSize(int minTextSize) {
        this.minTextSize = minTextSize;
        refit();
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Example: 20 sp with a scaled density of 2 stores 40 px.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        refit();
    }

    @Override
    public void setTypeface(Typeface typeface) {
        super.setTypeface(typeface);
        refit();
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        super.setTypeface(typeface, style);
        refit();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        refit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refit();
        }
    }

    /**
     * Picks the largest size between the minimum and the maximum whose layout fits the content
     * area, by halving the range.
     */
    private void refit() {
        if (!ready) {
            return;
        }
        // Before the first layout these are 0 or less, and the maximum is applied without being
        // measured.
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        float size = maxTextSize;
        if (width > 0 && height > 0 && !fits(size, width, height)) {
            float low = Math.min(minTextSize, maxTextSize);
            float high = maxTextSize;
            // low stays a fitting size (or the minimum) and high an unfitting one. Example: max
            // 40, min 10, text fits up to 23: 25 no, 17.5 yes, 21.25 yes, 23.125 no, and so on
            // until the range is within 0.5.
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(mid, width, height)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            // If no tested size fitted, low is still the minimum and is used anyway.
            size = low;
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(float size, int width, int height) {
        CharSequence text = getText();
        // A copy, so measuring leaves the paint the view draws with unchanged.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (layout.getHeight() > height) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > width) {
                return false;
            }
        }
        return true;
    }
}
