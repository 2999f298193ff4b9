/*
 * Save button for the cutter: refuses a zero-length selection with a toast and otherwise calls the
 * activity's saveClip.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.zallevik.photo.video.storymaker.activity.MusicCutterActivity;

public class MusicCutterSaveListener implements View.OnClickListener {

    public final MusicCutterActivity activity;

    public MusicCutterSaveListener(MusicCutterActivity musicCutterActivity) {
        this.activity = musicCutterActivity;
    }

    @Override
    public void onClick(View v) {
        // Only exact equality is caught: startMs and endMs both 5000 give the toast, while 5000
        // and 5001 go on to save.
        if (this.activity.startMs == this.activity.endMs) {
            Toast.makeText(this.activity, "Please Select Valid Duration", Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.saveClip();
    }
}
