/*
 * Stand-in for the ads SDK's initialisation callback (no ads SDK or ad server here).
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
