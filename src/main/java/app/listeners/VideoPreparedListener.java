/*
 * Once the player is prepared, starts playback and turns on looping, so the video repeats until
 * the player is stopped.
 */
package app.listeners;

import android.media.MediaPlayer;

import com.zallevik.photo.video.storymaker.activity.SavedStoryActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    public VideoPreparedListener(SavedStoryActivity savedStoryActivity) {
        super();
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }
}
