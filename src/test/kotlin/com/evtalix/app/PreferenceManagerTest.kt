/*
 * Unit tests of PreferenceManager's rules, run on the application context. The rules covered are
 * the daily bonus and the daily ad limit, both keyed to a stored date, spending, logout and the
 * referral link. A new day is simulated by writing yesterday's date into the stored field rather
 * than by moving the clock.
 */
package com.evtalix.app

import android.content.Context
import com.evtalix.app.utils.PreferenceManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PreferenceManagerTest {

    /**
     * Robolectric gives each test a fresh application, so the stored preferences start empty.
     */
    private val context: Context = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager(context)
    /**
     * Yesterday's date is the current time minus 86,400,000 ms (one day), formatted in the same
     * yyyy-MM-dd pattern as the stored dates.
     */
    private val yesterday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(System.currentTimeMillis() - 86_400_000))

    @Test
    fun dailyBonusOnceADayAndAgainTheNextDay() {
        assertTrue(prefs.canClaimDailyBonus())
        // A claim returns 50 and also raises totalEarned and tasksCompleted.
        assertEquals(50, prefs.claimDailyBonus())
        assertFalse(prefs.canClaimDailyBonus())
        assertEquals(listOf(50, 50, 1), listOf(prefs.diamonds, prefs.totalEarned, prefs.tasksCompleted))
        prefs.lastDailyClaim = yesterday
        assertTrue(prefs.canClaimDailyBonus())
    }

    @Test
    fun adLimitOfFiftyResetsTheNextDay() {
        // The 49th watch still leaves room; the 50th blocks further watches, so the limit is 50 a
        // day.
        repeat(49) { prefs.recordAdWatch() }
        assertTrue(prefs.canWatchAd())
        prefs.recordAdWatch()
        assertFalse(prefs.canWatchAd())
        // There is no setter for the reset date, so it is written to the preferences file
        // directly; the next check sees a new day and starts the count over, giving 1 after one
        // more watch.
        context.getSharedPreferences("evtalix_prefs", Context.MODE_PRIVATE).edit().putString("last_ads_reset", yesterday).commit()
        assertTrue(prefs.canWatchAd())
        prefs.recordAdWatch()
        assertEquals(1, prefs.adsWatchedToday)
    }

    @Test
    fun spendingAnExactBalanceAndAShortfall() {
        prefs.diamonds = 500
        // Spending exactly the balance succeeds and moves it to totalRedeemed; a shortfall returns
        // false and changes nothing.
        assertTrue(prefs.spendDiamonds(500))
        assertEquals(listOf(0, 500), listOf(prefs.diamonds, prefs.totalRedeemed))
        assertFalse(prefs.spendDiamonds(1))
        assertEquals(listOf(0, 500), listOf(prefs.diamonds, prefs.totalRedeemed))
    }

    @Test
    fun logoutClearsIdentityAndBalanceOnly() {
        prefs.saveUser("7", "Gus", "gus")
        prefs.saveReferralCode("GUS7")
        prefs.claimDailyBonus()
        prefs.recordAdWatch()
        val since = prefs.memberSince
        assertTrue(prefs.isLoggedIn)
        // Logout resets identity, balance and counters to their defaults, but keeps the referral
        // code, the member date, today's ad count and the bonus claim date.
        prefs.logout()
        assertFalse(prefs.isLoggedIn)
        assertEquals(listOf("", "Player", "", 0, 0, 0), listOf(prefs.userId, prefs.userName, prefs.username, prefs.diamonds, prefs.totalEarned, prefs.tasksCompleted))
        assertEquals(listOf("GUS7", since, 1), listOf(prefs.referralCode, prefs.memberSince, prefs.adsWatchedToday))
        assertFalse(prefs.canClaimDailyBonus())
    }

    @Test
    fun referralLinkAndMemberSince() {
        // With no code, the link has no ref parameter.
        assertEquals("https://rewards-app.example", prefs.getReferralLink())
        prefs.saveReferralCode("AB12")
        assertEquals("https://rewards-app.example/?ref=AB12", prefs.getReferralLink())
        prefs.memberSince = "January 2020"
        assertEquals("January 2020", prefs.memberSince)
        // saveUser overwrites a member date set earlier with the current month.
        prefs.saveUser("1", "Ida", "ida")
        assertEquals(SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(Date()), prefs.memberSince)
    }
}
