/*
 * Drives the home tab: it shows the user's name, diamond balance and daily-bonus state from the
 * PreferenceManager borrowed from MainActivity, and turns taps into rewards written back to that
 * same store. Every path that changes a balance ends in refreshUI. Those paths are a server
 * pull-to-refresh, claiming the bonus, a rewarded ad and a lucky spin. The user-triggered ones
 * also call MainActivity.refreshAllFragments so other tabs redraw. The binding exists only between
 * onCreateView and onDestroyView, so code that may run after the view is gone checks _binding
 * first.
 */
package com.evtalix.app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.evtalix.app.R
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.databinding.FragmentHomeBinding
import com.evtalix.app.utils.AdManager
import com.evtalix.app.utils.ApiManager
import com.evtalix.app.utils.PreferenceManager

class HomeFragment : Fragment() {

    /**
     * Non-null only while the view exists: set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Throws if read outside that window, so asynchronous callbacks and refreshUI go through
     * _binding instead.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated from MainActivity, so balance writes here are what other fragments
     * read when they refresh.
     */
    private lateinit var preferenceManager: PreferenceManager
    private lateinit var adManager: AdManager
    /**
     * Created fresh for each view in onViewCreated, unlike the two managers above, which are taken
     * from MainActivity.
     */
    private lateinit var apiManager: ApiManager

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        val mainActivity = requireActivity() as MainActivity
        preferenceManager = mainActivity.preferenceManager
        adManager = mainActivity.adManager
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

        // Pull-to-refresh is the only trigger for a server fetch; onResume and the click handlers
        // redraw from stored values only.
        binding.swipeRefresh.setOnRefreshListener {
            loadUserData()
        }
    }

    private fun loadUserData() {
        binding.swipeRefresh.isRefreshing = true

        // Callbacks may arrive after the view is destroyed, so the spinner is reached through
        // _binding?. and the toast through context?.let, and both do nothing then. On success the
        // three server totals overwrite the stored ones before refreshUI reads them back.
        apiManager.getUserData(
            onSuccess = { user ->
                preferenceManager.diamonds = user.diamonds
                preferenceManager.totalEarned = user.total_earned
                preferenceManager.totalRedeemed = user.total_redeemed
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

    /**
     * Public so MainActivity can redraw this tab, and it returns early without a view, so it can
     * be called at any time. canClaimDailyBonus picks the bonus section: true gives an enabled
     * button with claim text, false a disabled button with already-claimed text.
     */
    fun refreshUI() {
        if (_binding == null) return

        binding.userName.text = preferenceManager.userName
        // Abbreviated by formatNumber, e.g. 12_500 shows as 12.5K.
        binding.diamondBalance.text = formatNumber(preferenceManager.diamonds)

        if (preferenceManager.canClaimDailyBonus()) {
            binding.dailyBonusStatus.text = "+50 Diamonds available!"
            binding.dailyBonusStatus.setTextColor(resources.getColor(R.color.accent, null))
            binding.claimDailyBonus.isEnabled = true
            binding.claimDailyBonus.text = getString(R.string.claim_now)
        } else {
            binding.dailyBonusStatus.text = getString(R.string.come_back_tomorrow)
            binding.dailyBonusStatus.setTextColor(resources.getColor(R.color.text_secondary, null))
            binding.claimDailyBonus.isEnabled = false
            binding.claimDailyBonus.text = getString(R.string.already_claimed)
        }
    }

    private fun setupClickListeners() {
        binding.claimDailyBonus.setOnClickListener {
            // Checked again at tap time because the button state comes from the last refreshUI;
            // the toast shows the amount claimDailyBonus returns.
            if (preferenceManager.canClaimDailyBonus()) {
                val bonus = preferenceManager.claimDailyBonus()
                showRewardToast(bonus)
                refreshUI()
                (requireActivity() as MainActivity).refreshAllFragments()
            }
        }

        binding.watchAdCard.setOnClickListener {
            watchRewardedAd()
        }

        binding.spinWheelCard.setOnClickListener {
            showLuckySpin()
        }

        binding.inviteFriendsCard.setOnClickListener {
            shareApp()
        }

        binding.profileImage.setOnClickListener {
            val mainActivity = requireActivity() as MainActivity
            // Changes tab by selecting the profile item on MainActivity's bottom navigation rather
            // than replacing fragments here.
            mainActivity.binding.bottomNavigation.selectedItemId = R.id.nav_profile
        }
    }

    private fun watchRewardedAd() {
        // The daily limit is checked before ad availability, so a user at the limit never starts
        // an ad load.
        if (!preferenceManager.canWatchAd()) {
            Toast.makeText(context, "Daily ad limit reached. Come back tomorrow!", Toast.LENGTH_SHORT).show()
            return
        }

        val activity = requireActivity() as MainActivity

        // When no ad is ready this tap only starts a load and returns; the user must tap again
        // after the onLoaded toast to actually watch.
        if (!adManager.isAdLoaded()) {
            Toast.makeText(context, "Loading ad, please wait...", Toast.LENGTH_SHORT).show()
            adManager.loadRewardedAd(
                onLoaded = {
                    Toast.makeText(context, "Ad ready! Tap again to watch.", Toast.LENGTH_SHORT).show()
                },
                onFailed = { error ->
                    Toast.makeText(context, "Failed to load ad: $error", Toast.LENGTH_SHORT).show()
                }
            )
            return
        }

        // The watch is recorded only in onRewarded, so a dismissed or failed ad does not count
        // toward the daily limit. The same toInt value feeds both the balance and the toast.
        adManager.showRewardedAd(
            activity = activity,
            onRewarded = { rewardAmount ->
                preferenceManager.addDiamonds(rewardAmount.toInt())
                preferenceManager.recordAdWatch()
                showRewardToast(rewardAmount.toInt())
                refreshUI()
                activity.refreshAllFragments()
            },
            onDismissed = { },
            onFailed = { error ->
                Toast.makeText(context, "Failed to show ad: $error", Toast.LENGTH_SHORT).show()
            }
        )
    }

    private fun showLuckySpin() {
        // Weights are percentages (summing to 100) for the reward at the same index
        val rewards = listOf(1, 5, 10, 15, 20, 25, 50, 75, 100)
        val weights = listOf(30, 25, 20, 10, 7, 4, 2, 1, 1)

        // The roll is uniform over 1..100 inclusive. The loop walks running totals 30, 55, 75, 85,
        // 92, 96, 98, 99, 100 and stops at the first total at or above the roll. For example, a
        // roll of 80 passes 75 and stops at 85, giving 15 diamonds.
        val random = (1..100).random()
        // Fallback only: the weights add up to 100, so the loop always breaks.
        var selectedReward = rewards[0]
        var currentWeight = 0

        for (i in weights.indices) {
            currentWeight += weights[i]
            if (random <= currentWeight) {
                selectedReward = rewards[i]
                break
            }
        }

        // The reward is rolled before this check, so without a ready ad that roll is discarded and
        // the next tap rolls again. The load starts without callbacks, so no follow-up message
        // appears.
        if (!adManager.isAdLoaded()) {
            Toast.makeText(context, "Loading ad for spin...", Toast.LENGTH_SHORT).show()
            adManager.loadRewardedAd()
            return
        }

        val activity = requireActivity() as MainActivity
        // The callback captures selectedReward, so the credited amount is the one rolled before
        // the ad played.
        adManager.showRewardedAd(
            activity = activity,
            onRewarded = {
                preferenceManager.addDiamonds(selectedReward)
                showRewardToast(selectedReward, "\uD83C\uDFB0 Lucky Spin: ")
                refreshUI()
                activity.refreshAllFragments()
            },
            onDismissed = { },
            onFailed = { error ->
                Toast.makeText(context, "Failed: $error", Toast.LENGTH_SHORT).show()
            }
        )
    }

    private fun shareApp() {
        // The stored referral link is appended to the share text, and the chooser lets the user
        // pick the target app.
        val referralLink = preferenceManager.getReferralLink()
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT,
                "\uD83C\uDFAE Earn FREE Mobile Legends Diamonds with ZoQuests!\n\n" +
                        "Complete simple tasks and redeem real ML diamonds!\n\n" +
                        "Use my invite link and get 50 BONUS diamonds! \uD83D\uDC8E\n\n" +
                        "Download now: $referralLink"
            )
        }
        startActivity(Intent.createChooser(shareIntent, "Invite Friends to ZoQuests"))
    }

    private fun showRewardToast(amount: Int, prefix: String = "") {
        Toast.makeText(context, "${prefix}+$amount Diamonds! \uD83D\uDC8E", Toast.LENGTH_SHORT).show()
    }

    /**
     * One decimal via String.format in the default locale, so the separator follows the device.
     * For example, 999 stays 999, 1_234 becomes 1.2K and 2_500_000 becomes 2.5M; negative values
     * fall through to plain digits.
     */
    private fun formatNumber(number: Int): String {
        return when {
            number >= 1_000_000 -> "%.1fM".format(number / 1_000_000.0)
            number >= 1_000 -> "%.1fK".format(number / 1_000.0)
            else -> number.toString()
        }
    }

    /**
     * Redraws from stored values whenever the tab returns, picking up changes made while it was
     * hidden, without fetching from the server.
     */
    override fun onResume() {
        super.onResume()
        refreshUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view; after this, refreshUI and late callbacks see null and
        // do nothing.
        _binding = null
    }
}
