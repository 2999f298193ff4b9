// Stand-in for Google Mobile Ads SDK 20.x (not served here): nothing to start, since every ad
// comes from the stand-in itself.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }
}
