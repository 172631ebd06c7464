/*
 * Holds a success flag, an optional list of RedemptionData records and optional error text.
 */
package com.evtalix.app.utils

data class RedemptionsResponse(
    val success: Boolean,
    val redemptions: List<RedemptionData>? = null,
    val error: String? = null
)
