/*
 * Writes the selected part of the activity's loaded sound to filePath on a separate thread, then
 * returns the clip to whoever started MusicCutterActivity. run converts startMs and the selection
 * length through activity.timeToPixel and writes the file with SoundFile.writeFile. It then reads
 * the file back with ContinueCallback and posts the finishing step to activity.handler. That step
 * stops playback, fills a result Intent under code 1001, stores the path and duration on
 * activity.application and finishes the activity. Any exception dismisses the progress dialog and
 * posts onFatalError with either a no-space message or a generic write message.
 */
package app.listeners;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.MusicCutterActivity;

import java.io.File;

import app.audio.SoundFile;

public class SaveClipThread extends Thread {

    public final MusicCutterActivity activity;

    public final String filePath;// Your path to save
    /**
     * Taken as seconds. It goes into the Intent as is and is multiplied by 1000 for the
     * application.
     */
    public final int duration;
    /**
     * Sent as the MediaStore TITLE extra via toString.
     */
    public final CharSequence title;

    public SaveClipThread(MusicCutterActivity activity,
                          String filePath,
                          int duration,
                          CharSequence title) {
        this.activity = activity;
        this.filePath = filePath;
        this.duration = duration;
        this.title = title;
    }

    @Override
    public void run() {

        final File outFile = new File(filePath);

        try {
            // Both arguments are in seconds. The second is the selection length, not its end. For
            // startMs 2000 and endMs 5000, the calls receive 2.0 and 3.0.
            final int startFrame = activity.timeToPixel(activity.startMs * 0.001);
            final int endFrame = activity.timeToPixel((activity.endMs - activity.startMs) * 0.001);

            Log.i("CVM_SongEditActivity", "run:  == > 1"+activity.soundFile);
            Log.i("CVM_SongEditActivity", "run:  == > 2"+outFile);
            Log.i("CVM_SongEditActivity", "onPlay:  == > 2"+activity.startMs+" -- "+ activity.endMs);
            activity.soundFile.writeFile(outFile, startFrame, endFrame);

            // Parses the file just written. The returned object is not kept, so a read failure
            // here lands in the catch below and is reported as a write error.
            SoundFile.loadFile(filePath, new ContinueCallback());

            if (!activity.isFinishing()) {
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();
            }

            // Local copies that the posted Runnable captures.
            final String finalFileNameString = filePath;
            final int finalDurationSeconds = duration;
            activity.handler.post(new Runnable() {
                public void run() {
                    // Removes the pending UI update so it does not run again once the activity
                    // finishes.
                    activity.uiHandler.removeCallbacks(activity.uiUpdateRunnable);
                    // The size is read from disk when this Runnable runs, after writeFile has
                    // returned.
                    long mSongSize = outFile.length();
                    String artistStr = (String) activity.getResources().getText(R.string.artist_name);
                    if (activity.mediaPlayer.isPlaying())
                        activity.mediaPlayer.stop();
                    Intent intent = new Intent();
                    intent.putExtra(MediaStore.MediaColumns.DATA, finalFileNameString);
                    intent.putExtra(MediaStore.MediaColumns.TITLE, title.toString());
                    intent.putExtra(MediaStore.MediaColumns.SIZE, Long.valueOf(mSongSize));
                    intent.putExtra(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
                    intent.putExtra(MediaStore.Audio.Media.ARTIST, artistStr);
                    intent.putExtra(MediaStore.Audio.Media.DURATION, Integer.valueOf(finalDurationSeconds));
                    intent.putExtra(MediaStore.Audio.Media.IS_MUSIC, Boolean.valueOf(true));

                    Log.e("audio", "duaration is " + finalDurationSeconds);

                    activity.setResult(1001, intent);
                    activity.application.setAudioPath(finalFileNameString);
                    // Seconds to milliseconds, for example 12 becomes 12000.
                    activity.application.setAudioDuration(finalDurationSeconds * 1000);
                    activity.finish();
                }
            });
        } catch (Exception e) {

            if (!activity.isFinishing())
                if (activity.progressDialog != null && activity.progressDialog.isShowing())
                    activity.progressDialog.dismiss();

            final CharSequence errorMessage;
            final Exception finalException;
            // Matches the exception message exactly. In that case the exception is dropped, so
            // onFatalError receives null together with the no-space text.
            if ("No space left on device".equals(e.getMessage())) {
                errorMessage = activity.getResources().getText(R.string.no_space_error);
                e = null;
                finalException = e;
            } else {
                errorMessage = activity.getResources().getText(R.string.write_error);
                finalException = e;
            }
            activity.handler.post(new Runnable() {

                public void run() {
                    Log.i("CVM_SongEditActivity", "run:  == >> "+errorMessage+" ++++ "+finalException);
                    MusicCutterActivity.onFatalError(activity, "WriteError", errorMessage, finalException);
                }
            });
        }
    }

    /**
     * Its onProgress returns true for every fraction. It is used only for the read-back of the
     * saved clip.
     */
    public class ContinueCallback
            implements SoundFile.ProgressCallback {

        @Override
        public boolean onProgress(double fraction) {
            return true;
        }
    }
}
