/*
 * These tests follow push messaging and ad failures from the app to the backend. They call the FCM
 * service and the permission callback directly, as the platform and push host would. They arm the
 * StartAppAd test class to fail a load or show. They then read the backend's /state for stored
 * tokens and error logs, keyed by the signed-in user's id.
 */
package com.evtalix.app

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.services.FCMService
import com.evtalix.app.utils.PreferenceManager
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import com.startapp.sdk.adsbase.StartAppAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAndAdErrorTest {

    /**
     * Reads the user's token from the fcm_tokens object in /state, or null if none is stored.
     */
    private fun tokenOf(userId: String) = backend("/state").getAsJsonObject("fcm_tokens").get(userId)?.asString

    @Test
    fun grantedNotificationPermissionSendsTokenWithUserId() {
        val main = signIn()
        val userId = PreferenceManager(main).userId
        // MainActivity asks for POST_NOTIFICATIONS after sign-in; answering granted makes the app
        // send its token with the user id.
        val request = shadowOf(main).lastRequestedPermission
        assertTrue(Manifest.permission.POST_NOTIFICATIONS in request.requestedPermissions)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The token is read from the same per-process FirebaseMessaging instance the app uses.
        val token = FirebaseMessaging.getInstance().token.result
        waitUntil { tokenOf(userId) == token }
    }

    @Test
    fun pushMessageNotifiesAndNewTokenReachesBackend() {
        val main = signIn()
        // The service is created without binding; the test then calls its handlers as the push
        // host would.
        val service = Robolectric.buildService(FCMService::class.java).create().get()
        service.onMessageReceived(RemoteMessage("push", mapOf("order_id" to "ORD9"),
            RemoteMessage.Notification("Order completed", "Your diamonds arrived")))
        val manager = main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // single fails unless exactly one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Order completed", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your diamonds arrived", notification.extras.getString(Notification.EXTRA_TEXT))
        // The tap intent opens MainActivity and carries order_id from the message's data.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        assertEquals("ORD9", opens.getStringExtra("order_id"))

        service.onNewToken("token-from-push-host")
        waitUntil { tokenOf(PreferenceManager(main).userId) == "token-from-push-host" }
    }

    @Test
    fun failedAdLoadAndDisplayAreLoggedWithUserIdButNoFillIsNot() {
        // Main's first ad load fails with no fill; that kind of failure is not logged, so only the
        // two later failures appear.
        val main = signIn { StartAppAd.failNextLoad("No fill") }
        val userId = PreferenceManager(main).userId
        val home = main.tab("home")
        // This load fails with a server error, which is shown and logged as AD_LOAD_FAILED.
        StartAppAd.failNextLoad("HTTP 500: internal error")
        home.findViewById<View>(R.id.watchAdCard).tap()
        assertEquals("Failed to load ad: Ad loading failed. Please try again.", toast())
        waitUntil { backendList("error_logs", userId, "userId").isNotEmpty() }

        home.findViewById<View>(R.id.watchAdCard).tap() // loads again
        // The show after a successful load fails, so no reward is paid and AD_DISPLAY_FAILED is
        // logged.
        StartAppAd.failNextShow("Activity is finishing")
        home.findViewById<View>(R.id.watchAdCard).tap()
        assertEquals("Failed to show ad: Activity is finishing", toast())
        assertEquals(0, PreferenceManager(main).diamonds)
        waitUntil { backendList("error_logs", userId, "userId").size == 2 }
        val logs = backendList("error_logs", userId, "userId").map { it.get("errorType").asString + " " + it.get("errorMessage").asString }
        assertEquals(listOf("AD_LOAD_FAILED HTTP 500: internal error", "AD_DISPLAY_FAILED Activity is finishing"), logs)
    }
}
