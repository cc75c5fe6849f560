package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (an ad service): it never fills and uses no network. */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
