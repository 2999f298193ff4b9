/*
 * When the dialog is cancelled, by back press or an outside touch, stops the activity's player if
 * it is playing. After stop, the player must be prepared again before it can start.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zallevik.photo.video.storymaker.activity.AddMusicActivity;

public class MusicCancelListener implements DialogInterface.OnCancelListener {

    public final AddMusicActivity activity;

    public MusicCancelListener(AddMusicActivity addMusicActivity) {
        this.activity = addMusicActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.activity.mediaPlayer.isPlaying()) {
            this.activity.mediaPlayer.stop();
        }
    }
}
