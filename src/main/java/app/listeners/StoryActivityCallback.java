package app.listeners;

import app.template.callback.Movable;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

/**
 * Implements Movable while holding only the activity reference.
 */
public class StoryActivityCallback implements Movable {

    public final CreateVideoStoryActivity activity;

    public StoryActivityCallback(CreateVideoStoryActivity activity) {
        this.activity = activity;
    }

}
