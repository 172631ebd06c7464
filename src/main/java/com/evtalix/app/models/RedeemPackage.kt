/*
 * Describes one redeem offer: mlDiamonds granted for requiredDiamonds, with an optional badge.
 */
package com.evtalix.app.models

data class RedeemPackage(
    val id: Int,
    val mlDiamonds: Int,
    val requiredDiamonds: Int,
    val badge: String? = null
)
