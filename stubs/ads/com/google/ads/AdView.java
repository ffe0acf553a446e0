// Stand-in for the ad service's banner view (not the real ad SDK): with no ad network here, every
// load reports NO_FILL to the listener.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private b listener;

    public AdView(Activity activity, e size, String adUnitId) {
        super(activity);
    }

    public void setAdListener(b adListener) {
        listener = adListener;
    }

    /** Loads an ad for the request. */
    public void a(c request) {
        if (listener != null) {
            listener.a(d.NO_FILL);
        }
    }

    /** Destroys the banner. */
    public void a() {
        listener = null;
    }
}
