/*
 * Moves a view with a one-finger drag and turns it with a two-finger twist. Each event goes first
 * to a MultiTouchDetector, whose RotationGestureListener adds the change in the finger span's
 * angle to the view's rotation. onTouch keeps the active pointer id and the last touch point
 * between events, and it translates the view only while the detector reports no gesture in
 * progress. On release the rotation snaps to a nearby right angle. An optional StickerItem hears
 * down, move and up. The parent is cast to RelativeLayout on every event, so any other parent type
 * throws.
 */
package app.editor;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.sticker.text.TextStickerView;

public class DragTouchListener implements View.OnTouchListener {

	/**
	 * Sees every event before the drag logic; its inProgress flag stops translation while a
	 * multi-touch gesture runs.
	 */
	public MultiTouchDetector transformDetector;
	/**
	 * Touch point of the active pointer in view-local coordinates, recorded on down and used as
	 * the origin of each move delta.
	 */
	public float lastTouchX;
	public float lastTouchY;

	/**
	 * Pointer that drives dragging; INVALID_POINTER_ID between gestures, so findPointerIndex gives
	 * -1 and moves are ignored until the next down.
	 */
	public int activePointerId;
	public GestureDetector gestureDetector;
	public boolean trackAngle = true;
	public float maxScale;
	public float minScale;
	public boolean rotateView = true;
	/**
	 * When false, dragging, snapping and listener calls stop, but the detector and gestureDetector
	 * still get events, so twisting still rotates.
	 */
	public boolean touchEnabled = true;
	public StickerItem listener;

	public DragTouchListener(){
		gestureDetector = null;
		listener = null;
		activePointerId = MotionEvent.INVALID_POINTER_ID;
		transformDetector = new MultiTouchDetector(new RotationGestureListener());
		maxScale = 8;
		minScale = .5f;
	}

	/**
	 * Returns true for every event, so the view keeps receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		transformDetector.processTouch(view, event);
		RelativeLayout vg = (RelativeLayout)view.getParent();
		if (gestureDetector != null){
			gestureDetector.onTouchEvent(event);
		}
		if(touchEnabled){
			float x = 0;
			float y = 0;

			final int pointerIndex;
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:

					// Stops the parent from taking over the gesture for its own scrolling.
					if (vg != null)
						vg.requestDisallowInterceptTouchEvent(true);

					// The first pointer is always index 0 on down; the break falls through to the
					// code after the switch, which records the start point and pointer id.
					pointerIndex = 0;;
					x = event.getX();
					y = event.getY();

					if(listener != null)
						listener.onDown(view);

					if(view instanceof StickerTextView)
						((StickerTextView)view).setBorderVisibility(true);
					if(view instanceof StickerView)
						((StickerView)view).setBorderVisibility(true);
					if(view instanceof TextStickerView)
						((TextStickerView)view).setBorderVisibility(true);

					break;
				case MotionEvent.ACTION_MOVE:

					if (vg != null)
						vg.requestDisallowInterceptTouchEvent(true);

					if(listener != null)
						listener.onMove(view);
					pointerIndex = event.findPointerIndex(activePointerId);

					if(pointerIndex != -1)
					{
						x = event.getX(pointerIndex);
						y = event.getY(pointerIndex);

						if (!transformDetector.inProgress)
						{
							// lastTouch is not updated on moves: the view moves under the finger,
							// so the finger's local position keeps returning toward the down
							// point. mapVectors turns the local delta into a parent delta; at 90
							// degrees rotation, (10, 0) maps to about (0, 10).
							float dx = x - lastTouchX;
							float dy = y - lastTouchY;
							float[] mappedCoords = new float[] { dx, dy };
							view.getMatrix().mapVectors(mappedCoords);
							view.setTranslationX(view.getTranslationX() + mappedCoords[0]);
							view.setTranslationY(view.getTranslationY() + mappedCoords[1]);
						}
					}
					return true;
				case MotionEvent.ACTION_UP:
					activePointerId = MotionEvent.INVALID_POINTER_ID;

					if(listener != null)
						listener.onUp(view);

					// Examples: 87 becomes 90, -176 becomes -180, 3 becomes 0, and 45 stays 45.
					float rotation=view.getRotation();

					// snap to 0, 90 or 180 degrees when within 5 degrees
					if(Math.abs(90-Math.abs(rotation)) <= 5)
						rotation = rotation > 0 ? 90 : -90;
					if(Math.abs(0-Math.abs(rotation)) <= 5)
						rotation = rotation > 0 ? 0f : -0f;
					if(Math.abs(180-Math.abs(rotation)) <= 5)
						rotation = rotation > 0 ? 180 : -180;

					view.setRotation(rotation);

					Log.i("testing", "Final Rotation : " + rotation);

					return true;

				case MotionEvent.ACTION_POINTER_UP:
					// Decodes which pointer lifted from the index bits of the action.
					pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					final int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == activePointerId)
					{
						// the active pointer went up: continue with the other one
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						lastTouchX = event.getX(newPointerIndex);
						lastTouchY = event.getY(newPointerIndex);
						activePointerId = event.getPointerId(newPointerIndex);
					}
					return true;
				case MotionEvent.ACTION_CANCEL:
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					return true;
				default:
					return true;
			}

			// Reached only from ACTION_DOWN, because every other case returns.
			lastTouchX = x;
			lastTouchY = y;
			activePointerId = event.getPointerId(pointerIndex);
		}
		return true;
	}

	public class RotationGestureListener extends MultiTouchDetector.ScaleListenerAdapter{

		public PointAngle startAngle = new PointAngle();

		public float focusX;
		public float focusY;

		@Override
		public boolean onScaleBegin(View view, MultiTouchDetector detector) {

			focusX = detector.focusX;
			focusY = detector.focusY;
			// Stores the span direction at the start of the gesture, which onScale measures
			// against.
			startAngle.set(detector.spanVector);

			return true;
		}


		@Override
		public boolean onScale(View view, MultiTouchDetector detector) {

			float newAngle = 0;
			if(trackAngle)
			{
				newAngle = PointAngle.angleBetween(startAngle, detector.spanVector);
			}

			float focusX = 0;
			float focusY = 0;
			if(touchEnabled)
			{
				focusX = detector.focusX;
			}
			if(touchEnabled)
			{
				focusY = detector.focusY;
			}

			float minScale = DragTouchListener.this.minScale;
			float maxScale = DragTouchListener.this.maxScale;

			if(rotateView)
			{
				float angle = view.getRotation();
				angle += newAngle;
				// Keeps the angle within -180 to 180, for example 170 plus 20 gives 190, which
				// becomes -170.
				if(angle > 180)
					angle -= 360;
				else if(angle < -180)
					angle += 360;

				view.setRotation(angle);
			}

			return false;
		}

	}

	/**
	 * Called only while touchEnabled is true, from onTouch.
	 */
	public static interface StickerItem {
		void onDown(View view);

		void onUp(View view);

		void onMove(View view);
	}
}
