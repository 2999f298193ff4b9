package app.download.listener;

import app.download.error.DownloadError;

/**
 * Told on the main thread whether a download finished or failed.
 */
public interface DownloadListener {
    /**
     * Called only after the file is under its final name.
     */
    void onComplete();

    /**
     * A failed download may leave a .part file behind.
     */
    void onError(DownloadError error);
}
