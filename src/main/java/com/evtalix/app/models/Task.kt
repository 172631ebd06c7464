package com.evtalix.app.models

/**
 * cooldownMinutes of 0 means no wait; isCompleted starts false unless given.
 */
data class Task(
    val id: Int,
    val title: String,
    val description: String,
    val reward: Int,          // Phần thưởng bằng kim cương
    val iconResId: Int,       // ID của ảnh hiển thị (Drawable resource)
    val type: TaskType,       // Phân loại nhiệm vụ
    val isCompleted: Boolean = false,
    val cooldownMinutes: Int = 0 // Thời gian chờ (phút), 0 là không delay
)
