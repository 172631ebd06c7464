// Stand-in for the Start.io ad SDK, which no registry here serves: see StartAppAd.
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {
    void onVideoCompleted();
}
