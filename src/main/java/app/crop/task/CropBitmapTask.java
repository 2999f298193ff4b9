package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.zallevik.photo.video.storymaker.crop.CropImageView;

import java.lang.ref.WeakReference;

/**
 * An async task to crop a bitmap out of a uri or a loaded bitmap asynchronously (used by
 * {@link CropImageView}).<br>
 * Will call the callback in the crop view with the resulting cropped bitmap.
 */
public final class CropBitmapTask extends AsyncTask<Void, Void, CropBitmapTask.CropResult> {

    // region: Fields and Consts

    public final WeakReference<CropImageView> cropViewRef;

    public final Context context;

    public final Bitmap sourceBitmap;

    public final Uri sourceUri;

    /**
     * Holds the caller's array itself, so later changes made by the caller are seen by the task.
     */
    public final float[] cropRect;

    public final int rotation;

    /**
     * Original image size; stays 0 when cropping from an in-memory bitmap.
     */
    public final int orgWidth;

    public final int orgHeight;

    public final boolean fixAspect;

    public final int aspectRatioY;

    public final int aspectRatioX;

    /**
     * Offsets stay 0 for the bitmap constructor.
     */
    public final int offsetX;

    public final int offsetY;

    public final Uri outputUri;

    public final Bitmap.CompressFormat compressFormat;

    public final int compressQuality;

    // endregion

    // region: Constructor

    /**
     * @param cropView        the crop image view to call back when the task is completed
     * @param bitmap          the bitmap to crop
     * @param points          the points of the cropping window to crop by
     * @param outputUri       the uri to save the cropped bitmap to, or null to return the bitmap
     */
    public CropBitmapTask(CropImageView cropView,
        Bitmap bitmap,
        float[] points,
        int rotation,
        boolean fixAspect,
        int aspectRatioX,
        int aspectRatioY,
        Uri outputUri,
        Bitmap.CompressFormat compressFormat,
        int compressQuality) {
        // Held weakly so a pending task does not keep the view alive; the context is captured now
        // because the view may be collected later.
        cropViewRef = new WeakReference<>(cropView);
        context = cropView.getContext();
        sourceBitmap = bitmap;
        // Only one source is set, which selects the cropBitmap overload used in the background.
        sourceUri = null;
        cropRect = points;
        this.rotation = rotation;
        orgWidth = 0;
        orgHeight = 0;
        this.fixAspect = fixAspect;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        offsetX = 0;
        offsetY = 0;
        this.outputUri = outputUri;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
    }

    /**
     * @param cropView        the crop image view to call back when the task is completed
     * @param srcUri          the URI of the image to crop
     * @param points          the points of the cropping window to crop by
     * @param outputUri       the uri to save the cropped bitmap to, or null to return the bitmap
     */
    public CropBitmapTask(CropImageView cropView,
        Uri srcUri,
        float[] points,
        int rotation,
        int orgWidth,
        int orgHeight,
        boolean fixAspect,
        int aspectRatioX,
        int aspectRatioY,
        int offsetX,
        int offsetY,
        Uri outputUri,
        Bitmap.CompressFormat compressFormat,
        int compressQuality) {
        cropViewRef = new WeakReference<>(cropView);
        context = cropView.getContext();
        sourceBitmap = null;
        sourceUri = srcUri;
        cropRect = points;
        this.rotation = rotation;
        this.orgWidth = orgWidth;
        this.orgHeight = orgHeight;
        this.fixAspect = fixAspect;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.outputUri = outputUri;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
    }

    // endregion

    // region: Private methods

    @Override
    public CropResult doInBackground(Void... params) {
        // Any failure becomes an error result rather than escaping the task; null is returned only
        // when the task was cancelled before starting.
        try {
            if (!isCancelled()) {

                Bitmap bitmap;
                if (sourceUri != null) {
                    bitmap = BitmapUtil.cropBitmap(context,
                        sourceUri,
                        cropRect,
                        rotation,
                        orgWidth,
                        orgHeight,
                        fixAspect,
                        aspectRatioX,
                        aspectRatioY,
                        offsetX,
                        offsetY);
                } else if (sourceBitmap != null) {
                    bitmap = BitmapUtil.cropBitmap(sourceBitmap, cropRect, rotation, fixAspect, aspectRatioX, aspectRatioY);
                } else {
                    bitmap = null;
                }

                // Without an output URI the bitmap is returned to the view. Otherwise it is saved
                // and recycled, and only the URI is returned.
                if (outputUri == null) {
                    return new CropResult(bitmap);
                } else {
                    BitmapUtil.saveBitmap(context, bitmap, outputUri, compressFormat, compressQuality);
                    bitmap.recycle();
                    return new CropResult(outputUri);
                }
            }
        } catch (Exception e) {
            // hasOutputUri tells the receiver whether a saved file or a bitmap was expected.
            return new CropResult(e, outputUri != null);
        }

        return null;
    }

    @Override
    public void onPostExecute(CropResult result) {
        // A null result means the work was skipped because the task was cancelled.
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropView = cropViewRef.get();
                if (cropView != null) {
                    completeCalled = true;
                    cropView.onCropComplete(result);
                }
            }

            // Recycles only when no view took the result, so a receiving view never gets a
            // recycled bitmap.
            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }

    // endregion

    // region: Inner class: CropResult

    /**
     * The result of the crop task.
     */
    public static final class CropResult {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        public final boolean hasOutputUri;

        /**
         * In-memory result; the bitmap is null when neither source was set.
         */
        public CropResult(Bitmap bitmap) {
            this.bitmap = bitmap;
            uri = null;
            error = null;
            hasOutputUri = false;
        }

        /**
         * File result; the bitmap was already recycled after saving.
         */
        public CropResult(Uri uri) {
            bitmap = null;
            this.uri = uri;
            error = null;
            hasOutputUri = true;
        }

        /**
         * Failure result; both bitmap and uri are null.
         */
        public CropResult(Exception error, boolean hasOutputUri) {
            bitmap = null;
            uri = null;
            this.error = error;
            this.hasOutputUri = hasOutputUri;
        }
    }

    // endregion
}
