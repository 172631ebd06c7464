/*
 * Holds one user's profile and diamond reward counters as an immutable value type.
 */
package com.evtalix.app.utils

/**
 * Callers may omit username, referral_code and referral_count, which default to empty, null and
 * zero.
 */
data class UserData(
    val id: String,
    val name: String,
    val username: String = "",
    val diamonds: Int,
    val total_earned: Int,
    val total_redeemed: Int,
    val tasks_completed: Int,
    val referral_code: String? = null,
    val referral_count: Int = 0
)
