// Stand-in for the ad service's listener (not the real ad SDK): told why an ad failed to load.
package com.google.ads;

public interface AdListener {
    void onFailedToReceiveAd(AdRequest.ErrorCode errorCode);
}
