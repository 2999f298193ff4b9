/*
 * Click handler on the main screen that starts MyStoryActivity with an explicit intent. The main
 * activity is not finished, so it stays beneath on the back stack.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.zallevik.photo.video.storymaker.activity.MainActivity;
import com.zallevik.photo.video.storymaker.activity.MyStoryActivity;

public class OpenMyStoriesListener implements View.OnClickListener {

    public final MainActivity activity;

    public OpenMyStoriesListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, MyStoryActivity.class);
        activity.startActivity(intent);
    }
}
