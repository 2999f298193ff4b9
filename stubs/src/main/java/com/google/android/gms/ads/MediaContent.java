// Stand-in for Google Mobile Ads SDK 20.x (not served here): the main image of a native ad.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {

    float getAspectRatio();

    Drawable getMainImage();
}
