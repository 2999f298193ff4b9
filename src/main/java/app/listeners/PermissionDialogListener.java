/*
 * Click handler that dismisses the given dialog and then calls the story activity's
 * openImagePicker with false and 100. The dialog is gone before the picker opens.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity.StoryActivityVideoListener;

public class PermissionDialogListener implements View.OnClickListener {

    public final StoryActivityVideoListener listener;
    public final Dialog dialog;

    public PermissionDialogListener(StoryActivityVideoListener storyActivityVideoListener, Dialog dialog) {
        this.listener = storyActivityVideoListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.listener.activity.openImagePicker(false, 100);
    }
}
