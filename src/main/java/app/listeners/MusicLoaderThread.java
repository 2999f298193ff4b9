/*
 * Background thread that prepares a MediaPlayer for the cutter activity's musicFile. On success it
 * publishes the player into the activity's mediaPlayer field and its duration into endMs. A read
 * failure releases the player and posts a fatal-error report to the activity's handler, so the
 * error UI runs on that handler's thread instead of this one. musicFile must be set before the
 * thread starts.
 */
package app.listeners;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.MusicCutterActivity;

import app.audio.MusicPrefs;

import java.io.IOException;
import java.io.PrintStream;

public class MusicLoaderThread extends Thread {

    public final MusicCutterActivity activity;

    public MusicLoaderThread(MusicCutterActivity musicCutterActivity) {
        this.activity = musicCutterActivity;
    }

    @Override
    public void run() {
        // Uses the activity's own preferences, in private mode.
        this.activity.useSubsetPlayback = MusicPrefs.load(this.activity.getPreferences(Context.MODE_PRIVATE));
        PrintStream printStream = System.out;
        printStream.println("Seek test done, creating media player.");
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this.activity.musicFile.getAbsolutePath());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare is synchronous: it blocks this thread until the source has been read.
            mediaPlayer.prepare();
            printStream = System.out;
            StringBuilder sb = new StringBuilder();
            sb.append("time song++");
            sb.append(mediaPlayer.getDuration());
            printStream.println(sb.toString());

            // getDuration is in milliseconds, so endMs starts as the whole track: a 3:05 song
            // gives 185000.
            this.activity.endMs = mediaPlayer.getDuration();
            this.activity.mediaPlayer = mediaPlayer;
        } catch (final IOException e) {
            // The half-built player is released because it never reaches the activity.
            mediaPlayer.release();
            this.activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    MusicCutterActivity.onFatalError(MusicLoaderThread.this.activity,
                            "ReadError",
                            MusicLoaderThread.this.activity.getResources().getText(R.string.read_error),
                            e
                    );
                }
            });
        }
    }
}
