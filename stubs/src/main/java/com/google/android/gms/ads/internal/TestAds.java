// Stand-in for Google Mobile Ads SDK 20.x (not served here): the stand-in's own ad server. A load
// with a non-empty ad unit id fills with a plain test ad; a null or empty id gets no fill (code 3).
// Results arrive on the main looper, as the SDK's do.
package com.google.android.gms.ads.internal;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.NativeAd;

import java.util.function.Consumer;

public final class TestAds {

    public static final String DOMAIN = "com.google.android.gms.ads";
    public static final int ERROR_CODE_NO_FILL = 3;

    private TestAds() {
    }

    public static void load(String adUnitId, Runnable fill, Consumer<LoadAdError> fail) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                fail.accept(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", DOMAIN));
            } else {
                fill.run();
            }
        });
    }

    public static NativeAd nativeAd(String adUnitId) {
        Drawable mainImage = new ColorDrawable(0xFFDADCE0);
        MediaContent media = new MediaContent() {
            @Override
            public float getAspectRatio() {
                return 16f / 9f;
            }

            @Override
            public Drawable getMainImage() {
                return mainImage;
            }
        };
        return new NativeAd("Test ad", "Test ad for " + adUnitId + ".", "Install", "Google Play",
                new NativeAd.Image(new ColorDrawable(0xFF1A73E8)), media);
    }
}
