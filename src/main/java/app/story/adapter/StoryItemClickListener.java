/*
 * Forwards the bound file on tap to the adapter's listener, read at tap time, and does nothing
 * when that listener is null.
 */
package app.story.adapter;

import android.view.View;

import java.io.File;

public class StoryItemClickListener implements View.OnClickListener {
    public final StoryAdapter adapter;
    public final File file;

    @Override
    public void onClick(View v) {
        StoryAdapter.StoryClickListener storyClickListener = adapter.listener;
        if (storyClickListener != null) {
            storyClickListener.onStoryClick(this.file);
        }
    }

    public StoryItemClickListener(StoryAdapter adapter, File file) {
        this.adapter = adapter;
        this.file = file;
    }
}
