package com.evtalix.app.models

/**
 * Lưu trữ thông tin đơn đổi quà của người dùng
 */
data class Redemption(
    val id: String = "",
    val orderId: String = "",      // Mã Order của đơn
    val gameId: String = "",       // ID người dùng (Game ID)
    val serverId: String = "",     // Server ID của user
    val mlDiamonds: Int = 0,       // Số lượng Kim Cương game thực tế (vd: 86)
    val zoqDiamondsSpent: Int = 0, // Số Kim Cương EvtaLix bị trừ (vd: 400)
    val status: RedemptionStatus = RedemptionStatus.PENDING,
    val userId: String = "",       // UID của người dùng
    val createdAt: Long = System.currentTimeMillis(),
    val updatedAt: Long = System.currentTimeMillis(),
    val adminNote: String = ""     // Ghi chú của admin
)
