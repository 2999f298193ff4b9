/*
 * Handles the retry button of SplashActivity's no-internet dialog, keeping the activity, dialog
 * and context so a click can dismiss the dialog and pass them to a RetryCheckTask.
 */
package com.zallevik.photo.video.storymaker.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;

public class RetryClickListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final Dialog dialog;
    public final Context context;


    public RetryClickListener(SplashActivity splashActivity, Dialog dialog, Context context) {
        activity=splashActivity;
        this.dialog=dialog;
        this.context=context;

    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The recheck runs 1000 ms after the click, on the looper of the thread that handles
        // clicks.
        new Handler().postDelayed(new RetryCheckTask(this), 1000L);
    }
}
