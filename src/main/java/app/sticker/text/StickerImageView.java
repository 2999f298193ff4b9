/*
 * Shows one image sticker in a template: the image, a border and three handles are stacked in a
 * RelativeLayout and drawn through a clip path that drives reveal transitions. bindModel copies
 * size, timing, transition and image source from a ViewModel, loads the image with Glide and wires
 * selection touches, and it must run before startExpandAnimation, which reads those values.
 * clipProgress draws the same reveal at a given fraction instead of animating it. The scale and
 * rotate handles change layout params and rotation directly, while width, height, imageLeft and
 * imageTop are shared by layout, the clip code and the scale handle.
 */
package app.sticker.text;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.util.TransitionType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.model.ViewModel;

import java.io.File;

import app.editor.RotateTouchListener;
import app.template.callback.TapToEditListener;
import app.editor.state.DensityUtil;
import app.util.StoragePaths;

/**
 * Implements the selection callbacks of app.editor.RotateTouchListener.SelectableItem; inside the
 * class body the simple name RotateTouchListener means the inner handle listener declared below,
 * which is why bindModel spells out the full name of the other one.
 */
public class StickerImageView extends RelativeLayout implements RotateTouchListener.SelectableItem {

    /**
     * Built in the constructor from gestureListener and handed to the sticker-body touch listener
     * in bindModel, so double taps on the body reach onDoubleTap.
     */
    public GestureDetector gestureDetector;
    public int position;
    public String text;
    public String pathImage;
    public int editable;
    public String imageUrl;
    public TapToEditListener tapToEditListener;
    /**
     * Drives the clip reveal; created by startExpandAnimation and ended by cancelAnimations or by
     * setMove(true).
     */
    public ValueAnimator expandAnimator;
    /**
     * Only created for the zoom transitions, where it scales imageView from minScale to maxScale.
     */
    public ValueAnimator scaleAnimator;
    /**
     * Every child is drawn only inside this path (see dispatchDraw), so rebuilding it is how the
     * reveals and the scale handle change what shows.
     */
    public Path clipPath;
    public ImageView imageView;
    public ImageView backgroundView;
    /**
     * Side length in pixels of each handle, from DensityUtil.dpToPx of 20; the scale handle also
     * keeps width and height above this value.
     */
    public int handleSize;
    /**
     * Params of the zero-size spacerView; the zoom reveal shifts their leftMargin on every frame.
     */
    public RelativeLayout.LayoutParams spacerParams;
    /**
     * The zoom scale runs from minScale to maxScale, set to 0 and 1 in the constructor.
     */
    public float maxScale;
    public float minScale;
    public float imageScale;
    public View spacerView;
    public boolean moveEnabled;
    /**
     * Size and margins captured on the scale handle's ACTION_DOWN; each ACTION_MOVE resizes from
     * this snapshot rather than from the previous frame, so per-frame rounding does not add up.
     */
    public int startWidth;
    public int startHeight;
    public int startLeftMargin;
    public int startTopMargin;
    /**
     * Start delay and duration in milliseconds for both animators, copied from the model in
     * bindModel.
     */
    public int startDelay;
    /**
     * Current size in pixels: 100 converted by DensityUtil.dpToPx at first, then the model's size
     * in bindModel, the laid-out size in onLayout and the final size when a scale drag ends.
     */
    public int width;
    public int height;
    /**
     * Left and top margins as read from the model, and as left behind by the last scale drag.
     */
    public int imageLeft;
    public int imageTop;
    /**
     * Rotate-drag state: startRotation and startAngle are captured on ACTION_DOWN, and
     * currentAngle is the finger's angle around the pivot on each move.
     */
    public double startRotation;
    public double startAngle;
    /**
     * startRotation minus startAngle; it is added to every later finger angle so the sticker does
     * not jump on the first move.
     */
    public double rotationOffset;
    public double currentAngle;
    /**
     * Screen coordinates of the sticker's visible center, used as the pivot for rotate drags.
     */
    public float pivotX;
    public float pivotY;
    public int touchStartX;
    public int touchStartY;
    public ImageView scaleHandle;
    public ImageView borderView;
    public ImageView rotateHandle;
    public ImageView deleteHandle;
    /**
     * Rotation in degrees from the model, applied with setRotation at the end of bindModel.
     */
    public int rotation;
    /**
     * Transition chosen in bindModel; it picks the clip shape in clipProgress and
     * startExpandAnimation and decides whether the zoom scale runs.
     */
    public TransitionType slide;
    public int duration;
    public final GestureDetector.SimpleOnGestureListener gestureListener;

    /**
     * Adds children in this order: image, transparent background, border, rotate, delete and scale
     * handles, then the spacer. Later children draw on top and receive touches first, so the
     * handles sit above the image.
     */
    public StickerImageView(Context context) {
        super(context);
        this.maxScale = 1.0f;
        this.minScale = 0.0f;
        this.pivotX = 0.0f;
        this.pivotY = 0.0f;
        this.startRotation = 0.0;
        this.startAngle = 0.0;
        this.rotationOffset = 0.0;
        this.currentAngle = 0.0;

        // All three handle listeners must exist before the handles are wired to them further down.
        this.rotateTouchListener = new RotateTouchListener();

        this.deleteClickListener = new DeleteClickListener();

        this.scaleTouchListener = new ScaleTouchListener();

        this.gestureListener = new GestureDetector.SimpleOnGestureListener() {
            public boolean onSingleTapUp(MotionEvent e) {
                Log.i("ExpandImageView", "onSingleTapUp:  -- ");
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            public boolean onDown(MotionEvent e) {
                return false;
            }

            // A double tap opens editing for this sticker and passes its position and text; with
            // no listener set, nothing happens.
            public boolean onDoubleTap(MotionEvent e) {
                Log.e("ExpandImageView", "onDoubleTap: +++");
                if (tapToEditListener != null) {
                    Log.i("ExpandImageView", "onDoubleTap: == >> Position " + position + " text " + text);
                    tapToEditListener.onTapToEdit(StickerImageView.this, position, text);
                    // The static flag records that the edit came from a double tap.
                    CreateVideoStoryActivity.isFromDoubleTap = true;
                }

                return false;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        };

        this.gestureDetector = new GestureDetector(this.getContext(), this.gestureListener);
        this.clipPath = new Path();
        this.imageView = new ImageView(this.getContext());
        this.handleSize = DensityUtil.dpToPx(this.getContext(), 20);
        this.width = DensityUtil.dpToPx(this.getContext(), 100);
        this.height = DensityUtil.dpToPx(this.getContext(), 100);
        this.scaleHandle = new ImageView(this.getContext());
        this.borderView = new ImageView(this.getContext());
        this.rotateHandle = new ImageView(this.getContext());
        this.deleteHandle = new ImageView(this.getContext());
        this.backgroundView = new ImageView(this.getContext());

        this.scaleHandle.setImageResource(R.drawable.sticker_scale);
        this.borderView.setImageResource(R.drawable.textlib_border_gray);
        this.rotateHandle.setImageResource(R.drawable.sticker_rotate);
        this.deleteHandle.setImageResource(R.drawable.sticker_delete1);
        this.backgroundView.setBackgroundColor(Color.TRANSPARENT);
        // The border and background match the parent, so they cover the whole sticker.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(this.handleSize, this.handleSize);
        // The scale handle goes in the bottom-right corner.
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(this.handleSize, this.handleSize);
        // The rotate handle goes in the bottom-left corner.
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        final RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(this.handleSize, this.handleSize);
        layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams4.addRule(RelativeLayout.ALIGN_RIGHT);
        this.addView(this.imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(this.backgroundView);
        this.backgroundView.setLayoutParams(layoutParams2);
        this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.addView(this.borderView);
        this.borderView.setLayoutParams(layoutParams);
        // Tagged so the border can be found with findViewWithTag.
        this.borderView.setTag("border_iv");
        this.addView(this.rotateHandle);
        this.rotateHandle.setLayoutParams(layoutParams4);
        this.rotateHandle.setOnTouchListener(this.rotateTouchListener);
        this.addView(this.deleteHandle);
        this.deleteHandle.setLayoutParams(layoutParams5);
        this.deleteHandle.setOnClickListener(this.deleteClickListener);
        this.addView(this.scaleHandle);
        this.scaleHandle.setLayoutParams(layoutParams3);
        this.scaleHandle.setOnTouchListener(this.scaleTouchListener);
        // A zero-size view whose left margin the zoom reveal moves on each frame.
        this.spacerView = new View(this.getContext());
        this.spacerParams = new RelativeLayout.LayoutParams(0, 0);
        this.addView(this.spacerView, this.spacerParams);
    }

    @Override
    public void onDown(final View view) {
        if (this.tapToEditListener != null) {
            Log.i("ExpandImageView", "onDoubleTap: == >> Position " + this.position + " text " + this.text);
            // Hides the borders of every item in the template
            this.tapToEditListener.clearSelection();
            this.setBorderVisibility(true);
        }
    }

    @Override
    public void onUp(final View view) {
    }

    @Override
    public void onMove(final View view) {
    }

    /**
     * Starts the reveal for the current slide. For the zoom types two animators run side by side
     * with the same duration and delay: one grows the clip, the other scales the image.
     */
    public void startExpandAnimation() {
        if (this.slide == TransitionType.SCALE_ZOOM_IN || this.slide == TransitionType.SCALE_ZOOM_OUT) {
            (this.expandAnimator = ValueAnimator.ofFloat(0.0f, (float) this.height)).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float floatValue = (float) valueAnimator.getAnimatedValue();
                    StickerImageView.this.clipToSlide(floatValue, StickerImageView.this.slide);

                    // The spacer's margin follows the animated value minus four fifths of its
                    // width, in integer division. spacerParams starts 0 wide, so a value of 120
                    // gives a margin of 120; a width of 10 would give 112.
                    StickerImageView.this.spacerParams.leftMargin = (int) (floatValue - StickerImageView.this.spacerParams.width * 4 / 5);
                    StickerImageView.this.spacerView.setLayoutParams(StickerImageView.this.spacerParams);

                }
            });
            this.expandAnimator.setDuration(this.duration);
            this.expandAnimator.setStartDelay(this.startDelay);
            // Frames are eased with the same Easing.easeOut call and 3.0 argument that
            // clipProgress uses, so a scrubbed frame and an animated one match.
            this.expandAnimator.setInterpolator(new Interpolator() {
                public float getInterpolation(float n) {
                    return Easing.easeOut(n, 3.0);
                }
            });
            this.expandAnimator.start();
            Log.i("Zoom", "startExpandAuto: == >> Zoom 1 ");
            // Zoom types always clip to the full sticker in clipToSlide, so only this scale, 0 to
            // 1 by default, makes the zoom visible; both zoom types run it the same way.
            this.scaleAnimator = ValueAnimator.ofFloat(this.minScale, this.maxScale);
            this.scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    StickerImageView.this.imageScale = (float) valueAnimator.getAnimatedValue();
                    StickerImageView.this.imageView.setScaleX(StickerImageView.this.imageScale);
                    StickerImageView.this.imageView.setScaleY(StickerImageView.this.imageScale);
                }
            });
            this.scaleAnimator.setDuration(this.duration);
            this.scaleAnimator.setStartDelay(this.startDelay);
            this.scaleAnimator.start();
        } else {
            // Vertical slides animate up to height; all others, NONE included, animate up to
            // width, matching the axis on which clipToSlide reads the value. For LEFT_TO_RIGHT on
            // a 300-pixel-wide sticker, a value of 150 clips to the left half.
            this.expandAnimator = ValueAnimator.ofFloat(0.0f, (float)((this.slide != TransitionType.BOT_TO_TOP && this.slide != TransitionType.TOP_TO_BOT) ? this.width : this.height));
            this.expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                    final float floatValue = (float) valueAnimator.getAnimatedValue();
                    StickerImageView.this.clipToSlide(floatValue, StickerImageView.this.slide);
                }
            });
            this.expandAnimator.setDuration(this.duration);
            this.expandAnimator.setStartDelay(this.startDelay);
            this.expandAnimator.setInterpolator(new Interpolator() {
                public float getInterpolation(float n) {
                    return Easing.easeOut(n, 3.0);
                }
            });
            this.expandAnimator.start();
            if (this.slide != TransitionType.NONE) {
                Log.i("Zoom", "startExpandAuto: == >> Zoom 2");
            }
        }
    }

    /**
     * Must run before startExpandAnimation, because it sets the size, slide, duration and delay
     * that method reads. TransitionType.valueOf throws if the model's slide string is not a
     * constant name.
     */
    public void bindModel(ViewModel viewModel) {
        // Retrieve data from the model
        this.imageLeft = (int) viewModel.getLeft();
        this.imageTop = (int) viewModel.getTop();
        this.width = (int) viewModel.getWidth();
        this.height = (int) viewModel.getHeight();

        Log.i("TAG", "setImageData:  == > " + this.imageLeft);
        Log.i("TAG", "setImageData:  == > " + this.imageTop);
        Log.i("TAG", "setImageData:  == > " + this.width);
        Log.i("TAG", "setImageData:  == > " + this.height);

        this.editable = viewModel.getEditable();
        this.slide = TransitionType.valueOf(viewModel.getSlide());
        this.duration = viewModel.getTime();
        this.startDelay = viewModel.getStartDelay();
        this.text = viewModel.getText();
        this.imageUrl = viewModel.getImage();
        this.rotation = viewModel.getRotation();
        this.setSlide(viewModel.getSlide());
        this.setPosition(viewModel.getPosition());
        // The new params carry only the model's size.
        this.setLayoutParams(new RelativeLayout.LayoutParams(this.width, this.height));

        Log.i("ExpandImageView", "setImageData:  == >> " + this.imageUrl);

        // The image source is chosen in this order: the text "watermark" comes first, at half
        // alpha; then a non-empty imageUrl; otherwise the add-image drawable.
        if (this.text != null && this.text.equals("watermark")) {
            this.imageView.setAlpha(0.5f);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(R.drawable.watermark).into(this.imageView);
        } else if (this.imageUrl != null && !this.imageUrl.equals("")) {
            this.imageView.setAlpha(1.0f);
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The downloaded copy is looked up by the URL's last path segment: for
            // "stickers/set1/star.png" the file is .DownloadedImages/star.png under
            // StoragePaths.storyDir.
            String[] split = this.imageUrl.split("/");
            String fileName = split[split.length - 1];
            File file = new File(StoragePaths.storyDir + "/.DownloadedImages/" + fileName);

            // A downloaded file is used unless forceRemoteLoad is set. File loads and plain server
            // loads both skip Glide's memory and disk caches, so each load reads the current file
            // or server image.
            if (file.exists() && !CreateVideoStoryActivity.forceRemoteLoad) {
                Log.i("ExpandImageView", "setImageData: = From Storage");
                Glide.with(this).load(new File(file.getAbsolutePath()))
                        .listener(new ImageLoadListener(this))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.HIGH))
                        .placeholder(R.drawable.image_add_image)
                        .into(this.imageView);
            } else if (CreateVideoStoryActivity.forceRemoteLoad) {
                // The forced path goes to the server even when a downloaded file exists, and it
                // uses Glide's default caching.
                Glide.with(this).load(StoragePaths.serverUrl + this.imageUrl)
                        .placeholder(R.drawable.image_add_image)
                        .into(this.imageView);
                // Clearing the static flag makes the forced server load one-shot across all
                // stickers: only the next binding that reaches this branch uses it.
                CreateVideoStoryActivity.forceRemoteLoad = false;
            } else {
                Log.i("ExpandImageView", "setImageData: = From Url");
                Glide.with(this).load(StoragePaths.serverUrl + this.imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).priority(Priority.IMMEDIATE))
                        .placeholder(R.drawable.image_add_image)
                        .into(this.imageView);
            }
        } else {
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(R.drawable.image_add_image).into(this.imageView);
        }

        this.setRotation((float) this.rotation);
        app.editor.RotateTouchListener touchListener;

        // Only stickers whose model editable is 0 get a body touch listener for selection and
        // double taps. Any other value sets null, so the body ignores touches while the handles
        // keep their own listeners.
        if (this.editable == 0) {
            touchListener = new app.editor.RotateTouchListener();
            touchListener.touchEnabled = true;
            touchListener.listener = this;
            touchListener.gestureDetector = this.gestureDetector;
        } else {
            touchListener = null;
        }

        this.setOnTouchListener(touchListener);
    }

    /**
     * Draws the reveal at a fixed fraction. It ends any running animators first so they cannot
     * overwrite the clip; values outside 0 to 1 leave the clip as the ended animators left it. For
     * BOT_TO_TOP on a 200-pixel-tall sticker, an eased 0.25 gives a clip from y 150 to 200.
     */
    public void clipProgress(final float progress) {
        this.cancelAnimations();
        if (!(progress <= 1.0f && progress >= 0.0f)) {
            return;
        }
        final float eased = Easing.easeOut(progress, 3.0);
        this.clipPath.reset();
        if (this.slide == TransitionType.TOP_TO_BOT) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, this.width, eased * this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else if (this.slide == TransitionType.BOT_TO_TOP) {
            this.clipPath.addRoundRect(new RectF(0.0f, this.height - this.height * eased, this.width, this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else if (this.slide == TransitionType.LEFT_TO_RIGHT) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, this.width * eased, this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else if (this.slide == TransitionType.RIGHT_TO_LEFT) {
            this.clipPath.addRoundRect(new RectF(this.width - this.width * eased, 0.0f, this.width, this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else {
            // NONE and the zoom types, which scale the image inside the whole sticker.
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, this.width, this.height), 0.0f, 0.0f, Path.Direction.CW);
        }
        this.invalidate();
    }

    /**
     * Rebuilds the clip from an absolute pixel offset, as fed by the expand animator. Unlike
     * clipProgress, NONE here reveals left to right up to the offset, and the zoom types get the
     * full rectangle.
     */
    public void clipToSlide(final float offset, final TransitionType transitionType) {
        this.clipPath.reset();
        if (transitionType == TransitionType.TOP_TO_BOT) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, this.width, offset), 0.0f, 0.0f, Path.Direction.CW);
        } else if (transitionType == TransitionType.BOT_TO_TOP) {
            this.clipPath.addRoundRect(new RectF(0.0f, this.height - offset, this.width, this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else if (transitionType == TransitionType.LEFT_TO_RIGHT) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, offset, this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else if (transitionType == TransitionType.RIGHT_TO_LEFT) {
            this.clipPath.addRoundRect(new RectF(this.width - offset, 0.0f, this.width, this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else if (transitionType == TransitionType.NONE) {
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, offset, this.height), 0.0f, 0.0f, Path.Direction.CW);
        } else {
            // The zoom types scale the image inside the whole sticker.
            this.clipPath.addRoundRect(new RectF(0.0f, 0.0f, this.width, this.height), 0.0f, 0.0f, Path.Direction.CW);
        }
        this.invalidate();
    }

    public boolean isMoveEnabled() {
        return this.moveEnabled;
    }

    /**
     * Makes the same source choice as bindModel, but a URL always loads from the server with
     * Glide's default caching and keeps the current scale type. pathImage is cleared first, so
     * getPathImage then returns an empty string.
     */
    public void reloadImage() {
        this.pathImage = null;
        if (this.text != null && this.text.equals("watermark")) {
            this.imageView.setAlpha(0.5f);
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this.getContext()).load(R.drawable.watermark).into(this.imageView);
            return;
        }
        if (this.imageUrl != null && !this.imageUrl.equals("")) {
            this.imageView.setAlpha(1.0f);
            Glide.with(this.getContext()).load(StoragePaths.serverUrl + this.imageUrl).into(this.imageView);
            return;
        }
        this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(this.getContext()).load(R.drawable.image_add_image).into(this.imageView);
    }

    /**
     * Uses end rather than cancel, so each animator jumps to its final value and its update
     * listener draws the fully revealed, full-scale state.
     */
    public void cancelAnimations() {
        if (this.expandAnimator != null) {
            this.expandAnimator.end();
        }
        if (this.scaleAnimator != null) {
            this.scaleAnimator.end();
        }
    }

    @Override
    public void dispatchDraw(final Canvas canvas) {
        // Every child, handles included, is drawn only inside clipPath.
        canvas.clipPath(this.clipPath);
        super.dispatchDraw(canvas);
    }

    public String getPathImage() {
        // Null and empty both come back as an empty string, so callers never receive null.
        return (this.pathImage == null || this.pathImage.equals("")) ? "" : this.pathImage;
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    public void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Keeps width and height equal to the real laid-out size, which later clip rebuilds use.
        this.width = this.getWidth();
        this.height = this.getHeight();
        super.onLayout(changed, l, t, r, b);
        final RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) this.getLayoutParams();
    }

    /**
     * Hiding the frame also clears any background resource on the sticker itself. Showing it
     * returns early when the border is already visible.
     */
    public void setBorderVisibility(final boolean visible) {
        if (!visible) {
            this.borderView.setVisibility(GONE);
            this.scaleHandle.setVisibility(GONE);
            this.rotateHandle.setVisibility(GONE);
            this.deleteHandle.setVisibility(GONE);
            this.setBackgroundResource(0);
            return;
        }
        // The border and handles are shown again only when the border is not already visible.
        if (this.borderView.getVisibility() != VISIBLE) {
            this.borderView.setVisibility(VISIBLE);
            this.scaleHandle.setVisibility(VISIBLE);
            this.rotateHandle.setVisibility(VISIBLE);
            this.deleteHandle.setVisibility(VISIBLE);
            this.borderView.setImageResource(R.drawable.textlib_border_gray);
        }
    }

    /**
     * Records the path so getPathImage can report it, then loads it into the image view;
     * reloadImage clears it again.
     */
    public void setImage(final String pathImage) {
        this.pathImage = pathImage;
        Glide.with(this.getContext()).load(pathImage).into(this.imageView);
    }

    public void setImageBitmap(final Bitmap bitmap) {
        Glide.with(this.getContext()).asBitmap().load(bitmap).into(this.imageView);
    }

    /**
     * Move mode shows the frame and ends the reveal animator at once, so the whole sticker is
     * visible while being edited. Leaving move mode hides the frame but does not change the clip.
     */
    public void setMove(final boolean moveEnabled) {
        this.moveEnabled = moveEnabled;
        if (this.moveEnabled) {
            this.borderView.setVisibility(VISIBLE);
            this.scaleHandle.setVisibility(VISIBLE);
            this.rotateHandle.setVisibility(VISIBLE);
            this.deleteHandle.setVisibility(VISIBLE);
            this.borderView.setImageResource(R.drawable.textlib_border_gray);
            if (this.expandAnimator != null) {
                this.expandAnimator.end();
            }
        } else {
            // GONE, so the hidden handles take no space and get no touches.
            this.borderView.setVisibility(GONE);
            this.scaleHandle.setVisibility(GONE);
            this.rotateHandle.setVisibility(GONE);
            this.deleteHandle.setVisibility(GONE);
        }
    }

    public void setOnTapToEditImageListener(final TapToEditListener tapToEditListener) {
        this.tapToEditListener = tapToEditListener;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setSlide(final String s) {
    }

    /**
     * Created in the constructor before the handles that use them.
     */
    public OnTouchListener scaleTouchListener;
    public OnTouchListener rotateTouchListener;
    public OnClickListener deleteClickListener;

    /**
     * Resizes the sticker symmetrically about its center while the scale handle is dragged; it
     * consumes every event it receives.
     */
    public class ScaleTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            // The handle's parent is this sticker view
            StickerImageView parentLayout = (StickerImageView) view.getParent();

            // Retrieve the raw X and Y coordinates of the touch event
            final int rawX = (int) motionEvent.getRawX();
            final int rawY = (int) motionEvent.getRawY();

            // Get the LayoutParams of this view
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) StickerImageView.this.getLayoutParams();

            // Switch statement to handle different types of touch events
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Handle ACTION_DOWN event

                    // Request that its parents do not intercept touch events
                    if (parentLayout != null) {
                        // requestDisallowInterceptTouchEvent passes up from the sticker to its
                        // ancestors, so none of them takes over the drag.
                        parentLayout.requestDisallowInterceptTouchEvent(true);
                    }

                    // Invalidate the view to trigger a redraw
                    StickerImageView.this.invalidate();

                    // Record the touch start position and dimensions
                    StickerImageView.this.touchStartX = rawX;
                    StickerImageView.this.touchStartY = rawY;
                    StickerImageView.this.startWidth = StickerImageView.this.getWidth();
                    StickerImageView.this.startHeight = StickerImageView.this.getHeight();
                    StickerImageView.this.getLocationOnScreen(new int[2]);
                    StickerImageView.this.startLeftMargin = layoutParams.leftMargin;
                    StickerImageView.this.startTopMargin = layoutParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    // Handle ACTION_UP event
                    handleActionUp(view);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Handle ACTION_MOVE event

                    // Request that its parents do not intercept touch events
                    if (parentLayout != null) {
                        parentLayout.requestDisallowInterceptTouchEvent(true);
                    }

                    // Angle of the drag relative to the touch start position
                    float angle = (float) Math.toDegrees(Math.atan2(rawY - StickerImageView.this.touchStartY, rawX - StickerImageView.this.touchStartX));
                    if (angle < 0) {
                        angle += 360;
                    }

                    // Calculate width and height changes based on the movement
                    int dx = rawX - StickerImageView.this.touchStartX;
                    int dy = rawY - StickerImageView.this.touchStartY;
                    double dr = Math.sqrt((dx * dx) + (dy * dy));

                    double angleRad = Math.toRadians(angle - StickerImageView.this.getRotation());
                    int w = (int) (dr * Math.cos(angleRad));

                    double angleRad2 = Math.toRadians(angle - StickerImageView.this.getRotation());
                    int h = (int) (dr * Math.sin(angleRad2));

                    // Each side grows by twice the projected drag while its margin moves back by
                    // it once, so the center stays put. For example, startWidth 200,
                    // startLeftMargin 50 and w 30 give width 260 at margin 20.
                    int newWidth = StickerImageView.this.startWidth + (w * 2);
                    int newHeight = StickerImageView.this.startHeight + (h * 2);

                    // Update the size and margins only while larger than a handle
                    if (newWidth > StickerImageView.this.handleSize) {
                        layoutParams.width = newWidth;
                        layoutParams.leftMargin = StickerImageView.this.startLeftMargin - w;
                    }
                    if (newHeight > StickerImageView.this.handleSize) {
                        layoutParams.height = newHeight;
                        layoutParams.topMargin = StickerImageView.this.startTopMargin - h;
                    }

                    StickerImageView.this.setLayoutParams(layoutParams);

                    // Clip the canvas and apply a rounded rectangle to the clipPath
                    Canvas canvas = new Canvas();
                    // The clip is rebuilt to the size just set at once. Otherwise the clip from the
                    // last slide would cut off the grown area until the next layout.
                    clipPath.reset();
                    RectF rect = new RectF(0, 0, layoutParams.width, layoutParams.height);
                    clipPath.addRoundRect(rect, 0, 0, Path.Direction.CW);
                    StickerImageView.this.dispatchDraw(canvas);

                    // Invalidate the view to trigger a redraw
                    StickerImageView.this.invalidate();

                    // Perform long click for long-press handling
                    StickerImageView.this.performLongClick();
                    break;
            }

            return true;
        }

        /**
         * Runs on ACTION_UP and copies the size and margins the drag left in the layout params
         * into the shared fields.
         */
        private void handleActionUp(View view) {
            // Update width and height information
            width = StickerImageView.this.getLayoutParams().width;
            height = StickerImageView.this.getLayoutParams().height;
            imageLeft = ((RelativeLayout.LayoutParams) StickerImageView.this.getLayoutParams()).leftMargin;
            imageTop = ((RelativeLayout.LayoutParams) StickerImageView.this.getLayoutParams()).topMargin;
        }
    }

    /**
     * Rotates the sticker to follow the finger around its visible center. ACTION_UP and all other
     * actions are consumed with no change.
     */
    public class RotateTouchListener implements OnTouchListener {
        public boolean onTouch(final View view, final MotionEvent motionEvent) {
            final StickerImageView view2 = (StickerImageView) view.getParent();
            final int action = motionEvent.getAction();
            if (action != MotionEvent.ACTION_DOWN) {
                if (action != MotionEvent.ACTION_UP) {
                    if (action != MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    if (view2 != null) {
                        view2.requestDisallowInterceptTouchEvent(true);
                    }
                    // Both angles measure pivot minus touch, so only their difference matters.
                    // With startRotation 10 and startAngle 45 the offset is -35, so a finger now
                    // at 90 degrees sets rotation 55, and a move that stays at the press point
                    // keeps 10.
                    StickerImageView.this.currentAngle = Math.atan2(StickerImageView.this.pivotY - motionEvent.getRawY(), StickerImageView.this.pivotX - motionEvent.getRawX()) * 180.0 / Math.PI;
                    ((View)view.getParent()).setRotation((float)(StickerImageView.this.currentAngle + StickerImageView.this.rotationOffset));
                    ((View)view.getParent()).invalidate();
                    ((View)view.getParent()).requestLayout();
                    return true;
                }
                return true;
            } else {
                if (view2 != null) {
                    view2.requestDisallowInterceptTouchEvent(true);
                }
                // The pivot is the center of the sticker's visible rectangle on screen, in the
                // same raw screen coordinates as getRawX and getRawY.
                final Rect rect = new Rect();
                ((View)view.getParent()).getGlobalVisibleRect(rect);
                StickerImageView.this.pivotX = rect.exactCenterX();
                StickerImageView.this.pivotY = rect.exactCenterY();
                StickerImageView.this.startRotation = ((View)view.getParent()).getRotation();
                StickerImageView.this.startAngle = Math.atan2(StickerImageView.this.pivotY - motionEvent.getRawY(), StickerImageView.this.pivotX - motionEvent.getRawX()) * 180.0 / Math.PI;
                StickerImageView.this.rotationOffset = StickerImageView.this.startRotation - StickerImageView.this.startAngle;
                return true;
            }
        }
    }

    /**
     * Removes the whole sticker from its parent, then hides its border and handles.
     */
    public class DeleteClickListener implements OnClickListener {
        public void onClick(final View view) {
            ((ViewGroup) StickerImageView.this.getParent()).removeView(StickerImageView.this);

            StickerImageView.this.setBorderVisibility(false);
        }
    }
}
