/*
 * Runs the screen where a user trades their stored diamond balance for one of four fixed packages,
 * tied to a game ID and a server ID. The host MainActivity supplies the PreferenceManager that
 * holds the local balance. ApiManager fetches fresh user data on pull-to-refresh and submits
 * redemption orders. The chosen package lives in selectedPackage and the form is checked locally.
 * The balance is deducted, a confirmation shown and the form reset only after the server returns
 * an order ID. Network callbacks can arrive after the view is destroyed, so they reach views
 * through the nullable _binding.
 */
package com.evtalix.app.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evtalix.app.R
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.activities.RedemptionHistoryActivity
import com.evtalix.app.databinding.FragmentRedeemBinding
import com.evtalix.app.models.RedeemPackage
import com.evtalix.app.utils.ApiManager
import com.evtalix.app.utils.PreferenceManager

class RedeemFragment : Fragment() {

    /**
     * Holds the view binding only between onCreateView and onDestroyView, and is null outside that
     * window.
     */
    private var _binding: FragmentRedeemBinding? = null

    /**
     * Throws if read while _binding is null, so only code that runs while the view exists uses it.
     */
    private val binding get() = _binding!!

    private lateinit var preferenceManager: PreferenceManager
    private lateinit var apiManager: ApiManager

    // Available redeem packages
    private val packages = listOf(
        RedeemPackage(1, 5, 500),
        RedeemPackage(2, 11, 1000, "Popular"),
        RedeemPackage(3, 28, 2500),
        RedeemPackage(4, 59, 5000, "Best Value")
    )

    /**
     * Null until a package is tapped and again after a successful redemption, and
     * processRedemption stops while it is null.
     */
    private var selectedPackage: RedeemPackage? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRedeemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException under any other host activity.
        val mainActivity = requireActivity() as MainActivity
        preferenceManager = mainActivity.preferenceManager
        apiManager = ApiManager(requireContext())

        setupSwipeRefresh()
        setupUI()
        setupClickListeners()
    }

    private fun setupSwipeRefresh() {
        binding.swipeRefresh.setColorSchemeResources(
            R.color.primary,
            R.color.diamond_blue,
            R.color.accent_gold
        )
        binding.swipeRefresh.setOnRefreshListener { loadUserData() }
    }

    private fun loadUserData() {
        // The success callback turns the spinner off and the failure callback turns it off too,
        // whether or not the view still exists.
        binding.swipeRefresh.isRefreshing = true
        // On success the fetched balance overwrites the stored one even if the view is already
        // gone, and only the redraw is skipped then.
        apiManager.getUserData(
            onSuccess = { userData ->
                preferenceManager.diamonds = userData.diamonds
                refreshUI()
                _binding?.swipeRefresh?.isRefreshing = false
            },
            onFailure = { error ->
                _binding?.swipeRefresh?.isRefreshing = false
                context?.let { Toast.makeText(it, "Failed to refresh: $error", Toast.LENGTH_SHORT).show() }
            }
        )
    }

    private fun setupUI() {
        refreshUI()
    }

    fun refreshUI() {
        // The early return lets onResume, network callbacks or other callers invoke this after the
        // view is destroyed without crashing.
        if (_binding == null) return
        binding.currentBalance.text = "${preferenceManager.diamonds}"
    }

    private fun setupClickListeners() {
        // Package card clicks
        binding.package1.setOnClickListener { selectPackage(0, binding.radio1) }
        // The index n selects packages[n], so card and radio order must match the list order.
        // Cards and radio buttons go through the same call.
        binding.package2.setOnClickListener { selectPackage(1, binding.radio2) }
        binding.package3.setOnClickListener { selectPackage(2, binding.radio3) }
        binding.package4.setOnClickListener { selectPackage(3, binding.radio4) }

        // Radio button clicks
        binding.radio1.setOnClickListener { selectPackage(0, binding.radio1) }
        binding.radio2.setOnClickListener { selectPackage(1, binding.radio2) }
        binding.radio3.setOnClickListener { selectPackage(2, binding.radio3) }
        binding.radio4.setOnClickListener { selectPackage(3, binding.radio4) }

        // Redeem button
        binding.redeemButton.setOnClickListener { processRedemption() }

        // History button
        binding.historyButton.setOnClickListener {
            startActivity(
                Intent(requireContext(), RedemptionHistoryActivity::class.java)
            )
        }
    }

    /**
     * Unchecks all four buttons before checking the chosen one, so exactly one stays checked. For
     * example, tapping package3 after package1 leaves only radio3 checked and sets selectedPackage
     * to the third entry.
     */
    private fun selectPackage(index: Int, radioButton: RadioButton) {
        // Uncheck all
        binding.radio1.isChecked = false
        binding.radio2.isChecked = false
        binding.radio3.isChecked = false
        binding.radio4.isChecked = false

        // Check selected
        radioButton.isChecked = true

        // Set selected package
        selectedPackage = packages[index]
    }

    private fun processRedemption() {
        val pkg = selectedPackage
        if (pkg == null) {
            Toast.makeText(context, "Please select a package", Toast.LENGTH_SHORT).show()
            return
        }

        // Trimmed so that input made only of spaces counts as empty.
        val gameId = binding.gameIdInput.text.toString().trim()
        val serverId = binding.serverIdInput.text.toString().trim()

        // Checks run in the order package, game ID, server ID, balance, and the first failure
        // returns, so one error shows at a time.
        if (gameId.isEmpty()) {
            binding.gameIdInput.error = "Enter your Game ID"
            return
        }
        if (serverId.isEmpty()) {
            binding.serverIdInput.error = "Enter your Server ID"
            return
        }

        // Uses only the locally stored balance: with 900 stored and a package needing 1000, the
        // toast appears and no request is sent.
        if (preferenceManager.diamonds < pkg.requiredDiamonds) {
            Toast.makeText(
                context,
                "Insufficient balance! Need ${pkg.requiredDiamonds} diamonds.",
                Toast.LENGTH_LONG
            ).show()
            return
        }

        // Disable button
        binding.redeemButton.isEnabled = false
        // Stays disabled until one of the callbacks runs, which blocks a second submission while
        // the request is in flight.
        binding.redeemButton.text = "Processing..."

        // Create redemption on server
        apiManager.submitRedemption(
            gameId,
            serverId,
            pkg.mlDiamonds,
            pkg.requiredDiamonds,
            onSuccess = { orderId ->
                // Deduct diamonds from local balance
                if (preferenceManager.spendDiamonds(pkg.requiredDiamonds) && _binding != null) {
                    // The local balance is deducted only after the server accepts the order, even
                    // when the screen is gone by then. If spendDiamonds returns false, or the view
                    // is destroyed, the dialog and the reset are skipped; a live button below is
                    // still re-enabled.
                    showSuccessDialog(pkg, gameId, serverId, orderId)
                    refreshUI()

                    // Refresh all fragments
                    (requireActivity() as MainActivity).refreshAllFragments()

                    // Clear inputs and selection
                    binding.gameIdInput.text?.clear()
                    binding.serverIdInput.text?.clear()
                    // Resetting the selection makes a repeat tap on the button hit the
                    // select-a-package check instead of resubmitting.
                    selectedPackage = null
                    binding.radio1.isChecked = false
                    binding.radio2.isChecked = false
                    binding.radio3.isChecked = false
                    binding.radio4.isChecked = false
                }
                _binding?.redeemButton?.isEnabled = true
                _binding?.redeemButton?.text = getString(R.string.redeem_now)
            },
            onFailure = { error ->
                context?.let { Toast.makeText(it, "Failed to submit: $error", Toast.LENGTH_LONG).show() }
                _binding?.redeemButton?.isEnabled = true
                _binding?.redeemButton?.text = getString(R.string.redeem_now)
            }
        )
    }

    /**
     * Reached only from the branch that checked _binding, and requireContext would throw if the
     * fragment were detached.
     */
    private fun showSuccessDialog(
        pkg: RedeemPackage,
        gameId: String,
        serverId: String,
        orderId: String
    ) {
        AlertDialog.Builder(requireContext())
            .setTitle("🎉 Redemption Submitted!")
            .setMessage(
                "Your request for ${pkg.mlDiamonds} ML Diamonds has been submitted!\n\n" +
                "Order ID: $orderId\n" +
                "Game ID: $gameId\n" +
                "Server ID: $serverId\n\n" +
                "Status: ⏳ Pending\n\n" +
                "Your diamonds will be credited within 24-48 hours.\n" +
                "You can track your order in Redemption History."
            )
            .setPositiveButton("View History") { dialog, _ ->
                dialog.dismiss()
                // Opens the history screen so the new pending order can be tracked, after the
                // dialog is dismissed.
                startActivity(
                    Intent(requireContext(), RedemptionHistoryActivity::class.java)
                )
            }
            .setNegativeButton("OK") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the balance on return, picking up any change made to the stored value while this
        // fragment was not resumed.
        refreshUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed views, so later callbacks see null and skip their
        // view updates.
        _binding = null
    }
}
