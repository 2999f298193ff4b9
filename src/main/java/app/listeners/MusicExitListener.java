/*
 * Exit confirmation click: dismisses the dialog, pauses playback if it is running, then hands
 * control to the activity's exitActivity.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.zallevik.photo.video.storymaker.activity.AddMusicActivity;

public class MusicExitListener implements View.OnClickListener {

    public final AddMusicActivity activity;
    public final Dialog dialog;

    public MusicExitListener(AddMusicActivity addMusicActivity, Dialog dialog) {
        this.activity = addMusicActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // Pausing rather than stopping leaves the player in a state from which start can resume
        // it.
        if (this.activity.mediaPlayer.isPlaying()) {
            this.activity.mediaPlayer.pause();
        }
        this.activity.exitActivity();
    }
}
