/*
 * Holds the registration result: a success flag, plus optional UserData, bonus message and error
 * text.
 */
package com.evtalix.app.utils

data class RegisterResponse(
    val success: Boolean,
    val user: UserData? = null,
    val bonusMessage: String? = null,
    val error: String? = null
)
