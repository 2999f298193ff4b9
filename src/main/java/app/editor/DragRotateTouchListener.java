/*
 * Turns touch events on a view into one-finger dragging and two-finger rotation. Each event goes
 * first to a MultiTouchDetector, whose RotateScaleListener rotates the view by the angle between
 * the finger span now and the span when the pair formed. The event then goes to an optional
 * GestureDetector, and only after that to the drag logic in onTouch. The drag path tracks one
 * pointer id across events and moves the view by translation, but only while the detector reports
 * no two-finger gesture in progress. On release, a rotation close to 0, 90 or 180 degrees is
 * snapped to it.
 */
package app.editor;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.sticker.text.StickerImageView;
import app.sticker.text.TextStickerView;

public class DragRotateTouchListener implements View.OnTouchListener {

    public GestureDetector gestureDetector = null;
    /**
     * When false, onScale uses a zero angle, so two-finger gestures never rotate the view.
     */
    public boolean useAngleDelta = true;
    public boolean rotateEnabled = false;
    /**
     * Also decides whether onTouch drags at all; when false, each event is consumed right after
     * the detectors have seen it.
     */
    public boolean moveEnabled = true;
    public DragListener callback = null;
    public MultiTouchDetector scaleDetector;
    public float maxScale = 8.0f;
    public float minScale = 0.5f;

    public float lastTouchX, lastTouchY;
    /**
     * -1 means no pointer is tracked; it is set on down and cleared on up and cancel.
     */
    public int activePointerId = -1;

    public interface DragListener {
        void onDragStart(View view);
        void onDragEnd(View view);
        void onDragMove(View view);
    }

    public DragRotateTouchListener() {
        scaleDetector = new MultiTouchDetector(new RotateScaleListener());
    }

    public class RotateScaleListener extends MultiTouchDetector.ScaleListenerAdapter {
        public float focusX, focusY;
        /**
         * Finger vector captured when the pair forms; angleBetween normalizes it in place.
         */
        public PointAngle startVector = new PointAngle();

        @Override
        public boolean onScaleBegin(View view, MultiTouchDetector detector) {
            focusX = detector.focusX;
            focusY = detector.focusY;
            startVector.set(detector.spanVector);
            return true;
        }

        @Override
        public boolean onScale(View view, MultiTouchDetector detector) {
            // Degrees from the starting span to the current one: fingers turning from (1,0) to
            // (0,1) give atan2 90 minus 0 = 90. angleBetween also normalizes the detector's
            // spanVector in place.
            float deltaAngle = (float) (useAngleDelta ? PointAngle.angleBetween(startVector, detector.spanVector) : 0.0f);

            float newFocusX = moveEnabled ? detector.focusX : focusX;
            float newFocusY = moveEnabled ? detector.focusY : focusY;

            float newMinScale = minScale;
            float newMaxScale = maxScale;

            if (rotateEnabled) {
                // Keeps rotation within -180..180: 170 plus a 20 degree delta gives 190, stored as
                // -170; -175 minus 10 gives -185, stored as 175.
                view.setRotation((view.getRotation() + deltaAngle) > 180.0f ? (view.getRotation() + deltaAngle) - 360.0f :
                        (view.getRotation() + deltaAngle) < -180.0f ? 360 + (view.getRotation() + deltaAngle) : (view.getRotation() + deltaAngle));
                // Returning false leaves the detector's previousEvent unchanged on this move.
                return false;
            }

            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The detector sees the event first, so the inProgress check below reflects this event.
        scaleDetector.processTouch(view, event);
        RelativeLayout vg = (RelativeLayout) view.getParent();

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        if (!moveEnabled)
            return true;

        int pointerIndex = 0;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (vg != null) {
                    // Stops the parent layout from intercepting the rest of this gesture.
                    vg.requestDisallowInterceptTouchEvent(true);
                }
                if (callback != null)
                    callback.onDragStart(view);

                if (view instanceof StickerTextView) {
                    ((StickerTextView) view).setBorderVisibility(true);
                }
                if (view instanceof StickerView) {
                    ((StickerView) view).setBorderVisibility(true);
                }
                if (view instanceof StickerImageView) {
                    ((StickerImageView) view).setMove(true);
                }
                if (view instanceof TextStickerView) {
                    ((TextStickerView) view).setMove(true);
                }

                // Event coordinates are relative to the view, so the offset from this point is the
                // finger's travel in the view's own space.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                activePointerId = event.getPointerId(pointerIndex);
                break;

            case MotionEvent.ACTION_MOVE:
                if (vg != null) {
                    vg.requestDisallowInterceptTouchEvent(true);
                }
                if (callback != null)
                    callback.onDragMove(view);

                pointerIndex = event.findPointerIndex(activePointerId);
                if (pointerIndex != -1) {
                    final float x = event.getX(pointerIndex);
                    final float y = event.getY(pointerIndex);

                    // No translation while the detector has a pair in progress, so a two-finger
                    // gesture does not also drag.
                    if (!scaleDetector.inProgress) {
                        float[] mapPoints = new float[]{x - lastTouchX, y - lastTouchY};
                        // Maps the view-space delta through the view's rotation and scale into
                        // parent axes; with the view rotated 90, a move of (10,0) becomes about
                        // (0,10).
                        view.getMatrix().mapVectors(mapPoints);
                        view.setTranslationX(view.getTranslationX() + mapPoints[0]);
                        view.setTranslationY(view.getTranslationY() + mapPoints[1]);
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                activePointerId = -1;

                if (callback != null)
                    callback.onDragEnd(view);

                // snap the rotation to 0, 90 or 180 degrees when it is within 5 degrees of it
                float r = view.getRotation();
                // The checks run in order 90, 0, 180 on the updated r: 87 becomes 90, -3 becomes
                // -0.0, -178 becomes -180, and 40 stays 40.
                if (Math.abs(90 - Math.abs(r)) <= 5) {
                    r = r > 0 ? 90 : -90;
                }
                if (Math.abs(0 - Math.abs(r)) <= 5) {
                    r = r > 0 ? 0 : -0.0f;
                }
                if (Math.abs(180 - Math.abs(r)) <= 5) {
                    r = r > 0 ? 180 : -180;
                }
                view.setRotation(r);
                Log.i("testing", "Final Rotation : " + r);
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Index of the pointer leaving, taken from the action bits.
                pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId2 = event.getPointerId(pointerIndex);
                if (pointerId2 == activePointerId) {
                    // Hands tracking to index 1 if index 0 lifted, else to index 0, and restarts
                    // the reference point there so the next move does not jump.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = event.getX(newPointerIndex);
                    lastTouchY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }
        return true;
    }
}
