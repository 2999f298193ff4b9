// Stand-in for Google Mobile Ads SDK 20.x (not served here): an ad request; it carries nothing
// because the stand-in serves the same test ad to every request.
package com.google.android.gms.ads;

public class AdRequest {

    AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
