/*
 * Click listener whose only effect is dismissing the dialog given at construction. It holds that
 * dialog as its sole state and touches no activity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class CreateStoryDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public CreateStoryDismissListener(CreateVideoStoryActivity createVideoStoryActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
