/*
 * Builds a movable sticker as a RelativeLayout around a main ImageView, with a border image and
 * four handle images that setBorderVisibility shows and hides. Content comes from a file path
 * through Glide (animated when it ends in .gif), from a drawable resource named by a string, or
 * from a bitmap. setComponent copies position, size and rotation from a ViewModel and loads the
 * content. It then installs a DragRotateTouchListener through setup_Drag_Rotation and applies
 * alpha, margins and mirroring. The constructor does not create the child image views, so they
 * must be assigned before any setter that uses them.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.model.ViewModel;

import java.io.File;

public class StickerView extends RelativeLayout implements DragRotateTouchListener.DragListener {

    /**
     * Tint last applied by setColor; it stays unchanged if that call failed.
     */
    public int color;
    public int height;
    public int hueProgress;
    public int xOffset;
    public int yOffset;
    public boolean borderVisible;
    public String stickerPath;
    public int width;
    public float xPosition;
    public float yPosition;
    public float rotationY;
    /**
     * Value last passed to ImageView.setAlpha(int), which takes 0 to 255.
     */
    public int alphaProgress;
    public String colorType;
    public float mainWidth;
    public float mainHeight;

    public String mainImageUri;

    public float rotation;
    public String bgDrawable;
    public boolean tinted;
    public Context context;
    public ImageView mainImage;
    public Bitmap mainBitmap;
    public ImageView borderImage;
    public ImageView handleLeft;
    public ImageView handleRight;
    public ImageView handleTop;
    public ImageView handleBottom;
    /**
     * Holds "left,top" margins as integers, e.g. "12,30"; an empty string makes setComponent
     * position the view with setX and setY only. It must not be null when setComponent runs.
     */
    public String marginString;

    /**
     * The plain listener installed for rotate false calls this directly, so it must be set before
     * touches arrive; DragRotateTouchListener skips it when null.
     */
    public GestureDetector gestureDetector;


    public int getAlphaProg() {
        return this.alphaProgress;
    }
    public void setAlphaProg(int alpha) {
        // Delegates so the stored value stays in step with what the image shows.
        applyAlpha(alpha);
    }
    public boolean getBorderVisbilty() {
        return this.borderVisible;
    }

    public int getColor() {
        return this.color;
    }
    public void setColor(int color) {
        // A failure, such as mainImage not yet assigned, is printed and leaves color unchanged.
        try {
            this.mainImage.setColorFilter(color);
            this.color = color;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public String getColorType() {
        return this.colorType;
    }
    public void setColorType(String colorType) {
        this.colorType = colorType;
    }
    public int getWi() {
        return this.width;
    }
    public float getMainHeight() {
        return this.mainHeight;
    }
    public int getHei() {
        return this.height;
    }
    public float getMainWidth() {
        return this.mainWidth;
    }
    public float getxposition() {
        return this.xPosition;
    }
    public float getyposition() {
        return this.yPosition;
    }
    public Bitmap getMainImageBitmap() {
        return this.mainBitmap;
    }
    public void setMainImageBitmap(Bitmap b) {
        this.mainBitmap = b;
        this.mainImage.setImageBitmap(b);
    }
    public void setMainImageUri(String s) {
        this.mainImageUri = s;
    }
    public String getMainImageUri() {
        return this.mainImageUri;
    }
    public int getHueProgress() {
        return this.hueProgress;
    }
    public void setHueProgress(int n) {
        this.hueProgress = n;
    }
    public String getStkr_path() {
        return this.stickerPath;
    }
    public void setStkr_path(String s) {
        this.stickerPath = s;
    }
    public void setBgDrawable(String s) {
        // Resolves the drawable by name in this app's package and shows the placeholder image
        // while loading and on failure.
        Glide.with(this.context)
                .load(getResources()
                        .getIdentifier(s, "drawable",
                                this.context.getPackageName()))
                .dontAnimate()
                .placeholder(R.drawable.image_add_image)
                .error(R.drawable.image_add_image)
                .into(this.mainImage);
        this.bgDrawable = s;
    }
    public void setStrPath(String s) {
        try {
            // A path ending in ".gif" is decoded as an animated GIF. The application context keeps
            // the load independent of an Activity lifecycle.
            if (s.endsWith(".gif")) {
                Glide.with(this.context.getApplicationContext())
                        .asGif()
                        .load(Uri.fromFile(new File(s)))
                        .into(this.mainImage);
            } else {
                Glide.with(this.context.getApplicationContext())
                        .load(Uri.fromFile(new File(s)))
                        .into(this.mainImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stored even when loading threw.
        this.stickerPath = s;
    }
    public void setBorderVisibility(boolean visible) {
        this.borderVisible = visible;
        // Hiding removes the border, handles and background; a tinted sticker then gets a fixed
        // color filter.
        if (!visible) {
            this.borderImage.setVisibility(GONE);
            this.handleRight.setVisibility(GONE);
            this.handleTop.setVisibility(GONE);
            this.handleLeft.setVisibility(GONE);
            this.handleBottom.setVisibility(GONE);
            setBackgroundResource(0);
            if (this.tinted) {
                this.mainImage.setColorFilter(Color.parseColor("#303828"));
                return;
            }
            return;
        }
        // Showing does nothing when the border is already visible, so repeated touches do not
        // reset the border image.
        if (this.borderImage.getVisibility() != View.VISIBLE) {
            this.borderImage.setVisibility(VISIBLE);
            this.handleRight.setVisibility(VISIBLE);
            this.handleTop.setVisibility(VISIBLE);
            this.handleLeft.setVisibility(VISIBLE);
            this.handleBottom.setVisibility(VISIBLE);
            this.borderImage.setImageResource(R.drawable.textlib_border_gray);
        }
    }
    /**
     * rotate false routes touches only to gestureDetector (set by then). rotate true installs a
     * rotating drag listener that shares gestureDetector, so its gestures keep working. The return
     * value says which listener was installed.
     */
    public boolean setup_Drag_Rotation(boolean rotate) {
        if (!rotate) {
            setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return StickerView.this.gestureDetector.onTouchEvent(event);
                }
            });
            return false;
        }
        // moveEnabled keeps its default of true, so the sticker both drags and rotates; this view
        // receives the drag callbacks.
        DragRotateTouchListener rotateTouchListener = new DragRotateTouchListener();
        rotateTouchListener.rotateEnabled = true;
        rotateTouchListener.callback = this;
        rotateTouchListener.gestureDetector = gestureDetector;
        setOnTouchListener(rotateTouchListener);
        return true;
    }

    protected StickerView(Context context) {
        super(context);
        this.context = context;
    }
    public void setComponent(ViewModel stickerItem) {

        // Requires bgDrawable and marginString to be non-null and the view to have layout params,
        // since they are read without checks below.
        this.xPosition = (float) stickerItem.getLeft();
        this.yPosition = (float) stickerItem.getTop();

        this.width = (int) stickerItem.getWidth();
        this.height = (int) stickerItem.getHeight();

        this.stickerPath = stickerItem.getText();
        this.rotation = stickerItem.getRotation();
        // Content priority is a non-empty path from the model's text, then a drawable name, then a
        // stored URI string, which is only stored again and not loaded.
        if (!this.stickerPath.equals("")) {
            setStrPath(this.stickerPath);
        } else if (!this.bgDrawable.equals("")) {
            setBgDrawable(this.bgDrawable);
        } else {
            if (this.mainImageUri != null) {
                setMainImageUri(this.mainImageUri);
            }
        }
        setup_Drag_Rotation(true);
        setRotation(this.rotation);
        applyAlpha(this.alphaProgress);
        if (this.marginString.equals("")) {
            getLayoutParams().width = this.width;
            getLayoutParams().height = this.height;
            setX((float) stickerItem.getLeft());
            setY((float) stickerItem.getTop());
        } else {
            // Margins go into RelativeLayout params, and the position is shifted back by the
            // offsets: left 100 with xOffset 20 gives x 80.
            String[] split = this.marginString.split(",");

            int leftMargin = Integer.parseInt(split[0]);
            int topMargin = Integer.parseInt(split[1]);

            ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = leftMargin;
            ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin = topMargin;

            getLayoutParams().width = this.width;
            getLayoutParams().height = this.height;

            setX((float) (stickerItem.getLeft() + (float) (this.xOffset * -1)));
            setY((float) (stickerItem.getTop() + (float) (this.yOffset * -1)));
        }
        // Mirrors only the inner image, e.g. 180 flips it horizontally, while the border and
        // handles are not mirrored.
        this.mainImage.setRotationY(this.rotationY);
    }
    public void applyAlpha(int n) {
        try {
            // Exceptions are swallowed, leaving alphaProgress at its old value.
            this.mainImage.setAlpha(n);
            this.alphaProgress = n;
        } catch (Exception ex) {
        }
    }
    @Override
    public void onDragStart(View view) {
    }
    @Override
    public void onDragEnd(View view) {
    }
    @Override
    public void onDragMove(View view) {
    }
}
