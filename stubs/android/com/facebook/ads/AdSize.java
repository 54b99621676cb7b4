/*
 * Stand-in for Facebook's Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt
 * here: it lets the app's code run and never has an ad loaded.
 */
package com.facebook.ads;

public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize();
}
