/*
 * Click handler that first dismisses the splash activity's updateDialog, then passes the
 * AppUpdateInfo captured at construction to startImmediateUpdate. Both fields are fixed once the
 * listener is built.
 */
package app.listeners;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;

import com.zallevik.photo.video.storymaker.activity.SplashActivity;

public class ImmediateUpdateListener implements View.OnClickListener {

    public final SplashActivity activity;
    public final AppUpdateInfo updateInfo;

    public ImmediateUpdateListener(SplashActivity splashActivity, AppUpdateInfo info) {
        this.activity = splashActivity;
        this.updateInfo = info;
    }

    @Override
    public void onClick(View v) {
        this.activity.updateDialog.dismiss();
        this.activity.startImmediateUpdate(this.updateInfo);
    }
}
