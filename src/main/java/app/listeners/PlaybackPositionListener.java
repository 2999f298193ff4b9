package app.listeners;

import com.zallevik.photo.video.storymaker.activity.MusicCutterActivity;

import app.audio.SoundFile;

public class PlaybackPositionListener implements SoundFile.ProgressCallback {

    public final MusicCutterActivity activity;

    public PlaybackPositionListener(MusicCutterActivity musicCutterActivity) {
        this.activity = musicCutterActivity;
    }

    /**
     * loadStartTime changes only after more than 100 ms: a value of 1000 stays until 1101. The
     * return value mirrors loadStarted, which is cleared on cancel.
     */
    @Override
    public boolean onProgress(double positionSeconds) {
        long now = System.currentTimeMillis();
        if (now - this.activity.loadStartTime > 100) {
            this.activity.loadStartTime = now;
        }
        return this.activity.loadStarted;
    }
}
