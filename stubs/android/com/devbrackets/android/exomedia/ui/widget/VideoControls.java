/*
 * Stand-in for ExoMedia (com.devbrackets.android.exomedia), a video player that is not rebuilt here:
 * it lets the app's code run and hands playback on to android.widget.VideoView.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The player's control bar: its one button asks for fullscreen.
 */
public class VideoControls extends LinearLayout {

    final Button fullscreenButton;

    public VideoControls(Context context) {
        super(context);
        fullscreenButton = new Button(context);
        fullscreenButton.setText("Fullscreen");
        addView(fullscreenButton);
    }

    public void setOnScreenChangeClickListener(View.OnClickListener listener) {
        fullscreenButton.setOnClickListener(listener);
    }
}
