/*
 * Stand-in for the ads SDK's ad request (no ads SDK or ad server here): with no ad server, the
 * request carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Ignores the ID, which the SDK's builder records.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
