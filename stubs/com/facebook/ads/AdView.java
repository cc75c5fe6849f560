package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Stand-in for the Facebook Audience Network SDK (an ad service): it never fills and uses no network. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * Never calls the listener, unlike the SDK, which reports onAdLoaded or onError.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
