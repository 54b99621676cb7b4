/*
 * Shows a modal loading dialog with no title, centered horizontally, whose only content is an
 * image. One constructor shows a given drawable resource and cannot be cancelled. The other plays
 * the loading GIF through Glide in a fixed square and takes its cancelability from the caller.
 * Both set the window gravity before adding content.
 */
package com.melvinex.videosongstatus.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.melvinex.videosongstatus.MyApplication;
import com.melvinex.videosongstatus.R;

public class TransparentProgressDialog extends Dialog {

    ImageView iv;

    public TransparentProgressDialog(Context context, int resourceIdOfImage) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(false);
        // With no cancel listener, a cancel only dismisses the dialog and runs no extra code.
        setOnCancelListener(null);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The same params serve both the image and the outer layout: full width, height wrapped to
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv = new ImageView(context);
        iv.setImageResource(resourceIdOfImage);
        layout.addView(iv, params);
        addContentView(layout, params);
    }

    public TransparentProgressDialog(Context context, boolean isCancelable) {
        // The null check must happen inside the super call, since no statement can run before it.
        super(context != null ? context : MyApplication.getInstance().getApplicationContext(), R.style.TransparentProgressDialog);

        // A null context falls back to the application context, for the dialog above and for the
        // views and Glide here.
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();

        wmlp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(isCancelable);
        setOnCancelListener(null);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Both sides use the _100sdp dimension, giving a square box; the same size is also applied
        // to the outer layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen._100sdp),
                context.getResources().getDimensionPixelSize(R.dimen._100sdp));

        ImageView imageView = new ImageView(context);
        // Glide decodes the raw loading resource as an animated GIF; when the application context
        // was substituted, the load is tied to the application's lifecycle instead of an
        // activity's.
        Glide.with(context).asGif().load(R.raw.loading).into(imageView);

        layout.addView(imageView, params);
        addContentView(layout, params);
    }

    /**
     * Passes straight to Dialog.show with no added behavior.
     */
    @Override
    public void show() {
        super.show();
    }
}
