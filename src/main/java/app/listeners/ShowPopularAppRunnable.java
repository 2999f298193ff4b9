/*
 * Runnable that loads the scale_zoom_out animation and attaches it to the given layout.
 */
package app.listeners;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.zallevik.photo.video.storymaker.R;
import com.zallevik.photo.video.storymaker.activity.SavedStoryActivity;

public class ShowPopularAppRunnable implements Runnable {

    public final SavedStoryActivity activity;
    public final LinearLayout layout;

    public ShowPopularAppRunnable(SavedStoryActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void run() {
        final Animation loadAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_zoom_out);
        // setAnimation attaches the animation without calling start or invalidate, so it begins
        // when the layout is next drawn, not at once.
        this.layout.setAnimation(loadAnimation);
    }
}
