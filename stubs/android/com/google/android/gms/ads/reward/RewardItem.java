/*
 * Stand-in for Google's AdMob SDK (com.google.android.gms.ads), an ad service that is not rebuilt
 * here: it lets the app's code run and never has an ad loaded.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
