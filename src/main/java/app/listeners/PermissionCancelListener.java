/*
 * Cancel handler with an empty body, so cancelling the dialog only closes it and starts nothing
 * further in the story activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity.StoryActivityVideoListener;

public class PermissionCancelListener implements DialogInterface.OnCancelListener {

    public PermissionCancelListener(StoryActivityVideoListener storyActivityVideoListener) {
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
    }
}
