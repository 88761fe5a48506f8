/*
 * Stand-in for the ads SDK's initialisation status (no ads SDK or ad server here).
 */
package com.google.android.gms.ads.initialization;

/**
 * Has no methods, unlike the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
