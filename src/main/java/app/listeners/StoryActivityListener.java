package app.listeners;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

/**
 * Holds the activity; this class adds no methods of its own for a_2.
 */
public class StoryActivityListener implements h.a.a.a_2 {
    public final CreateVideoStoryActivity activity;

    public StoryActivityListener(CreateVideoStoryActivity createVideoStoryActivity) {
        this.activity = createVideoStoryActivity;
    }
}
