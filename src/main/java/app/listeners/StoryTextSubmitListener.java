/*
 * Submit button of a text-entry dialog. Non-empty text is added as a text slide to the activity's
 * template view and the dialog closes. Playback then starts if it was stopped.
 */
package app.listeners;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.text.StringUtils;

import com.zallevik.photo.video.storymaker.activity.CreateVideoStoryActivity;

public class StoryTextSubmitListener implements View.OnClickListener {

    public final EditText writeText;
    public final Dialog dialog;
    public final CreateVideoStoryActivity activity;

    public StoryTextSubmitListener(CreateVideoStoryActivity activity, EditText writeText, Dialog dialog) {
        this.activity = activity;
        this.writeText = writeText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Both tests catch the same empty case. Whitespace-only text, such as three spaces, passes
        // and becomes a slide.
        if (this.writeText.getText().toString().equals("") || this.writeText.getText().length() == 0) {
            Toast.makeText(this.activity, "Please Enter Text", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i(CreateVideoStoryActivity.TAG, StringUtils.builder("onClick:  -- ").append(CreateVideoStoryActivity.selectedText).toString());
        this.activity.templateView.addTextSlide(this.writeText.getText().toString());
        this.dialog.dismiss();
        // isPlaying and playPauseButton are static on the activity. performClick runs the button's
        // own listener, so playback starts through the usual play path.
        if (!CreateVideoStoryActivity.isPlaying) {
            CreateVideoStoryActivity.playPauseButton.performClick();
        }
    }
}
