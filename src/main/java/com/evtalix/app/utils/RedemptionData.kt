/*
 * One redemption record: game diamonds requested, wallet diamonds spent, status, and nullable note
 * and timestamps.
 */
package com.evtalix.app.utils

data class RedemptionData(
    val id: Int,
    val order_id: String,
    val user_id: String,
    val game_id: String,
    val server_id: String,
    val ml_diamonds: Int,
    val zoq_diamonds_spent: Int,
    val status: String,
    val admin_note: String?,
    val created_at: String?,
    val updated_at: String?
)
