/*
 * Binds Redemption orders to item_redemption rows for a RecyclerView. submitList swaps in a whole
 * new list and redraws every row. onBindViewHolder turns each order's fields into display text and
 * picks a badge background from its status.
 */
package com.evtalix.app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.evtalix.app.R
import com.evtalix.app.databinding.ItemRedemptionBinding
import com.evtalix.app.models.Redemption
import com.evtalix.app.models.RedemptionStatus
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * One item_redemption row per order: status badge, amounts, ids, created date, and the admin note
 * only when there is one.
 */
class RedemptionAdapter : RecyclerView.Adapter<RedemptionAdapter.RedemptionViewHolder>() {

    private var redemptions: List<Redemption> = emptyList()

    class RedemptionViewHolder(val binding: ItemRedemptionBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The caller's list is kept by reference, and every row is rebound with no per-item change
     * tracking.
     */
    fun submitList(list: List<Redemption>) {
        redemptions = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RedemptionViewHolder {
        return RedemptionViewHolder(ItemRedemptionBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: RedemptionViewHolder, position: Int) {
        val redemption = redemptions[position]
        with(holder.binding) {
            orderId.text = redemption.orderId
            // Turns the enum name into a capitalised word: PROCESSING becomes processing, then
            // Processing.
            statusBadge.text = redemption.status.name.lowercase().replaceFirstChar { it.uppercase() }
            // Used as an expression, this when must cover every RedemptionStatus, so a new status
            // will not compile until it gets a drawable.
            statusBadge.setBackgroundResource(
                when (redemption.status) {
                    RedemptionStatus.PENDING -> R.drawable.bg_status_pending
                    RedemptionStatus.PROCESSING -> R.drawable.bg_status_processing
                    RedemptionStatus.COMPLETED -> R.drawable.bg_status_completed
                    RedemptionStatus.REJECTED -> R.drawable.bg_status_rejected
                    RedemptionStatus.FAILED -> R.drawable.bg_status_failed
                }
            )
            mlDiamonds.text = "${redemption.mlDiamonds} ML Diamonds"
            // The spent amount is prefixed with a minus: 500 shows as -500 followed by the escaped
            // symbol.
            zoqDiamonds.text = "-${redemption.zoqDiamondsSpent} \uD83D\uDC8E"
            gameId.text = "Game ID: ${redemption.gameId}"
            serverId.text = "Server ID: ${redemption.serverId}"
            // createdAt is read as epoch milliseconds and printed in the device's default locale.
            createdDate.text = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale.getDefault()).format(Date(redemption.createdAt))
            adminNote.text = "Note: ${redemption.adminNote}"
            // Visibility is set in both directions because rows are recycled: a row that showed a
            // note must hide it when it is rebound to an order without one.
            adminNote.visibility = if (redemption.adminNote.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int = redemptions.size
}
