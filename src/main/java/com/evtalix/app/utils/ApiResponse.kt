/*
 * Gson target for replies carrying success, an optional user and error text.
 */
package com.evtalix.app.utils

data class ApiResponse(
    val success: Boolean,
    val user: UserData? = null,
    val error: String? = null
)
