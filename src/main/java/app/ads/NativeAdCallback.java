/*
 * Listener that loadNativeAdIntoList registers for one list slot. It keeps the slot's list, index,
 * views and cancel handle as they were when the load began. When the ad arrives it hands them,
 * with the ad, to AdManager.insertNativeAdIntoList, which stores the ad in the slot and shows it.
 * The fields are final, so each load needs its own instance.
 */
package app.ads;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public final class NativeAdCallback implements NativeAd.OnNativeAdLoadedListener {
    private final AdManager.LoadCancelHandle cancelHandle;
    private final String adUnitId;
    private final List ads;
    private final int index;
    private final NativeAdView adView;
    private final LinearLayout container;
    private final View placeholder;

    public NativeAdCallback(AdManager.LoadCancelHandle cancelHandle, String adUnitId, List ads, int index, NativeAdView adView, LinearLayout container, View placeholder) {
        this.cancelHandle = cancelHandle;
        this.adUnitId = adUnitId;
        this.ads = ads;
        this.index = index;
        this.adView = adView;
        this.container = container;
        this.placeholder = placeholder;
    }

    @Override
    public final void onNativeAdLoaded(NativeAd nativeAd) {
        AdManager.insertNativeAdIntoList(this.cancelHandle, this.adUnitId, this.ads, this.index, this.adView, this.container, this.placeholder, nativeAd);
    }
}
