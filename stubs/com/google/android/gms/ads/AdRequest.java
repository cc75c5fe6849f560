package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (an ad service): it never fills and uses no network. */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
