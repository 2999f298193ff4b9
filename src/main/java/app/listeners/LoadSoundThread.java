/*
 * Decodes the activity's chosen music file on a separate thread and hands the result back through
 * MusicCutterActivity's public fields. run stores soundFile, then sets pixelWidth and frameWidth
 * from it and dismisses the progress dialog. It then either posts ResetStateRunnable to
 * activity.handler or finishes the activity. Any failure, including a null result from the loader,
 * posts onFatalError through the same handler instead, so the error dialog runs on the handler's
 * thread rather than on this worker.
 */
package app.listeners;

import android.util.Log;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.MusicCutterActivity;

import app.audio.SoundFile;

/**
 * Loads the selected music file in the background and prepares the cutter screen for it.
 */
public class LoadSoundThread extends Thread {

    /**
     * Worker thread that loads activity.musicFile; the screen is then either reset for the new
     * sound or closed, depending on activity.loadStarted.
     */
    public final MusicCutterActivity activity;

    /**
     * Passed unchanged to SoundFile.loadFile as its progress callback.
     */
    public final SoundFile.ProgressCallback progressCallback;

    public LoadSoundThread(MusicCutterActivity activity,
                           SoundFile.ProgressCallback progressCallback) {
        this.activity = activity;
        this.progressCallback = progressCallback;
    }

    @Override
    public void run() {
        Log.e("CVM_SongEditActivity", "run: Thread run++");
        try{
            Log.e("CVM_SongEditActivity", "run: mSoundFile before++");
            // The result is written to the activity before the null check below, so a failed load
            // leaves activity.soundFile null for every later reader.
            activity.soundFile = SoundFile.loadFile(activity.musicFile.
                    getAbsolutePath(), progressCallback);
            Log.i("CVM_SongEditActivity", "run:  == >> 3"+activity.soundFile);
            activity.rangeBar.setValues(activity.startMs, activity.endMs);

            if (activity.soundFile == null) {
                if (!activity.isFinishing()) {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing())
                        activity.progressDialog.dismiss();
                }
                // Builds the error text from the last dot-separated part of the name. For example,
                // "Song.MP3" becomes ["song", "mp3"] and gives bad_extension_error plus " mp3".
                // "song" and "song." both give a single part, because split drops trailing empty
                // strings, so they get no_extension_error.
                final String[] nameParts = activity.musicFile.getName().toLowerCase().split("\\.");
                final String message;
                if (nameParts.length < 2) {
                    message = activity.getResources().getString(R.string.no_extension_error);
                } else {
                    message = activity.getResources().getString(R.string.bad_extension_error) + " " + nameParts[nameParts.length - 1];
                }
                // message is final so the posted Runnable can capture it.
                activity.handler.post(new Runnable() {
                    public void run() {
                        MusicCutterActivity.onFatalError(activity, "UnsupportedExtension", message, new Exception());
                    }
                });
                // Stops here, so pixelWidth, frameWidth and the reset step are never touched for
                // an unloadable file.
                return;
            }
            // Both values come from the decoded file, so they describe the new sound before any
            // redraw uses them.
            activity.pixelWidth = activity.soundFile.getSampleRate();
            activity.frameWidth = activity.soundFile.getSamplesPerFrame();
            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            }

            // When loadStarted is false the activity closes as soon as loading ends.
            if (activity.loadStarted) {
                activity.handler.post(new ResetStateRunnable());
            } else {
                activity.finish();
            }
        } catch (final Exception e) {
            if (!activity.isFinishing() && activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
            e.printStackTrace();
            activity.handler.post(new Runnable() {
                public void run() {
                    MusicCutterActivity.onFatalError(activity, "ReadError", activity.getResources().getText(R.string.read_error), e);
                }
            });
        }
    }

    /**
     * Posted by run only when loadStarted is true. It runs on activity.handler, so these activity
     * fields are written on the handler's thread, not on this worker.
     */
    public class ResetStateRunnable
            implements Runnable {

        @Override // java.lang.Runnable
        public void run() {
            activity.lastEndFrame = -1;
            activity.lastStartFrame = -1;

            activity.needsRedraw = true;
            activity.scrollPosition = 0;
            activity.targetPosition = 0;
            activity.scrollVelocity = 0;

            // Only the selection start returns to zero; endMs keeps its current value.
            activity.startMs = 0;
            activity.endMs = activity.endMs;
            // Keeps the playback position within maxScroll.
            if (activity.currentFrame > activity.maxScroll)
                activity.currentFrame = activity.maxScroll;
        }
    }

}
