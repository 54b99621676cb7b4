/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt
 * here: it lets the app's code run and never has an ad loaded.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void destroy() {
    }
}
