// Stand-in for the Kuaishou (KS) ad SDK, not the real one: only what lib_ks calls. Every answer is posted on the main looper.
package com.kwad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kwad.sdk.export.i.IAdRequestManager;

public class KsAdSDK {

    private static SdkConfig sConfig;
    private static final IAdRequestManager sAdManager = new IAdRequestManager();

    public static void init(Context context, SdkConfig config) {
        sConfig = config;
        Log.i("KsAdSDK", "init appId:" + config.appId + " appName:" + config.appName);
    }

    public static boolean hasInit() {
        return sConfig != null;
    }

    public static IAdRequestManager getAdManager() {
        return sAdManager;
    }

    /** answers come later on the main looper, never inside the call */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
