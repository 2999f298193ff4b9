/*
 * Reacts to banner load results from the Google Mobile Ads SDK. On success it replaces the
 * container's contents with the ad view and hides the placeholder. On failure it advances
 * AdManager's shared bannerStage and calls AdManager.loadBannerAd again with the stored arguments.
 * When the THIRD stage fails, it sets the stage back to FIRST and slides the placeholder out
 * instead of retrying, so this listener starts no further load.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Holds everything needed to call AdManager.loadBannerAd again, so a retry reuses the same
 * container, placeholder, three ids, network name and size.
 */
public class BannerAdListener extends AdListener {
    public final Activity activity;
    public final String firstId;
    public final String secondId;
    public final String thirdId;
    public final String networkName;
    public final String adId;
    public final LinearLayout container;
    /**
     * onAdLoaded adds this view to the container; retries do not pass it on, because loadBannerAd
     * receives only the other stored values.
     */
    public final AdView adView;
    public final AdSize adSize;
    public final View placeholderView;

    /**
     * Only stores the arguments. placeholderView may be null, and both callbacks check for that
     * before using it; container and adView are used without checks.
     */
    public BannerAdListener(String adId, LinearLayout container, View placeholderView, AdView adView, Activity activity, String firstId, String secondId, String thirdId, String networkName, AdSize adSize) {
        this.adId = adId;
        this.container = container;
        this.placeholderView = placeholderView;
        this.adView = adView;
        this.activity = activity;
        this.firstId = firstId;
        this.secondId = secondId;
        this.thirdId = thirdId;
        this.networkName = networkName;
        this.adSize = adSize;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        String message = "GOOGLE_BANNER_AD - Failed to Load "+adError+" ad id : "+adId+" id number : "+AdManager.bannerStage.name();
        // Move on to the next stage and retry; after the last stage hide the placeholder
        switch (AdManager.bannerStage) {
            // The stage is static on AdManager and shared by every listener; stages other than these
            // three do nothing.
            case FIRST: {
                // The stage changes before the reload, so the new attempt and any failure it
                // reports see SECOND rather than FIRST.
                AdManager.bannerStage = AdManager.Stage.SECOND;
                AdManager.loadBannerAd(activity, container, placeholderView, firstId, secondId, thirdId, networkName, adSize);
                break;
            }
            case SECOND: {
                AdManager.bannerStage = AdManager.Stage.THIRD;
                AdManager.loadBannerAd(activity, container, placeholderView, firstId, secondId, thirdId, networkName, adSize);
                break;
            }
            case THIRD: {
                // Resetting to FIRST before the hide means a later loadBannerAd call begins a
                // fresh cycle.
                AdManager.bannerStage = AdManager.Stage.FIRST;
                if (placeholderView != null) {
                    // Moves the placeholder up by its own current height while fading it to alpha
                    // 0 over 1000 ms; for example, a 50 px tall view ends at translationY -50.
                    placeholderView.animate()
                            .translationY(-placeholderView.getHeight())
                            .alpha(0)
                            .setDuration(1000)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // Setting GONE after the animation ends stops the faded view
                                    // from still taking layout space.
                                    placeholderView.setVisibility(View.GONE);
                                }
                            });
                }
                break;
            }
        }
    }

    @Override
    public void onAdLoaded() {
        String message = "GOOGLE_BANNER_AD - Loaded and show ad id : "+adId+"id number : "+AdManager.bannerStage.name();
        // removeAllViews also detaches adView if it is already a child here, because addView
        // throws IllegalStateException for a view that still has a parent.
        container.removeAllViews();
        container.setVisibility(View.VISIBLE);
        if (placeholderView!=null) {
            placeholderView.setVisibility(View.GONE);
        }
        container.addView(adView);
    }
}
