// Stand-in for Facebook Audience Network (stubs/), not the real library.
package com.facebook.ads;

/** Stand-in for Facebook Audience Network (stubs/): why a load failed. */
public class AdError {
    /** The error code of a load whose placement id is missing or malformed. */
    public static final int INTERNAL_ERROR_CODE = 2001;

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
