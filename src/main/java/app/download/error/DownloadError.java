package app.download.error;

/**
 * Why a download failed: an HTTP status other than 2xx, or the I/O error that stopped it.
 */
public class DownloadError {

    /**
     * The text is an HTTP status with the URL, a failed rename, or an exception's toString.
     */
    private final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DownloadError: " + message;
    }
}
