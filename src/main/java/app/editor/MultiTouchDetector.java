/*
 * Tracks a pair of touch pointers across a MotionEvent stream and reports their span vector,
 * midpoint focus and summed pressure to a ScaleListener. processTouch switches on inProgress.
 * Before a pair exists, a second finger forms one and calls onScaleBegin. During a pair, moves
 * call onScale, while lifting, cancelling or a third finger ends or re-forms the pair through
 * onScaleEnd. updateState recomputes the public fields from previousEvent and the given event, so
 * previousEvent must be set before it runs. Both stored events are copies owned here and recycled
 * by reset, and an ACTION_DOWN always starts from a cleared state.
 */
package app.editor;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class MultiTouchDetector {

    /**
     * True between onScaleBegin and the end of the pair; DragRotateTouchListener reads it to hold
     * back dragging.
     */
    public boolean inProgress;
    public float focusX;
    public float focusY;
    public PointAngle spanVector = new PointAngle();
    public float pressureSum;
    public float prevPressureSum;
    /**
     * Set when a tracked pointer is missing from an event; processTouch then ignores everything
     * until the next ACTION_DOWN.
     */
    public boolean invalid;
    /**
     * True when firstPointerId is the pair member that joined most recently, so a third finger
     * keeps it; false means secondPointerId joined last.
     */
    public boolean firstPointerPrimary;
    public int firstPointerId;
    public int secondPointerId;

    /**
     * Must extend ScaleListenerAdapter, because onScaleEnd is reached by casting to it.
     */
    public final ScaleListener listener;
    public MotionEvent previousEvent;
    public MotionEvent currentEvent;

    public MultiTouchDetector(ScaleListener listener) {
        this.listener = listener;
    }

    public interface ScaleListener {
        boolean onScaleBegin(View view, MultiTouchDetector detector);
        boolean onScale(View view, MultiTouchDetector detector);
    }

    public static abstract class ScaleListenerAdapter implements ScaleListener {
        public void onScaleEnd(View view, MultiTouchDetector detector) {}
    }

    /**
     * Returns the lowest pointer index that is neither k nor the index of pointer id target, or -1
     * if there is none. With three pointers, k = 0 and target at index 1 it returns 2; k = -1
     * excludes only the target.
     */
    public final int findOtherPointer(MotionEvent event, int target, int k) {
        int pc = event.getPointerCount();
        int ti = event.findPointerIndex(target);
        for (int i = 0; i < pc; i++) {
            if (i != k && i != ti) return i;
        }
        return -1;
    }

    public final void reset() {
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }

        if (currentEvent != null) {
            currentEvent.recycle();
            currentEvent = null;
        }

        inProgress = false;
        // -1 marks no tracked pointer; firstPointerPrimary and the last focus, span and pressure
        // values are kept.
        firstPointerId = -1;
        secondPointerId = -1;
        invalid = false;
    }

    public boolean processTouch(View view, MotionEvent event) {
        final int action = event.getActionMasked();
        // Resetting first clears an invalid flag left by the previous gesture.
        if (action == MotionEvent.ACTION_DOWN) reset();
        if (invalid) return false;
        if (inProgress) {
            switch (action) {
                case MotionEvent.ACTION_POINTER_UP: {
                    final int pc = event.getPointerCount();
                    final int actionIndex = event.getActionIndex();
                    final int id = event.getPointerId(actionIndex);
                    boolean endPair = false;
                    // With only two pointers down, lifting either one ends the pair.
                    if (pc > 2) {
                        // If the lifted finger was in the pair, another finger takes its place and
                        // the pair restarts with end then begin; lifting an untracked finger only
                        // refreshes previousEvent below.
                        if (id == firstPointerId) {
                            final int i0 = findOtherPointer(event, secondPointerId, actionIndex);
                            // With no other finger found, the pair ends as in the two-pointer
                            // case.
                            if (i0 < 0)
                                endPair = true;
                            else {
                                ((ScaleListenerAdapter) listener).onScaleEnd(view, this);
                                firstPointerId = event.getPointerId(i0);
                                firstPointerPrimary = true;
                                previousEvent.recycle();
                                previousEvent = MotionEvent.obtain(event);
                                updateState(view, event);
                                inProgress = listener.onScaleBegin(view, this);
                            }
                        } else if (id == secondPointerId) {
                            final int i1 = findOtherPointer(event, firstPointerId, actionIndex);
                            if (i1 < 0)
                                endPair = true;
                            else {
                                ((ScaleListenerAdapter) listener).onScaleEnd(view, this);
                                secondPointerId = event.getPointerId(i1);
                                firstPointerPrimary = false;
                                previousEvent.recycle();
                                previousEvent = MotionEvent.obtain(event);
                                updateState(view, event);
                                inProgress = listener.onScaleBegin(view, this);
                            }
                        }
                        previousEvent.recycle();
                        previousEvent = MotionEvent.obtain(event);
                        updateState(view, event);
                    } else
                        endPair = true;
                    if (endPair) {
                        updateState(view, event);
                        // Focus moves to the finger still down, and after reset that finger
                        // becomes firstPointerId, so a new second finger can pair with it.
                        final int remainingId = firstPointerId == id ? secondPointerId : firstPointerId;
                        final int remainingIndex = event.findPointerIndex(remainingId);
                        focusX = event.getX(remainingIndex);
                        focusY = event.getY(remainingIndex);
                        ((ScaleListenerAdapter) listener).onScaleEnd(view, this);
                        reset();
                        firstPointerId = remainingId;
                        firstPointerPrimary = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    ((ScaleListenerAdapter) listener).onScaleEnd(view, this);
                    // A new finger re-forms the pair: the member that joined last stays and the
                    // new finger becomes the second pointer.
                    final int fp = firstPointerId;
                    final int sp = secondPointerId;
                    reset();
                    previousEvent = MotionEvent.obtain(event);
                    // After a normal start firstPointerPrimary is false, so sp, the second finger,
                    // is the one kept.
                    firstPointerId = firstPointerPrimary ? fp : sp;
                    secondPointerId = event.getPointerId(event.getActionIndex());
                    firstPointerPrimary = false;
                    // If the kept pointer is gone or equals the new one, another finger still down
                    // is used.
                    if (event.findPointerIndex(firstPointerId) < 0 || firstPointerId == secondPointerId) {
                        firstPointerId = event.getPointerId(findOtherPointer(event, secondPointerId, -1));
                    }
                    updateState(view, event);
                    inProgress = listener.onScaleBegin(view, this);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    updateState(view, event);
                    // onScale is skipped when pressure falls to 67% or less of the previous event,
                    // e.g. 0.6 against 1.0. previousEvent advances only when onScale returns true,
                    // so later ratios are measured against that older event.
                    if (!(pressureSum / prevPressureSum <= 0.67f) && listener.onScale(view, this)) {
                        previousEvent.recycle();
                        previousEvent = MotionEvent.obtain(event);
                    }
                    break;
                }
                // The last finger lifting resets without calling onScaleEnd, unlike ACTION_CANCEL.
                case MotionEvent.ACTION_UP:
                    reset();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ((ScaleListenerAdapter) listener).onScaleEnd(view, this);
                    reset();
                    break;
            }
        } else {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Records the pointer at index 0 as the first of a future pair.
                    firstPointerId = event.getPointerId(0);
                    firstPointerPrimary = true;
                    break;
                case MotionEvent.ACTION_UP:
                    reset();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Replaces any earlier copy so updateState compares against this event.
                    if (previousEvent != null) previousEvent.recycle();
                    previousEvent = MotionEvent.obtain(event);
                    final int actionIndex = event.getActionIndex();
                    final int idx = event.findPointerIndex(firstPointerId);
                    secondPointerId = event.getPointerId(actionIndex);
                    // Picks another finger when the first id is gone or is the one that just went
                    // down.
                    if (idx < 0 || idx == actionIndex) firstPointerId = event.getPointerId(findOtherPointer(event, secondPointerId, -1));
                    firstPointerPrimary = false;
                    updateState(view, event);
                    inProgress = listener.onScaleBegin(view, this);
                    break;
            }
        }
        return true;
    }

    public final void updateState(View view, MotionEvent event) {
        if (currentEvent != null) currentEvent.recycle();
        currentEvent = MotionEvent.obtain(event);
        // The span stays (0,0) when the stream turns out invalid.
        spanVector.set(0.0f, 0.0f);
        final MotionEvent pe = previousEvent;
        final int idx0 = pe.findPointerIndex(firstPointerId);
        final int idx1 = pe.findPointerIndex(secondPointerId);
        final int cidx0 = event.findPointerIndex(firstPointerId);
        final int cidx1 = event.findPointerIndex(secondPointerId);
        boolean valid = idx0 >= 0 && idx1 >= 0 && cidx0 >= 0 && cidx1 >= 0;
        if (valid) {
            final float px0 = pe.getX(idx0);
            final float py0 = pe.getY(idx0);
            final float px1 = pe.getX(idx1);
            final float py1 = pe.getY(idx1);
            final float cx0 = event.getX(cidx0);
            final float cy0 = event.getY(cidx0);
            final float cx1 = event.getX(cidx1);
            final float cy1 = event.getY(cidx1);
            // The span points from the first finger to the second, and focus is its midpoint:
            // first (100,200) and second (300,100) give span (200,-100) and focus (200,150).
            final float cvx = cx1 - cx0;
            final float cvy = cy1 - cy0;
            spanVector.set(cvx, cvy);
            focusX = cx0 + cvx * 0.5f;
            focusY = cy0 + cvy * 0.5f;
            pressureSum = event.getPressure(cidx0) + event.getPressure(cidx1);
            prevPressureSum = pe.getPressure(idx0) + pe.getPressure(idx1);
        } else {
            // Any tracked id missing from either event marks the stream invalid; onScaleEnd fires
            // only if a pair was active.
            invalid = true;
            Log.e("PMScaleGestureDetector", "Invalid MotionEvent stream detected.", new Throwable());
            if (inProgress) ((ScaleListenerAdapter) listener).onScaleEnd(view, this);
        }
    }
}
