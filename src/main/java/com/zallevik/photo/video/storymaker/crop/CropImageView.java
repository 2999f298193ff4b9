/*
 * Fits a bitmap into the view at one uniform scale and keeps the crop frame in bitmap pixels,
 * converting through imageRect and scale in both directions. Setting the bitmap or the ratio
 * rebuilds the frame through resetFrame, and onSizeChanged recomputes where the bitmap is drawn. A
 * touch down picks a drag mode and stores how far the grabbed point lies from the finger. Each
 * move passes the finger plus that offset to moveFrame or resizeFrame, which keep the frame inside
 * the bitmap. getCroppedImage cuts the framed pixels out with Bitmap.createBitmap.
 */
package com.zallevik.photo.video.storymaker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted inside the view with a crop frame over it. Dragging inside the frame moves
 * it, dragging one of its corners resizes it, keeping the aspect ratio when that is fixed.
 * getCroppedImage returns the framed part of the bitmap. The frame is held in bitmap pixels and
 * starts as the largest one that fits, centred.
 */
public class CropImageView extends View {

    /**
     * dragMode values: the four corner constants name the corner being dragged, MOVE drags the
     * whole frame and NONE ignores moves.
     */
    private static final int NONE = -1, LEFT_TOP = 0, RIGHT_TOP = 1, RIGHT_BOTTOM = 2, LEFT_BOTTOM = 3, MOVE = 4;

    private Bitmap bitmap;
    private final RectF frame = new RectF();
    private boolean fixedAspectRatio;
    /**
     * A 1:1 ratio until setAspectRatio; it is used only while fixedAspectRatio is true.
     */
    private int aspectRatioX = 1, aspectRatioY = 1;

    // Where the bitmap is drawn, and view pixels per bitmap pixel.
    private final RectF imageRect = new RectF();
    /**
     * Zero before layout or without a bitmap, and onDraw and onTouchEvent then do nothing.
     */
    private float scale;

    private int dragMode = NONE;
    // Dragged point (frame corner, or frame's left-top when moving) minus the touch point, in
    // bitmap pixels.
    private float offsetX, offsetY;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint();
    /**
     * handleSize is the touch reach around each corner, and the drawn handle is a third of it;
     * minFrameSize is in view pixels and resizeFrame divides it by scale.
     */
    private final float handleSize, minFrameSize;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        handleSize = 24 * density;
        minFrameSize = 40 * density;
        // Translucent black used for the bands outside the frame.
        dimPaint.setColor(0xAA000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The view may already be laid out, and then onSizeChanged won't run again, so the drawing
        // rect is computed here too.
        updateImageRect();
        resetFrame();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetFrame();
    }

    /**
     * Sets the width:height ratio of the frame and keeps it fixed.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        // Turns the fixed ratio on even if setFixedAspectRatio(false) was called before.
        this.fixedAspectRatio = true;
        resetFrame();
    }

    /**
     * The part of the bitmap inside the frame, at the bitmap's resolution; null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int x = Math.round(frame.left);
        int y = Math.round(frame.top);
        // Clamped to the bitmap edge because left and width are rounded separately: left 100.6
        // becomes 101 and width 899.6 becomes 900, but a 1000 px wide bitmap leaves only 899.
        int width = Math.min(Math.round(frame.width()), bitmap.getWidth() - x);
        int height = Math.min(Math.round(frame.height()), bitmap.getHeight() - y);
        // At least one pixel each way, since createBitmap needs positive sizes.
        return Bitmap.createBitmap(bitmap, x, y, Math.max(width, 1), Math.max(height, 1));
    }

    private void resetFrame() {
        if (bitmap != null) {
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            if (fixedAspectRatio) {
                // Example: a 1200x800 bitmap at 16:9 gives height 675, which fits; at 1:1 height
                // 1200 is too tall, so the frame becomes 800x800 with left 200.
                height = width * aspectRatioY / aspectRatioX;
                if (height > bitmap.getHeight()) {
                    height = bitmap.getHeight();
                    width = height * aspectRatioX / aspectRatioY;
                }
            }
            float left = (bitmap.getWidth() - width) / 2;
            float top = (bitmap.getHeight() - height) / 2;
            frame.set(left, top, left + width, top + height);
        }
        // Redraws even without a bitmap.
        invalidate();
    }

    private void updateImageRect() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            scale = 0;
            return;
        }
        // Example: a 1080x1600 view and a 2000x1000 bitmap give scale min(0.54, 1.6) = 0.54, a
        // 1080x540 image and a top of 530.
        scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        imageRect.set(left, top, left + width, top + height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame is in bitmap pixels, so only the drawing rect and scale need updating.
        updateImageRect();
    }

    private float toViewX(float x) {
        return imageRect.left + x * scale;
    }

    private float toViewY(float y) {
        return imageRect.top + y * scale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || scale == 0) {
            return;
        }
        // A null source rect draws the whole bitmap, stretched into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, null);
        float left = toViewX(frame.left), top = toViewY(frame.top);
        float right = toViewX(frame.right), bottom = toViewY(frame.bottom);
        // Dim the bitmap around the frame.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, top, dimPaint);
        canvas.drawRect(imageRect.left, bottom, imageRect.right, imageRect.bottom, dimPaint);
        // The side bands span only the frame's height, so they don't overlap the top and bottom
        // bands and darken twice.
        canvas.drawRect(imageRect.left, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, imageRect.right, bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
        // Each handle is a square one third of handleSize, centred on its corner.
        float h = handleSize / 3;
        canvas.drawRect(left - h / 2, top - h / 2, left + h / 2, top + h / 2, handlePaint);
        canvas.drawRect(right - h / 2, top - h / 2, right + h / 2, top + h / 2, handlePaint);
        canvas.drawRect(right - h / 2, bottom - h / 2, right + h / 2, bottom + h / 2, handlePaint);
        canvas.drawRect(left - h / 2, bottom - h / 2, left + h / 2, bottom + h / 2, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || scale == 0) {
            return false;
        }
        // The touch point in bitmap pixels.
        float x = (event.getX() - imageRect.left) / scale;
        float y = (event.getY() - imageRect.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test runs in view pixels, so the touch reach around corners is the same
                // on screen at any scale.
                dragMode = findDragMode(event.getX(), event.getY());
                if (dragMode == NONE) {
                    // Returning false on a miss leaves the touch to others, and the rest of that
                    // gesture won't come here.
                    return false;
                }
                // MOVE grabs the left-top point, so the frame keeps its place under the finger: a
                // finger 10 px right of frame.left gives offsetX -10, and each move sets left to x
                // - 10.
                float pointX = dragMode == LEFT_TOP || dragMode == LEFT_BOTTOM || dragMode == MOVE ? frame.left : frame.right;
                float pointY = dragMode == LEFT_TOP || dragMode == RIGHT_TOP || dragMode == MOVE ? frame.top : frame.bottom;
                offsetX = pointX - x;
                offsetY = pointY - y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    moveFrame(x + offsetX, y + offsetY);
                } else if (dragMode != NONE) {
                    resizeFrame(x + offsetX, y + offsetY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
        }
        return false;
    }

    private int findDragMode(float viewX, float viewY) {
        float left = toViewX(frame.left), top = toViewY(frame.top);
        float right = toViewX(frame.right), bottom = toViewY(frame.bottom);
        // Corners are checked before the inside and in this order, so a touch near a corner but
        // inside the frame resizes, and where corner zones overlap on a small frame the earlier
        // corner wins.
        if (near(viewX, viewY, left, top)) {
            return LEFT_TOP;
        } else if (near(viewX, viewY, right, top)) {
            return RIGHT_TOP;
        } else if (near(viewX, viewY, right, bottom)) {
            return RIGHT_BOTTOM;
        } else if (near(viewX, viewY, left, bottom)) {
            return LEFT_BOTTOM;
        } else if (viewX > left && viewX < right && viewY > top && viewY < bottom) {
            return MOVE;
        }
        return NONE;
    }

    private boolean near(float x, float y, float cornerX, float cornerY) {
        // A square zone reaching handleSize each way from the corner.
        return Math.abs(x - cornerX) <= handleSize && Math.abs(y - cornerY) <= handleSize;
    }

    private void moveFrame(float left, float top) {
        // Clamps the left-top so the frame stays inside the bitmap; its size doesn't change.
        left = Math.max(0, Math.min(left, bitmap.getWidth() - frame.width()));
        top = Math.max(0, Math.min(top, bitmap.getHeight() - frame.height()));
        frame.offsetTo(left, top);
    }

    /**
     * Moves the dragged corner to (cornerX, cornerY) while the opposite corner stays, within the
     * bitmap and no smaller than the minimum size, keeping the ratio when fixed.
     */
    private void resizeFrame(float cornerX, float cornerY) {
        boolean leftSide = dragMode == LEFT_TOP || dragMode == LEFT_BOTTOM;
        boolean topSide = dragMode == LEFT_TOP || dragMode == RIGHT_TOP;
        // The anchor is the opposite corner, which stays put.
        float anchorX = leftSide ? frame.right : frame.left;
        float anchorY = topSide ? frame.bottom : frame.top;
        // The room between the anchor and the bitmap edge on the dragged side.
        float maxWidth = leftSide ? anchorX : bitmap.getWidth() - anchorX;
        float maxHeight = topSide ? anchorY : bitmap.getHeight() - anchorY;
        // Example: a 40 dp minimum of 80 px at scale 0.5 is 160 bitmap pixels; it is capped by the
        // room available so the minimum never exceeds the maximum.
        float minSize = Math.min(minFrameSize / scale, Math.min(maxWidth, maxHeight));
        // Dragging past the anchor gives a negative size that is raised to minSize, so the frame
        // never flips over.
        float width = Math.min(Math.max(leftSide ? anchorX - cornerX : cornerX - anchorX, minSize), maxWidth);
        float height = Math.min(Math.max(topSide ? anchorY - cornerY : cornerY - anchorY, minSize), maxHeight);
        if (fixedAspectRatio) {
            // The float cast avoids integer division, e.g. 16:9 gives about 1.78 rather than 1.
            float ratio = (float) aspectRatioX / aspectRatioY;
            // Follow the side that was dragged further, then fit the other one.
            if (width / height > ratio) {
                height = width / ratio;
            } else {
                width = height * ratio;
            }
            // Example at 1:1 with width 300 and height 200: height becomes 300; if only 250 fits,
            // height drops to 250 and width follows to 250.
            if (width > maxWidth) {
                width = maxWidth;
                height = width / ratio;
            }
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        // Sides on the dragged side are placed back from the anchor, so the anchor corner stays
        // where it was.
        float left = leftSide ? anchorX - width : anchorX;
        float top = topSide ? anchorY - height : anchorY;
        frame.set(left, top, left + width, top + height);
    }
}
