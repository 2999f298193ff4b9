// Stand-in for Google Mobile Ads SDK 20.x (not served here): what InterstitialAd and AppOpenAd
// share. show() reports shown, impression, then dismissed on the main looper; a second show of
// the same ad fails with code 1 (ad reused), as the SDK's does.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class FullScreenAd {

    private FullScreenContentCallback callback;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        boolean reused = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback cb = callback;
            if (cb == null) {
                return;
            }
            if (reused) {
                cb.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", TestAds.DOMAIN));
                return;
            }
            // Nothing is displayed; dismissal follows at once, with no user action as in the SDK.
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
            cb.onAdDismissedFullScreenContent();
        });
    }
}
