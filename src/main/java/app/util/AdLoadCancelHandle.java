package app.util;

/**
 * Told when a native ad load gives up, so the screen that asked for the ad can react.
 * AdManager.LoadCancelHandle is the form callers hand to AdManager.
 */
public interface AdLoadCancelHandle {

    /**
     * Takes no reason and returns nothing. It only signals that the load stopped.
     */
    void cancel();
}
