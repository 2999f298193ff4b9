/*
 * Starts AllTemplatesActivity from the main activity when clicked. The explicit intent has no
 * extras or flags, and the main screen stays beneath it on the back stack.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zallevik.photo.video.storymaker.activity.AllTemplatesActivity;
import com.zallevik.photo.video.storymaker.activity.MainActivity;

public class OpenTemplatesListener implements View.OnClickListener {

    public final MainActivity activity;

    public OpenTemplatesListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AllTemplatesActivity.class);
        activity.startActivity(intent);
    }
}
