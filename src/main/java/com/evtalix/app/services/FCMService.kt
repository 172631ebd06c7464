/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is sent to the
 * backend for the stored user. Each incoming message becomes a high-priority system notification,
 * and tapping it opens MainActivity with the message data as extras. onMessageReceived takes the
 * title and body from the notification part when there is one, otherwise from the data map, and
 * passes them to sendNotification. That method first makes sure the channel exists, then posts
 * under a new id for each call.
 */
package com.evtalix.app.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.evtalix.app.R
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.utils.ApiManager
import com.evtalix.app.utils.PreferenceManager

class FCMService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FCMService"
        /**
         * The channel created in createNotificationChannel and every builder share this id. On
         * Android 8 and later, the user's settings are stored per channel id.
         */
        private const val CHANNEL_ID = "evtalix_notifications"
        private const val CHANNEL_NAME = "EvtaLix Notifications"
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "New FCM token received")

        // Send the new token to the backend for the logged-in user
        val preferenceManager = PreferenceManager(this)
        val userId = preferenceManager.userId

        // An empty id means no user is stored, so the new token is not sent and no request is
        // made.
        if (userId.isNotEmpty()) {
            val apiManager = ApiManager(this)
            // Both outcomes are only logged, and this method does not retry a failed update.
            apiManager.updateFCMToken(
                userId = userId,
                fcmToken = token,
                onSuccess = {
                    Log.d(TAG, "FCM token updated successfully")
                },
                onError = { error ->
                    Log.e(TAG, "Failed to update FCM token: $error")
                }
            )
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.d(TAG, "Message received from: ${message.from}")

        // Handle notification payload
        message.notification?.let { notification ->
            sendNotification(
                title = notification.title ?: "ZoQuests",
                body = notification.body ?: "",
                data = message.data
            )
        }

        // Handle data payload; a message with a notification part was posted above, with its data
        if (message.notification == null && message.data.isNotEmpty()) {
            Log.d(TAG, "Message data: ${message.data}")
            // For a data-only message, the title and body come from the "title" and "body" keys
            // with the same fallbacks. For example, a map holding only "title" posts with an empty
            // body.
            sendNotification(
                title = message.data["title"] ?: "ZoQuests",
                body = message.data["body"] ?: "",
                data = message.data
            )
        }
    }

    private fun sendNotification(title: String, body: String, data: Map<String, String>) {
        // This runs before every post. Creating a channel whose id already exists changes nothing
        // but its name and description, so repeating the call each time is fine.
        createNotificationChannel()

        val intent = Intent(this, MainActivity::class.java).apply {
            // NEW_TASK together with CLEAR_TASK replaces any existing task, so a tap starts
            // MainActivity fresh rather than on top of the current screen.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // Pass the message data to the activity as extras
            data.forEach { (key, value) ->
                putExtra(key, value)
            }
        }

        // One id per notification, also as the request code, so each keeps its own extras
        val notificationId = System.currentTimeMillis().toInt()
        // FLAG_IMMUTABLE keeps the extras fixed once created. FLAG_UPDATE_CURRENT only matters if
        // a pending intent with the same request code already exists.
        val pendingIntent = PendingIntent.getActivity(
            this,
            notificationId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // BigTextStyle lets the expanded notification show a long body in full instead of one
        // cut-off line. PRIORITY_HIGH applies below API 26; from API 26 the channel importance is
        // used instead.
        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_diamond)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every post uses a new id, so notifications stack up instead of replacing one another.
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    private fun createNotificationChannel() {
        // Notification channels exist only from API 26. Below that, nothing is created and the
        // builder ignores CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance).apply {
                description = "Notifications for diamond rewards and redemptions"
                enableLights(true)
                enableVibration(true)
            }

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}
