/*
 * Self-rescheduling task that moves a seek bar to the activity's playback position once a second.
 * The bar counts whole seconds.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zallevik.photo.video.storymaker.activity.AddMusicActivity;

public class MusicProgressUpdater implements Runnable {

    public final AddMusicActivity activity;
    public final AppCompatSeekBar seekBar;
    public final Handler handler;

    public MusicProgressUpdater(AddMusicActivity addMusicActivity, AppCompatSeekBar seekBar, Handler handler) {
        this.activity = addMusicActivity;
        this.seekBar = seekBar;
        this.handler = handler;
    }

    @Override
    public void run() {
        MediaPlayer mediaPlayer = activity.mediaPlayer;
        if (mediaPlayer != null) {
            // Integer division drops the remainder: a position of 65400 ms becomes 65.
            int currentPosition = mediaPlayer.getCurrentPosition() / 1000;
            this.seekBar.setProgress(currentPosition);
        }
        // Reposts itself even when no player exists yet, so the loop runs until the handler's
        // callbacks for it are removed.
        this.handler.postDelayed(this, 1000);
    }
}
