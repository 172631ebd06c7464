/*
 * Starts the Start.io ad SDK once per process when the application is created, then turns off its
 * splash screen and its automatic interstitials. If setup throws, the error is logged and the app
 * keeps starting.
 */
package com.evtalix.app

import android.app.Application
import android.util.Log
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK

class EvtaLixApp : Application() {
    
    companion object {
        private const val TAG = "EvtaLixApp"
        const val START_IO_APP_ID = "YOUR_START_IO_APP_ID"
    }
    
    /**
     * Runs before any activity is created, so the SDK is set up before either activity starts.
     */
    override fun onCreate() {
        super.onCreate()
        
        // Initialize Start.io SDK
        initStartIO()
    }
    
    private fun initStartIO() {
        try {
            // Initialize Start.io SDK with App ID
            StartAppSDK.init(this, START_IO_APP_ID, false)
            
            // Completely disable splash screen
            StartAppAd.disableSplash()
            
            // Disable automatic interstitial ads
            StartAppAd.disableAutoInterstitial()
            
            Log.d(TAG, "Start.io SDK initialized with App ID: $START_IO_APP_ID")
        } catch (e: Exception) {
            // The exception is caught and only logged, so a failed SDK start never crashes app
            // launch.
            Log.e(TAG, "Failed to initialize Start.io SDK: ${e.message}")
        }
    }
}
