package com.melvinex.videosongstatus;

import android.app.Application;

/**
 * Keeps the running application so code without a context, such as TransparentProgressDialog, can
 * reach one.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
