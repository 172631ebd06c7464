/*
 * Loads and shows a StartApp rewarded video ad, keeping at most one ad instance in startAppAd, and
 * reports load and display failures to a backend error-log endpoint. Creating the class starts a
 * load at once. showRewardedAd plays only an ad that is already ready; otherwise it fails
 * immediately and starts a load. After every show, whether it succeeded or not, the instance is
 * discarded and a new load begins, so a later call finds a fresh ad. isLoading prevents a second
 * load from starting while one is in flight, and a per-show flag decides whether the reward
 * callback runs when the ad closes.
 */
package com.evtalix.app.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.Log
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class AdManager(private val context: Context) {

    /**
     * This is null before the first load and after each show, and a new instance replaces it on
     * every load.
     */
    private var startAppAd: StartAppAd? = null
    /**
     * This is true only between loadAd and one of its listener callbacks. While it is true,
     * loadRewardedAd returns without calling either of the caller's callbacks.
     */
    private var isLoading = false
    private val httpClient = OkHttpClient()

    companion object {
        private const val TAG = "AdManager"
        // The system property is read on every access, and the built-in address is used when the
        // property is unset.
        private val API_URL get() = System.getProperty("evtalix.api.url", "http://203.0.113.10:6543")
        private const val API_KEY = "YOUR_API_KEY"
    }

    // Send error to backend
    private fun sendErrorLog(errorType: String, errorMessage: String) {
        // The report runs on the IO dispatcher and the caller never waits for it. Any exception,
        // including a network failure, is only logged.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val prefs = context.getSharedPreferences("evtalix_prefs", Context.MODE_PRIVATE)
                // A missing id is sent as "not_logged_in".
                val userId = prefs.getString("user_id", null)
                val deviceInfo = "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE})"

                val json = JSONObject().apply {
                    put("userId", userId ?: "not_logged_in")
                    put("errorType", errorType)
                    put("errorMessage", errorMessage)
                    put("deviceInfo", deviceInfo)
                }

                val requestBody = json.toString().toRequestBody("application/json".toMediaType())
                val request = Request.Builder()
                    .url("$API_URL/api/error-log")
                    .addHeader("X-API-KEY", API_KEY)
                    .post(requestBody)
                    .build()

                // use closes the response. Only the status code is logged, so a rejected report is
                // not retried.
                httpClient.newCall(request).execute().use { response ->
                    Log.d(TAG, "Error log sent: ${response.code}")
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to send error log: ${e.message}")
            }
        }
    }

    /**
     * This runs after the fields above are initialised, so the first load sees isLoading as false
     * and a null ad. Its default callbacks do nothing.
     */
    init {
        loadRewardedAd()
    }

    fun loadRewardedAd(
        onLoaded: () -> Unit = {},
        onFailed: (String) -> Unit = {}
    ) {
        if (isLoading) {
            Log.d(TAG, "Ad already loading, skipping...")
            return
        }

        // A ready ad is kept instead of being reloaded, and onLoaded runs immediately.
        if (startAppAd?.isReady() == true) {
            Log.d(TAG, "Ad already loaded and ready")
            onLoaded()
            return
        }

        isLoading = true
        Log.d(TAG, "Loading video ad...")

        // A new instance replaces any earlier one that was not ready before the load starts.
        startAppAd = StartAppAd(context)
        startAppAd?.loadAd(StartAppAd.AdMode.VIDEO, object : AdEventListener {
            override fun onReceiveAd(ad: Ad) {
                Log.d(TAG, "Video ad loaded successfully")
                isLoading = false
                onLoaded()
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                val errorMessage = ad?.errorMessage ?: "Unknown error"
                Log.e(TAG, "Failed to load ad: $errorMessage")
                isLoading = false

                // No-fill errors are not reported to the backend
                if (!errorMessage.contains("204") && !errorMessage.contains("No fill")) {
                    sendErrorLog("AD_LOAD_FAILED", errorMessage)
                }

                val userMessage = when {
                    errorMessage.contains("204") || errorMessage.contains("No fill") ||
                    errorMessage.contains("No ads") -> "No ads available right now. Try again later!"
                    else -> "Ad loading failed. Please try again."
                }
                onFailed(userMessage)
            }
        })
    }

    fun showRewardedAd(
        activity: Activity,
        onRewarded: (Int) -> Unit,
        onDismissed: () -> Unit,
        onFailed: (String) -> Unit
    ) {
        if (startAppAd?.isReady() == true) {
            // Track if video was completed
            var videoCompleted = false

            // Set video listener to track when video completes
            startAppAd?.setVideoListener {
                Log.d(TAG, "Video completed - user earned reward!")
                videoCompleted = true
            }

            startAppAd?.showAd(object : AdDisplayListener {
                override fun adHidden(ad: Ad) {
                    Log.d(TAG, "Ad hidden/dismissed, videoCompleted=$videoCompleted")

                    // The reward is fixed at 10, and onRewarded runs before onDismissed.
                    if (videoCompleted) {
                        // User watched the full video!
                        onRewarded(10)
                    }

                    onDismissed()
                    // Clearing the shown instance means the next loadRewardedAd creates and loads
                    // a new ad, instead of stopping at the readiness check on the old one.
                    startAppAd = null
                    loadRewardedAd()
                }

                override fun adDisplayed(ad: Ad) {
                    Log.d(TAG, "Ad displayed successfully")
                }

                override fun adClicked(ad: Ad) {
                    Log.d(TAG, "Ad clicked")
                }

                override fun adNotDisplayed(ad: Ad) {
                    val errorMsg = ad.errorMessage ?: "Failed to display ad"
                    Log.e(TAG, "Ad not displayed: $errorMsg")
                    sendErrorLog("AD_DISPLAY_FAILED", errorMsg)
                    onFailed(errorMsg)
                    // Display failures are handled the same way as dismissals: the ad is dropped
                    // and a new load starts, but no reward is given and onDismissed does not run.
                    startAppAd = null
                    loadRewardedAd()
                }
            })
        } else {
            Log.d(TAG, "Ad not ready, loading new ad...")
            // The caller is told of the failure right away; the load started here can only help a
            // later call.
            onFailed("Ad loading, please try again in a moment")
            loadRewardedAd()
        }
    }

    fun isAdLoaded(): Boolean {
        // This is false both when no ad exists and when a load is still running.
        val loaded = startAppAd?.isReady() == true
        Log.d(TAG, "isAdLoaded check: $loaded")
        return loaded
    }
}
