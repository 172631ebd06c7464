package com.evtalix.app.models

/**
 * Classifies a Task; every Task carries exactly one of these.
 */
enum class TaskType {
    WATCH_AD,         // Xem quảng cáo Video
    DAILY_CHECKIN,    // Điểm danh hàng ngày
    SURVEY,           // Khảo sát / Trắc nghiệm
    INVITE_FRIEND,    // Mời bạn bè
    LUCKY_SPIN,       // 🎡 Quay thưởng (Vòng quay may mắn)
    BONUS             // Nhiệm vụ đặc biệt
}
