/*
 * Stores the wallet balance, lifetime earned and redeemed totals, login identity, daily-bonus
 * date, daily ad count and referral data in one private SharedPreferences file. Each value is a
 * property whose getter reads the file and whose setter writes it with apply(). Methods combine
 * these properties: addDiamonds and claimDailyBonus raise the balance and counters together, and
 * spendDiamonds checks the balance before it takes anything off. Daily limits compare stored
 * "yyyy-MM-dd" strings with today's date, so they reset when the date changes.
 */
package com.evtalix.app.utils

import android.content.Context
import android.content.SharedPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PreferenceManager(context: Context) {
    /**
     * No values are cached in fields, so every property access reads or writes this store
     * directly.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREF_NAME = "evtalix_prefs"
        private const val KEY_DIAMONDS = "diamonds"
        private const val KEY_TOTAL_EARNED = "total_earned"
        private const val KEY_TOTAL_REDEEMED = "total_redeemed"
        private const val KEY_TASKS_COMPLETED = "tasks_completed"
        private const val KEY_LAST_DAILY_CLAIM = "last_daily_claim"
        private const val KEY_USER_NAME = "user_name"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_USERNAME = "username"
        private const val KEY_IS_LOGGED_IN = "is_logged_in"
        private const val KEY_MEMBER_SINCE = "member_since"
        private const val KEY_ADS_WATCHED_TODAY = "ads_watched_today"
        private const val KEY_LAST_ADS_RESET = "last_ads_reset"
        private const val KEY_LAST_AD_WATCH = "last_ad_watch"
    }

    /**
     * A missing key reads as 0, so a new install or a logged-out user starts with an empty wallet.
     */
    var diamonds: Int
        get() = prefs.getInt(KEY_DIAMONDS, 0)
        set(value) = prefs.edit().putInt(KEY_DIAMONDS, value).apply()

    var totalEarned: Int
        get() = prefs.getInt(KEY_TOTAL_EARNED, 0)
        set(value) = prefs.edit().putInt(KEY_TOTAL_EARNED, value).apply()

    var totalRedeemed: Int
        get() = prefs.getInt(KEY_TOTAL_REDEEMED, 0)
        set(value) = prefs.edit().putInt(KEY_TOTAL_REDEEMED, value).apply()

    var tasksCompleted: Int
        get() = prefs.getInt(KEY_TASKS_COMPLETED, 0)
        set(value) = prefs.edit().putInt(KEY_TASKS_COMPLETED, value).apply()

    /**
     * Empty until the first claim, and an empty string never equals a formatted date, so the first
     * check always allows a claim.
     */
    var lastDailyClaim: String
        get() = prefs.getString(KEY_LAST_DAILY_CLAIM, "") ?: ""
        set(value) = prefs.edit().putString(KEY_LAST_DAILY_CLAIM, value).apply()

    var userName: String
        get() = prefs.getString(KEY_USER_NAME, "Player") ?: "Player"
        set(value) = prefs.edit().putString(KEY_USER_NAME, value).apply()

    var userId: String
        get() = prefs.getString(KEY_USER_ID, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USER_ID, value).apply()

    var username: String
        get() = prefs.getString(KEY_USERNAME, "") ?: ""
        set(value) = prefs.edit().putString(KEY_USERNAME, value).apply()

    var memberSince: String
        get() = prefs.getString(KEY_MEMBER_SINCE, null) ?: run {
            val now = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date())
            prefs.edit().putString(KEY_MEMBER_SINCE, now).apply()
            now
        }
        set(value) = prefs.edit().putString(KEY_MEMBER_SINCE, value).apply()

    var adsWatchedToday: Int
        get() {
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            val lastReset = prefs.getString(KEY_LAST_ADS_RESET, "") ?: ""
            // Also true on first run, when lastReset is empty, so the counter is zeroed and
            // today's date is stored before 0 is returned.
            if (today != lastReset) {
                prefs.edit().putInt(KEY_ADS_WATCHED_TODAY, 0)
                    .putString(KEY_LAST_ADS_RESET, today).apply()
                return 0
            }
            return prefs.getInt(KEY_ADS_WATCHED_TODAY, 0)
        }
        set(value) = prefs.edit().putInt(KEY_ADS_WATCHED_TODAY, value).apply()

    val isLoggedIn: Boolean
        get() = prefs.getBoolean(KEY_IS_LOGGED_IN, false) && userId.isNotEmpty()

    /**
     * Writes every field in one edit, and also resets memberSince to the current month on each
     * call.
     */
    fun saveUser(id: String, name: String, uname: String) {
        prefs.edit()
            .putString(KEY_USER_ID, id)
            .putString(KEY_USER_NAME, name)
            .putString(KEY_USERNAME, uname)
            .putBoolean(KEY_IS_LOGGED_IN, true)
            .putString(KEY_MEMBER_SINCE, SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date()))
            .apply()
    }

    fun logout() {
        // Clears identity and wallet counters but keeps memberSince, the daily claim date, the ad
        // counters and referral data.
        prefs.edit()
            .remove(KEY_USER_ID)
            .remove(KEY_USER_NAME)
            .remove(KEY_USERNAME)
            .remove(KEY_IS_LOGGED_IN)
            .remove(KEY_DIAMONDS)
            .remove(KEY_TOTAL_EARNED)
            .remove(KEY_TOTAL_REDEEMED)
            .remove(KEY_TASKS_COMPLETED)
            .apply()
    }

    // Daily bonus - 50 diamonds per day
    fun canClaimDailyBonus(): Boolean {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        return lastDailyClaim != today
    }

    /**
     * Does not call canClaimDailyBonus itself, so the caller must check first. Because it goes
     * through addDiamonds, the bonus also adds one to tasksCompleted.
     */
    fun claimDailyBonus(): Int {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        lastDailyClaim = today
        addDiamonds(50)
        return 50
    }

    fun addDiamonds(amount: Int) {
        // Three separate writes. For example, addDiamonds(20) with balance 100, earned 300 and
        // tasks 4 gives 120, 320 and 5.
        diamonds += amount
        totalEarned += amount
        tasksCompleted += 1
    }

    fun spendDiamonds(amount: Int): Boolean {
        // An equal balance is allowed: a balance of 50 and a cost of 50 leaves 0 and returns true.
        // A larger amount changes nothing and returns false.
        if (diamonds >= amount) {
            diamonds -= amount
            totalRedeemed += amount
            return true
        }
        return false
    }

    // Ad limit: 50 per day
    fun canWatchAd(): Boolean = adsWatchedToday < 50

    fun recordAdWatch() {
        // The read goes through the getter, so a new day resets the count before the increment.
        // The limit of 50 is not enforced here.
        adsWatchedToday += 1
    }

    // Referral system
    var referralCode: String
        get() = prefs.getString("referral_code", "") ?: ""
        set(value) = prefs.edit().putString("referral_code", value).apply()

    /**
     * Read and written only through this property; no method here changes it.
     */
    var referralCount: Int
        get() = prefs.getInt("referral_count", 0)
        set(value) = prefs.edit().putInt("referral_count", value).apply()

    fun saveReferralCode(code: String) {
        referralCode = code
    }

    fun getReferralLink(): String {
        // Adds the ref query parameter only when a code is saved; otherwise it returns the bare
        // link.
        return if (referralCode.isNotEmpty()) "https://rewards-app.example/?ref=$referralCode" else "https://rewards-app.example"
    }
}
