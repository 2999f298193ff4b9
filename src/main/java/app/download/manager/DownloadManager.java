/*
 * Runs each enqueued request as one task on a single worker thread, so downloads happen in enqueue
 * order and never overlap. download returns null on success or a DownloadError. report forwards
 * that result to the request's listener through a Handler on the main looper. The one instance and
 * its worker thread are shared by every caller in the process.
 */
package app.download.manager;

import android.os.Handler;
import android.os.Looper;

import app.download.error.DownloadError;
import app.download.listener.DownloadListener;
import app.download.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches queued requests one after another on a background thread with a plain HTTP GET. The
 * body goes to a ".part" file that is renamed to the requested name once complete, so a file
 * under that name is always whole. The result is reported on the main looper.
 */
public class DownloadManager {

    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so that two threads asking at once still get one instance and one worker
     * thread.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void enqueue(final DownloadRequest request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                DownloadError error = download(request);
                report(request.downloadListener, error);
            }
        });
    }

    private DownloadError download(DownloadRequest request) {
        HttpURLConnection connection = null;
        try {
            File dir = new File(request.dirPath);
            // The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
            // below throws and the catch turns that into a DownloadError.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File target = new File(dir, request.fileName);
            File part = new File(dir, request.fileName + ".part");
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            // 15 seconds for connecting and 15 for each read; a timeout throws and is reported
            // with the exception's text.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any status outside 200..299 returns here, before any file is created.
            if (code < 200 || code > 299) {
                return new DownloadError("HTTP " + code + " for " + request.url);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Both streams are closed even when a read or write throws; the exception then
                // reaches the catch, and the .part file keeps what was written so far.
                out.close();
                in.close();
            }
            // When the rename fails, the error is reported and the complete body stays in the
            // .part file.
            if (!part.renameTo(target)) {
                return new DownloadError("Cannot write " + target.getPath());
            }
            return null;
        } catch (Exception e) {
            return new DownloadError(e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void report(final DownloadListener listener, final DownloadError error) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    listener.onComplete();
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
