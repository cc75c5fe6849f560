package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in for the Google Mobile Ads SDK (an ad service): it never fills and uses no network. */
public class MobileAds {
    /**
     * Never calls the listener, unlike the SDK, which reports completion through it.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
