// Stand-in for the ad service's banner view (not the real ad SDK): with no ad network here, every
// load reports NO_FILL to the listener. As the real service does, it reports later on the UI
// thread, to the listener set by then.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private AdListener listener;
    public final String adUnitId;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onFailedToReceiveAd(AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    /** Destroys the banner. */
    public void destroy() {
        listener = null;
    }
}
