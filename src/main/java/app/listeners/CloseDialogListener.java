/*
 * Dismisses the dialog passed at construction whenever the clicked view fires, and does nothing
 * else. That dialog is its only state.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zallevik.photo.video.storymaker.activity.SavedStoryActivity;

public class CloseDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public CloseDialogListener(SavedStoryActivity savedStoryActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
