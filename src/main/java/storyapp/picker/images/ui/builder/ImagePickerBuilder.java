package storyapp.picker.images.ui.builder;

import android.app.Activity;

import storyapp.picker.images.model.ImagePickerConfig;

/**
 * Holds a fresh picker config and the activity that will start the picker with it.
 */
public class ImagePickerBuilder {

    public final ImagePickerConfig config;
    public final Activity activity;

    public ImagePickerBuilder(Activity activity) {
        this.activity = activity;
        // Each builder gets its own new config, so settings made through one never reach another.
        this.config = new ImagePickerConfig();
    }
}
