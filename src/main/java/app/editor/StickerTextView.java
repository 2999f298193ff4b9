/*
 * A RelativeLayout sticker that shows an AutoFitTextView over a background ImageView and toggles
 * four border icons. Text, font, colour, alpha, shadow, spacing, alignment and background settings
 * live in public fields. Each setter writes both the field and the child view, so the fields
 * mirror what is shown. setTextInfo restores the stored settings from a ViewModel and then sizes
 * and places the layout; textView, backgroundImage, the border icons, bgDrawable and marginSpec
 * must be assigned, and layout params attached, before it runs. The shadow setters share dx, dy,
 * blur and colour, so each call reapplies the whole shadow layer.
 */
package app.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.AutoFitTextView;
import app.util.StoragePaths;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.model.ViewModel;

import java.io.File;

public class StickerTextView extends RelativeLayout implements DragRotateTouchListener.DragListener {
    public Context context;
    public ImageView borderIconOne;
    public ImageView borderIconTwo;
    public ImageView borderIconThree;
    public ImageView borderIconFour;
    public AutoFitTextView textView;
    /**
     * Size in pixels taken from the ViewModel, used for the layout params and for the tiled
     * background bitmap.
     */
    public int width;
    public int height;
    public float xPosition;
    public float yPosition;
    public ImageView backgroundImage;
    public String text;
    public boolean borderVisibility;
    public String fontName;
    public int textColor;
    public int textStyle;
    /**
     * When positive, getTextSize returns it instead of the TextView's own size.
     */
    public int explicitTextSize;
    /**
     * Percentage from 0 to 100, turned into view alpha by dividing by 100.
     */
    public int textAlpha;
    public int textShadowColor;
    /**
     * Passed to setShadowLayer as the blur radius.
     */
    public int textShadowProgress;
    public float lineSpacing;
    public float letterSpacing;
    public int textAlignment;
    public float shadowDx;
    public float shadowDy;
    /**
     * Alpha byte placed into the top 8 bits of textShadowColor, from 0 to 255.
     */
    public int textShadowOpacity;

    public int getBgColor() {
        return bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }
    public String getBgDrawable() {
        return bgDrawable;
    }
    /**
     * 0 means no colour; setBgColor and setBgDrawable each clear the other's setting.
     */
    public int bgColor;
    public int bgAlpha;
    /**
     * Drawable resource name, or "0" for no image.
     */
    public String bgDrawable;
    /**
     * Either empty or "left,top" margins in pixels.
     */
    public String marginSpec;

    public String getText() {
        // The text as set, without the spaces that letter spacing puts between the characters.
        return text != null ? text : textView.getText().toString();
    }

    public int getTextColor() {
        return textColor;
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * Falls back to the TextView's size, which it reports in pixels, truncated to int.
     */
    public int getTextSize() {
        if (explicitTextSize > 0) return explicitTextSize;
        return (int) textView.getTextSize();
    }

    public float getXPosition() {
        return xPosition;
    }

    public float getYPosition() {
        return yPosition;
    }

    public int getWi() {
        return width;
    }

    public int getHei() {
        return height;
    }

    public boolean getBorderVisibility() {
        return borderVisibility;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getTextShadowProgress() {
        return textShadowProgress;
    }

    public int getTextShadowColor() {
        return textShadowColor;
    }

    /**
     * Loads the typeface file from the ".font" directory under StoragePaths.appDir; a missing file
     * or a load failure leaves the current typeface in place.
     */
    public void setFont(String path1) {


        try {
            File file2 = new File(StoragePaths.appDir + ".font", path1);
            if (file2.exists()) {
                Typeface tf = null;
                try {
                    tf = Typeface.createFromFile(file2);
                    textView.setTypeface(tf);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception ignore) {
        }


    }

    /**
     * For example, 50 gives alpha 0.5.
     */
    public void setTextAlpha(int textAlpha) {

        textView.setAlpha(textAlpha / 100f);
        this.textAlpha = textAlpha;
    }

    public void setText(String text) {
        textView.setText(text);
        this.text = text;
    }

    /**
     * Both offset setters keep the other offset, the blur and the colour, and reapply all four
     * together.
     */
    public void setLeftRightShadow(float shadowDx) {
        this.shadowDx = shadowDx;
        textView.setShadowLayer(textShadowProgress, shadowDx, shadowDy, textShadowColor);

    }

    public void setTopBottomShadow(float shadowDy) {
        this.shadowDy = shadowDy;
        textView.setShadowLayer(textShadowProgress, shadowDx, shadowDy, textShadowColor);

    }


    /**
     * textAlpha, the shadow fields, bgColor, bgAlpha, bgDrawable and marginSpec are not read from
     * textInfo; their current field values are reapplied. Color.parseColor throws on a colour
     * string it cannot parse.
     */
    public void setTextInfo(ViewModel textInfo) {
        this.xPosition = (float) textInfo.getLeft();
        this.yPosition = (float) textInfo.getTop();
        this.width = (int) textInfo.getWidth();
        this.height = (int) textInfo.getHeight();
        this.text = textInfo.getText();
        this.fontName = textInfo.getFont();
        this.textColor = Color.parseColor(textInfo.getTextcolor());
        this.textStyle = textInfo.getTextstyle();
        this.lineSpacing = textInfo.getLinespacing();
        this.letterSpacing = textInfo.getLetterspacing();
        this.textAlignment = textInfo.getTextalignment();

        textInfo.getRotation();

        setFont(fontName);
        setTextColor(this.textColor);
        setTextAlpha(this.textAlpha);
        setTextShadowColor(this.textShadowColor);
        setTextShadowProgress(this.textShadowProgress);

        // Letter spacing wins over line spacing and style. For example, letterSpacing 0 and
        // lineSpacing 1.2 apply the line spacing and set plain text, ignoring textStyle. Style
        // codes 1, 2 and 3 are used only when both spacings are 0 or less.
        if (this.letterSpacing > 0) {
            applyLetterSpacing(this.letterSpacing);
        } else if (this.lineSpacing > 0) {
            applyLineSpacing(this.lineSpacing);
            setText(this.text);
        } else {
            if (textStyle == 1) {
                textView.setText(Html.fromHtml("<b>" + this.text + "</b>"));
            } else if (textStyle == 2) {
                textView.setText(Html.fromHtml("<i>" + this.text + "</i>"));
            } else if (textStyle == 3) {
                textView.setText(Html.fromHtml("<u>" + this.text + "</u>"));
            } else {
                this.setText(text);
            }
        }

        // 0 centres, 1 aligns left, 2 aligns right; any other value leaves the gravity as it is.
        if (textAlignment == 1) {
            textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else if (textAlignment == 0) {
            textView.setGravity(Gravity.CENTER);
        } else if (textAlignment == 2) {
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        }

        // setBgColor sets bgDrawable to "0", so a non-zero colour also makes the next check clear
        // the image: colour wins over drawable.
        if (bgColor != 0) {
            this.setBgColor(bgColor);

        } else {
            backgroundImage.setBackgroundColor(Color.TRANSPARENT);
        }
        if (bgDrawable.equals("0")) {
            backgroundImage.setImageBitmap(null);

        } else {
            this.setBgDrawable(bgDrawable);
        }

        this.setBgAlpha(bgAlpha);

        this.setRotation(textInfo.getRotation());

        // With margins "20,30" and left 100, top 50, the margins go into the layout params and
        // setX(80) and setY(20) subtract them. A spec without two integer parts throws.
        if (marginSpec.equals("")) {
            this.getLayoutParams().width = this.width;
            this.getLayoutParams().height = this.height;
            this.setX((float) textInfo.getLeft());
            this.setY((float) textInfo.getTop());
        } else {
            // "left,top" margins, compensated in the position
            String[] margins = marginSpec.split(",");
            int leftMargin = Integer.parseInt(margins[0]);
            int topMargin = Integer.parseInt(margins[1]);

            ((LayoutParams) this.getLayoutParams()).leftMargin = leftMargin;
            ((LayoutParams) this.getLayoutParams()).topMargin = topMargin;
            this.getLayoutParams().width = this.width;
            this.getLayoutParams().height = this.height;
            this.setX((float) (textInfo.getLeft() + (float) (leftMargin * -1)));
            this.setY((float) (textInfo.getTop() + (float) (topMargin * -1)));
        }

    }

    /**
     * Stores only the context; no child views are created here.
     */
    protected StickerTextView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The value is extra pixels between lines, with the multiplier fixed at 1.0.
     */
    public void applyLineSpacing(float lineSpace) {
        textView.setLineSpacing(lineSpace, 1.0f);
        this.lineSpacing = lineSpace;

    }

    /**
     * Does nothing when text is null. It rebuilds the shown text with a no-break space after every
     * character but the last, then narrows or widens each space by (1 + s) / 10. For example, "ab"
     * with s 1 gives "a b" with the space at index 1 scaled to 0.2. The plain text stays in the
     * text field, and any bold, italic or underline is replaced.
     */
    public void applyLetterSpacing(float s) {
        if (text != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < text.length(); i++) {
                stringBuilder.append(text.charAt(i) + "");
                if (i + 1 < text.length()) {
                    stringBuilder.append("\u00A0");
                }
            }
            // scale the no-break spaces between the characters
            SpannableString finalText = new SpannableString(stringBuilder.toString());
            if (stringBuilder.toString().length() > 1) {
                for (int i = 1; i < stringBuilder.toString().length(); i += 2) {
                    finalText.setSpan(new ScaleXSpan((1 + s) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            textView.setText(finalText, TextView.BufferType.SPANNABLE);
            letterSpacing = s;
        }

    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
        this.textColor = textColor;
    }

    /**
     * Sets bgDrawable to "0" and removes the image, so the colour fills the background.
     */
    public void setBgColor(int bgColor) {
        bgDrawable = "0";
        this.bgColor = bgColor;
        this.backgroundImage.setImageBitmap(null);
        this.backgroundImage.setBackgroundColor(this.bgColor);
    }

    /**
     * Range 0 to 255; for example, 128 gives alpha about 0.5.
     */
    public void setBgAlpha(int bgAlpha) {
        this.backgroundImage.setAlpha(bgAlpha / 255f);
        this.bgAlpha = bgAlpha;
    }

    /**
     * Looks up the named drawable in the app package and tiles it with a REPEAT shader over a new
     * width by height bitmap. width and height must be positive for createBitmap. bgColor becomes
     * 0, so the background colour behind the tiles is transparent.
     */
    public void setBgDrawable(String resource) {
        this.bgDrawable = resource;
        this.bgColor = 0;
        Bitmap bitmap = null;
        ImageView imageView = this.backgroundImage;
        Context context = this.context;

        int id = getResources().getIdentifier(resource, "drawable", this.context.getPackageName());

        int cWidth = this.width;
        int cHeight = this.height;
        Rect rect = new Rect(0, 0, cWidth, cHeight);

        // create paint
        Paint paint = new Paint();
        // set as shader, apply tiling
        paint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(), id, new BitmapFactory.Options()), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        bitmap = Bitmap.createBitmap(cWidth, cHeight, Bitmap.Config.ARGB_8888);
        // canvas
        Canvas canvas = new Canvas(bitmap);
        // fill with our shader
        canvas.drawRect(rect, paint);
        imageView.setImageBitmap(bitmap);
        this.backgroundImage.setBackgroundColor(this.bgColor);


    }

    /**
     * Keeps the RGB of the given colour and takes alpha from textShadowOpacity. For example,
     * 0xFFFF0000 with opacity 128 gives 0x80FF0000, and opacity 0 hides the shadow.
     */
    public void setTextShadowColor(int textShadowColor) {
        this.textShadowColor = textShadowColor& 0x00FFFFFF
                | (textShadowOpacity << 24);
        textView.setShadowLayer(this.textShadowProgress, this.shadowDx, this.shadowDy, this.textShadowColor);
    }

    /**
     * Puts the new alpha into the stored shadow colour and reapplies the layer.
     */
    public void setTextShadowOpacity(int textShadowOpacity){
        this.textShadowOpacity = textShadowOpacity;
        this.textShadowColor = textShadowColor & 0x00FFFFFF
                | (textShadowOpacity << 24);
        textView.setShadowLayer(this.textShadowProgress, this.shadowDx, this.shadowDy, this.textShadowColor);
    }

    public void setTextShadowProgress(int textShadowProgress) {
        this.textShadowProgress = textShadowProgress;
        textView.setShadowLayer(textShadowProgress,
                this.shadowDx, this.shadowDy, this.textShadowColor);

    }

    /**
     * The value is stored for getTextSize. It is passed to TextView.setTextSize, which treats it
     * as scaled pixels, only when it differs from the pixel size the TextView reports.
     */
    public void setTextSize(int textSize) {
        this.explicitTextSize = textSize;
        if (textSize != textView.getTextSize())
            this.textView.setTextSize(textSize);
    }

    /**
     * Hiding clears all four icons and the layout background. Showing touches the icons only when
     * icon one is not already visible, so repeated down events do not reset them.
     */
    public void setBorderVisibility(boolean visibility) {
        this.borderVisibility = visibility;
        if (!this.borderVisibility) {
            borderIconFour.setVisibility(GONE);
            borderIconOne.setVisibility(GONE);
            borderIconThree.setVisibility(GONE);
            borderIconTwo.setVisibility(GONE);
            this.setBackgroundResource(0);
        } else {
            if (borderIconOne.getVisibility() != View.VISIBLE) {
                borderIconFour.setVisibility(VISIBLE);
                borderIconOne.setVisibility(VISIBLE);
                borderIconThree.setVisibility(VISIBLE);
                borderIconTwo.setVisibility(VISIBLE);
                borderIconOne.setImageResource(R.drawable.textlib_border_gray);
            }
        }
    }

    /**
     * Drag callbacks do nothing; the touch listeners drive movement themselves.
     */
    @Override
    public void onDragStart(View view) {
    }

    @Override
    public void onDragMove(View view) {
    }

    @Override
    public void onDragEnd(View view) {
    }


}
