package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdError.
 */
public class AdError {
    private final int code;
    private final String message;

    /**
     * The domain is dropped, unlike Google's AdError, which keeps it for getDomain.
     */
    public AdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
