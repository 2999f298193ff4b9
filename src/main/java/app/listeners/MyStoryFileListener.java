/*
 * Adapter click callback that passes the clicked story file straight to the activity's
 * openStoryAfterAd, which decides what happens next.
 */
package app.listeners;

import app.story.adapter.StoryAdapter;

import com.zallevik.photo.video.storymaker.activity.MyStoryActivity;

import java.io.File;

public class MyStoryFileListener implements StoryAdapter.StoryClickListener {

    public final MyStoryActivity activity;

    public MyStoryFileListener(MyStoryActivity myStoryActivity) {
        super();
        this.activity = myStoryActivity;
    }

    @Override
    public void onStoryClick(File file) {
        this.activity.openStoryAfterAd(file);
    }
}
