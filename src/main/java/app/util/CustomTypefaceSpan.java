/*
 * A text span that draws and measures text with a given Typeface object instead of a family name.
 * When the paint's previous typeface had a bold or italic style that the new one lacks, the span
 * fakes that style on the paint.
 */
package app.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan
extends TypefaceSpan {

    public final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface type) {
        super(family);
        this.typeface = type;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, this.typeface);
    }

    public final void applyTypeface(Paint paint, Typeface neededTypeface) {

        int fake;
        int oldStyle;

        Typeface old = paint.getTypeface();
        // A paint with no typeface counts as style 0, which is plain.
        if (old == null) { oldStyle = 0; }
        else { oldStyle = old.getStyle(); }

        // fake holds the style bits that the old typeface had and the new one lacks. For example,
        // an old BOLD_ITALIC (3) over a plain face (0) gives 3, so both fakes apply; an old BOLD
        // over a BOLD face gives 0.
        fake = oldStyle & (~ neededTypeface.getStyle());

        if ((fake & Typeface.BOLD) != 0) { paint.setFakeBoldText(true); }
        // A skew of -0.25 slants the glyphs to produce a synthetic italic.
        if ((fake & Typeface.ITALIC) != 0) { paint.setTextSkewX(-0.25f); }

        paint.setTypeface(neededTypeface);
    }
}
