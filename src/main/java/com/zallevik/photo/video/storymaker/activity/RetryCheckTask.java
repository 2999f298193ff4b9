/*
 * Delayed retry step posted by RetryClickListener: it reruns SplashActivity's remote-config fetch
 * if the network is back, or else shows the no-internet dialog again.
 */
package com.zallevik.photo.video.storymaker.activity;

import app.util.AppUtils;

public class RetryCheckTask implements Runnable {
    public final RetryClickListener listener;
    public RetryCheckTask(RetryClickListener retryClickListener) {
        listener=retryClickListener;
    }
    @Override
     public void run() {
        if (AppUtils.getInstance().isNetworkAvailable(listener.context)) {
            SplashActivity.retryFetchRemoteConfig(listener.activity);
        } else {
            listener.activity.showNoInternetDialog(listener.context);
        }
    }
}
