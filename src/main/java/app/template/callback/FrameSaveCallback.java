package app.template.callback;

/**
 * Asked for the next export frame once the previous one has been written.
 */
public interface FrameSaveCallback {
    /**
     * Called once for each written frame, to ask for the frame after it.
     */
    void nextFrame();
}
