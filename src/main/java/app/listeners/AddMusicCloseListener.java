/*
 * Finishes the AddMusicActivity it was built with whenever the clicked view fires, without setting
 * a result first.
 */
package app.listeners;

import android.view.View;

import com.zallevik.photo.video.storymaker.activity.AddMusicActivity;

public class AddMusicCloseListener implements View.OnClickListener {

    public final AddMusicActivity activity;

    public AddMusicCloseListener(AddMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
