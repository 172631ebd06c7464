// Stand-in for the Start.io ad SDK, which no registry here serves: see StartAppAd.
package com.startapp.sdk.adsbase;

import android.content.Context;

public class StartAppSDK {
    /** The app id the SDK was initialised with; null until init. */
    public static String appId;

    /**
     * Only records appId; context and returnAds are ignored.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
