/*
 * Lets the user crop one of three bitmaps kept in static DensityUtil fields and writes the crop
 * back into the same field. The "IMAGE_FOR" extra picks background, image or TextBG. That bitmap
 * is scaled to the screen and loaded into cropView, and an optional "RATIO" extra such as "4:5"
 * locks the crop frame. On save, the crop replaces the static bitmap, the matching callback on
 * CreateVideoStoryActivity.instance is told, and the activity finishes.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.state.DensityUtil;
import storyapp.interfaces.EditorCallback;
import storyapp.interfaces.ImageRatioListener;
import storyapp.interfaces.TextRatioListener;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.crop.CropImageView;

public class CropActivity extends AppCompatActivity {

    public CropImageView cropView;
    public Bitmap  sourceBitmap;
    public ImageView saveButton;
    public String imageFor,ratio;

    public ImageRatioListener imageCallback;
    public EditorCallback backgroundCallback;
    public TextRatioListener textBgCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.cropImageView);
        saveButton = findViewById(R.id.actionSave);

        imageFor = getIntent().getStringExtra("IMAGE_FOR");
        ratio = getIntent().getStringExtra("RATIO");

        // The matches are case-sensitive exact strings. A value matching none of them leaves
        // sourceBitmap null.
        if (imageFor.equals("background")){
            sourceBitmap = DensityUtil.backgroundBitmap;
            sourceBitmap = scaleToScreen(sourceBitmap);
        }else if (imageFor.equals("image")) {
            sourceBitmap = DensityUtil.imageBitmap;
            sourceBitmap = scaleToScreen(sourceBitmap);
        }else if (imageFor.equals("TextBG")) {
            sourceBitmap = DensityUtil.textBgBitmap;
            sourceBitmap = scaleToScreen(sourceBitmap);
        }

        cropView.setImageBitmap(sourceBitmap);

        // A null ratio leaves cropView at its default and an empty string frees the frame.
        // Otherwise "W:H" is split on the colon, so "4:5" gives width 4 and height 5.
        // Integer.valueOf throws on a part that is not a whole number.
        if (ratio != null){
            if (ratio.equals(""))
                cropView.setFixedAspectRatio(false);
            else{
                cropView.setFixedAspectRatio(true);
                String[] split =  ratio.split(":");
                int width = Integer.valueOf(split[0]);
                int height = Integer.valueOf(split[1]);
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(width, height);
            }
        }

        // All three callbacks are the one editor instance, read at creation time, so
        // CreateVideoStoryActivity.instance must be set before this activity starts.
        imageCallback = CreateVideoStoryActivity.instance;
        backgroundCallback = CreateVideoStoryActivity.instance;
        textBgCallback = CreateVideoStoryActivity.instance;

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These branches mirror the loading branches, so each crop goes back into the same
                // static field it was read from and wakes the matching callback.
                if (imageFor.equals("background")){
                    DensityUtil.backgroundBitmap = cropView.getCroppedImage( );
                    backgroundCallback.onMainImageUpdated();
                }else if (imageFor.equals("image")) {
                    DensityUtil.imageBitmap = cropView.getCroppedImage( );
                    imageCallback.onActiveImageUpdated();
                }else if (imageFor.equals("TextBG")) {
                    DensityUtil.textBgBitmap = cropView.getCroppedImage( );
                    textBgCallback.applyCustomBackground();
                }
                finish();
            }
        });
    }

    /**
     * Returns a null input unchanged; otherwise it returns a new bitmap resized to fit the screen
     * width or the reduced screen height, keeping the aspect ratio, and may scale up as well as
     * down.
     */
    public Bitmap scaleToScreen(Bitmap sourceBitmap){

        if (sourceBitmap != null)
        {
            DisplayMetrics dm = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            float displaywidth=dm.widthPixels;
            // The height budget is the screen height less 101 pixels, so a 1920-pixel-high screen
            // gives 1819.
            float displayheight=dm.heightPixels-101.0F;

            float bitmapWidth =sourceBitmap.getWidth();
            float bitmapHeight = sourceBitmap.getHeight();
            // Both ratios are kept so either side can be derived from the other: a 600x1200 bitmap
            // has widthRatio 0.5 and heightRatio 2.
            float widthRatio = bitmapWidth / bitmapHeight;
            float heightRatio=bitmapHeight/bitmapWidth;
            // fit either to the screen width or to the available height, keeping the aspect ratio
            if(bitmapWidth>displaywidth || !(bitmapHeight>displayheight) && (widthRatio> (float)0.75 || !(heightRatio>(float) 1.5)))
            {
                // Width-fit branch: on a 1080x1819 budget, a 2000x1000 bitmap is wider than 1080,
                // so its height becomes 1080 × 0.5 = 540, giving 1080x540.
                displayheight = displaywidth * heightRatio;
            }
            else{
                // Height-fit branch: a 600x1200 bitmap is not wider than 1080 or taller than 1819,
                // its widthRatio 0.5 is not above 0.75 and its heightRatio 2 is above 1.5. The
                // width therefore becomes 1819 × 0.5 = 909.5, giving 909x1819.
                displaywidth = displayheight * widthRatio;
            }
            // The int casts drop fractions, as in 909.5 becoming 909. A filter value of false
            // resizes without bilinear smoothing.
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) displaywidth, (int) displayheight, false);
        }
        return sourceBitmap;
    }

}
