package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (an ad service): it never fills and uses no network. */
public interface InitializationStatus {
}
