/*
 * Bridges a view click to the splash activity's appUpdateManager. It reads that field at click
 * time, so the manager must be set before any click arrives.
 */
package app.listeners;

import android.view.View;

import com.zallevik.photo.video.storymaker.activity.SplashActivity;

public class InAppUpdateListener implements View.OnClickListener {

    public final SplashActivity activity;

    public InAppUpdateListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    /**
     * Completes the downloaded flexible update, which restarts the app.
     */
    @Override
    public void onClick(View v) {
        activity.appUpdateManager.completeUpdate();
    }
}
