package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (an ad service): it never fills and uses no network. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
