package app.util;

/**
 * Lists the kinds of text options: font, size, color, style, control and backgrounds, plus NONE.
 */
public enum TextOption {

    NONE,
    FONT,
    SIZE,
    COLOR,
    STYLE,
    CONTROL,
    BACKGROUNDS
}
