// Stand-in for the Start.io ad SDK, which no registry here serves. It serves a test ad without
// any network: a load is received on the main thread; showing it reports displayed, completes the
// video and reports hidden. Only a test's call to failNextLoad or failNextShow makes it fail.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;

public class StartAppAd {
    public enum AdMode { VIDEO }

    public static boolean splashEnabled = true;
    public static boolean autoInterstitialEnabled = true;
    private static String nextLoadError;
    private static String nextShowError;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private VideoListener videoListener;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
        splashEnabled = false;
    }

    public static void disableAutoInterstitial() {
        autoInterstitialEnabled = false;
    }

    /** For tests: the next load fails with this message. */
    public static void failNextLoad(String errorMessage) {
        nextLoadError = errorMessage;
    }

    /** For tests: the next show fails with this message. */
    public static void failNextShow(String errorMessage) {
        nextShowError = errorMessage;
    }

    /**
     * The mode argument is ignored here, unlike the real SDK, which loads the requested ad format.
     */
    public void loadAd(AdMode mode, AdEventListener listener) {
        Ad ad = new Ad(nextLoadError);
        nextLoadError = null;
        mainHandler.post(() -> {
            if (ad.getErrorMessage() == null) {
                ready = true;
                listener.onReceiveAd(ad);
            } else {
                listener.onFailedToReceiveAd(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void showAd(AdDisplayListener listener) {
        Ad ad = new Ad(nextShowError);
        nextShowError = null;
        ready = false;
        mainHandler.post(() -> {
            if (ad.getErrorMessage() != null) {
                listener.adNotDisplayed(ad);
                return;
            }
            // This stub never calls adClicked, unlike the real SDK, which reports a user's tap,
            // and onVideoCompleted fires for any ad.
            listener.adDisplayed(ad);
            if (videoListener != null) videoListener.onVideoCompleted();
            listener.adHidden(ad);
        });
    }
}
