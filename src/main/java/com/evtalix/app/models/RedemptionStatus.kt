package com.evtalix.app.models

// Trạng thái đơn quà
enum class RedemptionStatus {
    /**
     * PENDING is the default status of a newly built Redemption.
     */
    PENDING,    // Vừa đổi xong, đang chờ xử lý
    PROCESSING, // Đang xử lý
    COMPLETED,  // Nạp thành công
    REJECTED,   // Bị từ chối
    FAILED      // Thất bại
}
