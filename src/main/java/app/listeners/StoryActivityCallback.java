package app.listeners;

import app.template.callback.TextBgListener;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

/**
 * Implements TextBgListener while holding only the activity reference.
 */
public class StoryActivityCallback implements TextBgListener {

    /**
     * Public and set once by the constructor, so code outside the class reads the activity through
     * this field.
     */
    public final CreateVideoStoryActivity activity;

    public StoryActivityCallback(CreateVideoStoryActivity activity) {
        this.activity = activity;
    }

}
