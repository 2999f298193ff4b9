/*
 * Single callback for an updated image sticker bitmap; CreateVideoStoryActivity implements it.
 */
package storyapp.interfaces;

public interface ImageRatioListener {
    void onActiveImageUpdated();
}
