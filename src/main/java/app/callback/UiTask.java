package app.callback;

/**
 * A piece of UI work that AppUtils queues and runs on the main thread.
 */
public interface UiTask {

    /**
     * Takes nothing and returns nothing; the implementing object holds its own state.
     */
    void execute();
}
