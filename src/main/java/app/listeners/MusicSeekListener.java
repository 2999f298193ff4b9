/*
 * Seek bar listener that jumps the activity's player to the bar's position. It reads the bar in
 * seconds, matching the units MusicProgressUpdater writes.
 */
package app.listeners;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.zallevik.photo.video.storymaker.activity.AddMusicActivity;

public class MusicSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final AddMusicActivity activity;

    public MusicSeekListener(AddMusicActivity addMusicActivity) {
        this.activity = addMusicActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MediaPlayer mediaPlayer = this.activity.mediaPlayer;
        // fromUser skips the updater's own setProgress calls, which would otherwise make the
        // player seek to where it already is.
        if (mediaPlayer != null && fromUser) {
            // Progress 65 seeks to 65000 ms.
            mediaPlayer.seekTo(progress * 1000);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
