/*
 * These tests cover the signed-in main screen. Each test signs a fresh account in, then switches
 * bottom-navigation tabs, finds each tab's view by its fragment tag, and taps cards and task rows.
 * It checks the resulting toasts, the texts on every tab and the values stored in
 * PreferenceManager. Balances that come from the backend are seeded with earnOnBackend and pulled
 * in through a refresh. Some tests also rebuild MainActivity with recreate to check that tab state
 * and late network answers survive.
 */
package com.evtalix.app

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.utils.PreferenceManager
import com.startapp.sdk.adsbase.StartAppAd
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The tall screen qualifier gives the Tasks list room to lay out all eight rows, which taskRows
 * needs because it reads only laid-out children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MainScreenTest {

    /**
     * These are the amounts a spin or mystery box may credit; the draw is random, so tests only
     * check membership.
     */
    private val spinRewards = listOf(1, 5, 10, 15, 20, 25, 50, 75, 100)

    private fun MainActivity.select(item: Int) {
        // Setting the id fires the navigation listener, which swaps the shown fragment; idle lets
        // that transaction commit.
        binding.bottomNavigation.selectedItemId = item
        idle()
    }

    /** The task rows on the Tasks tab, which it selects. */
    private fun MainActivity.taskRows(): List<View> {
        select(R.id.nav_tasks)
        val list = tab("tasks").findViewById<RecyclerView>(R.id.tasksRecyclerView)
        // childCount counts only rows the RecyclerView has laid out, not every item in its
        // adapter.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Taps the start button of the task row with this title on the Tasks tab. */
    private fun MainActivity.startTask(title: String) {
        // first throws NoSuchElementException if no row has this title.
        taskRows().first { it.text(R.id.taskTitle) == title }.findViewById<View>(R.id.startTaskButton).tap()
    }

    private fun MainActivity.sharedText(): String {
        // nextStartedActivity consumes the intent, so each call reads the next share; the chooser
        // wraps the actual send intent in EXTRA_INTENT.
        val chooser = shadowOf(this).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }

    @Test
    fun bottomNavigationKeepsStateAndNavigateToTasksSelectsTasks() {
        val main = signIn()
        val fragments = main.supportFragmentManager
        main.select(R.id.nav_redeem)
        assertTrue(fragments.findFragmentByTag("redeem")!!.isVisible)
        assertFalse(fragments.findFragmentByTag("home")!!.isVisible)
        // The typed id must survive a switch to Profile and back, which holds only if the tab's
        // fragment and view are kept rather than rebuilt.
        main.tab("redeem").type(R.id.gameIdInput, "12345")
        main.select(R.id.nav_profile)
        assertTrue(fragments.findFragmentByTag("profile")!!.isVisible)
        assertFalse(fragments.findFragmentByTag("redeem")!!.isVisible)
        main.select(R.id.nav_redeem)
        assertEquals("12345", main.tab("redeem").text(R.id.gameIdInput))
        main.navigateToTasks()
        idle()
        assertEquals(R.id.nav_tasks, main.binding.bottomNavigation.selectedItemId)
        assertTrue(fragments.findFragmentByTag("tasks")!!.isVisible)
        assertFalse(fragments.findFragmentByTag("redeem")!!.isVisible)

        // A second MainActivity is built straight from its class, still signed in through the
        // saved preferences; after recreation, selecting Redeem must hide the restored Tasks
        // fragment rather than show both.
        val rotated = Robolectric.buildActivity(MainActivity::class.java).setup()
        rotated.get().select(R.id.nav_tasks)
        val again = rotated.recreate().get()
        again.select(R.id.nav_redeem)
        assertTrue(again.supportFragmentManager.findFragmentByTag("redeem")!!.isVisible)
        assertFalse(again.supportFragmentManager.findFragmentByTag("tasks")!!.isVisible)
    }

    @Test
    fun homeShowsNameAndRefreshesBalanceFromBackend() {
        val main = signIn("Hana")
        val home = main.tab("home")
        assertEquals("Hana", home.text(R.id.userName))
        assertEquals("0", home.text(R.id.diamondBalance))
        earnOnBackend(PreferenceManager(main).userId, 1500)
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        refresh.pull()
        // The balance is shown in thousands on Home, so 1500 appears as "1.5K".
        waitUntil { home.text(R.id.diamondBalance) == "1.5K" }
        assertFalse(refresh.isRefreshing)
        assertEquals(1500, PreferenceManager(main).totalEarned)

        // With no server on DOWN the refresh fails: the spinner stops, a toast reports it and the
        // last balance stays.
        withApiUrl(DOWN) {
            refresh.pull()
            waitUntil { toast() == "Failed to refresh: Connection failed. Please check your internet." }
        }
        assertFalse(refresh.isRefreshing)
        assertEquals("1.5K", home.text(R.id.diamondBalance))

        earnOnBackend(PreferenceManager(main).userId, 500)
        // The pull's answer arrives only after the activity is recreated, yet it must still reach
        // the preferences: 1500 + 500 = 2000.
        val rotated = Robolectric.buildActivity(MainActivity::class.java).setup()
        rotated.get().tab("home").findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).pull()
        rotated.recreate()
        waitUntil { PreferenceManager(main).diamonds == 2000 }
        // Lets any callback left from the destroyed activity run, so a crash there would fail the
        // test.
        idle()
    }

    @Test
    fun dailyBonusOnceAndEveryScreenShowsIt() {
        val main = signIn()
        val home = main.tab("home")
        // One claim credits 50, and every tab shows it without a refresh.
        home.findViewById<View>(R.id.claimDailyBonus).tap()
        assertEquals("+50 Diamonds! \uD83D\uDC8E", toast())
        assertEquals("50", home.text(R.id.diamondBalance))
        assertEquals("Already Claimed", home.text(R.id.claimDailyBonus))
        assertFalse(home.findViewById<View>(R.id.claimDailyBonus).isEnabled)
        assertEquals("50", main.tab("redeem").text(R.id.currentBalance))
        assertEquals("50", main.tab("profile").text(R.id.totalEarned))
        // The bonus counts as a completed task, so the count is 1.
        assertEquals("1", main.tab("profile").text(R.id.tasksCompleted))
        // The Daily Check-in task shares the once-a-day rule, so a second claim credits nothing.
        main.startTask("Daily Check-in")
        assertEquals("Already claimed today!", toast())
        assertEquals(50, PreferenceManager(main).diamonds)
    }

    @Test
    fun rewardedAdPaysAfterVideoLoadsWhenNotReadyAndStopsAtLimit() {
        val main = signIn()
        val home = main.tab("home")
        val prefs = PreferenceManager(main)
        // The first tap shows the ad loaded at startup and pays 10; the reload after it fails with
        // no fill, so the next tap finds no ad.
        StartAppAd.failNextLoad("No fill") // the reload after this ad finds none
        home.findViewById<View>(R.id.watchAdCard).tap()
        assertEquals("+10 Diamonds! \uD83D\uDC8E", toast())
        assertEquals("10", home.text(R.id.diamondBalance))
        assertEquals("10", main.tab("redeem").text(R.id.currentBalance))
        assertEquals(1, prefs.adsWatchedToday)

        // A click without idle catches the loading toast before the new load finishes on the
        // looper.
        home.findViewById<View>(R.id.watchAdCard).performClick()
        assertEquals("Loading ad, please wait...", toast())
        idle()
        assertEquals("Ad ready! Tap again to watch.", toast())
        home.findViewById<View>(R.id.watchAdCard).tap()
        assertEquals("20", home.text(R.id.diamondBalance))

        // Setting the counter straight to 50 reaches the daily limit, so the tap pays nothing.
        prefs.adsWatchedToday = 50
        home.findViewById<View>(R.id.watchAdCard).tap()
        assertEquals("Daily ad limit reached. Come back tomorrow!", toast())
        assertEquals(20, prefs.diamonds)
    }

    @Test
    fun luckySpinAndMysteryBoxCreditAWeightedReward() {
        val main = signIn()
        val prefs = PreferenceManager(main)
        main.tab("home").findViewById<View>(R.id.spinWheelCard).tap()
        // A new account starts at 0, so the whole balance is the spin.
        val spin = prefs.diamonds
        assertTrue(spin in spinRewards)
        assertEquals("\uD83C\uDFB0 Lucky Spin: +$spin Diamonds! \uD83D\uDC8E", toast())
        main.startTask("Daily Mystery Box")
        // The box's amount is what the balance gained beyond the spin.
        val box = prefs.diamonds - spin
        assertTrue(box in spinRewards)
        assertEquals("\uD83C\uDFB0 Lucky! +$box Diamonds! \uD83D\uDC8E", toast())
        assertEquals("${spin + box}", main.tab("home").text(R.id.diamondBalance))
    }

    @Test
    fun surveyPaysAfterTheAd() {
        val main = signIn()
        main.startTask("Complete Survey")
        assertEquals("Survey Complete! +30 \uD83D\uDC8E", toast())
        assertEquals("30", main.tab("redeem").text(R.id.currentBalance))
    }

    @Test
    fun inviteAndShareOpenAChooserWithTheLink() {
        val main = signIn()
        val code = PreferenceManager(main).referralCode
        assertTrue(code.isNotEmpty())
        // Each share point starts a chooser: the Home invite uses the referral link with this
        // account's code, the task uses the store link, and Profile shares the pitch text.
        main.tab("home").findViewById<View>(R.id.inviteFriendsCard).tap()
        assertTrue(main.sharedText().endsWith("Download now: https://rewards-app.example/?ref=$code"))
        main.startTask("Invite a Friend")
        assertTrue(main.sharedText().endsWith("Download: https://play.google.com/store/apps/details?id=com.evtalix.app"))
        main.select(R.id.nav_profile)
        main.tab("profile").findViewById<View>(R.id.shareCard).tap()
        assertTrue(main.sharedText().contains("Complete simple tasks and redeem real ML diamonds!"))
    }

    @Test
    fun taskListShowsEightTasksAndATapRunsOne() {
        val main = signIn()
        val rows = main.taskRows()
        assertEquals(
            listOf("Watch Video Ad", "Watch Premium Ad", "Daily Check-in", "Lucky Spin", "Invite a Friend",
                "Super Ad Bonus", "Complete Survey", "Daily Mystery Box"),
            rows.map { it.text(R.id.taskTitle) })
        assertEquals("Claim your daily bonus diamonds", rows[2].text(R.id.taskDescription))
        assertEquals("+50 \uD83D\uDC8E", rows[2].text(R.id.taskReward))
        // Icons are compared by the drawable resource each was created from.
        val icons = rows.map { shadowOf(it.findViewById<ImageView>(R.id.taskIcon).drawable).createdFromResId }
        assertEquals(listOf(R.drawable.ic_play, R.drawable.ic_play, R.drawable.ic_star, R.drawable.ic_star,
            R.drawable.ic_share, R.drawable.ic_play, R.drawable.ic_check, R.drawable.ic_redeem), icons)
        // Tapping the whole Watch Premium Ad row runs its task and pays 25.
        rows[1].tap()
        assertEquals("+25 Diamonds! \uD83D\uDC8E", toast())
        assertEquals(25, PreferenceManager(main).diamonds)
    }

    @Test
    fun profileShowsAccountAndEditsName() {
        val main = signIn("Pia")
        main.select(R.id.nav_profile)
        val profile = main.tab("profile")
        // Uses the same month format the profile shows.
        val month = SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date())
        assertEquals("Pia", profile.text(R.id.profileName))
        assertEquals("Member since $month", profile.text(R.id.memberSince))
        assertEquals(listOf("0", "0", "0"), listOf(R.id.totalEarned, R.id.totalRedeemed, R.id.tasksCompleted).map { profile.text(it) })

        // A blank name is rejected and leaves "Pia"; " Neo " is saved trimmed, as "Neo".
        for (name in listOf("   ", " Neo ")) {
            profile.findViewById<View>(R.id.profileName).tap()
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            (shadowOf(dialog).view as EditText).setText(name)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
            assertEquals(if (name.isBlank()) "Pia" else "Neo", profile.text(R.id.profileName))
        }
        // The toast read here is the latest, from the accepted second edit.
        assertEquals("Name updated!", toast())
        assertEquals("Neo", main.tab("home").text(R.id.userName))

        profile.findViewById<View>(R.id.helpCard).tap()
        assertEquals("Contact: support@app.example", toast())
        profile.findViewById<View>(R.id.rateCard).tap()
        assertEquals("Thank you for your support! \u2B50", toast())
    }
}
