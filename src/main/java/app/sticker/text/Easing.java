package app.sticker.text;

/**
 * Easing curve shared by the sticker reveal animations: fast at the start, slowing to a stop at
 * the end, so 0 maps to 0 and 1 to 1.
 */
public class Easing {

    /**
     * Ease-out of the given power: 1 - (1 - t)^power. With power 3, t = 0.5 gives 0.875.
     */
    public static float easeOut(float t, double power) {
        // Power 1 gives a straight line. Higher powers make the slowdown near 1 sharper.
        return (float) (1.0 - Math.pow(1.0 - t, power));
    }
}
