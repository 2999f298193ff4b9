/*
 * Keeps at most one app-open ad loaded and shows it when the whole app returns to the foreground.
 * The constructor registers for every activity's lifecycle, to remember the activity in front as
 * currentActivity, and for the process lifecycle, whose ON_START reaches onStart. onStart reloads
 * ad settings through SetAdData and then calls showAdIfAvailable. That call either shows the held
 * ad in currentActivity or starts fetchAd. fetchAd walks through up to three ad unit ids in turn,
 * tracked by appOpenStage, and a dismissed ad is replaced by a fresh load.
 */
package com.zallevik.photo.video.storymaker.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.ads.AdManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.zallevik.photo.video.storymaker.activity.SplashActivity;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public final Application myApplication;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAd = null;
    public Activity currentActivity;
    /**
     * Static, so the flag is shared by all instances; it blocks a second show while one ad is on
     * screen.
     */
    public static boolean isShowingAd = false;

    public static final String LOG_TAG = "AppOpenManager";
    /**
     * Picks which of the three app-open ids the next load uses. It is not reset on success, so
     * once the second id has loaded, the next fetch also starts with the second id.
     */
    public AdManager.Stage appOpenStage = AdManager.Stage.FIRST;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest getAdRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        return builder.build();
    }

    public void showAdIfAvailable() {

        // With no ad held, or one already on screen, this only starts a load, so any ad appears on
        // a later foreground event, not this one.
        if (!isShowingAd && isAdAvailable()) {

            FullScreenContentCallback fullScreenCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The shown ad is dropped and a replacement loaded straight after
                        // dismissal, so an ad is ready for the next foreground event.
                        appOpenAd = null;
                        isShowingAd = false;

                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // An ad that failed to show is spent as well: drop it and load a fresh one.
                        appOpenAd = null;
                        fetchAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                    }
                };

            appOpenAd.setFullScreenContentCallback(fullScreenCallback);
            appOpenAd.show(currentActivity);


        } else {

            fetchAd();
        }
    }

    public void fetchAd() {
        // Returns early while an ad is held, so repeated calls don't stack new loads on top of a
        // loaded ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    appOpenAd = null;

                    // Fall back to the next ad unit id, stopping after the third one
                    switch (appOpenStage) {
                        case FIRST:
                            appOpenStage = AdManager.Stage.SECOND;
                            fetchAd();
                            break;

                        case SECOND:
                            appOpenStage = AdManager.Stage.THIRD;
                            fetchAd();
                            break;

                        case THIRD:
                            // Resetting to FIRST without another fetch ends the chain, so one
                            // chain makes at most three load requests. For example, FIRST fails,
                            // SECOND fails, THIRD fails, and the stage is FIRST again for the next
                            // call.
                            appOpenStage = AdManager.Stage.FIRST;
                            break;
                    }

                }

                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    super.onAdLoaded(ad);
                    appOpenAd = ad;
                }
            };

        AdRequest request = getAdRequest();
        String adId;
        switch (appOpenStage){
            case FIRST:
                adId = SetAdData.APP_OPEN_ID_1;
                break;
            case SECOND:
                adId = SetAdData.APP_OPEN_ID_2;
                break;
            case THIRD:
                adId = SetAdData.APP_OPEN_ID_3;
                break;
            default:
                adId = "";
        }
        AppOpenAd.load(
            myApplication, adId, request,
          AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not in front.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Passing false keeps SetAdData from starting the splash flow, and the show flag is read
        // only after this refresh.
        SetAdData.getAdDataFromConfig(currentActivity, false);
        if (SetAdData.GOOGLE.equals(SetAdData.SHOW_APP_OPEN)) {
            // No ad is shown while SplashActivity is the activity in front.
            if (!(currentActivity instanceof SplashActivity)) {
                showAdIfAvailable();
            }
        }
    }
}
