/*
 * Static helpers that place a banner or native ad into a caller's LinearLayout, in a 100dp or 50dp
 * size, using either the Facebook AdView or Google-side ad classes. Each method starts a request
 * with the given unit key and returns at once; the container is filled later from a load callback.
 * When a listener reports a load failure, the method passes the same Activity and container to
 * GetCustomAd.getAd_100dp or getAd_50dp, matching its size, so that fallback fills the slot
 * instead.
 */
package com.zallevik.photo.video.storymaker.ads;

import android.app.Activity;
import android.os.RemoteException;
import android.view.View;
import android.widget.LinearLayout;

import c.g.b.b.a.c_2;
import c.g.b.b.a.d_2;
import c.g.b.b.a.e_2;
import c.g.b.b.a.f_2;
import c.g.b.b.a.g_2;
import c.g.b.b.a.t.j;
import c.g.b.b.e.o.o;
import c.g.b.b.h.a.db;
import c.g.b.b.h.a.e5;
import c.g.b.b.h.a.hj2;
import c.g.b.b.h.a.k2;
import c.g.b.b.h.a.lk2;
import c.g.b.b.h.a.wk2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zallevik.photo.video.storymaker.R;

public class Banner_Ad {

    /**
     * Inflates the 100dp native layout first, then registers three items on the loader in turn:
     * the loaded-ad callback, the failure listener, and what the log text calls native ad options.
     * Only after that does it build the loader and issue the request, so the callbacks are in
     * place before any result can arrive.
     */
    public static void load_google_100dp(final Activity activity, final LinearLayout linearLayout_ad, String key_google) {
        final UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.admob_custom_ad_app_install_100dp, null);
        o.a((Object) activity, (Object) "context cannot be null");
        wk2 nativeAdLoader = lk2.j.b.a(activity, key_google, new db());
        j.a_2 acquiredUnifiedNativeAdLoadedListener = new j.a_2() {
            @Override
            public void onUnifiedNativeAdLoaded(j unifiedNativeAd) {
                ADLoad.fillData_for_large_size(unifiedNativeAd, unifiedNativeAdView);
                if (linearLayout_ad != null) {
                    linearLayout_ad.removeAllViews();
                }
                linearLayout_ad.addView(unifiedNativeAdView);
            }
        };
        // Each registration is wrapped because the loader calls can throw RemoteException. A
        // failure is only logged, and the remaining steps still run.
        try {
            if (false) {
                throw null;
            }
            nativeAdLoader.a(new e5(acquiredUnifiedNativeAdLoadedListener));
        } catch (RemoteException e) {
            o.d("Failed to add google native ad listener", e);
        }
        c_2 acquiredAdListener = new c_2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                GetCustomAd.getAd_100dp(activity, linearLayout_ad);
                System.out.println(errorCode);
            }
        };
        try {
            if (false) {
                throw null;
            }
            nativeAdLoader.a(new hj2(acquiredAdListener));
        } catch (RemoteException e) {
            o.d("Failed to set AdListener.", e);
        }
        c.g.b.b.a.t.c_2 build = new c.g.b.b.a.t.c_2.a_2().a();
        try {
            if (false) {
                throw null;
            }
            nativeAdLoader.a(new k2(build));
        } catch (RemoteException e2) {
            o.d("Failed to specify native ad options", e2);
        }
        d_2 adLoader;
        try {
            if (false) {
                throw null;
            }
            adLoader = new d_2(activity, nativeAdLoader.z0());
        } catch (RemoteException e3) {
            o.c("Failed to build AdLoader.", e3);
            adLoader = null;
        }
        adLoader.a(new e_2.a_2().a());
    }

    public static void load_fb_banner_100dp(final Activity activity, final LinearLayout linear_ad_unit, String key_fb) {
        // Unlike the Google methods, the Facebook view is added to the container before loading,
        // so the slot holds it while the request is pending. The container is not cleared first,
        // so existing children stay. BANNER_HEIGHT_90 serves the 100dp slot.
        AdView adView = new AdView(activity, key_fb, AdSize.BANNER_HEIGHT_90);
        linear_ad_unit.addView(adView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                GetCustomAd.getAd_100dp(activity, linear_ad_unit);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        // The listener goes in through the load config builder, so it is attached at load time
        // rather than afterwards.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * Same flow as load_fb_banner_100dp, but with BANNER_HEIGHT_50 and the 50dp fallback. A
     * successful load prints the ad object to standard output.
     */
    public static void load_fb_banner_50dp(final Activity activity, final LinearLayout linear_ad_unit, String key_fb) {
        AdView fb_banner = new AdView(activity, key_fb, AdSize.BANNER_HEIGHT_50);
        linear_ad_unit.addView(fb_banner);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                GetCustomAd.getAd_50dp(activity,linear_ad_unit);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                System.out.println(ad);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        fb_banner.loadAd(fb_banner.buildLoadAdConfig().withAdListener(adListener).build());
    }

    /**
     * The view is created, sized, keyed and asked to load before its listener is set. It joins the
     * container only in onAdLoaded, which also clears old children and makes the container
     * visible, so a previously hidden slot is shown.
     */
    public static void load_google_banner_100dp(final Activity activity, final LinearLayout linear_ad_unit, String key_google) {
        final g_2 adView;
        adView = new g_2(activity);
        adView.setAdSize(f_2.i);
        adView.setAdUnitId(key_google);
        adView.a(new e_2.a_2().a());
        adView.setAdListener(new c_2() {
                                 @Override
                                 public void onAdLoaded() {
                                     linear_ad_unit.removeAllViews();
                                     linear_ad_unit.setVisibility(View.VISIBLE);
                                     linear_ad_unit.addView(adView);
                                 }

                                 @Override
                                 public void onAdFailedToLoad(int i) {
                                     GetCustomAd.getAd_100dp(activity, linear_ad_unit);
                                     // The fallback runs before the superclass failure handler.
                                     super.onAdFailedToLoad(i);
                                 }
                             }
        );
    }

    /**
     * Same as load_google_banner_100dp except for the size constant and the 50dp fallback.
     */
    public static void load_google_banner_50dp(final Activity activity, final LinearLayout linear_ad_unit, String key_google) {
        final g_2 adView = new g_2(activity);
        adView.setAdSize(f_2.g);
        adView.setAdUnitId(key_google);
        adView.a(new e_2.a_2().a());
        adView.setAdListener(new c_2() {
                                 @Override
                                 public void onAdLoaded() {
                                     linear_ad_unit.removeAllViews();
                                     linear_ad_unit.setVisibility(View.VISIBLE);
                                     linear_ad_unit.addView(adView);
                                 }

                                 @Override
                                 public void onAdFailedToLoad(int i) {
                                     GetCustomAd.getAd_50dp(activity, linear_ad_unit);
                                     super.onAdFailedToLoad(i);
                                 }
                             }
        );
    }
}
