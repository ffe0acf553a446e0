// Stand-in for the ad service's request (not the real ad SDK): it carries nothing here.
package com.google.ads;

public class AdRequest {
    /** Why an ad failed to load. */
    public enum ErrorCode {
        INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
    }
}
