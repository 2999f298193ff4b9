/*
 * Decodes an image from a URI on a background thread, down-sampled to a bound taken from the
 * screen, and pairs it with a rotation read from the EXIF orientation of the backing file. The
 * constructor captures the view, context and bounds; doInBackground decodes and reads EXIF;
 * onPostExecute then hands the LoadResult to the crop view through onBitmapLoaded. Cancellation is
 * checked before decoding, after decoding and again before delivery, and failures come back as a
 * LoadResult holding the exception instead of a bitmap.
 */
package app.crop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.zallevik.photo.video.storymaker.crop.CropImageView;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Task to load a bitmap asynchronously from the UI thread.<br>
 * Down-samples the bitmap to the screen size and reads its EXIF rotation.
 */
public final class LoadBitmapTask extends AsyncTask<Void, Void, LoadBitmapTask.LoadResult> {

    // region: Fields and Consts

    public final Uri sourceUri;

    /**
     * Held weakly so a pending load does not keep the view alive; if it has been collected, the
     * result is not delivered and its bitmap is recycled.
     */
    public final WeakReference<CropImageView> viewRef;

    /**
     * Taken once in the constructor so the background work never has to touch the view.
     */
    public final Context context;

    /**
     * Bounds passed to BitmapUtil.decodeBitmap, which reports the sample size it used alongside
     * the bitmap.
     */
    public final int maxWidth;

    public final int maxHeight;

    // endregion

    // region: Constructor

    /**
     * @param   cropView           the crop image view to call back when task is completed
     * @param   uri                the URI of the image to load
     */
    public LoadBitmapTask(CropImageView cropView, Uri uri) {

        sourceUri = uri;
        viewRef = new WeakReference<>(cropView);
        context = cropView.getContext();

        DisplayMetrics metrics = cropView.getResources().getDisplayMetrics();
        // On screens denser than 1 the pixel size is divided by the density, e.g. 1080x1920 at
        // density 3 gives bounds of 360x640; at density 1 or less the raw pixel size is used.
        double densityAdj = metrics.density > 1 ? 1 / metrics.density : 1;

        maxWidth = (int) (metrics.widthPixels * densityAdj);
        maxHeight = (int) (metrics.heightPixels * densityAdj);

    }

    // endregion

    // region: Private methods

    @Override
    public LoadResult doInBackground(Void... params) {
        try {
            if (!isCancelled()) {

                // Decode bitmap, down-sampled to the max size if needed
                BitmapUtil.DecodedBitmap decodeResult = BitmapUtil.decodeBitmap(context, sourceUri, maxWidth, maxHeight);

                // Second check after the decode, which may be slow; if the task was cancelled
                // meanwhile it returns null and onPostExecute does nothing.
                if (!isCancelled()) {

                    Bitmap bitmap = decodeResult.bitmap;
                    BitmapUtil.OrientedBitmap orientedResult = null;
                    try {
                        // EXIF is read only when the URI resolves to an existing file; any
                        // exception here leaves orientedResult null.
                        File file = BitmapUtil.getFileFromUri(context, sourceUri);
                        if (file.exists()) {
                            int orientation = new ExifInterface(file.getAbsolutePath())
                                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                            int rotation;
                            // Only the three plain rotations are mapped; normal, flipped and
                            // transposed orientations all give 0.
                            switch (orientation) {
                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    rotation = 180;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    rotation = 90;
                                    break;
                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    rotation = 270;
                                    break;
                                default:
                                    rotation = 0;
                                    break;
                            }
                            orientedResult = new BitmapUtil.OrientedBitmap(bitmap, rotation);
                        }
                    } catch (Exception ignored) {
                        // EXIF can't be read: fall back to no rotation
                    }
                    // Covers a missing file and an EXIF read failure alike, so the bitmap is still
                    // delivered, with no rotation.
                    if (orientedResult == null) {
                        orientedResult = new BitmapUtil.OrientedBitmap(bitmap, 0);
                    }

                    return new LoadResult(sourceUri,
                        orientedResult.bitmap,
                        decodeResult.sampleSize,
                        orientedResult.rotation);
                }
            }
        } catch (Exception e) {
            // Decode failures end up here with a null bitmap, a sample size of 0 and a rotation of
            // 0.
            return new LoadResult(sourceUri, e);
        }

        return null;
    }

    @Override
    public void onPostExecute(LoadResult result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropView = viewRef.get();
                if (cropView != null) {
                    completeCalled = true;
                    cropView.onBitmapLoaded(result);
                }
            }

            // The view did not take ownership of the bitmap, either because the task was cancelled
            // or because the view was collected.
            if (!completeCalled && result.bitmap != null) {
                // fast release of unused bitmap
                result.bitmap.recycle();
            }
        }
    }

    // endregion

    // region: Inner class: LoadResult

    /**
     * The result of the bitmap loading task.<br>
     */
    public static final class LoadResult {

        public final Uri uri;

        public final Bitmap bitmap;

        public final int sampleSize;

        public final int rotation;

        public final Exception error;

        public LoadResult(Uri uri, Bitmap bitmap, int sampleSize, int rotation) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
            this.rotation = rotation;
            error = null;
        }

        public LoadResult(Uri uri, Exception error) {
            this.uri = uri;
            bitmap = null;
            sampleSize = 0;
            rotation = 0;
            this.error = error;
        }
    }

    // endregion
}
