/*
 * Stand-in for the ads SDK's banner size (no ads SDK or ad server here): the empty banner has no
 * size to keep.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * Ignores width, from which the SDK computes a banner size.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
