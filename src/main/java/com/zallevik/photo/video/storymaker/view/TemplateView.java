/*
 * Loads a story template by id from the server, downloads its fonts and images, lays its stickers
 * out as child views, plays them as a looping preview and can export the story as numbered frames
 * for a video. The load chain runs setTemplate, then TemplateJsonCallback, which parses the JSON
 * into viewModels, then FontDownloadTask, then ImageDownloadTask. When the last enqueued image
 * completes, startAfterDelay calls buildTemplate once, guarded by
 * CreateVideoStoryActivity.isSaving. The preview runs through frameRunnable on handler, which
 * startPlayback re-posts on each pass, and it stops through resetViews, finishPlayback or a text
 * tap. Export through resetPlayback captures one frame at a time, and each FrameSaveTask callback
 * re-enters advanceFrame until the outro ends and VideoCreateTask starts.
 */
package com.zallevik.photo.video.storymaker.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.download.error.DownloadError;
import app.download.listener.DownloadListener;
import app.download.manager.DownloadManager;
import app.download.request.DownloadRequest;
import app.network.AppConfig;
import app.editor.state.DensityUtil;
import app.story.export.FrameSaveTask;
import app.story.export.VideoCreateTask;
import app.template.callback.OnTapToEditListener;
import app.template.callback.FrameSaveCallback;
import app.template.callback.TapToEditListener;
import app.template.callback.TemplateEditCallback;
import app.util.AppUtils;
import app.util.Prefs;
import app.util.StoragePaths;
import app.sticker.text.MediaScanCallback;
import app.sticker.text.StickerImageView;
import app.sticker.text.TemplateViewRef;
import app.sticker.text.TextStickerView;

import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.google.gson.Gson;
import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;
import com.zallevik.photo.video.storymaker.model.TemplateModel;
import com.zallevik.photo.video.storymaker.model.ViewModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateView extends RelativeLayout {
    /**
     * Absolute URL of the template background image, set in onSuccess when the background is
     * neither empty nor a colour.
     */
    public static String backgroundUrl;
    /**
     * Static, so the most recently started font task is shared across instances; each onSuccess
     * replaces it.
     */
    public static FontDownloadTask fontTask;

    /**
     * Running count of image downloads enqueued by ImageDownloadTask; starting from 0, the
     * requests are numbered 1 to n and DownloadCompleteListener compares that number with
     * imageCount.
     */
    public int selectedIndex = 0;

    /**
     * Filled by buildTemplate with the StickerImageView children, in child order; textViews gets
     * the TextStickerView children the same way.
     */
    public ArrayList<StickerImageView> imageViews;
    public ArrayList<TextStickerView> textViews;
    /**
     * Template models keyed by their order value, built in onSuccess; buildTemplate adds views in
     * ascending key order, casting each value back to ViewModel.
     */
    public HashMap<Integer, Object> viewModelsByOrder;

    public TemplateEditCallback templateListener;
    public ArrayList<ViewModel> viewModels;
    /**
     * The synthetic watermark image model appended by addWatermark and re-created by addTextSlide.
     */
    public ViewModel watermarkModel;
    public ImageDownloadTask imageTask;

    /**
     * Full-size white view added by buildTemplate after the stickers; its alpha drives the fade to
     * white at the end of both preview and export.
     */
    public View overlayView;
    public ValueAnimator alphaAnimator;

    /**
     * File index passed to FrameSaveTask for the next captured frame, counting every slide and
     * outro frame from 0.
     */
    public int exportIndex;
    public int remainingFrames;
    public int totalFrameCount;
    /**
     * Outro frame counter; the overlay alpha is fadeFrame / framesPerSecond, so it runs 0 to 20
     * and export ends once it passes 20.
     */
    public int fadeFrame;
    public int fontCount;
    public int imageCount;

    /**
     * Bound to the looper of the thread that builds the view; frameRunnable is posted to it and
     * removed from it.
     */
    public Handler handler = new Handler();

    /**
     * Export frame rate; the slide frame counts, the total frame count and the outro length all
     * derive from it.
     */
    public int framesPerSecond = 20;
    public int viewWidth;
    public int viewHeight;
    /**
     * Length of the overlay fade in milliseconds, also added into the replay delay in
     * startPlayback.
     */
    public long animDurationMs = 1000L;
    /**
     * Export state: currentSlide indexes viewModels for timing and matches child positions for
     * animation, slideFrame counts frames within that slide, slideFrameCount is the slide's last
     * frame number, and slideCount marks where slides end and the outro begins.
     */
    public int currentSlide;
    /**
     * Template time plus 10000 ms; it sets both the preview loop length and the export frame
     * total.
     */
    public int totalDurationMs;
    public int slideFrameCount;
    public int slideFrame;
    public int slideCount;
    /**
     * Absolute URLs of the template's images, filled in onSuccess and read by ImageDownloadTask.
     */
    public ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * Each constructor creates the same tap listeners and frameRunnable, then initLists replaces
     * the image list created here and adds the text list.
     */
    public TemplateView(Context context) {
        super(context);
        this.imageViews = new ArrayList<>();
        this.selectedIndex = 0;
        this.tapImageListener = new ImageTapListener() {
            @Override
            public void onImageSelected(StickerImageView stickerImageView) {
            }
        };

        this.tapTextListener = new TextTapListener() {
            @Override
            public void onTextSelect(TextStickerView textStickerView) {
                // Cancels the pending preview replay, so the loop does not restart and reset the
                // stickers while one is being edited.
                handler.removeCallbacks(frameRunnable);
                // Every sticker is set to full progress, so the template shows its finished layout
                // during editing.
                for (int j = 0; j < getChildCount(); j++) {
                    View child = getChildAt(j);
                    if (child instanceof StickerImageView) {
                        ((StickerImageView) child).clipProgress(1f);
                    } else if (child instanceof TextStickerView) {
                        ((TextStickerView) child).setSlideProgress(1f);
                    }
                }
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof StickerImageView) {
                        ((StickerImageView) child).setBorderVisibility(false);
                    } else if (child instanceof TextStickerView) {
                        ((TextStickerView) child).setBorderVisibility(false);
                    }
                }
                // Only the tapped sticker keeps a border, since the loop above hid all the others.
                textStickerView.setBorderVisibility(true);
                // The listener must be a CreateVideoStoryActivity.StoryActivityVideoListener, or
                // this cast throws.
                if (TemplateView.this.templateListener != null) {
                    ((CreateVideoStoryActivity.StoryActivityVideoListener) TemplateView.this.templateListener).onTextSelect(textStickerView);
                }
            }
        };
        // Used both to start playback after buildTemplate and as the replay that startPlayback
        // re-posts, so the preview loops until the callback is removed.
        this.frameRunnable = new Runnable() {
            @Override
            public void run() {
                AppUtils.getInstance().hideProgressDialog();
                startPlayback();

            }
        };
        new Runnable() {
            @Override
            public void run() {
                finishPlayback();
            }
        };
        initLists();
    }

    /**
     * Same setup as the one-argument constructor; this is the form the layout inflater calls.
     */
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imageViews = new ArrayList<>();
        this.selectedIndex = 0;
        this.tapImageListener = new ImageTapListener() {
            @Override
            public void onImageSelected(StickerImageView stickerImageView) {

            }
        };
        this.tapTextListener = new TextTapListener() {
            @Override
            public void onTextSelect(TextStickerView textStickerView) {
                handler.removeCallbacks(frameRunnable);
                for (int j = 0; j < getChildCount(); j++) {
                    View child = getChildAt(j);
                    if (child instanceof StickerImageView) {
                        ((StickerImageView) child).clipProgress(1f);
                    } else if (child instanceof TextStickerView) {
                        ((TextStickerView) child).setSlideProgress(1f);
                    }
                }
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof StickerImageView) {
                        ((StickerImageView) child).setBorderVisibility(false);
                    } else if (child instanceof TextStickerView) {
                        ((TextStickerView) child).setBorderVisibility(false);
                    }
                }
                textStickerView.setBorderVisibility(true);
                if (TemplateView.this.templateListener != null) {
                    ((CreateVideoStoryActivity.StoryActivityVideoListener) TemplateView.this.templateListener).onTextSelect(textStickerView);
                }
            }
        };
        this.frameRunnable = new Runnable() {
            @Override
            public void run() {
                AppUtils.getInstance().hideProgressDialog();
                startPlayback();
            }
        };
        new Runnable() {
            @Override
            public void run() {
                finishPlayback();
            }
        };
        initLists();
    }

    /**
     * Same setup as the one-argument constructor, with a default style attribute.
     */
    public TemplateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.imageViews = new ArrayList<>();
        this.selectedIndex = 0;
        this.tapImageListener = new ImageTapListener() {
            @Override
            public void onImageSelected(StickerImageView stickerImageView) {
            }
        };
        this.tapTextListener = new TextTapListener() {
            @Override
            public void onTextSelect(TextStickerView textStickerView) {
                handler.removeCallbacks(frameRunnable);
                for (int j = 0; j < getChildCount(); j++) {
                    View child = getChildAt(j);
                    if (child instanceof StickerImageView) {
                        ((StickerImageView) child).clipProgress(1f);
                    } else if (child instanceof TextStickerView) {
                        ((TextStickerView) child).setSlideProgress(1f);
                    }
                }
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (child instanceof StickerImageView) {
                        ((StickerImageView) child).setBorderVisibility(false);
                    } else if (child instanceof TextStickerView) {
                        ((TextStickerView) child).setBorderVisibility(false);
                    }
                }
                textStickerView.setBorderVisibility(true);
                if (TemplateView.this.templateListener != null) {
                    ((CreateVideoStoryActivity.StoryActivityVideoListener) TemplateView.this.templateListener).onTextSelect(textStickerView);
                }
            }
        };
        this.frameRunnable = new Runnable() {
            @Override
            public void run() {
                AppUtils.getInstance().hideProgressDialog();
                startPlayback();

            }
        };
        new Runnable() {
            @Override
            public void run() {
                finishPlayback();
            }
        };
        initLists();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Called at the end of every constructor, so buildTemplate starts with empty lists.
     */
    public final void initLists() {
        this.imageViews = new ArrayList<>();
        this.textViews = new ArrayList<>();
    }

    /**
     * Needs viewModelsByOrder from onSuccess and a laid-out size. It adds every sticker, then the
     * overlay, fills the view lists and schedules playback. The lists are appended to, not
     * cleared, so a second call adds the children again.
     */
    public void buildTemplate() {


        viewWidth = getWidth();
        viewHeight = getHeight();


        // Odd sizes are rounded down, e.g. 1081 x 1921 becomes 1080 x 1920; captured frames use
        // these values, so their sides are even.
        if (viewWidth % 2 != 0) {
            viewWidth -= 1;
        }
        if (viewHeight % 2 != 0) {
            viewHeight -= 1;
        }


        // Children are added in ascending order, and RelativeLayout draws later children over
        // earlier ones, so a higher order appears on top.
        List<Integer> keys = new ArrayList<>(viewModelsByOrder.keySet());
        Collections.sort(keys);


        for (int key : keys) {
            ViewModel model = (ViewModel) viewModelsByOrder.get(key);
            if (model != null) {
                String str = model.getType();
                // 65535 is the char maximum and stands for no match; a hash match is confirmed by
                // equals, so only an exact, case-sensitive "Image" or "Text" builds a view and any
                // other type is skipped.
                char c = 65535;
                switch (str.hashCode()) {
                    case 70760763:
                        if (str.equals("Image")) {
                            c = 0;
                            break;
                        }
                        break;
                    case 2603341:
                        if (str.equals("Text")) {
                            c = 1;
                            break;
                        }
                        break;
                }
                if (c == 0) {
                    addImageView(model);
                } else if (c == 1) {
                    addTextView(model);
                }
            }
        }
        // The overlay is added after every sticker so it covers them all. It is opaque white
        // and stays at alpha 0 until the outro fades it in.
        this.overlayView = new View(getContext());
        this.overlayView.setBackgroundColor(Color.WHITE);
        this.overlayView.setAlpha(0.0f);
        addView(this.overlayView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // show the editing hint until it has been seen
        if (!Prefs.sharedPreferences.getBoolean("HINT", false)) {
            TapTargetSequence hintIndicator = CreateVideoStoryActivity.hintShowcase;
            if (hintIndicator != null) {
                hintIndicator.start();
            }
        }

        // The overlay is a plain View, so it is not collected.
        for (int f = 0; f < getChildCount(); f++) {
            View child = getChildAt(f);
            if (child instanceof StickerImageView) {
                this.imageViews.add((StickerImageView) child);
            } else if (child instanceof TextStickerView) {
                this.textViews.add((TextStickerView) child);
            }
        }
        // Playback starts 100 ms later through frameRunnable, which also hides the progress
        // dialog.
        this.handler.postDelayed(this.frameRunnable, 100);
    }

    /**
     * All counters are reset before resetViews, which also cancels the pending replay, so the
     * preview loop does not run while frames are captured. The dialog is shown only when a
     * listener is set, and that listener must be a CreateVideoStoryActivity.StoryActivityVideoListener.
     */
    public void resetPlayback() {
        TemplateEditCallback templateEditCallback = TemplateView.this.templateListener;
        if (templateEditCallback != null) {
            AppUtils.getInstance().showDownloadDialog((Activity) ((CreateVideoStoryActivity.StoryActivityVideoListener) templateEditCallback).activity);
        }
        currentSlide = 0;
        slideFrame = 0;

        // Frames for the first slide come from its time in milliseconds, e.g. 3000 ms at 20 fps
        // gives 60; integer division drops any remainder.
        slideFrameCount = (viewModels.get(currentSlide).getTime() * framesPerSecond) / 1000;
        exportIndex = 0;
        fadeFrame = 0;
        // Total frames over the whole duration, e.g. 18000 ms gives 18 x 20 = 360.
        totalFrameCount = (int) ((((float) totalDurationMs) / 1000.0f) * ((float) framesPerSecond));
        remainingFrames = totalFrameCount;
        resetViews();
        // Starts the capture chain; from here each saved frame calls back into advanceFrame.
        advanceFrame();


    }

    /**
     * One export step, run once per saved frame. It first checks whether the outro is done, then
     * rolls over to the next slide if the current one is finished, then poses the stickers and
     * captures a frame.
     */
    public void advanceFrame() {


        // fadeFrame runs from 0 to framesPerSecond, so 21 outro frames are saved before the video
        // task starts; the preview loop then resumes.
        if (fadeFrame > framesPerSecond) {

            new VideoCreateTask(getContext(), totalDurationMs, new TemplateViewRef(this)).execute(new Void[0]);
            startPlayback();
            return;
        }
        // slideFrame counts 0 through slideFrameCount inclusive, so a slide of 60 frames captures
        // 61. Once currentSlide passes the end of viewModels, slideFrameCount keeps the last value
        // computed.
        if (slideFrame > slideFrameCount) {
            currentSlide++;
            if (currentSlide < viewModels.size()) {
                slideFrameCount = (viewModels.get(currentSlide).getTime() * framesPerSecond) / 1000;
            }
            slideFrame = 0;

        }
        // Slides end at slideCount, which onSuccess sets to the template's total position plus 4;
        // from there every frame is an outro frame.
        if (currentSlide >= slideCount) {
            //set the visibility of the view to alpha based on the fade frame
            overlayView.setAlpha(((float) fadeFrame) / ((float) framesPerSecond));
            captureFrame(true);
        } else {
            // Progress within the slide, e.g. frame 30 of 60 gives 0.5.
            float progress = ((float) slideFrame) / ((float) slideFrameCount);
            remainingFrames--;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof StickerImageView) {
                    StickerImageView imageView = (StickerImageView) child;
                    // Only stickers whose position equals the current slide move. Stickers of
                    // earlier slides were left at 1 by their slide's last frame, and later ones
                    // stay at 0 from resetViews.
                    if (imageView.getPosition() == currentSlide) {
                        imageView.clipProgress(progress);
                    }
                }
                if (child instanceof TextStickerView) {
                    TextStickerView textView = (TextStickerView) child;
                    if (textView.getPosition() == currentSlide) {
                        textView.setSlideProgress(progress);
                    }
                }
            }
            // The next step runs only from the save callback, so frames are captured strictly one
            // after another.
            captureFrame(false);
        }
    }

    /**
     * Enqueues a download into dir under the name img, with a listener that only reports errors;
     * used for fonts.
     */
    public final void downloadFile(String url, String dir, String img) {
        DownloadRequest.Builder httpRequest = new DownloadRequest.Builder(url, dir, img);
        DownloadRequest request = new DownloadRequest(httpRequest);
        request.downloadListener = new DownloadErrorListener(getContext());
        DownloadManager.getInstance().enqueue(request);
        Log.e("gnfwrt", "downloadAllFiles: " + url);
    }


    /**
     * Static entry point used by FontDownloadTask.
     */
    public static void startDownload(TemplateView view, String fontPath, String fontDir, String s) {

        view.downloadFile(fontPath, fontDir, s);

    }

    /**
     * Deletes the story directory, recreates the image folder under it and enqueues one numbered
     * download for each URL in imageUrls.
     */
    public class ImageDownloadTask extends AsyncTask {
        public ImageDownloadTask(Activity activity) {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            int i;

            // Removes files from earlier runs before downloading.
            if (new File(StoragePaths.storyDir).exists()) {
                AppUtils.deleteRecursive(new File(StoragePaths.storyDir));
            }
            File mediaStorageDir = new File(StoragePaths.storyDir + "/" + ".DownloadedImages/");
            if (mediaStorageDir.exists()) {
                mediaStorageDir.delete();
            }
            // Rebuilds the folder after the delete above, creating any missing parents such as
            // storyDir.
            mediaStorageDir.mkdirs();

            Log.i("CreateVideo", "doInBackground: " + imageUrls.size());
            Log.i("CreateVideo", "doInBackground:  " + selectedIndex);
            for (i = 0; i < imageUrls.size(); i++) {
                // Keeps the leading slash, e.g. ".../img/a.png" gives "/a.png", which serves as
                // the file name in both paths.
                String imgPath = imageUrls.get(i).substring(imageUrls.get(i).lastIndexOf("/"));

                // This is the path handed to the media scanner below, built under appDir.
                String fullPath = StoragePaths.appDir + ".DownloadedImages/" + imgPath;

                File file = new File(fullPath);


                // Incremented before the call, so with three URLs the requests carry 1, 2 and 3,
                // and the one carrying 3 equals imageCount.
                selectedIndex++;
                downloadImage(imageUrls.get(i), mediaStorageDir.getPath(), imgPath, selectedIndex);


                MediaScannerConnection.scanFile(getContext(), new String[]{file.getAbsolutePath()}, null, new MediaScanCallback(this));


            }
            return null;
        }

        @Override
        public void onPostExecute(Object obj) {
        }
    }

    /**
     * Enqueues one image download whose listener carries its sequence number.
     */
    public final void downloadImage(String url, String dir, String file, int count) {
        DownloadRequest.Builder httpRequest = new DownloadRequest.Builder(url, dir, file);
        DownloadRequest request = new DownloadRequest(httpRequest);
        request.downloadListener = new DownloadCompleteListener(getContext(), count);
        DownloadManager.getInstance().enqueue(request);
    }

    /**
     * Per-request listener for images: the request numbered imageCount starts the build, and any
     * failure closes the editor.
     */
    public class DownloadCompleteListener implements DownloadListener {
        public Activity activity;
        public int index;

        public DownloadCompleteListener(Context context, int selectedIndex) {
            // The context must be an Activity, or this cast throws.
            activity = (Activity) context;
            index = selectedIndex;

        }


        @Override
        public void onComplete() {
            Log.i("CreateVideo", "onDownloadComplete: " + index);
            Log.i("CreateVideo", "onDownloadComplete: " + imageCount);
            // Only the last enqueued request, numbered imageCount, triggers the build; the others
            // just log.
            if (index == imageCount) {
                startAfterDelay(activity);
            }
        }

        @Override
        public void onError(DownloadError error) {
            Toast.makeText(activity, "Download Failed", Toast.LENGTH_SHORT).show();
            // Sets the activity's keepsPlaying flag before closing it.
            CreateVideoStoryActivity.keepsPlaying = true;
            activity.finish();
        }
    }

    /**
     * Font download listener: success is silent, and a failure shows a toast without stopping the
     * flow.
     */
    public class DownloadErrorListener implements DownloadListener {

        public DownloadErrorListener(Context context) {
            Activity activity = (Activity) context;
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError(DownloadError error) {
            Log.e("gnfwrt", "onError: " + error);
            Toast.makeText(TemplateView.this.getContext(), "Error In Download File", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Waits 3000 ms on the UI thread, then hides the progress dialog and builds the template once.
     */
    public final void startAfterDelay(Activity activity) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so it binds to the main looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.getInstance().hideProgressDialog();

                        // isSaving is set by setTemplate and cleared here, so buildTemplate runs
                        // once per loaded template even if this point is reached again.
                        if (CreateVideoStoryActivity.isSaving) {
                            CreateVideoStoryActivity.isSaving = false;
                            buildTemplate();
                        } else {
                            Log.i("CreateVideo", "run: ");
                        }


                    }
                }, 3000);
            }
        });


    }


    /**
     * Runs with an array of ArrayList whose first element holds font URLs. It creates the font
     * folder, enqueues a download for each font not yet on disk and, when done, starts
     * ImageDownloadTask.
     */
    public class FontDownloadTask extends AsyncTask {
        public Activity activity;

        public FontDownloadTask(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
        }

        @Override
        public void onProgressUpdate(Object[] objArr) {
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            // Only the first list is read.
            ArrayList[] arrayListArr = (ArrayList[]) objArr;

            File mediaStorageDir = new File(StoragePaths.appDir + ".font/");


            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }


            for (int i = 0; i < arrayListArr[0].size(); i++) {
                try {

                    // The file name is the part after the last slash, e.g. ".../fonts/a.ttf" gives
                    // "a.ttf".
                    String fontName = ((String) arrayListArr[0].get(i)).substring(((String) arrayListArr[0].get(i)).lastIndexOf('/') + 1);
                    File file = new File(StoragePaths.appDir + ".font/" + fontName);
                    // Fonts already on disk are not downloaded again.
                    if (file.exists()) {
                        Log.e("", "doInBackground: font exist " + mediaStorageDir.getPath());
                    } else {
                        TemplateView.startDownload(TemplateView.this, (String) arrayListArr[0].get(i), StoragePaths.appDir + ".font/", fontName);
                    }

                } catch (Exception e) {
                    // A failure on one URL is printed, and the loop goes on to the next.
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Cancelling hides the progress dialog and closes the activity; the no-argument variant
         * below does the same.
         */
        @Override
        public void onCancelled(Object o) {
            super.onCancelled((String) o);
            AppUtils.getInstance().hideProgressDialog();
            activity.finish();
        }

        /**
         * Image downloads start after every font URL has been handled, using the imageUrls
         * collected in onSuccess.
         */
        @Override
        public void onPostExecute(Object obj) {
            imageTask = new ImageDownloadTask((Activity) getContext());
            imageTask.execute(new ArrayList[]{imageUrls});
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            AppUtils.getInstance().hideProgressDialog();
            activity.finish();
        }
    }

    /**
     * The template JSON is parsed in onSuccess. onFailure (a network error, or JSON that can't be
     * read) closes the activity.
     */
    public class TemplateJsonCallback extends AppConfig.ResultCallback {

        @Override
        public void onFailure(String result, String timeStamp) {
            AppUtils.getInstance().hideProgressDialog();
            ((Activity) getContext()).finish();
            Toast.makeText(getContext(), "Sorry Something Wrong", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(String result, String timeStamp) {
            JSONArray jsonObject;
            try {
                jsonObject = new JSONArray(result);
                // The response is expected to be an array whose first element holds the template
                // under "text". An empty array or a missing key throws JSONException, which is
                // printed and closes the editor through onFailure.
                JSONObject textObject = (jsonObject.getJSONObject(0)).getJSONObject("text");
                // Gson maps the fields of the "text" object onto TemplateModel.
                TemplateModel templateModels = new Gson().fromJson(textObject.toString(), TemplateModel.class);
                if (templateModels.getBackground() != null) {
                    // A null background leaves the image view untouched, and "" means white. Any
                    // value containing '#' goes to Color.parseColor, which throws on a malformed
                    // colour because only JSONException is caught. Any other value is treated as a
                    // path under serverUrl.
                    if (templateModels.getBackground().equals("")) {
                        CreateVideoStoryActivity.mainImageView.setVisibility(VISIBLE);
                        CreateVideoStoryActivity.mainImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

                    } else if (templateModels.getBackground().contains("#")) {
                        CreateVideoStoryActivity.mainImageView.setVisibility(VISIBLE);
                        CreateVideoStoryActivity.mainImageView.setBackgroundColor(Color.parseColor(templateModels.getBackground()));

                    } else {
                        backgroundUrl = StoragePaths.serverUrl + templateModels.getBackground();
                        Bitmap bmp = null;
                        URL url;
                        // permitAll is set on the current thread so a strict network policy does
                        // not reject the blocking URL read below; the policy stays in place for
                        // this thread afterwards.
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);

                        try {
                            url = new URL(backgroundUrl);
                            InputStream in = (InputStream) url.getContent();
                            bmp = BitmapFactory.decodeStream(in);
                            in.close();
                        } catch (IOException e) {
                            // the background stays empty
                        }
                        CreateVideoStoryActivity.mainImageView.setVisibility(VISIBLE);
                        // After a read failure bmp is null, so the image view is cleared.
                        CreateVideoStoryActivity.mainImageView.setImageBitmap(bmp);
                    }
                }
                // Four extra slide slots follow the template's last position, e.g. a total
                // position of 3 gives slideCount 7, so the outro starts at slide 7.
                slideCount = templateModels.getTotalPosition() + 4;
                // Ten seconds are added to the template time, e.g. 8000 ms becomes 18000 ms;
                // startPlayback subtracts 5000 from this to time the fade.
                totalDurationMs = templateModels.getTotalTime() + 10000;
                viewModels = templateModels.getView();
                // Runs before the order map is built, so the watermark also gets a view; its order
                // is the number of template models.
                addWatermark();
                ArrayList<String> fontUrls = new ArrayList<>();
                viewModelsByOrder = new HashMap<>();
                // A later model with the same order replaces an earlier one, which then gets no
                // view.
                for (ViewModel model : viewModels) {
                    viewModelsByOrder.put(model.getOrder(), model);
                }
                // Types are matched ignoring case here, unlike in buildTemplate.
                for (int y = 0; y < viewModels.size(); y++) {
                    if (templateModels.getView().get(y).getType().equalsIgnoreCase("Text")) {
                        // Font paths sit under "storage/" on the server.
                        String path = StoragePaths.serverUrl + "storage/" + templateModels.getView().get(y).getFont();
                        fontUrls.add(path);
                    }
                    if (templateModels.getView().get(y).getType().equalsIgnoreCase("Image")) {
                        String path = StoragePaths.serverUrl + templateModels.getView().get(y).getImage();
                        // Concatenating a null image yields a path ending in "null", which is
                        // skipped here.
                        if (!path.contains("null")) {
                            imageUrls.add(path);
                        }
                    }
                }

                // DownloadCompleteListener compares request numbers with this count to find the
                // last enqueued request.
                imageCount = imageUrls.size();
                fontCount = fontUrls.size();

                // The context must be an Activity for this cast.
                fontTask = new FontDownloadTask((Activity) getContext());
                fontTask.execute(new ArrayList[]{fontUrls});
            } catch (JSONException e) {
                e.printStackTrace();
                onFailure(e.getMessage(), timeStamp);
            }
        }
    }


    /**
     * Appends a fixed-size image model labelled "watermark" after the last model, in design units
     * that addImageView scales; viewModels must not be empty.
     */
    public void addWatermark() {

        watermarkModel = new ViewModel();
        watermarkModel.setType("Image");
        watermarkModel.setWidth(260.0d);
        watermarkModel.setHeight(60.0d);
        watermarkModel.setLeft(830.0d);
        watermarkModel.setEditable(1);
        watermarkModel.setTop(1867.0d);
        watermarkModel.setTime(2000);
        watermarkModel.setText("watermark");
        watermarkModel.setSlide("BOT_TO_TOP");
        // Order equals the list size before adding, e.g. 5 models gives order 5.
        watermarkModel.setOrder(viewModels.size());
        watermarkModel.setRotation(0);
        // Starts 2000 ms after the last model and sits one position after it, e.g. last position 3
        // gives 4.
        watermarkModel.setStartDelay(viewModels.get(viewModels.size() - 1).getStartDelay() + 2000);
        watermarkModel.setPosition(viewModels.get(viewModels.size() - 1).getPosition() + 1);
        // Added to viewModels too, so advanceFrame's timing lookups by index include it.
        viewModels.add(watermarkModel);
    }

    /**
     * Adds an image sticker straight away instead of waiting for buildTemplate, and extends the
     * slide count and the total time.
     */
    public void addImageSlide(String img) {
        ViewModel model = new ViewModel();
        model.setType("Image");

        model.setWidth(500.0d);
        model.setHeight(500.0d);
        model.setLeft(340.0d);
        model.setTop(860.0d);

        model.setTime(5);
        model.setText(img);
        model.setEditable(0);
        model.setImage(img);
        model.setSlide("NONE");
        // Order is one past the list size, so it follows the current models.
        model.setOrder(1 + viewModels.size());
        model.setRotation(0);
        model.setStartDelay(1);

        int position = 1;
        // Fixed at position 1, so it animates with the stickers of slide 1.
        model.setPosition(position);

        viewModels.add(model);

        // Appended after the overlay, so it is drawn on top of the fade.
        addImageView(viewModels.get(viewModels.size() - 1));

        slideCount++;
        totalDurationMs += 5;

    }


    /**
     * Scales the model's design values to screen pixels with viewWidth and viewHeight, so
     * buildTemplate must have set those first.
     */
    public void addImageView(ViewModel model) {
        int width = DensityUtil.scaleToScreen(model.getWidth(), viewWidth, viewHeight);
        int height = DensityUtil.scaleToScreen(model.getHeight(), viewWidth, viewHeight);
        int left = DensityUtil.scaleToScreen(model.getLeft(), viewWidth, viewHeight);
        int top = DensityUtil.scaleToScreen(model.getTop(), viewWidth, viewHeight);
        // The model is overwritten with pixel values, so passing the same model again would scale
        // it twice.
        model.setLeft(left);
        model.setTop(top);
        model.setWidth(width);
        model.setHeight(height);

        StickerImageView stickerImageView = new StickerImageView(getContext());
        stickerImageView.bindModel(model);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        addView(stickerImageView, params);

        // Taps are handled only when editable is not 1 and the text is not "watermark"; a null
        // text leaves only the editable check.
        if (((model.getText() != null) ? !model.getText().equals("watermark") && model.getEditable() != 1 : model.getEditable() != 1))
            stickerImageView.setOnTapToEditImageListener(tapImageListener);

    }

    /**
     * Shared image tap handler, set by every constructor.
     */
    public TapToEditListener tapImageListener;

    /**
     * Image tap handling shared by the constructors: a double tap hands the image to the
     * editor's template listener, and a selection first clears every sticker's border.
     */
    public abstract class ImageTapListener implements TapToEditListener {
        /**
         * The selection hook runs before the listener receives the position and text.
         */
        @Override
        public void onTapToEdit(StickerImageView stickerImageView, int position, String text) {
            onImageSelected(stickerImageView);
            if (templateListener != null) {
                templateListener.onImageClick(stickerImageView, position, text);
            }
        }

        /**
         * Hides the border of every sticker, image and text alike.
         */
        @Override
        public void clearSelection() {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof StickerImageView) {
                    ((StickerImageView) child).setBorderVisibility(false);
                } else if (child instanceof TextStickerView) {
                    ((TextStickerView) child).setBorderVisibility(false);
                }
            }
        }
    }

    /**
     * Text tap handling shared by the constructors; text stickers reach the template and its
     * listener through templateView.
     */
    public abstract class TextTapListener implements OnTapToEditListener {
        /**
         * Outer instance, exposed for code that holds only the listener.
         */
        public final TemplateView templateView = TemplateView.this;

        /**
         * A changed sticker is treated as a selection.
         */
        public void onStickerChanged(TextStickerView textStickerView) {
            onTextSelect(textStickerView);
        }
    }

    /**
     * Adds a text sticker at position 1, then rebuilds the watermark so it stays after the new
     * last model.
     */
    public void addTextSlide(String textSearch) {


        ViewModel model = new ViewModel();
        model.setType("Text");
        model.setWidth(400.0d);
        model.setHeight(200.0d);
        model.setLeft(340.0d);
        model.setTop(860.0d);

        model.setText(textSearch);
        model.setSlide("NONE");
        model.setTime(5);
        model.setStartDelay(0);
        model.setTextcolor("#221F1F");
        model.setEditable(0);
        model.setOrder(1 + viewModels.size());
        model.setRotation(0);
        model.setTextalignment(0);
        model.setPosition(1);
        viewModels.add(model);
        addTextView(viewModels.get(viewModels.size() - 1));
        slideCount++;
        totalDurationMs += 5;


        // Removal must come first, because addWatermark reads the last model for its position and
        // delay, and that must be the new text rather than the old watermark. E.g. text at
        // position 1 with delay 0 gives a watermark at position 2 starting after 2000 ms.
        removeWatermark();

        addWatermark();
        // The new watermark view is appended after the overlay, so it is drawn above the fade.
        addImageView(watermarkModel);

    }

    /**
     * Watermark views are matched by text ignoring case, models by exact text.
     */
    private void removeWatermark() {
        //Loop through all views
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StickerImageView) {
                StickerImageView imageView = (StickerImageView) child;
                if (imageView.text != null) {
                    if (imageView.text.equalsIgnoreCase("watermark")) {
                        removeViewAt(i);
                    }
                }
            }
        }
        //Find and remove watermark from viewmodels
        for (int i = 0; i < viewModels.size(); i++) {
            if (viewModels.get(i).getText() != null) {
                if (viewModels.get(i).getText().equals("watermark")) {
                    viewModels.remove(i);
                }
            }
        }

    }

    /**
     * Shared text tap handler, set by every constructor.
     */
    public OnTapToEditListener tapTextListener;

    /**
     * Same scaling and model overwrite as addImageView, applied to text.
     */
    public void addTextView(ViewModel model) {


        int width = DensityUtil.scaleToScreen(model.getWidth(), viewWidth, viewHeight);
        int height = DensityUtil.scaleToScreen(model.getHeight(), viewWidth, viewHeight);
        int left = DensityUtil.scaleToScreen(model.getLeft(), viewWidth, viewHeight);
        int top = DensityUtil.scaleToScreen(model.getTop(), viewWidth, viewHeight);


        model.setLeft(left);
        model.setTop(top);
        model.setWidth(width);
        model.setHeight(height);

        TextStickerView textStickerView = new TextStickerView(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = left;
        params.topMargin = top;
        // Either way the model is applied through setTextData, which sizes the sticker.
        if (model.getTextSize() == 0) {
            addView(textStickerView);
            textStickerView.setTextData(model);
        } else {
            addView(textStickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            textStickerView.setTextData(model);
        }
        // Text whose editable is not 1 gets the tap handler.
        if (model.getEditable() != 1) {
            textStickerView.setOnTapToEditListener(tapTextListener);
        }
    }

    public Runnable frameRunnable;

    /**
     * Stops the loop and leaves every sticker fully shown and unmovable, with the overlay clear.
     */
    public void finishPlayback() {
        handler.removeCallbacks(frameRunnable);


        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StickerImageView) {
                StickerImageView imageView = (StickerImageView) child;
                imageView.clipProgress(1f);
                imageView.setMove(false);
            } else if (child instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) child;
                textView.setSlideProgress(1f);
                textView.setMove(false);
            }
        }
        if (alphaAnimator != null) {
            alphaAnimator.end();
        }
        // Set after end(), because ending the animator pushes its final value 1 into the overlay
        // through the update listener.
        overlayView.setAlpha(0.0f);
    }

    /**
     * Delegates to startPlayback.
     */
    public void restartPlayback() {



        startPlayback();

    }

    /**
     * Poses every sticker at the start of its animation, with the loop cancelled and the overlay
     * clear; here too the alpha is set after end().
     */
    public final void resetViews() {
        handler.removeCallbacks(frameRunnable);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof StickerImageView) {
                StickerImageView imageView = (StickerImageView) child;
                imageView.clipProgress(0f);
                imageView.setMove(false);
            } else if (child instanceof TextStickerView) {
                TextStickerView textView = (TextStickerView) child;
                textView.setSlideProgress(0f);
                textView.setMove(false);
            }
        }
        if (alphaAnimator != null) {
            alphaAnimator.end();
        }
        overlayView.setAlpha(0.0f);
    }

    /**
     * Needs overlayView from buildTemplate. Each pass resets the stickers, starts their animations
     * and the music from the beginning, schedules the fade and re-posts itself.
     */
    public void startPlayback() {
        if (this.viewModels != null && this.viewModels.size() != 0) {
            resetViews();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof StickerImageView) {
                    ((StickerImageView) child).startExpandAnimation();
                } else if (child instanceof TextStickerView) {
                    ((TextStickerView) child).startSlideAnimation();
                }
            }
            MediaPlayer mediaPlayer = CreateVideoStoryActivity.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(0);
                CreateVideoStoryActivity.mediaPlayer.start();
            }
            // The fade starts 5000 ms before the end, e.g. 13000 ms into an 18000 ms template, and
            // lasts animDurationMs.
            setAlphaTemplate(this.totalDurationMs - 5000);
            // The next pass runs just after the fade ends, e.g. 13000 + 1000 + 50 = 14050 ms.
            this.handler.postDelayed(this.frameRunnable, (((long) this.totalDurationMs) - 5000) + this.animDurationMs + 50);
        }
    }

    /**
     * A new animator replaces the previous one, which resetViews has already ended.
     */
    private void setAlphaTemplate(int startDelay) {
        this.alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        this.alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TemplateView.this.overlayView.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
            }
        });
        this.alphaAnimator.setDuration(this.animDurationMs);
        this.alphaAnimator.setStartDelay(startDelay);

        this.alphaAnimator.start();
    }

    /**
     * Renders the whole layout into a new bitmap and saves it as frame exportIndex; isLast decides
     * whether the outro or the slide counter steps when the save completes.
     */
    public final void captureFrame(boolean isLast) {


        final Context context = getContext();
        // viewWidth and viewHeight come from buildTemplate, so the bitmap has the even-rounded
        // size.
        Bitmap b1 = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b1);
        draw(c);
        // Read now, so the file index does not depend on when the callback runs.
        int index = exportIndex;
        FrameSaveCallback callback = new FrameSaveCallback() {
            public void nextFrame() {
                // The frame is on disk: step the slide or the outro and capture the next one.
                exportIndex++;
                if (isLast) {
                    fadeFrame++;
                } else {
                    slideFrame++;
                }
                advanceFrame();
            }
        };


        new FrameSaveTask(context, b1, index, callback).execute(new Void[0]);

    }


    /**
     * Starts loading: shows the progress dialog, sets isSaving so the build runs once, and
     * requests the template by id; TemplateJsonCallback continues from there.
     */
    public void setTemplate(int tempid) {
        AppUtils.getInstance().showProgressDialog((Activity) getContext());
        CreateVideoStoryActivity.isSaving = true;
        HashMap<String, String> map = new HashMap<>();
        map.put("id", String.valueOf(tempid));
        AppConfig.sendRequest(getContext(), null, 1, AppConfig.serverDomain, "api/v1/jsondata", map, new TemplateJsonCallback());
    }


    /**
     * Text taps and resetPlayback cast this listener to
     * CreateVideoStoryActivity.StoryActivityVideoListener, so any other implementation throws
     * there.
     */
    public void setOnTemplateViewListener(TemplateEditCallback mTemplateListener) {

        this.templateListener = mTemplateListener;
    }
}
