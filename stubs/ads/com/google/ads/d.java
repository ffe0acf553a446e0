// Stand-in for the ad service's error codes (not the real ad SDK).
package com.google.ads;

public enum d {
    INTERNAL_ERROR, INVALID_REQUEST, NETWORK_ERROR, NO_FILL
}
