/*
 * Full-screen callback that AdManager attaches to each loaded interstitial, carrying the ad unit
 * id that loaded it. A dismissal clears AdManager.interstitialAd before firing the stored
 * DismissCallback, so the caller hears of it only after the ad has been dropped. A failed show
 * fires the same callback but keeps the ad, and a successful show sets canLoadInterstitial so the
 * next load can start.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialCallback extends FullScreenContentCallback {
    public final String adUnit;

    public InterstitialCallback(final String adUnit) {
        this.adUnit = adUnit;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        AdManager.interstitialAd = null;
        new StringBuilder("onAdDismissedFullScreenContent: Now GOOGLE_INTERSTITIAL_AD is ready to refresh +++ ").append(AdManager.pendingRefresh).toString();
        AdManager.notifyDismiss();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        AdManager.notifyDismiss();
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        new StringBuilder("GOOGLE_INTERSTITIAL_AD - show  ad id : ").append(this.adUnit).append(" id number : ").append(AdManager.interstitialStage.name()).toString();
        AdManager.canLoadInterstitial = true;
    }
}
