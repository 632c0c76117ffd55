// Stand-in for Google Mobile Ads (stubs/), not the real library.
package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (stubs/): a request for an ad. */
public final class AdRequest {
    /** The error code of a load whose ad unit id is missing or malformed. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        /** Test devices get the same placeholder ads as any other device here. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
