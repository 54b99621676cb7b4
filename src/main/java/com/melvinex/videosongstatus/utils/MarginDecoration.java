/*
 * Gives every list row the same margin on each side, read once from the _4sdp dimension resource.
 */
package com.melvinex.videosongstatus.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvinex.videosongstatus.R;

/**
 * Puts the same margin on every side of each list row.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {

    private int margin;

    public MarginDecoration(Context context) {
        margin = context.getResources().getDimensionPixelSize(R.dimen._4sdp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Each of two neighbouring rows adds its own margin, so the gap between them is twice the
        // gap at the list's edge.
        outRect.set(margin, margin, margin, margin);
    }
}
