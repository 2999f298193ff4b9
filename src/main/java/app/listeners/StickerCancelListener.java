/*
 * Cancel button for the sticker screen: sets RESULT_CANCELED and finishes, so the caller's
 * onActivityResult sees a cancel with no data. The result has to be set before finish to be
 * delivered.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import com.zallevik.photo.video.storymaker.activity.AddStickerActivity;

public class StickerCancelListener implements View.OnClickListener {

    public final AddStickerActivity activity;

    public StickerCancelListener(AddStickerActivity addStickerActivity) {
        this.activity = addStickerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }
}
