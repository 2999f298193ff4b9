/*
 * Dialog cancel handler whose only effect is setting the cutter activity's shared loadStarted
 * field to false. It does not stop, release or dismiss anything itself.
 */
package app.listeners;

import android.content.DialogInterface;

import com.zallevik.photo.video.storymaker.activity.MusicCutterActivity;

public class MusicCutterCancelListener implements DialogInterface.OnCancelListener {

    public final MusicCutterActivity activity;

    public MusicCutterCancelListener(MusicCutterActivity musicCutterActivity) {
        this.activity = musicCutterActivity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // With loadStarted cleared, PlaybackPositionListener returns false on its next call.
        this.activity.loadStarted = false;
    }
}
