// Stand-in for Google Mobile Ads SDK 20.x (not served here): the error passed to
// onAdFailedToLoad (code 3 = no fill).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
