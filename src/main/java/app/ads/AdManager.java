/*
 * Loads and shows banner, native and interstitial ads through the Google Mobile Ads SDK, keeping
 * all state in static fields shared by every caller. Each loader picks one of three ad unit ids by
 * its Stage field. On a failed native or interstitial load the failure listener advances the stage
 * and calls the loader again, so ids are tried first, second, third. After the third fails the
 * stage returns to FIRST and any placeholder fades out. Native ads are bound to views by
 * populateNativeAdView, and an interstitial must be loaded by loadInterstitialAd before
 * showInterstitialAd or showInterstitial can display it.
 */
package app.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.AdLoadCancelHandle;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class AdManager {

    /**
     * Holds the last loaded interstitial. It is set in onAdLoaded, cleared on a load failure and
     * cleared by InterstitialCallback on dismissal; the show methods display it only when it is
     * non-null.
     */
    public static InterstitialAd interstitialAd = null;
    /**
     * Guards against overlapping interstitial loads. It is cleared before a load starts and left
     * false after a success, so no new load begins until the ad is shown; a show, a failed load or
     * a missing id sets it back to true.
     */
    public static boolean canLoadInterstitial = true;
    /**
     * Each loader reads its own stage to choose the next id. Every call of that loader shares it,
     * so loads running at the same time advance the same stage.
     */
    public static Stage nativeStage = Stage.FIRST;
    public static Stage recyclerStage = Stage.FIRST;
    public static Stage interstitialStage = Stage.FIRST;
    public static Stage bannerStage = Stage.FIRST;
    /**
     * Each show call overwrites the callback it uses, so a later report goes to whichever callback
     * was stored last.
     */
    public static IndexCallback indexCallback;
    public static DismissCallback dismissCallback;
    /**
     * Cooldown passed to CooldownTimer after an interstitial loads. The default is 10000 ms, and
     * loadInterstitialAd replaces it whenever it is given a seconds string.
     */
    public static long refreshIntervalMs = 10000L;

    /**
     * An interstitial is shown only while one of these is true. loadInterstitialAd sets
     * autoRefresh when no seconds string is given, and every show attempt clears it.
     * pendingRefresh is cleared when an ad loads with autoRefresh off, and it is set by a show
     * call made while autoRefresh is on.
     */
    public static boolean pendingRefresh = false, autoRefresh = false;
    /**
     * The loaders and show methods compare their networkName argument with this value. On a
     * mismatch, an empty name or a null name they only hide the placeholder or fire the callback.
     */
    public static String networkName = "Google";

    /**
     * Binds a loaded native ad to an inflated layout: it registers the asset views by resource id,
     * fills those the layout has, and calls setNativeAd last. Every asset is optional except the
     * headline; a layout without a headline view gets only the body text and is never given the
     * ad.
     */
    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView view) {
        view.setHeadlineView(view.findViewById(ResourceIds.appinstall_headline));
        view.setCallToActionView(view.findViewById(ResourceIds.appinstall_call_to_action));
        view.setIconView(view.findViewById(ResourceIds.appinstall_app_icon));
        view.setStarRatingView(view.findViewById(ResourceIds.appinstall_stars));
        view.setStoreView(view.findViewById(ResourceIds.appinstall_store));

        TextView headlineView = (TextView) view.getHeadlineView();
        view.setBodyView(view.getBodyView());

        ImageView imageView = view.findViewById(ResourceIds.imggoogle);
        TextView textAdBodyView = view.findViewById(ResourceIds.txtadbody);

        if (textAdBodyView != null) {
            textAdBodyView.setText(nativeAd.getBody());
        }

        if (headlineView == null) {
            return;
        }

        headlineView.setText(nativeAd.getHeadline());
        TextView callToActionView = (TextView) view.getCallToActionView();
        if (callToActionView != null) {
            callToActionView.setText(nativeAd.getCallToAction());
        }

        // A failure while casting or drawing the icon hides the icon view instead of aborting the
        // bind.
        try {
            if (view.getIconView() != null && nativeAd.getIcon() != null) {
                ((ImageView) view.getIconView())
                        .setImageDrawable(nativeAd.getIcon().getDrawable());
            }
        } catch (Exception e) {
            if (view.getIconView() != null) {
                view.getIconView().setVisibility(View.GONE);
            }
        }

        MediaView mediaView = view.findViewById(ResourceIds.appinstall_media);
        // The media view is registered only when the ad has media content, so ads without media
        // leave that slot empty.
        if (mediaView != null && nativeAd.getMediaContent() != null) {
            mediaView.setMediaContent(nativeAd.getMediaContent());
            view.setMediaView(mediaView);
        }

        TextView store = (TextView) view.getStoreView();
        // The store label and the image view are toggled together, and only when both exist; an ad
        // with no store hides both of them.
        if (store != null && imageView != null) {
            if (nativeAd.getStore() == null) {
                store.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
            } else {
                store.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                store.setText(nativeAd.getStore());
            }
        }
        view.setNativeAd(nativeAd);
    }

    /**
     * This is the success path for loadNativeAdIntoList, reached through NativeAdCallback. Storing
     * the ad at ads[index] lets a later loadNativeAdIntoList for the same slot show it again
     * without a request.
     */
    public static void insertNativeAdIntoList(LoadCancelHandle cancelHandle, String adUnitId, List ads, int index, NativeAdView adView, LinearLayout container, View placeholder, NativeAd nativeAd) {
        if (cancelHandle != null) {
            Log.e("ghfser", "onAdFailedToLoad: ++");
        }
        new StringBuilder("GOOGLE_NATIVE_AD_WITH_CALLBACK - Loaded and show in recyclerview ad id : ").append(adUnitId).append("id number : ").append(recyclerStage.name()).toString();
        // The slot may be gone by the time the ad arrives. For example, with two entries and index
        // 2 the ad is not shown and the placeholder fades out instead.
        if (ads.size() > 0 && ads.size() > index) {
            ads.remove(index);
            ads.add(index, nativeAd);
            populateNativeAdView(nativeAd, adView);
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
            container.addView(adView);
            // Reset so that the next list load starts again from the first id.
            recyclerStage = Stage.FIRST;
        } else if (placeholder != null) {
            placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new FadeOutListener(placeholder));
        }
    }

    /**
     * Picks the ad unit id by bannerStage. A wrong network, a null activity or container, or a
     * missing size fades the placeholder and loads nothing.
     */
    public static void loadBannerAd(Activity activity, LinearLayout container, View placeholder, String firstId, String secondId, String thirdId, String networkName, AdSize adSize) {
        if (activity == null || container == null || networkName == null || networkName.equals("")
                || !networkName.equals(AdManager.networkName) || adSize == null) {
            if (placeholder != null) {
                placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new FadeOutListener(placeholder));
            }
            return;
        }
        String adUnitId;
        switch (bannerStage) {
            case FIRST:
                // A null id is tried as an empty string; no stage is skipped for it.
                adUnitId = firstId != null ? firstId : "";
                break;
            case SECOND:
                adUnitId = secondId != null ? secondId : "";
                break;
            default:
                adUnitId = thirdId != null ? thirdId : "";
                break;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        AdRequest.Builder builder = new AdRequest.Builder();
        adView.loadAd(builder.build());
        adView.setAdListener(new BannerAdListener(adUnitId, container, placeholder, adView, activity, firstId, secondId, thirdId, networkName, adSize));
    }

    /**
     * Loads one native ad and, on success, replaces the contents of container with it. The guards
     * match loadBannerAd, nativeStage picks the id, and the failure listener advances the stage
     * and calls this method again with the same arguments. The layout must inflate to a
     * NativeAdView, or the cast throws and the catch cancels the handle and fades the placeholder.
     */
    public static void loadNativeAdWithCallback(Activity activity, LinearLayout container, View placeholder, String firstId, String secondId, String thirdId, String networkName, int layout , LoadCancelHandle cancelHandle ) {
        if (activity == null || container == null || networkName == null || networkName.equals("")
                || !networkName.equals(AdManager.networkName)) {
            if (placeholder != null) {
                // The fade slides the placeholder up by its own height and fades it out over one
                // second, then sets it to GONE so it no longer takes space.
                placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        placeholder.setVisibility(View.GONE);
                    }
                });
            }
            return;
        }
        try {
            String adUnitId;
            switch (nativeStage) {
                case FIRST:
                    adUnitId = firstId != null ? firstId : "";
                    break;
                case SECOND:
                    adUnitId = secondId != null ? secondId : "";
                    break;
                default:
                    adUnitId = thirdId != null ? thirdId : "";
                    break;
            }

            // The view is inflated with no parent and is attached to container only once an ad
            // arrives.
            NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(layout, null);
            AdLoader.Builder loaderBuilder = new AdLoader.Builder(activity, adUnitId);

            String uid = adUnitId;

            loaderBuilder.forNativeAd(nativeAd -> {
                    if (cancelHandle != null) {
                        Log.e("ghfser", "onAdFailedToLoad: ++");
                    }
                    new StringBuilder("GOOGLE_NATIVE_AD_WITH_CALLBACK - Loaded and show ad id : ").append(uid).append(" id number : ").append(nativeStage.name()).toString();
                    populateNativeAdView(nativeAd, nativeAdView);
                    container.removeAllViews();
                    container.setVisibility(View.VISIBLE);
                    if (placeholder != null) {
                        placeholder.setVisibility(View.GONE);
                    }
                    container.addView(nativeAdView);
                    // Reset on success so that the next call starts at the first id.
                    nativeStage = Stage.FIRST;
            });
            // On failure, retry with the next ad unit id until all three have been tried
            AdListener failureListener = new AdListener() {
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (cancelHandle != null) {
                        // The handle is cancelled on every failed attempt, including attempts that
                        // are followed by a retry.
                        cancelHandle.cancel();
                    }
                    new StringBuilder("GOOGLE_NATIVE_AD_WITH_CALLBACK - Failed to load ").append(loadAdError).append(" ad id : ").append(uid).append(" id number : ").append(nativeStage.name()).toString();
                    // With all three ids failing: FIRST fails and moves to SECOND, which reloads
                    // with secondId; SECOND fails and moves to THIRD, which reloads with thirdId;
                    // THIRD fails, returns to FIRST and fades the placeholder. So one call makes
                    // at most three requests.
                    switch (nativeStage) {
                        case FIRST:
                            nativeStage = Stage.SECOND;
                            loadNativeAdWithCallback(activity, container, placeholder, firstId, secondId, thirdId, networkName, layout, cancelHandle);
                            return;
                        case SECOND:
                            nativeStage = Stage.THIRD;
                            loadNativeAdWithCallback(activity, container, placeholder, firstId, secondId, thirdId, networkName, layout, cancelHandle);
                            return;
                        case THIRD:
                            nativeStage = Stage.FIRST;
                            if (placeholder != null) {
                                placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        placeholder.setVisibility(View.GONE);
                                    }
                                });
                            }
                            return;
                        default:
                    }
                }
            };
            loaderBuilder.withAdListener(failureListener);
            AdLoader adLoader = loaderBuilder.build();
            // The request runs asynchronously, and its result arrives at the forNativeAd lambda or
            // at failureListener.
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.getMessage();
            // Any exception while setting up or starting the request cancels the handle and fades
            // the placeholder, and the stage is left as it was.
            if (cancelHandle != null) {
                cancelHandle.cancel();
            }
            if (placeholder != null) {
                placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {

                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        placeholder.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Loads a native ad for the single list slot ads[index] and shows it in container. The slot's
     * current value picks the path, and anything other than null or a NativeAd starts a load that
     * rotates through recyclerStage. A null list or an index past the end returns without touching
     * the placeholder.
     */
    public static void loadNativeAdIntoList(Activity activity, LinearLayout container, View placeholder, String firstId,
                                            String secondId, String thirdId, String networkName, int layoutRes, List<Object> ads,
                                            int index, LoadCancelHandle cancelHandle) {
        if (activity == null || container == null || networkName == null || networkName.equals("")
                || !networkName.equals(AdManager.networkName)) {
            if (placeholder != null) {
                placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {

                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        placeholder.setVisibility(View.GONE);
                    }
                });
            }
            return;
        }
        // A null entry marks a slot whose ad failed for good; an existing ad is shown again
        if (ads != null && ads.size() > 0 && ads.size() > index) {
            if (ads.get(index) == null) {
                if (placeholder != null) {
                    placeholder.setVisibility(View.GONE);
                }
                return;
            } else if (ads.get(index) instanceof NativeAd) {
                container.removeAllViews();
                // A fresh view is inflated on each bind, and the cached ad is bound to it without
                // a new request.
                NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(layoutRes, null);
                populateNativeAdView((NativeAd) ads.get(index), nativeAdView);
                container.setVisibility(View.VISIBLE);
                container.addView(nativeAdView);
                return;
            } else if (placeholder != null) {
                // Any other entry is a slot still waiting for an ad, and the placeholder stays
                // visible while the load below runs. For example, with ads = [row, marker, row]
                // and index 1, the marker starts a load from the current stage's id.
                placeholder.setVisibility(View.VISIBLE);
            }
        } else {
            return;
        }
        try {
            String adUnitId;
            switch (recyclerStage) {
                case FIRST:
                    adUnitId = firstId != null ? firstId : "";
                    break;
                case SECOND:
                    adUnitId = secondId != null ? secondId : "";
                    break;
                default:
                    adUnitId = thirdId != null ? thirdId : "";
                    break;
            }
            NativeAdView nativeAdView = (NativeAdView) activity.getLayoutInflater().inflate(layoutRes , null);
            AdLoader.Builder loaderBuilder = new AdLoader.Builder(activity, adUnitId);
            String uid = adUnitId;
            // When the ad arrives, NativeAdCallback passes it to insertNativeAdIntoList, which
            // stores it in the slot and shows it.
            NativeAdCallback nativeAdCallback = new NativeAdCallback(cancelHandle, adUnitId, ads, index, nativeAdView, container, placeholder);
            loaderBuilder.forNativeAd(nativeAdCallback);

            // On failure, retry with the next ad unit id; after the last one the slot is set to null
            AdListener failureListener = new AdListener() {


                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    if (cancelHandle != null) {
                        cancelHandle.cancel();
                    }
                    new StringBuilder("GOOGLE_NATIVE_AD_WITH_CALLBACK - Failed to load in recyclerview").append(loadAdError).append(" ad id : ").append(uid).append("id number : ").append(recyclerStage.name()).toString();
                    switch (recyclerStage) {
                        case FIRST:
                            recyclerStage = Stage.SECOND;
                            loadNativeAdIntoList(activity, container, placeholder, firstId, secondId, thirdId, networkName, layoutRes, ads, index, cancelHandle);
                            return;
                        case SECOND:
                            recyclerStage = Stage.THIRD;
                            loadNativeAdIntoList(activity, container, placeholder, firstId, secondId, thirdId, networkName, layoutRes, ads, index, cancelHandle);
                            return;
                        case THIRD:
                            recyclerStage = Stage.FIRST;
                            // Storing null makes later binds of this slot hide the placeholder
                            // instead of requesting again.
                            if (ads.size() > 0 && ads.size() > index) {
                                ads.remove(index);
                                ads.add(index, null);
                            }
                            if (placeholder != null) {
                                placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {

                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        placeholder.setVisibility(View.GONE);
                                    }
                                });
                            }
                            return;
                        default:
                    }
                }
            };
            loaderBuilder.withAdListener(failureListener);
            AdLoader adLoader = loaderBuilder.build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.getMessage();
            // A setup error cancels the handle and fades the placeholder without advancing
            // recyclerStage.
            if (cancelHandle != null) {
                cancelHandle.cancel();
            }
            if (placeholder != null) {
                placeholder.animate().translationY(-placeholder.getHeight()).alpha(0.0f).setDuration(1000L).setListener(new AnimatorListenerAdapter() {

                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        placeholder.setVisibility(View.GONE);
                    }
                });
            }
        }
    }


    /**
     * Loads one interstitial into interstitialAd, trying the ids in interstitialStage order. A
     * non-empty secondsStr must parse as an int, or parseInt throws. It sets the cooldown: for
     * example, "30" gives 30 * 1000L = 30000 ms, computed as a long so large values do not
     * overflow int.
     */
    public static void loadInterstitialAd(Activity activity, String firstId, String secondId, String thirdId, String secondsStr) {
        if (activity == null) {
            return;
        }
        if (secondsStr != null && !secondsStr.equals("")) {
            refreshIntervalMs = Integer.parseInt(secondsStr) * 1000L;
        } else {
            autoRefresh = true;
        }
        // The interval and autoRefresh above are updated even when this guard skips the load.
        if (!canLoadInterstitial) {
            return;
        }
        canLoadInterstitial = false;
        String adUnitId;
        switch (interstitialStage) {
            case FIRST:
            default:
                // Unlike the native loaders, null ids are not replaced here; the empty-id check
                // below handles them.
                adUnitId = firstId;
                break;
            case SECOND:
                adUnitId = secondId;
                break;
            case THIRD:
                adUnitId = thirdId;
                break;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest googleRequest = builder.build();
        // No id at this stage ends the rotation as a failed THIRD does, so a later call loads again.
        if (adUnitId == null || adUnitId.equals("")) {
            interstitialStage = Stage.FIRST;
            canLoadInterstitial = true;
            return;
        }

        String uid = adUnitId;
        InterstitialAd.load(activity, adUnitId, googleRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loadedAd) {
                super.onAdLoaded(loadedAd);
                new StringBuilder("GOOGLE_INTERSTITIAL_AD - Loaded  ad id : ").append(uid).append(" id number : ").append(interstitialStage.name()).toString();
                // The stage is not reset on success, so the next load begins with the id that just
                // succeeded.
                canLoadInterstitial = false;
                interstitialAd = loadedAd;
                // With autoRefresh off, showing is held back by clearing pendingRefresh, and a
                // CooldownTimer is started for refreshIntervalMs with a 1000 ms step.
                if (!autoRefresh) {
                    pendingRefresh = false;
                    new CooldownTimer(refreshIntervalMs, 1000L).start();
                }
                // This callback is kept when the ad is shown by showInterstitial, but
                // showInterstitialAd replaces it.
                interstitialAd.setFullScreenContentCallback(new InterstitialCallback(uid));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                new StringBuilder("GOOGLE_INTERSTITIAL_AD - Failed to load ").append(loadAdError).append(" ad id : ").append(uid).append(" id number : ").append(interstitialStage.name()).toString();
                interstitialAd = null;
                // Reset so that the retry below passes the load guard.
                canLoadInterstitial = true;
                // Each retry calls loadInterstitialAd again with the same arguments, so secondsStr
                // is applied again on every attempt. After THIRD fails the stage returns to FIRST
                // and no ad is held.
                switch (interstitialStage) {
                    case FIRST:
                        interstitialStage = Stage.SECOND;
                        loadInterstitialAd(activity, firstId, secondId, thirdId, secondsStr);
                        return;
                    case SECOND:
                        interstitialStage = Stage.THIRD;
                        loadInterstitialAd(activity, firstId, secondId, thirdId, secondsStr);
                        return;
                    case THIRD:
                        interstitialStage = Stage.FIRST;
                        return;
                    default:
                        return;
                }
            }
        });
    }


    /**
     * Fires the stored DismissCallback if one is set. It is used by InterstitialCallback and by
     * showInterstitial when nothing is shown.
     */
    public static void notifyDismiss() {
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Fires the stored IndexCallback with index if one is set.
     */
    public static void notifyIndex(int index) {
        if (indexCallback != null) {
            indexCallback.onIndex(index);
        }
    }

    /**
     * Shows the loaded interstitial when the flags allow it; otherwise it calls callback at once
     * with index. Its own content callback replaces the one set at load, so a dismissal or a
     * failed show reports index through notifyIndex, and a successful show sets
     * canLoadInterstitial to true.
     */
    public static void showInterstitialAd(Activity activity, String networkName, int index, IndexCallback callback) {
        indexCallback = callback;
        if (activity == null || networkName == null || networkName.equals("")
                || !networkName.equals(AdManager.networkName)) {
            notifyIndex(index);
        } else {
            // With autoRefresh on, pendingRefresh is set as well. Because autoRefresh is cleared
            // below, a later call can still show a loaded ad through pendingRefresh.
            if ((autoRefresh && interstitialAd != null)
                    || (pendingRefresh && interstitialAd != null)) {
                if (autoRefresh) {
                    pendingRefresh = true;
                }
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        new StringBuilder("onAdDismissedFullScreenContent: isReadyToRefreshAd +++ ").append(pendingRefresh).toString();
                        notifyIndex(index);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(final AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        notifyIndex(index);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        new StringBuilder("GOOGLE_INTERSTITIAL_AD - show  ad id number : ").append(interstitialStage.name()).toString();
                        canLoadInterstitial = true;
                    }
                });
                interstitialAd.show(activity);
            } else {
                notifyIndex(index);
            }
            // Cleared after every attempt on a matching network, whether or not an ad was shown.
            autoRefresh = false;
        }
    }

    /**
     * Follows the same rules as showInterstitialAd but keeps the InterstitialCallback installed at
     * load. On dismissal that callback clears interstitialAd and reports to callback through
     * notifyDismiss.
     */
    public static void showInterstitial(Activity activity, String networkName, DismissCallback callback) {
        dismissCallback = callback;
        if (activity == null || networkName == null || networkName.equals("")
                || !networkName.equals(AdManager.networkName)) {
            notifyDismiss();
        } else {
            if ((autoRefresh && interstitialAd != null)
                    || (pendingRefresh && interstitialAd != null)) {
                if (autoRefresh) {
                    pendingRefresh = true;
                }
                interstitialAd.show(activity);
            } else {
                notifyDismiss();
            }
            autoRefresh = false;
        }
    }

    public interface IndexCallback {
        void onIndex(int index);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * A stage of FIRST uses the first id, SECOND the second and THIRD the third.
     */
    public enum Stage {
        FIRST,
        SECOND,
        THIRD
    }

    /**
     * The native loaders cancel this handle on each failed attempt and on setup errors.
     */
    public interface LoadCancelHandle extends AdLoadCancelHandle {
    }
}
