/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia), a video player that is not rebuilt here:
 * it lets the app's code run and hands playback on to android.widget.VideoView.
 */
package com.devbrackets.android.exomedia.core.video.scale;

public enum ScaleType {
    FIT_CENTER
}
