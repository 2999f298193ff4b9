package app.sticker.text;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.zallevik.photo.video.storymaker.view.TemplateView;

/**
 * Told when the media scanner has indexed a downloaded template image; it only logs the result.
 */
public class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {

    public final TemplateView.ImageDownloadTask task;

    public MediaScanCallback(TemplateView.ImageDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The uri is null when the scan failed. It is only concatenated here, so it shows as
        // "null".
        Log.i("CreateVideo", "onScanCompleted: " + path + " -> " + uri);
    }
}
