/*
 * Shows a fixed list of earning tasks in a RecyclerView and handles taps on them. onViewCreated
 * takes the shared PreferenceManager and AdManager from the host MainActivity, then builds the
 * adapter, whose click callback sends each Task to onTaskClicked by its type. Ad-backed tasks add
 * diamonds to PreferenceManager only inside the rewarded-ad callback. If no ad is loaded, they
 * start a load and the user must tap again. After any credit, the activity is asked to refresh all
 * its fragments.
 */
package com.evtalix.app.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.evtalix.app.R
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.adapters.TaskAdapter
import com.evtalix.app.databinding.FragmentTasksBinding
import com.evtalix.app.models.Task
import com.evtalix.app.models.TaskType
import com.evtalix.app.utils.AdManager
import com.evtalix.app.utils.PreferenceManager

class TasksFragment : Fragment() {

    private var _binding: FragmentTasksBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; outside that window the non-null
     * assertion throws.
     */
    private val binding get() = _binding!!

    private lateinit var preferenceManager: PreferenceManager
    private lateinit var adManager: AdManager
    private lateinit var taskAdapter: TaskAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTasksBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host must be MainActivity or this cast fails. Both managers are assigned before
        // setupRecyclerView, so no click callback can reach onTaskClicked while these lateinit
        // fields are still unset.
        preferenceManager = (requireActivity() as MainActivity).preferenceManager
        adManager = (requireActivity() as MainActivity).adManager

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        // The LUCKY_SPIN entries carry a reward of 0 because their amount is drawn from a weighted
        // table in onTaskClicked, not taken from the Task.
        val tasks = listOf(
            Task(1, "Watch Video Ad", "Watch a short video to earn diamonds. Up to 50 times daily!", 10, R.drawable.ic_play, TaskType.WATCH_AD),
            Task(2, "Watch Premium Ad", "Watch a longer video for more diamonds", 25, R.drawable.ic_play, TaskType.WATCH_AD),
            Task(3, "Daily Check-in", "Claim your daily bonus diamonds", 50, R.drawable.ic_star, TaskType.DAILY_CHECKIN),
            Task(4, "Lucky Spin", "Spin the wheel for random rewards (1-100 diamonds)", 0, R.drawable.ic_star, TaskType.LUCKY_SPIN),
            Task(5, "Invite a Friend", "Share the app and earn when friends join", 100, R.drawable.ic_share, TaskType.INVITE_FRIEND),
            Task(6, "Super Ad Bonus", "Watch 5 ads in a row for bonus diamonds", 75, R.drawable.ic_play, TaskType.WATCH_AD),
            Task(7, "Complete Survey", "Answer a few questions to earn diamonds", 30, R.drawable.ic_check, TaskType.SURVEY),
            Task(8, "Daily Mystery Box", "Open a mystery box for surprise rewards", 0, R.drawable.ic_redeem, TaskType.LUCKY_SPIN)
        )

        taskAdapter = TaskAdapter(tasks) { task -> onTaskClicked(task) }

        binding.tasksRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = taskAdapter
        }
    }

    private fun onTaskClicked(task: Task) {
        val activity = requireActivity() as MainActivity

        when (task.type) {
            TaskType.WATCH_AD -> {
                // The daily limit is checked before any show or load, so a user at the cap never
                // triggers an ad request.
                if (!preferenceManager.canWatchAd()) {
                    Toast.makeText(context, "Daily ad limit reached!", Toast.LENGTH_SHORT).show()
                    return
                }
                if (adManager.isAdLoaded()) {
                    // Diamonds and the ad-watch count change only in onRewarded; a dismissal or
                    // failure leaves both untouched.
                    adManager.showRewardedAd(
                        activity,
                        onRewarded = { _ ->
                            preferenceManager.addDiamonds(task.reward)
                            preferenceManager.recordAdWatch()
                            Toast.makeText(context, "+${task.reward} Diamonds! \uD83D\uDC8E", Toast.LENGTH_SHORT).show()
                            activity.refreshAllFragments()
                        },
                        onDismissed = {},
                        onFailed = { error ->
                            Toast.makeText(context, "Failed: $error", Toast.LENGTH_SHORT).show()
                        }
                    )
                } else {
                    Toast.makeText(context, "Loading ad...", Toast.LENGTH_SHORT).show()
                    // Nothing shows the ad automatically once it loads; the next tap on the task
                    // finds isAdLoaded true and shows it.
                    adManager.loadRewardedAd()
                }
            }

            TaskType.DAILY_CHECKIN -> {
                if (preferenceManager.canClaimDailyBonus()) {
                    // The credited amount is whatever claimDailyBonus returns, so this task's
                    // listed reward of 50 is not used here.
                    val bonus = preferenceManager.claimDailyBonus()
                    Toast.makeText(context, "+$bonus Daily Bonus! \uD83D\uDC8E", Toast.LENGTH_SHORT).show()
                    activity.refreshAllFragments()
                } else {
                    Toast.makeText(context, "Already claimed today!", Toast.LENGTH_SHORT).show()
                }
            }

            TaskType.LUCKY_SPIN -> {
                if (adManager.isAdLoaded()) {
                    // Spin to get random amount, then watch ad to claim
                    val rewards = listOf(1, 5, 10, 15, 20, 25, 50, 75, 100)
                    // The weights sum to 100, matching the 1..100 draw, so each weight is a
                    // percentage chance for the reward at the same index.
                    val weights = listOf(30, 25, 20, 10, 7, 4, 2, 1, 1) // Higher chance for smaller rewards
                    val random = (1..100).random()
                    var cumulative = 0
                    var reward = rewards[0]
                    // Walks the running total until the draw fits. For example, with a draw of 60
                    // the total goes 30, 55, 75, so index 2 gives 10. A draw of 100 only fits at
                    // the final total and gives 100. Because the total reaches the draw's maximum,
                    // every draw matches some index.
                    for ((i, w) in weights.withIndex()) {
                        cumulative += w
                        if (random <= cumulative) { reward = rewards[i]; break }
                    }

                    // The amount is fixed before the ad is shown, and it is credited only if the
                    // ad reports a reward.
                    adManager.showRewardedAd(
                        activity,
                        onRewarded = { _ ->
                            preferenceManager.addDiamonds(reward)
                            Toast.makeText(context, "\uD83C\uDFB0 Lucky! +$reward Diamonds! \uD83D\uDC8E", Toast.LENGTH_SHORT).show()
                            activity.refreshAllFragments()
                        },
                        onDismissed = {},
                        onFailed = { error -> Toast.makeText(context, "Failed: $error", Toast.LENGTH_SHORT).show() }
                    )
                } else {
                    Toast.makeText(context, "Loading spin...", Toast.LENGTH_SHORT).show()
                    adManager.loadRewardedAd()
                }
            }

            TaskType.INVITE_FRIEND -> {
                // Opens a share chooser with a plain-text invite; this branch credits no diamonds.
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT,
                        "\uD83C\uDFAE Earn FREE Mobile Legends Diamonds with ZoQuests!\n\n" +
                        "Download: https://play.google.com/store/apps/details?id=com.evtalix.app")
                }
                startActivity(Intent.createChooser(intent, "Invite Friends"))
            }

            TaskType.SURVEY -> {
                if (adManager.isAdLoaded()) {
                    // Shows a rewarded ad and, on reward, credits the task's own reward value.
                    adManager.showRewardedAd(
                        activity,
                        onRewarded = { _ ->
                            preferenceManager.addDiamonds(task.reward)
                            Toast.makeText(context, "Survey Complete! +${task.reward} \uD83D\uDC8E", Toast.LENGTH_SHORT).show()
                            activity.refreshAllFragments()
                        },
                        onDismissed = {},
                        onFailed = { error -> Toast.makeText(context, "Failed: $error", Toast.LENGTH_SHORT).show() }
                    )
                } else {
                    Toast.makeText(context, "Loading survey...", Toast.LENGTH_SHORT).show()
                    adManager.loadRewardedAd()
                }
            }

            TaskType.BONUS -> {
                // None of the tasks built in setupRecyclerView has this type, so this message is
                // reached only if such a Task is added.
                Toast.makeText(context, "Bonus task coming soon!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no views after they are destroyed; the binding
        // accessor throws until onCreateView runs again.
        _binding = null
    }
}
