package com.facebook.ads;

/** Stand-in for the Facebook Audience Network SDK (an ad service): it never fills and uses no network. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
