/*
 * Wraps the app's HTTP backend. Each public method builds a JSON request with the X-API-KEY header
 * and enqueues it on one shared OkHttp client. The network outcome is posted back to the main
 * thread through the caller's onSuccess/onFailure lambdas. The signed-in user is kept only as a
 * "user_id" string in private SharedPreferences, written whenever register, or any call handled by
 * executeRequest, succeeds. Calls keyed by that id therefore need a successful register or login
 * first; until then they fail at once with "Not logged in". Responses are parsed with Gson into
 * response classes, except the FCM call, which uses JSONObject.
 */
package com.evtalix.app.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.gson.Gson
import com.evtalix.app.models.Redemption
import com.evtalix.app.models.RedemptionStatus
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

class ApiManager(private val context: Context) {

    /**
     * One client with 30-second connect, read and write timeouts serves every call, so a timeout
     * reaches the caller as an IOException in onFailure.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()
    /**
     * OkHttp runs callbacks on its own worker threads, so every network result is re-posted
     * through this handler to let callers touch views directly.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private val prefs: SharedPreferences = context.getSharedPreferences("evtalix_prefs", Context.MODE_PRIVATE)

    /**
     * An empty string means nobody is logged in, and the id-based methods check for it before
     * building a URL.
     */
    fun getUserId(): String = prefs.getString("user_id", "") ?: ""

    fun register(
        name: String,
        username: String,
        password: String,
        referralCode: String? = null,
        onSuccess: (UserData, String?) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val bodyMap = mutableMapOf(
            "name" to name,
            "username" to username,
            "password" to password
        )
        // A null or empty referral code leaves the key out of the body entirely rather than
        // sending an empty value.
        if (referralCode?.isNotEmpty() == true) {
            bodyMap["referralCode"] = referralCode
        }
        val json = gson.toJson(bodyMap)

        val request = Request.Builder()
            .url("$BASE_URL/api/auth/register")
            .addHeader("X-API-KEY", API_KEY)
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()

        // Register parses its own response because RegisterResponse carries a bonusMessage, which
        // executeRequest's ApiResponse has no field for.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onFailure("Connection failed. Please check your internet.") }
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read here on the OkHttp thread, since reading it is blocking I/O,
                // and only the string crosses to the main thread. HTTP status is never checked, so
                // a 4xx or 5xx body is parsed like any other and the server's success and error
                // fields decide the outcome.
                val body = response.body?.string()
                mainHandler.post {
                    try {
                        // If the body is missing or is not JSON, parsing throws or yields null,
                        // and either way the catch below reports a generic server error.
                        val registerResponse = gson.fromJson(body, RegisterResponse::class.java)
                        if (registerResponse.success && registerResponse.user != null) {
                            // The id is saved before onSuccess runs, so the callback can already
                            // call getUserData and the other id-keyed methods.
                            prefs.edit().putString("user_id", registerResponse.user.id).apply()
                            onSuccess(registerResponse.user, registerResponse.bonusMessage)
                        } else {
                            onFailure(registerResponse.error ?: "Registration failed")
                        }
                    } catch (e: Exception) {
                        onFailure("Server error. Please try again.")
                    }
                }
            }
        })
    }

    fun login(
        username: String,
        password: String,
        onSuccess: (UserData) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val json = gson.toJson(mapOf("username" to username, "password" to password))

        val request = Request.Builder()
            .url("$BASE_URL/api/auth/login")
            .addHeader("X-API-KEY", API_KEY)
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()

        // This goes through executeRequest, which also stores the returned user's id as the
        // logged-in user.
        executeRequest(request, onSuccess, onFailure)
    }

    fun getUserData(
        onSuccess: (UserData) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val userId = getUserId()
        // This early return calls onFailure synchronously on the caller's thread, not through
        // mainHandler, so it runs before this method returns.
        if (userId.isEmpty()) {
            onFailure("Not logged in")
            return
        }

        val request = Request.Builder()
            .url("$BASE_URL/api/user/$userId")
            .addHeader("X-API-KEY", API_KEY)
            .get()
            .build()

        executeRequest(request, onSuccess, onFailure)
    }

    fun earnDiamonds(
        amount: Int,
        onSuccess: (UserData) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val userId = getUserId()
        if (userId.isEmpty()) {
            onFailure("Not logged in")
            return
        }

        val json = gson.toJson(mapOf("amount" to amount))

        val request = Request.Builder()
            .url("$BASE_URL/api/user/$userId/earn")
            .addHeader("X-API-KEY", API_KEY)
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()

        // The response is the updated user record, handled exactly like login, including re-saving
        // its id.
        executeRequest(request, onSuccess, onFailure)
    }

    fun updateProfile(
        name: String,
        onSuccess: (UserData) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val userId = getUserId()
        if (userId.isEmpty()) {
            onFailure("Not logged in")
            return
        }

        val json = gson.toJson(mapOf("name" to name))

        // This uses PUT rather than POST, and the reply is again the full user record routed
        // through executeRequest.
        val request = Request.Builder()
            .url("$BASE_URL/api/user/$userId/profile")
            .addHeader("X-API-KEY", API_KEY)
            .put(json.toRequestBody("application/json".toMediaType()))
            .build()

        executeRequest(request, onSuccess, onFailure)
    }

    fun submitRedemption(
        gameId: String,
        serverId: String,
        mlDiamonds: Int,
        zoqDiamondsSpent: Int,
        onSuccess: (String) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val userId = getUserId()
        if (userId.isEmpty()) {
            onFailure("Not logged in")
            return
        }

        // Here the user id travels in the body, while the other user calls put it in the URL path.
        val json = gson.toJson(
            mapOf(
                "userId" to userId,
                "gameId" to gameId,
                "serverId" to serverId,
                "mlDiamonds" to mlDiamonds,
                "zoqDiamondsSpent" to zoqDiamondsSpent
            )
        )

        val request = Request.Builder()
            .url("$BASE_URL/api/redeem")
            .addHeader("X-API-KEY", API_KEY)
            .post(json.toRequestBody("application/json".toMediaType()))
            .build()

        // This call is handled separately because its response type carries an orderId rather than
        // a user.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onFailure("Connection failed. Please check your internet.") }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                mainHandler.post {
                    try {
                        val redeemResponse = gson.fromJson(body, RedeemResponse::class.java)
                        // Success needs both the flag and an orderId. A response marked successful
                        // but lacking an orderId is reported as a failure with the fallback
                        // message.
                        if (redeemResponse.success && redeemResponse.orderId != null) {
                            onSuccess(redeemResponse.orderId)
                        } else {
                            onFailure(redeemResponse.error ?: "Failed to submit redemption")
                        }
                    } catch (e: Exception) {
                        onFailure("Server error. Please try again.")
                    }
                }
            }
        })
    }

    fun getRedemptions(
        onSuccess: (List<Redemption>) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val userId = getUserId()
        if (userId.isEmpty()) {
            onFailure("Not logged in")
            return
        }

        val request = Request.Builder()
            .url("$BASE_URL/api/redemptions/$userId")
            .addHeader("X-API-KEY", API_KEY)
            .get()
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onFailure("Connection failed. Please check your internet.") }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                mainHandler.post {
                    try {
                        val redemptionsResponse = gson.fromJson(body, RedemptionsResponse::class.java)
                        if (redemptionsResponse.success) {
                            // Server rows use snake_case fields and are mapped one by one into
                            // Redemption, and a null redemptions array gives an empty list rather
                            // than a failure. A status string not matching a RedemptionStatus name
                            // falls back to PENDING. Because enum valueOf is case-sensitive,
                            // "pending" in lower case also lands there. A null admin_note becomes
                            // "", and both timestamps go through parseDate.
                            val list = redemptionsResponse.redemptions?.map { data ->
                                Redemption(
                                    id = data.id.toString(),
                                    orderId = data.order_id,
                                    gameId = data.game_id,
                                    serverId = data.server_id,
                                    mlDiamonds = data.ml_diamonds,
                                    zoqDiamondsSpent = data.zoq_diamonds_spent,
                                    status = try { RedemptionStatus.valueOf(data.status) } catch (e: Exception) { RedemptionStatus.PENDING },
                                    userId = data.user_id,
                                    createdAt = parseDate(data.created_at),
                                    updatedAt = parseDate(data.updated_at),
                                    adminNote = data.admin_note ?: ""
                                )
                            } ?: emptyList()
                            onSuccess(list)
                        } else {
                            onFailure(redemptionsResponse.error ?: "Failed to load redemptions")
                        }
                    } catch (e: Exception) {
                        // Only this path logs the exception. Any exception while mapping a row
                        // aborts the whole list, and the caller gets the generic message.
                        Log.e(TAG, "Parse error", e)
                        onFailure("Server error. Please try again.")
                    }
                }
            }
        })
    }

    fun updateFCMToken(
        userId: String,
        fcmToken: String,
        onSuccess: () -> Unit,
        onError: (String) -> Unit
    ) {
        // Unlike the other calls, this takes userId as a parameter instead of reading the stored
        // one, and it builds its body with org.json.
        val json = JSONObject().apply {
            put("userId", userId)
            put("fcmToken", fcmToken)
        }

        val body = json.toString().toRequestBody("application/json".toMediaTypeOrNull())

        val request = Request.Builder()
            .url("$BASE_URL/api/update-fcm-token")
            .post(body)
            .addHeader("X-API-KEY", API_KEY)
            .build()

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Connection failures here report "Failed to update token" instead of the shared
                // connection message used elsewhere.
                mainHandler.post { onError("Failed to update token") }
            }

            override fun onResponse(call: Call, response: Response) {
                val responseBody = response.body?.string()
                mainHandler.post {
                    try {
                        // A null body becomes "{}", which has no success key, so optBoolean's
                        // default of false sends it to onError with the "Failed" default.
                        val jsonResponse = JSONObject(responseBody ?: "{}")
                        if (jsonResponse.optBoolean("success", false)) {
                            onSuccess()
                        } else {
                            onError(jsonResponse.optString("error", "Failed"))
                        }
                    } catch (e: Exception) {
                        onError("Error")
                    }
                }
            }
        })
    }

    /**
     * Converts server timestamps of the form yyyy-MM-dd HH:mm:ss, read in the device's default
     * time zone, to epoch milliseconds. Null or unparsable input yields the current time, so such
     * a record appears just created. A fresh formatter per call means no SimpleDateFormat instance
     * is shared.
     */
    private fun parseDate(dateStr: String?): Long {
        if (dateStr == null) return System.currentTimeMillis()
        return try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            sdf.parse(dateStr)?.time ?: System.currentTimeMillis()
        } catch (e: Exception) {
            System.currentTimeMillis()
        }
    }

    /**
     * This is the common handler for login, getUserData, earnDiamonds and updateProfile. Success
     * requires both the flag and a non-null user, and every success overwrites the stored user_id
     * with the returned id.
     */
    private fun executeRequest(
        request: Request,
        onSuccess: (UserData) -> Unit,
        onFailure: (String) -> Unit
    ) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { onFailure("Connection failed. Please check your internet.") }
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                mainHandler.post {
                    try {
                        val apiResponse = gson.fromJson(body, ApiResponse::class.java)
                        if (apiResponse.success && apiResponse.user != null) {
                            prefs.edit().putString("user_id", apiResponse.user.id).apply()
                            onSuccess(apiResponse.user)
                        } else {
                            onFailure(apiResponse.error ?: "Request failed")
                        }
                    } catch (e: Exception) {
                        onFailure("Server error. Please try again.")
                    }
                }
            }
        })
    }

    companion object {
        private const val TAG = "ApiManager"
        /**
         * This is a getter, so the JVM system property is read on every access and can redirect
         * requests at runtime; without it the fixed default is used.
         */
        private val BASE_URL get() = System.getProperty("evtalix.api.url", "http://203.0.113.10:6543")
        private const val API_KEY = "YOUR_API_KEY"
    }
}
