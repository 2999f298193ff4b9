package app.callback;

/**
 * Told when the user backs out of the loading dialog.
 */
public interface CancelCallback {

    /**
     * Takes no argument, so an implementation keeps its own reference to whatever it must stop.
     */
    void onCancel();
}
