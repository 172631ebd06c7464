/*
 * Holds the result of a redemption: a success flag plus an optional order id or error text.
 */
package com.evtalix.app.utils

data class RedeemResponse(
    val success: Boolean,
    val orderId: String? = null,
    val error: String? = null
)
