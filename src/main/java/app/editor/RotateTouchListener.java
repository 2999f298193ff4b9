/*
 * Drags and rotates a touched view in the same way as DragTouchListener, but shows the border on
 * StickerImageView instead of TextStickerView and reports to a SelectableItem. Each event reaches
 * the MultiTouchDetector first; its inner listener turns the span vector's angle change into
 * rotation. onTouch tracks one active pointer, translates only while no detector gesture is in
 * progress, snaps rotation near right angles on release and returns true throughout. The view's
 * parent must be a RelativeLayout.
 */
package app.editor;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import app.sticker.text.StickerImageView;

public class RotateTouchListener implements View.OnTouchListener {

	/**
	 * Gets every event before onTouch's own handling; while inProgress is true, moves do not
	 * translate the view.
	 */
	public MultiTouchDetector transformDetector;
	/**
	 * Local touch position recorded on down; moves measure their delta from it.
	 */
	public float lastTouchX;
	public float lastTouchY;

	/**
	 * Set on down and reset on up or cancel; an invalid id makes moves find no pointer index and
	 * do nothing.
	 */
	public int activePointerId;
	public GestureDetector gestureDetector;
	public boolean trackAngle = true;
	public float maxScale;
	public float minScale;
	public boolean rotateView = true;
	/**
	 * Gates dragging, snapping and SelectableItem calls, but not the detector, so two-finger
	 * rotation continues while it is false.
	 */
	public boolean touchEnabled = true;
	public SelectableItem listener;

	public RotateTouchListener(){
		gestureDetector = null;
		listener = null;
		activePointerId = MotionEvent.INVALID_POINTER_ID;
		transformDetector = new MultiTouchDetector(new RotationGestureListener());
		maxScale = 8;
		minScale = .5f;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		transformDetector.processTouch(view, event);
		// A parent of any type other than RelativeLayout makes this cast throw ClassCastException.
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

					// Keeps an ancestor from intercepting the drag.
					if (vg != null)
						vg.requestDisallowInterceptTouchEvent(true);

					// The down case is the only one that breaks out of the switch, so its x, y and
					// pointer 0 become the stored start state.
					pointerIndex = 0;;
					x = event.getX();
					y = event.getY();

					if(listener != null)
						listener.onDown(view);

					if(view instanceof StickerTextView)
						((StickerTextView)view).setBorderVisibility(true);
					if(view instanceof StickerView)
						((StickerView)view).setBorderVisibility(true);
					if(view instanceof StickerImageView)
						((StickerImageView)view).setBorderVisibility(true);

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
							// The delta stays relative to the down point, since the view follows
							// the finger and the local finger position drifts back toward it.
							// Mapping through the view's matrix converts it to parent space, so a
							// rotated view still moves the way the finger goes.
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

					// Snap examples: -93 becomes -90, 4 becomes 0, 183 becomes 180, and 120 is
					// unchanged.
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
					// Masks and shifts the action to get the index of the pointer that lifted.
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
					// Clearing the id makes later moves find no pointer until a new down.
					activePointerId = MotionEvent.INVALID_POINTER_ID;
					return true;
				default:
					return true;
			}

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
			// Captured once per gesture as the reference direction for angleBetween.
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

			float minScale = RotateTouchListener.this.minScale;
			float maxScale = RotateTouchListener.this.maxScale;

			// Adds the measured angle to the current rotation and wraps the result, for example
			// -175 minus 10 gives -185, which becomes 175.
			if(rotateView)
			{
				float angle = view.getRotation();
				angle += newAngle;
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
	 * Callback for down, move and up, used only while touchEnabled is true.
	 */
	public static interface SelectableItem{
		void onDown(View view);
		void onUp(View view);
		void onMove(View view);
	}
}
