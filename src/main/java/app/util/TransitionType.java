package app.util;

/**
 * Lists the kinds of transitions: four slide directions, scale zoom out and in, and NONE.
 */
public enum TransitionType {

    TOP_TO_BOT,
    BOT_TO_TOP,
    RIGHT_TO_LEFT,
    LEFT_TO_RIGHT,
    SCALE_ZOOM_OUT,
    SCALE_ZOOM_IN,
    NONE
}
