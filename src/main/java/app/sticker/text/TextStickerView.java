/*
 * Implements a text sticker as a RelativeLayout that stacks a background image, a border, an
 * auto-fitting text view, rotate/delete/scale handles and a zero-width spacer. setTextData copies
 * a model's geometry, font, colour, style and spacing into public fields, then applies each one to
 * the child views. Touches on the handles rotate or resize the whole sticker in screen
 * coordinates. The resulting geometry is written back into width, height, left and top and
 * reported to the tap listener. All drawing is clipped by clipPath, which the slide methods grow
 * along one edge to reveal the text. Style toggles wrap the plain text in HTML tags and publish
 * the active style name in a static field on the activity.
 */
package app.sticker.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ScaleXSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AutoFitTextView;
import app.editor.DragTouchListener;
import app.editor.state.DensityUtil;
import app.template.callback.OnTapToEditListener;
import app.template.callback.TemplateEditCallback;
import app.util.StoragePaths;
import app.util.TransitionType;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.model.ViewModel;
import com.zallevik.photo.video.storymaker.view.TemplateView;

import java.io.File;

/**
 * Serves as the StickerItem that the DragTouchListener installed in setTextData reports to,
 * through the overridden onDown, onMove and onUp.
 */
public class TextStickerView extends RelativeLayout implements DragTouchListener.StickerItem {

    /**
     * Background opacity on a 0 to 255 scale; setBgAlpha maps it onto the 0 to 1 range of View
     * alpha.
     */
    public int bgAlpha = 255;
    /**
     * Zero means no background colour: setTextData then leaves bgImage transparent, and both
     * drawable setters reset this to 0.
     */
    public int bgColor = 0;
    /**
     * Name of a drawable resource used as a tiled background; the string "0" means none, and
     * setBgColor resets it to that.
     */
    public String bgDrawable = "0";
    public int touchStartX;
    public int touchStartY;
    public GestureDetector gestureDetector;
    /**
     * Starts at 100dp but is overwritten by setTextData, onLayout, the scale handle's ACTION_UP
     * and the refresh methods.
     */
    public int height = DensityUtil.dpToPx(getContext(), 100);
    /**
     * Sticker size captured at the scale handle's ACTION_DOWN; every ACTION_MOVE measures growth
     * from these, not from the previous move.
     */
    public int initialHeight;
    public int initialWidth;
    /**
     * Becomes true on the first onLayout in which the text view has a positive width, so
     * baseLayoutParams is captured only once.
     */
    public boolean laidOut;
    /**
     * Left and top margins, in pixels, that applyLayoutMargins writes into baseLayoutParams.
     */
    public int left;
    /**
     * Margins captured at the scale handle's ACTION_DOWN; each move offsets them so the sticker
     * grows around its centre.
     */
    public int leftMarginStart;

    public final View.OnClickListener deleteClickListener = new DeleteClickListener();

    public final View.OnTouchListener rotateTouchListener = new RotateTouchListener();

    public final View.OnTouchListener scaleTouchListener = new ScaleTouchListener();

    public String text;
    public int textAlignment=0;
    public int textColor;
    public float textSize;
    public int textStyle=0;
    public AutoFitTextView textView;
    public int top;
    public int topMarginStart;
    /**
     * 20dp, used both as the side of each square handle and as the size a scaled width or height
     * must exceed to be accepted.
     */
    public int minSize = DensityUtil.dpToPx(getContext(), 20);

    public OnTapToEditListener tapListener;
    public int width = DensityUtil.dpToPx(getContext(), 100);
    public int position;

    public String type;
    /**
     * Slide animation duration and start delay in milliseconds, passed straight to the
     * ValueAnimator.
     */
    public int duration;
    public int startDelay;
    public ValueAnimator slideAnimator;

    public TransitionType slideDirection;

    public float letterSpacing;
    public float lineSpacing;
    public String font = "";
    /**
     * Zero makes the sticker draggable through a DragTouchListener; any other value removes the
     * touch listener in setTextData.
     */
    public int editable;

    public final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Returning true from onDown keeps the GestureDetector receiving the rest of the gesture,
        // which it needs to recognise a double tap.
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("ExpandTextView1", "onDoubleTap: == >> ");
            OnTapToEditListener onTapToEditListener = tapListener;
            if (onTapToEditListener != null) {
                // The casts require tapListener to be a TemplateView.TextTapListener whose
                // templateListener is a StoryActivityVideoListener; any other implementation
                // throws ClassCastException.
                TemplateEditCallback editListener = ((TemplateView.TextTapListener) onTapToEditListener).templateView.templateListener;
                if (editListener != null) {
                    CreateVideoStoryActivity activity = ((CreateVideoStoryActivity.StoryActivityVideoListener) editListener).activity;
                    activity.activeTextView = TextStickerView.this;
                    activity.showEditText(TextStickerView.this, CreateVideoStoryActivity.selectedText);
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    };
    public ImageView scaleIcon;
    public ImageView borderImage;
    public ImageView rotateIcon;
    public ImageView deleteIcon;
    public ImageView bgImage;
    public View spacerView;
    /**
     * Captured from getLayoutParams on the first layout with a non-zero text width;
     * applyLayoutMargins and applyStyle dereference it, so they need that first layout to have
     * happened.
     */
    public RelativeLayout.LayoutParams baseLayoutParams;
    /**
     * Screen-space centre of the sticker, taken at the rotate handle's ACTION_DOWN and used as the
     * pivot for later moves.
     */
    public float centerScreenX = 0.0F;
    public float centerScreenY = 0.0F;
    public double startRotation = 0.0;
    public double startAngle = 0.0;
    /**
     * startRotation minus startAngle, so adding the finger's current angle continues from the
     * existing rotation instead of snapping to the finger.
     */
    public double rotationOffset = 0.0;
    public double rotationAngle = 0.0;
    /**
     * At most one of these three flags is set: each toggle method that turns its own flag on
     * clears the other two.
     */
    public boolean boldOn=false;
    public boolean italicOn=false;
    public boolean underlineOn=false;
    /**
     * Clip applied to all children in dispatchDraw; the refresh methods, the scale handle and the
     * slide methods each reset and refill it.
     */
    public Path clipPath;
    /**
     * Layout params of the spacer view: onLayout keeps its width 0 and its height equal to the
     * text height, and the slide animation moves its left margin.
     */
    public RelativeLayout.LayoutParams spacerParams;
    public boolean moveable;

    /**
     * Hides the border, the three handles and the background resource together. The show branch
     * runs only while the border is not visible, so repeated calls to show do nothing.
     */
    public void setBorderVisibility(boolean visible) {
        if (!visible) {
            this.borderImage.setVisibility(View.GONE);
            this.rotateIcon.setVisibility(View.GONE);
            this.scaleIcon.setVisibility(View.GONE);
            this.deleteIcon.setVisibility(View.GONE);
            setBackgroundResource(0);
        } else if (this.borderImage.getVisibility() != View.VISIBLE) {
            this.borderImage.setVisibility(View.VISIBLE);
            this.rotateIcon.setVisibility(View.VISIBLE);
            this.scaleIcon.setVisibility(View.VISIBLE);
            this.deleteIcon.setVisibility(View.VISIBLE);
            this.borderImage.setImageResource(R.drawable.textlib_border_gray);
        }
    }

    /**
     * Copies every model value into the fields before calling the setters, because the setters
     * read those fields. For example, setStyle reads text, letterSpacing and lineSpacing.
     * Color.parseColor and TransitionType.valueOf throw IllegalArgumentException on an
     * unrecognised colour string or slide name.
     */
    public void setTextData(ViewModel viewModel) {

        this.left = (int) viewModel.getLeft();
        this.top = (int) viewModel.getTop();
        this.width= (int) viewModel.getWidth();
        this.height= (int) viewModel.getHeight();
        this.textSize= viewModel.getTextSize();
        this.text= viewModel.getText();
        this.duration= viewModel.getTime();
        this.startDelay= viewModel.getStartDelay();
        this.font= viewModel.getFont();
        this.textColor= Color.parseColor(viewModel.getTextcolor());
        this.slideDirection= TransitionType.valueOf(viewModel.getSlide());
        viewModel.getRotation();
        this.textAlignment= viewModel.getTextalignment();
        this.textStyle= viewModel.getTextstyle();
        this.letterSpacing= viewModel.getLetterspacing();
        this.lineSpacing= viewModel.getLinespacing();
        this.editable= viewModel.getEditable();
        setType(viewModel.getType());
        setSlide(viewModel.getSlide());
        setPosition(viewModel.getPosition());
        setFont(font);
        setTextColor(textColor);
        setAlignment(textAlignment);
        setStyle(textStyle);
        // bgColor and bgDrawable are not read from the model, so this branch uses whatever the
        // fields already hold; on a fresh view that is 0 and "0", giving a transparent background
        // with no image.
        if(bgColor!=0){
            setBgColor(bgColor);
        }
        else {
            bgImage.setBackgroundColor(Color.TRANSPARENT);
             }

        if(bgDrawable.equals("0")){
            bgImage.setImageBitmap(null);
         }
        else {
            // setBgDrawable sizes its bitmap from width and height, which were set from the model
            // above.
            setBgDrawable(bgDrawable);
        }
        setBgAlpha(bgAlpha);
        setRotation(viewModel.getRotation());
        // The new params carry no margins; the first onLayout later captures them as
        // baseLayoutParams and applies left and top.
        RelativeLayout.LayoutParams baseParaS = new RelativeLayout.LayoutParams(width, height);
        setLayoutParams(baseParaS);
        if(editable==0) {
            DragTouchListener dragTouchListener = new DragTouchListener();
            dragTouchListener.touchEnabled = true;
            dragTouchListener.listener = this;
            dragTouchListener.gestureDetector = gestureDetector;
            setOnTouchListener(dragTouchListener);
        }
        else {
            setOnTouchListener(null);
        }

    }

    /**
     * Spacing wins over the style id. A positive letter spacing is applied alone, even if line
     * spacing is also set, and the bold/italic/underline flags are left untouched. For example,
     * letterSpacing 2 with styleID 1 gives letter-spaced plain text. Otherwise ids 1, 2 and 3 wrap
     * the text in b, i or u tags, and any other id shows plain text.
     */
    private void setStyle(int styleID) {
        if (letterSpacing > 0 || lineSpacing > 0) {
            if (letterSpacing > 0) {
                applyLetterSpacing(letterSpacing);
            } else if (lineSpacing > 0){
                applyLineSpacing(lineSpacing);
                // applyLineSpacing changes only the spacing, so the text is set here explicitly.
                textView.setText(text);
            }
        }
        else {
            // The flags are derived from the id, so exactly one is true for ids 1 to 3 and all are
            // false for any other id.
            boldOn = styleID == 1; italicOn = styleID == 2; underlineOn = styleID == 3;
            if(styleID==1){
                textView.setText(Html.fromHtml("<b>" + text + "</b>"));
                CreateVideoStoryActivity.selectedText ="";
                 }

            else if(styleID==2){
                textView.setText(Html.fromHtml("<i>" + text + "</i>"));
                CreateVideoStoryActivity.selectedText ="";
            }
            else if(styleID==3){
                textView.setText(Html.fromHtml("<u>" + text + "</u>"));
                CreateVideoStoryActivity.selectedText ="";
            }
            else {
                textView.setText(text);
                CreateVideoStoryActivity.selectedText ="";
            }

        }
    }


    /**
     * Builds the child views. The order of the addView calls sets the drawing order: background at
     * the bottom, then border, text and handles, with the spacer drawn last.
     */
    public TextStickerView(Context context) {
        super(context);

        this.gestureDetector = new GestureDetector(getContext(), this.gestureListener);
        this.clipPath = new Path();
        this.textView = new AutoFitTextView(getContext());

        this.scaleIcon = new ImageView(getContext());
        this.scaleIcon.setImageResource(R.drawable.sticker_scale);

        this.borderImage = new ImageView(getContext());
        this.borderImage.setImageResource(R.drawable.textlib_border_gray);

        this.rotateIcon = new ImageView(getContext());
        this.rotateIcon.setImageResource(R.drawable.sticker_rotate);

        this.deleteIcon = new ImageView(getContext());
        this.deleteIcon.setImageResource(R.drawable.sticker_delete1);

        this.bgImage = new ImageView(getContext());
        this.bgImage.setBackgroundColor(Color.TRANSPARENT);



        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textLayoutParams.addRule(RelativeLayout.END_OF);



        // The scale handle is a minSize square pinned to the bottom-right corner, and the rotate
        // handle one pinned to the bottom-left.
        RelativeLayout.LayoutParams scaleParams  = new RelativeLayout.LayoutParams(this.minSize, this.minSize);
        scaleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scaleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        RelativeLayout.LayoutParams rotateParams = new RelativeLayout.LayoutParams(this.minSize, this.minSize);
        rotateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rotateParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);


        // The delete handle keeps RelativeLayout's default top-left placement; the two rule calls
        // that follow add to rotateParams.
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(this.minSize, this.minSize);
        rotateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rotateParams.addRule(RelativeLayout.ALIGN_RIGHT);



        RelativeLayout.LayoutParams borderParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams bgImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        textView.setText(text);
        textView.setTextColor(textColor);
        // The text view starts at size 500 with a minimum of 0, and text is still null here, so
        // nothing shows until setTextData or a style method sets it.
        textView.setTextSize(500);
        textView.setGravity(Gravity.CENTER);
        textView.setMinTextSize(0);
        getRotation();


        addView(this.bgImage);
        this.bgImage.setLayoutParams(bgImageParams);
        this.bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(this.borderImage);
        this.borderImage.setLayoutParams(borderParams);
        this.borderImage.setTag("border_iv");
        addView(this.textView, textLayoutParams);
        addView(this.rotateIcon);
        this.rotateIcon.setLayoutParams(rotateParams);
        this.rotateIcon.setOnTouchListener(this.rotateTouchListener);
        addView(this.deleteIcon);
        this.deleteIcon.setLayoutParams(deleteParams);
        this.deleteIcon.setOnClickListener(this.deleteClickListener);
        addView(this.scaleIcon);
        this.scaleIcon.setLayoutParams(scaleParams);
        this.scaleIcon.setOnTouchListener(this.scaleTouchListener);
        // A zero-size view whose left margin tracks the reveal edge while a slide animation runs.
        this.spacerView = new View(getContext());
        this.spacerParams = new RelativeLayout.LayoutParams(0, 0);
        addView(this.spacerView, this.spacerParams);





    }


    /**
     * Animates an offset from 0 up to the full height for vertical directions, or the full width
     * otherwise. Each frame passes the offset to clipForSlide. For example, with width 300 and
     * LEFT_TO_RIGHT, the value 150 clips the view to x 0..150.
     */
    public void startSlideAnimation() {
        float[] values = new float[2];
        values[0] = 0.0f;
        TransitionType transitionType = this.slideDirection;
        // NONE falls into the width case; clipForSlide then reveals it from the left, just like
        // LEFT_TO_RIGHT.
        values[1] = (float) ((transitionType == TransitionType.BOT_TO_TOP || transitionType == TransitionType.TOP_TO_BOT) ?height:width);
        this.slideAnimator = ValueAnimator.ofFloat(values);
         this.slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                TextStickerView.this.clipForSlide(floatValue, TextStickerView.this.slideDirection);
                RelativeLayout.LayoutParams layoutParams = TextStickerView.this.spacerParams;
                // The spacer's width is kept at 0 by onLayout, so width * 4 / 5 is 0 and the
                // margin equals the current offset, e.g. 150 for the frame above.
                layoutParams.leftMargin = (int) (floatValue - layoutParams.width * 4 / 5);
                TextStickerView.this.spacerView.setLayoutParams(TextStickerView.this.spacerParams);
            }
        });
        this.slideAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationCancel(Animator animator) {
            }

            // The spacer is visible only while the animation runs; onAnimationEnd hides it again.
            public void onAnimationStart(Animator animator) {
                TextStickerView.this.spacerView.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animator animator) {
                TextStickerView.this.spacerView.setVisibility(View.GONE);
            }
        });
        this.slideAnimator.setDuration(this.duration);


        this.slideAnimator.setStartDelay(this.startDelay);

         // Maps each time fraction through Easing.easeOut with 3.0 before the offset is computed.
         this.slideAnimator.setInterpolator(new Interpolator() {
            public float getInterpolation(float input) {
                return Easing.easeOut(input, 3.0);
            }
        });
         this.slideAnimator.start();
    }


    /**
     * Removes the sticker from its parent; the sticker must be attached, because getParent is cast
     * to ViewGroup and dereferenced.
     */
    public class DeleteClickListener implements OnClickListener {
         public DeleteClickListener() {
        }

         public void onClick(View view) {
            ((ViewGroup) TextStickerView.this.getParent()).removeView(TextStickerView.this);
        }
    }


    public class RotateTouchListener implements OnTouchListener {
         public RotateTouchListener() {
        }

         /**
          * The view is the rotate handle, so its parent is the sticker. ACTION_DOWN records the
          * pivot and the angle offset, and ACTION_MOVE sets rotation to the finger angle plus that
          * offset. For example, with start rotation 10° and the finger at 45°, the offset is -35;
          * moving the finger to 90° gives a rotation of 55°. ACTION_UP only consumes the event.
          */
         public boolean onTouch(View view, MotionEvent motionEvent) {
            float rawX;
            float rawY;
            RelativeLayout parent = (TextStickerView) view.getParent();
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (parent != null) {
                            // requestDisallowInterceptTouchEvent travels up through the ancestors,
                            // so scrolling containers do not take over the gesture.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        rawY = motionEvent.getRawY();
                        rawX = motionEvent.getRawX();
                        // atan2 of the vector from finger to centre, converted to degrees in the
                        // range -180 to 180.
                        TextStickerView.this.rotationAngle = (Math.atan2(TextStickerView.this.centerScreenY - rawY, TextStickerView.this.centerScreenX - rawX) * 180.0d) / Math.PI;
                        ((View) view.getParent()).setRotation((float) (TextStickerView.this.rotationAngle + TextStickerView.this.rotationOffset));
                        ((View) view.getParent()).invalidate();
                        ((View) view.getParent()).requestLayout();
                    }
                }
                return true;
            }
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            Rect rect = new Rect();
            ((View) view.getParent()).getGlobalVisibleRect(rect);
            TextStickerView.this.centerScreenX = rect.exactCenterX();
            TextStickerView.this.centerScreenY = rect.exactCenterY();
            TextStickerView.this.startRotation = ((View) view.getParent()).getRotation();
            rawY = motionEvent.getRawY();
            rawX = motionEvent.getRawX();
            TextStickerView.this.startAngle = (Math.atan2(TextStickerView.this.centerScreenY - rawY, TextStickerView.this.centerScreenX - rawX) * 180.0d) / Math.PI;
            TextStickerView.this.rotationOffset = TextStickerView.this.startRotation - TextStickerView.this.startAngle;
            return true;
        }
    }


    public class ScaleTouchListener implements OnTouchListener {
         public ScaleTouchListener() {
        }

         /**
          * The view is the scale handle inside the sticker. ACTION_DOWN stores the touch point,
          * size and margins. ACTION_MOVE projects the drag onto the rotated axes and resizes
          * around the centre. ACTION_UP saves the result into the fields and reports it.
          */
         public boolean onTouch(View view, MotionEvent motionEvent) {
            RelativeLayout parent = (TextStickerView) view.getParent();
            int rawX = (int) motionEvent.getRawX();
            int rawY = (int) motionEvent.getRawY();
            LayoutParams layoutParams = (LayoutParams) TextStickerView.this.getLayoutParams();
            int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action == MotionEvent.ACTION_MOVE) {
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        int dx = rawX - TextStickerView.this.touchStartX;
                        int dy = rawY - TextStickerView.this.touchStartY;
                        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
                        if (degrees < 0.0f) {
                            degrees += 360.0f;
                        }
                        // Project the drag onto the view's rotated axes; the view grows on both sides around its center.
                        dx = rawX - TextStickerView.this.touchStartX;
                        dy = rawY - TextStickerView.this.touchStartY;
                        double sqrt = Math.sqrt((dx * dx) + (dy * dy));
                        // Both projections use the drag's own length.
                        dx = (int) (Math.cos(Math.toRadians(degrees - TextStickerView.this.getRotation())) * sqrt);
                        dy = (int) (Math.sin(Math.toRadians(degrees - TextStickerView.this.getRotation())) * sqrt);

                        // New size is the start size plus twice the projected drag. For example,
                        // at rotation 0 a drag of 30 right and 10 down gives an angle of about
                        // 18.43° and a length of about 31.62. That projects back to dx 30 and dy
                        // 10, so width grows by 60 and height by 20. The margins then move left by
                        // 30 and up by 10.
                        rawX = TextStickerView.this.initialWidth + (dx * 2);
                        rawY = TextStickerView.this.initialHeight + (dy * 2);
                        // An axis whose new size is not above minSize keeps its previous size and
                        // margin, while the other axis can still change.
                        if (rawX > TextStickerView.this.minSize) {
                            layoutParams.width = rawX;
                            layoutParams.leftMargin = TextStickerView.this.leftMarginStart - dx;
                        }
                        if (rawY > TextStickerView.this.minSize) {
                            layoutParams.height = rawY;
                            layoutParams.topMargin = TextStickerView.this.topMarginStart - dy;
                        }
                        Canvas canvas = new Canvas();
                        TextStickerView.this.clipPath.reset();
                        // The clip is widened to the new full rectangle; otherwise the grown part
                        // of the sticker would stay cut off by the old clip.
                        TextStickerView.this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, (float) layoutParams.width, (float) layoutParams.height), 0.0f, 0.0f, Direction.CW);
                        TextStickerView.this.dispatchDraw(canvas);
                        TextStickerView.this.setLayoutParams(layoutParams);
                        // Fires any long-click listener on each move step.
                        TextStickerView.this.performLongClick();
                        TextStickerView.this.invalidate();
                    }
                } else {
                    // Stores the final size and margins so that applyLayoutMargins and the refresh
                    // methods reuse the resized geometry.
                    TextStickerView.this.width = TextStickerView.this.getLayoutParams().width;
                    TextStickerView.this.height = TextStickerView.this.getLayoutParams().height;
                    TextStickerView.this.left = ((LayoutParams) TextStickerView.this.getLayoutParams()).leftMargin;
                    TextStickerView.this.top = ((LayoutParams) TextStickerView.this.getLayoutParams()).topMargin;
                    OnTapToEditListener listener = TextStickerView.this.tapListener;
                    if (listener != null) {
                        // This cast requires the listener to be a TemplateView.TextTapListener.
                        TemplateView.TextTapListener tapHandler = (TemplateView.TextTapListener) listener;
                        tapHandler.onStickerChanged(TextStickerView.this);
                    }
                }
            } else {
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (TextStickerView.this.tapListener != null) {
                    TemplateView.TextTapListener tapHandler = (TemplateView.TextTapListener) TextStickerView.this.tapListener;
                }
                TextStickerView.this.invalidate();
                // The scale gesture measures from the raw touch-down point, not the view center;
                // touchStartX/touchStartY hold that point until the next ACTION_DOWN.
                TextStickerView.this.touchStartX = rawX;
                TextStickerView.this.touchStartY = rawY;
                // Reads the sticker's laid-out size, so it assumes the view has been laid out at
                // least once.
                TextStickerView.this.initialWidth = TextStickerView.this.getWidth();
                TextStickerView.this.initialHeight = TextStickerView.this.getHeight();
                int[] location = new int[2];
                TextStickerView.this.getLocationOnScreen(location);
                // Same layout params object that ACTION_MOVE later mutates, so these start margins
                // must be read before any move.
                TextStickerView.this.leftMarginStart = layoutParams.leftMargin;
                TextStickerView.this.topMarginStart = layoutParams.topMargin;
            }
            return true;
        }
    }

    /**
     * Clears both spacings, so the HTML style replaces any letter-spaced rendering. Turning bold
     * off strips literal b tags from text and renders it through Html.fromHtml. Turning it on
     * wraps text in b tags, clears italic and underline, sets textStyle to 1 and publishes "Bold".
     */
    public void toggleBold() {
        this.letterSpacing=0;
        this.lineSpacing=0;
        if (this.boldOn) {
            this.boldOn = false;
            textView.setText(Html.fromHtml(text.replace("<b>","").replace("</b>","")));
            CreateVideoStoryActivity.selectedText ="";
            textStyle=0;
            return;
        }
        this.textView.setText(Html.fromHtml("<b>" +text+"</b>"));
        CreateVideoStoryActivity.selectedText ="Bold";
        this.boldOn = true;
        this.italicOn = false;
        this.underlineOn = false;
        textStyle=1;
    }

    /**
     * Same pattern for italic, with textStyle 2 and the published name "Italic". A local TextView
     * named textView shadows the field here, so the sticker's own view is reached only as
     * this.textView.
     */
    public void toggleItalic() {
        this.letterSpacing=0;
        this.lineSpacing=0;
        if (this.italicOn) {
            this.italicOn = false;
            TextView textView = new TextView(getContext());
            textView.setText(text);
            if (boldOn) {
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
            } else {
                textView.setTypeface(textView.getTypeface(), Typeface.NORMAL);
            }
            CreateVideoStoryActivity.selectedText ="";
            this.textView.setText(Html.fromHtml(text.replace("<i>","").replace("</i>","")));
            textStyle=0;
            return;
        }

        this.italicOn = true;
        TextView textView = new TextView(getContext());
        textView.setText(text);
        if (boldOn) {
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD_ITALIC);
        } else {
            textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        }
        this.textView.setText(Html.fromHtml("<i>" +text+"</i>"));
        CreateVideoStoryActivity.selectedText ="Italic";
        textStyle=2;
        this.boldOn = false;
        this.underlineOn = false;
    }

    /**
     * Same pattern for underline, with textStyle 3 and the published name "Underline"; turning it
     * on clears bold and italic.
     */
    public void toggleUnderline() {
        this.letterSpacing=0;
        this.lineSpacing=0;

        if (this.underlineOn) {
            this.underlineOn = false;
            textView.setText(Html.fromHtml(text.replace("<u>","").replace("</u>","")));
            CreateVideoStoryActivity.selectedText ="";
            textStyle=0;
            return;
        }
        CreateVideoStoryActivity.selectedText ="Underline";
        this.underlineOn = true;
        this.textView.setText(Html.fromHtml("<u>" +text+"</u>"));
        textStyle=3;
        this.italicOn = false;
        this.boldOn = false;
    }

    /**
     * Nudges the sticker by 2 pixels through setX and setY, which change translation, not layout
     * margins, so left and top stay as they were.
     */
    public void moveLeft() {
        setX(getX() - 2f);
    }

    public void moveRight() {
        setX(getX() + 2f);
    }

    public void moveUp() {
        setY(getY() - 2f);
    }

    public void moveDown() {
        setY(getY() + 2f);
    }

    /**
     * Writes the left and top fields into the captured baseLayoutParams and reapplies them; it
     * requires onLayout to have captured those params first.
     */
    public void applyLayoutMargins() {
        RelativeLayout.LayoutParams layoutParams = this.baseLayoutParams;
        layoutParams.leftMargin = this.left;
        layoutParams.topMargin = this.top;
        setLayoutParams(layoutParams);
    }

    /**
     * Never returns null: a null font or text comes back as an empty string.
     */
    public String getFont() {
        String str = this.font;
        return str == null ? "" : str;
    }

    public int getPosition() {
        return this.position;
    }

    public String getText() {
        String str = this.text;
        return str == null ? "" : str;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Reports the touched sticker to the template through onStickerChanged, which again requires a
     * TemplateView.TextTapListener.
     */
    @Override
    public void onDown(View view) {
        // The edit dialog's tag is the style of the text being selected.
        CreateVideoStoryActivity.selectedText = boldOn ? "Bold" : italicOn ? "Italic" : underlineOn ? "Underline" : "";
        OnTapToEditListener onTapToEditListener = this.tapListener;
        if (onTapToEditListener != null) {
            ((TemplateView.TextTapListener) onTapToEditListener).onStickerChanged(this);
        }
    }

    /**
     * Hides the text, then posts a task to the text view's message queue. The task copies the text
     * view's size into width and height and reapplies the margins. It also resets the clip to the
     * full rectangle before showing the text again, so the text is not drawn under a stale clip in
     * between.
     */
    public void refreshBounds() {
        this.textView.setVisibility(INVISIBLE);
        this.textView.post(new Runnable() {
            public void run() {
                TextStickerView.this.width = TextStickerView.this.textView.getWidth();
                TextStickerView.this.height = TextStickerView.this.textView.getHeight();
                TextStickerView.this.applyLayoutMargins();
                TextStickerView.this.clipPath.reset();
                TextStickerView.this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, (float) TextStickerView.this.width, (float) TextStickerView.this.height), 0.0f, 0.0f, Direction.CW);
                TextStickerView.this.invalidate();
                TextStickerView.this.textView.setVisibility(VISIBLE);
            }
        });
    }

    /**
     * Same update as refreshBounds, without hiding the text first.
     */
    public void refreshBoundsQuietly() {
        this.textView.post(new Runnable() {
            public void run() {
                TextStickerView.this.width = TextStickerView.this.textView.getWidth();
                TextStickerView.this.height = TextStickerView.this.textView.getHeight();
                TextStickerView.this.applyLayoutMargins();
                TextStickerView.this.clipPath.reset();
                TextStickerView.this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, (float) TextStickerView.this.width, (float) TextStickerView.this.height), 0.0f, 0.0f, Direction.CW);
                TextStickerView.this.invalidate();
            }
        });
    }



    /**
     * 1 means centre, 2 start and 3 end; any other value, including the default 0, centres. Both
     * gravity and text alignment are set so they agree.
     */
    public void setAlignment(int alignment) {
        if (alignment == 1) {
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        } else if (alignment == 2) {
            this.textView.setGravity(Gravity.START);
            this.textView.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
        } else if (alignment == 3) {
            this.textView.setGravity(Gravity.END);
            this.textView.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        } else {
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
        }
    }

    /**
     * Only the background image fades; for example, 128 gives an alpha of about 0.502, and the
     * text keeps full opacity.
     */
    public void setBgAlpha(int alpha) {
        this.bgImage.setAlpha(((float) alpha) / 255.0f);
        this.bgAlpha = alpha;
    }

    /**
     * A colour replaces any drawable: the name resets to "0", the image is cleared and the colour
     * is painted as bgImage's background.
     */
    public void setBgColor(int bgColorId) {
        this.bgDrawable="0";
        this.bgColor=bgColorId;

        this.bgImage.setImageBitmap(null);
        this.bgImage.setBackgroundColor(bgColor);
    }

    /**
     * Shows the given bitmap over a transparent background; bgDrawable keeps its previous name.
     */
    public void setBgDrawableCustom(Bitmap bitmap) {
        this.bgColor=0;

        this.bgImage.setImageBitmap(bitmap);
        this.bgImage.setBackgroundColor(bgColor);
    }

    /**
     * Looks the drawable up by resource name in this app's package and tiles it with REPEAT into a
     * bitmap the size of width by height. For example, a 50×50 tile fills 300×120 as 6 by 2.4
     * repeats. width and height must both be above 0, since Bitmap.createBitmap rejects other
     * sizes.
     */
    public void setBgDrawable(String name) {
        this.bgDrawable = name;
        this.bgColor=0;

         int bgDrawableResId = getResources().getIdentifier(name, "drawable", getContext().getPackageName());

        int bitmapWidth = this.width;
        int bitmapHeight = this.height;
        Rect rectangle = new Rect(0, 0, bitmapWidth, bitmapHeight);
        Paint paint = new Paint();
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapShader shader = new BitmapShader(BitmapFactory.decodeResource(getContext().getResources(), bgDrawableResId, options), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawRect(rectangle, paint);

        // The bitmap has a fixed size, so after a later resize the FIT_XY scale type stretches it
        // rather than tiling again.
        this.bgImage.setImageBitmap(bitmap);
        bgImage.setBackgroundColor(bgColor);
      }

    /**
     * Loads the typeface from the file of that name in the .font folder under StoragePaths.appDir;
     * a missing file leaves the current typeface. A null name makes the File constructor throw
     * NullPointerException, which the outer catch absorbs.
     */
    public void setFont(String fontName) {
         try {
             String fontPath = StoragePaths.appDir + ".font";
            File fontFile = new File(fontPath, fontName);
            if (fontFile.exists()) {
                try {
                    this.textView.setTypeface(Typeface.createFromFile(fontFile));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
        }

    }

    /**
     * Showing the handles also ends any slide animation, which snaps it to its final frame so the
     * whole text is visible while editing.
     */
    public void setMove(boolean moveable) {
        this.moveable=moveable;
        if(moveable){
            scaleIcon.setVisibility(View.VISIBLE);
            borderImage.setVisibility(View.VISIBLE);
            rotateIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            borderImage.setImageResource(R.drawable.textlib_border_gray);
            if (this.slideAnimator != null) {
                this.slideAnimator.end();
            }

        }
        else {
            scaleIcon.setVisibility(View.GONE);
            borderImage.setVisibility(View.GONE);
            rotateIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        }
    }


    public void setOnTapToEditListener(OnTapToEditListener onTapToEditListener) {
        this.tapListener = onTapToEditListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSlide(String slide) {

    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.textView.setTextColor(textColor);
    }

    /**
     * Stores the name even when the file is missing; the bounds are refreshed only after a
     * typeface actually loads.
     */
    public void setTextFont(String fontName) {
        this.font = fontName;

        try {
            String fontPath = StoragePaths.appDir + ".font";
            File fontFile = new File(fontPath, fontName);
            if (fontFile.exists()) {
                try {
                    this.textView.setTypeface(Typeface.createFromFile(fontFile));
                    refreshBounds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e2) {
        }
    }

    /**
     * The float overload of TextView.setTextSize uses scaled pixels. width and height come from
     * the text view's last layout, so they match the new size only after the next layout, when
     * onLayout copies them again.
     */
    public void setTextSize(float size) {
        this.textSize = size;


            this.textView.setTextSize(size);
        this.width = this.textView.getWidth();
        this.height = this.textView.getHeight();
        applyLayoutMargins();
        this.clipPath.reset();
        this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, this.width, this.height), 0.0f, 0.0f, Direction.CW);
        invalidate();
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Clips to a band offset pixels deep along the transition edge. For example, RIGHT_TO_LEFT
     * with width 300 and offset 100 keeps x 200..300, and BOT_TO_TOP keeps the bottom offset
     * pixels. NONE behaves like LEFT_TO_RIGHT; any other value adds no rectangle after the reset.
     */
    public void clipForSlide(float offset, TransitionType transitionType) {
        this.clipPath.reset();
        if (transitionType == TransitionType.NONE) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, offset, this.height), 0.0f, 0.0f, Direction.CW);
        } else if (transitionType == TransitionType.TOP_TO_BOT) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, this.width, offset), 0.0f, 0.0f, Direction.CW);
        } else if (transitionType == TransitionType.BOT_TO_TOP) {
            int fullHeight = this.height;
            this.clipPath.addRoundRect(new RectF(0.0f, fullHeight - offset, this.width, fullHeight), 0.0f, 0.0f, Direction.CW);
        } else if (transitionType == TransitionType.LEFT_TO_RIGHT) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, offset, this.height), 0.0f, 0.0f, Direction.CW);
        } else if (transitionType == TransitionType.RIGHT_TO_LEFT) {
            int fullWidth = this.width;
            this.clipPath.addRoundRect(new RectF(fullWidth - offset, 0.0f, fullWidth, this.height), 0.0f, 0.0f, Direction.CW);
        }
        invalidate();
    }

    /**
     * Sets the reveal to a given fraction without animating. A running animator is ended first so
     * that it cannot overwrite the clip. The eased fraction scales the band, e.g. TOP_TO_BOT keeps
     * a band eased × height tall. Progress outside 0 to 1 leaves the clip unchanged, and NONE here
     * shows the full rectangle.
     */
    public void setSlideProgress(float progress) {
        if (this.slideAnimator != null) {
            this.slideAnimator.end();
        }
        if (this.spacerView.getVisibility() == View.GONE) {
            this.spacerView.setVisibility(View.VISIBLE);

        }
        if (progress <= 1.0f && progress >= 0.0f) {
            float eased = Easing.easeOut(progress, 3.0d);
            this.clipPath.reset();
            TransitionType transitionType = this.slideDirection;
            if (transitionType == TransitionType.TOP_TO_BOT) {
                this.clipPath.addRoundRect(new RectF(0, 0, this.width, eased * this.height), 0, 0, Direction.CW);
            } else if (transitionType == TransitionType.BOT_TO_TOP) {
                int fullHeight = this.height;
                this.clipPath.addRoundRect(new RectF(0, fullHeight - (eased * fullHeight), this.width, fullHeight), 0, 0, Direction.CW);
            } else if (transitionType == TransitionType.LEFT_TO_RIGHT) {
                this.clipPath.addRoundRect(new RectF(0, 0, eased * this.width, this.height), 0, 0, Direction.CW);
            } else if (transitionType == TransitionType.RIGHT_TO_LEFT) {
                int fullWidth = this.width;
                this.clipPath.addRoundRect(new RectF(fullWidth - (eased * fullWidth), 0, fullWidth, this.height), 0, 0, Direction.CW);
            } else if (transitionType == TransitionType.NONE) {
                this.clipPath.addRoundRect(new RectF(0, 0, this.width, this.height), 0, 0, Direction.CW);
            }
            invalidate();
        }
    }

    /**
     * Replaces the text and renders it with the named style; "Bold", "Italic" and "Underline" are
     * matched exactly, and anything else shows plain text. The style flags are not updated. The
     * left margin is zeroed, and the later refreshBounds task puts it back from the left field
     * through applyLayoutMargins.
     */
    public void applyStyle(String style, String style_name) {
        this.text=style;
        this.baseLayoutParams.leftMargin=0;
        setLayoutParams(baseLayoutParams);

        if(style_name.equals("Bold")){
            this.textView.setText(Html.fromHtml("<b>" +style+"</b>"));
         }
        else if(style_name.equals("Italic")){
            this.textView.setText(Html.fromHtml("<i>" +style+"</i>"));

        }else if(style_name.equals("Underline")){
            this.textView.setText(Html.fromHtml("<u>" +style+"</u>"));

        }
        else {
            this.textView.setText(style);
        }

        CreateVideoStoryActivity.selectedText ="";
        refreshBounds();

    }

    /**
     * Inserts a no-break space between each pair of characters and scales each of those spaces
     * horizontally by (1 + spacing) / 10. For example, "abc" with spacing 4 becomes a, space, b,
     * space, c, with spans at indices 1 and 3 scaled by 0.5. Spacing 9 gives full-width spaces. A
     * null text changes nothing, including the stored spacing.
     */
    public void applyLetterSpacing(float spacing) {
        if (this.text != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < this.text.length(); i++) {
                int next = i + 1;
                stringBuilder.append(this.text.charAt(i));
                if (next < this.text.length()) {
                    stringBuilder.append("\u00A0");
                }
            }
            SpannableString sb = new SpannableString(stringBuilder.toString());
            if (stringBuilder.toString().length() > 1) {
                // The built string has length 2n - 1, so the odd indices are exactly the inserted
                // spaces.
                for (int spanIndex = 1; spanIndex < stringBuilder.toString().length(); spanIndex += 2) {
                    sb.setSpan(new ScaleXSpan((1 + spacing) / 10), spanIndex, spanIndex + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            this.textView.setText(sb, TextView.BufferType.SPANNABLE);
            this.letterSpacing=spacing;
        }
    }







    public void applyLineSpacing(float spacing) {
        // The value is added in pixels to each line's height, with the multiplier kept at 1.
        this.textView.setLineSpacing(spacing, 1);
        this.lineSpacing=spacing;

    }

    /**
     * Every child, including the background, border and handles, is drawn inside clipPath.
     */
    public void dispatchDraw(Canvas canvas) {
        canvas.clipPath(this.clipPath);
        super.dispatchDraw(canvas);
    }


    /**
     * Reads the text view's size before super.onLayout lays the children out, so the values come
     * from the previous pass. On the first pass with a positive width, the current params are
     * captured and the stored margins applied. The spacer is then kept 0 wide and as tall as the
     * text.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
         this.width = this.textView.getWidth();
        this.height = this.textView.getHeight();
        if (!this.laidOut && this.width > 0) {
            this.laidOut = true;
            this.baseLayoutParams = (LayoutParams) getLayoutParams();
            applyLayoutMargins();
        }
        super.onLayout(changed, l, t, r, b);
        RelativeLayout.LayoutParams layoutParams = this.spacerParams;
        layoutParams.width = 0;
        layoutParams.height = this.height;
        this.spacerView.setLayoutParams(layoutParams);
    }


    @Override
    public void onMove(View view) {
    }

    @Override
    public void onUp(View view) {
        OnTapToEditListener onTapToEditListener = this.tapListener;
        if (onTapToEditListener != null) {
            TemplateView.TextTapListener tapHandler = (TemplateView.TextTapListener) onTapToEditListener;
        }
    }
}
