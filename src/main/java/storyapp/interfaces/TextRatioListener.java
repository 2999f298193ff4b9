/*
 * Single callback that applies a custom text background; CreateVideoStoryActivity implements it.
 */
package storyapp.interfaces;

public interface TextRatioListener {
    void applyCustomBackground();
}
