// Stand-in for Google Mobile Ads SDK 20.x (not served here): a banner view. A fill shows a plain
// "Test ad" box of the banner's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.internal.TestAds;

public class AdView extends FrameLayout {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null) {
            throw new IllegalStateException("The ad size must be set before loadAd is called.");
        }
        // A missing ad unit id gets a no-fill error here; the SDK throws IllegalStateException for
        // it, as it does for a missing size.
        TestAds.load(adUnitId, () -> {
            TextView text = new TextView(getContext());
            text.setText("Test ad");
            text.setGravity(Gravity.CENTER);
            text.setBackgroundColor(Color.LTGRAY);
            text.setTextColor(Color.DKGRAY);
            int width = adSize.getWidth() > 0 ? dp(adSize.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
            // AUTO_HEIGHT is always 50 dp here; the SDK picks it from the screen height.
            int height = dp(adSize.getHeight() > 0 ? adSize.getHeight() : 50);
            removeAllViews();
            addView(text, new LayoutParams(width, height, Gravity.CENTER_HORIZONTAL));
            if (adListener != null) {
                adListener.onAdLoaded();
                adListener.onAdImpression();
            }
        }, error -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
