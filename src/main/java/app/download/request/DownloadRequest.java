package app.download.request;

import app.download.listener.DownloadListener;

/**
 * One file to fetch: the URL, the folder to save into and the file name there. The caller sets
 * downloadListener before handing the request to DownloadManager.
 */
public class DownloadRequest {

    public final String url;
    public final String dirPath;
    public final String fileName;
    /**
     * Not set by the builder; while it is null, DownloadManager reports nothing.
     */
    public DownloadListener downloadListener;

    /**
     * Copies the builder's three values; downloadListener stays null.
     */
    public DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
    }

    public static class Builder {
        public final String url;
        public final String dirPath;
        public final String fileName;

        public Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }
    }
}
