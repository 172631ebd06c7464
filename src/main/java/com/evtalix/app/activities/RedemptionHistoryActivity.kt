/*
 * Shows the user's redemption orders in a list fetched through ApiManager.getRedemptions. onCreate
 * inflates the binding and wires the list to one RedemptionAdapter. The back button calls finish,
 * while the refresh button and a swipe-down both call loadRedemptions, which also runs once at
 * start. Each load's success and failure callbacks first call showLoaded to clear both loading
 * indicators, then either hand the orders to the adapter or show a toast.
 */
package com.evtalix.app.activities

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.evtalix.app.adapters.RedemptionAdapter
import com.evtalix.app.databinding.ActivityRedemptionHistoryBinding
import com.evtalix.app.utils.ApiManager

class RedemptionHistoryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRedemptionHistoryBinding
    private lateinit var apiManager: ApiManager
    /**
     * Created with the activity, so one adapter instance serves every load; each load only
     * replaces its list.
     */
    private val redemptionAdapter = RedemptionAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRedemptionHistoryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        apiManager = ApiManager(this)

        binding.redemptionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@RedemptionHistoryActivity)
            adapter = redemptionAdapter
        }
        binding.backButton.setOnClickListener { finish() }
        binding.refreshButton.setOnClickListener { loadRedemptions() }
        binding.swipeRefresh.setOnRefreshListener { loadRedemptions() }

        loadRedemptions()
    }

    private fun loadRedemptions() {
        // A pull shows its own indicator, so the spinner only shows for the other loads.
        if (!binding.swipeRefresh.isRefreshing) binding.loadingProgress.visibility = View.VISIBLE

        // On failure the adapter keeps the list it showed before, so a failed refresh leaves the
        // old rows on screen. An empty result hides the list and shows emptyState instead.
        apiManager.getRedemptions(
            onSuccess = { redemptions ->
                showLoaded()
                redemptionAdapter.submitList(redemptions)
                binding.emptyState.visibility = if (redemptions.isEmpty()) View.VISIBLE else View.GONE
                binding.redemptionsRecyclerView.visibility = if (redemptions.isEmpty()) View.GONE else View.VISIBLE
            },
            onFailure = { error ->
                showLoaded()
                Toast.makeText(this, "Failed to load history: $error", Toast.LENGTH_LONG).show()
            }
        )
    }

    /**
     * Clears both indicators whichever one the load used, so neither stays on after the answer
     * arrives.
     */
    private fun showLoaded() {
        binding.loadingProgress.visibility = View.GONE
        binding.swipeRefresh.isRefreshing = false
    }
}
