package com.facebook.ads;

import android.content.Context;

/** Stand-in for the Facebook Audience Network SDK (an ad service): it never fills and uses no network. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    /**
     * Never calls the listener, unlike the SDK, which reports onAdLoaded or onError.
     */
    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
