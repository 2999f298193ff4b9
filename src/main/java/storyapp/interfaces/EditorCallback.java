/*
 * Single callback for a new main background image; CreateVideoStoryActivity implements it.
 */
package storyapp.interfaces;

public interface EditorCallback {
    void onMainImageUpdated();
}
