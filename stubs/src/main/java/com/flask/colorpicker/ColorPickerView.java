// Stand-in for QuadFlask colorpicker (com.flask.colorpicker, JitPack-only, not served here): a
// colour wheel of dots in density rings, hue round the wheel and saturation outwards, at one
// lightness; a tap selects the nearest dot.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    public enum WHEEL_TYPE { FLOWER, CIRCLE }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final float[] hsv = {0f, 0f, 1f};
    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;

    public ColorPickerView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setInitialColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    public float getLightness() {
        return hsv[2];
    }

    public void setLightness(float lightness) {
        hsv[2] = lightness;
        invalidate();
    }

    public int getSelectedColor() {
        // HSVToColor always gives an opaque colour, so any alpha in the colour passed to
        // setInitialColor is dropped here, while the QuadFlask view keeps alpha in the colour it
        // reports as selected.
        return Color.HSVToColor(hsv);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.round(240 * getResources().getDisplayMetrics().density);
        int width = resolveSize(size, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    /** Distance between rings: the outer dots end at the edge. */
    private float step() {
        return Math.min(getWidth(), getHeight()) / 2f / (density - 0.5f);
    }

    /** Dots on ring i, spaced about one step apart; ring 0 is the centre dot. */
    private static int dots(int ring) {
        return ring == 0 ? 1 : Math.max(6, Math.round((float) (2 * Math.PI * ring)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = step(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (int ring = 0; ring < density; ring++) {
            float saturation = ring / (density - 1f);
            // FLOWER dots grow towards the rim; CIRCLE dots are all one size.
            float dot = step / 2f * (wheelType == WHEEL_TYPE.FLOWER ? 0.4f + 0.6f * saturation : 0.9f);
            int count = dots(ring);
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                paint.setColor(Color.HSVToColor(new float[]{(float) Math.toDegrees(angle), saturation, hsv[2]}));
                canvas.drawCircle(cx + (float) (ring * step * Math.cos(angle)), cy + (float) (ring * step * Math.sin(angle)), dot, paint);
            }
        }
        double angle = Math.toRadians(hsv[0]);
        float r = hsv[1] * (density - 1) * step;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(step / 8f);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)), step / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lifted finger picks a colour here, and the listeners then hear it. The
        // QuadFlask view already moves its selection on ACTION_DOWN and ACTION_MOVE, and calls
        // these listeners on ACTION_UP.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0) {
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            int ring = Math.min(density - 1, Math.round((float) Math.hypot(dx, dy) / step()));
            int count = dots(ring);
            double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
            hsv[0] = (Math.round(angle / (2 * Math.PI) * count) % count) * 360f / count;
            hsv[1] = ring / (density - 1f);
            invalidate();
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(getSelectedColor());
            }
        }
        return true;
    }
}
