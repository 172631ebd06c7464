/*
 * These tests cover the Redeem tab and the history screen against the backend. An account is
 * seeded with diamonds on the server and pulled in by a refresh. The test then picks a package
 * card, fills the game and server ids and taps Redeem. The order check reads the backend's orders
 * for the user, the confirmation dialog, the reset form and the shared balance. The history
 * activity lists orders newest first, shows an empty state, reports load errors and closes with
 * back.
 */
package com.evtalix.app

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.activities.RedemptionHistoryActivity
import com.evtalix.app.utils.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class RedeemTest {

    /** A signed-in user whose backend balance the Redeem tab has pulled in. */
    private fun signInWithBalance(amount: Int): MainActivity {
        val main = signIn()
        earnOnBackend(PreferenceManager(main).userId, amount)
        main.binding.bottomNavigation.selectedItemId = R.id.nav_redeem
        main.tab("redeem").findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).pull()
        // The Redeem tab shows the full number, such as "1200", not the shortened Home form.
        waitUntil { main.tab("redeem").text(R.id.currentBalance) == "$amount" }
        return main
    }

    private fun redeem(screen: View, packageCard: Int, gameId: String, serverId: String) {
        // Tapping a package card checks its radio button.
        screen.findViewById<View>(packageCard).tap()
        screen.type(R.id.gameIdInput, gameId)
        screen.type(R.id.serverIdInput, serverId)
        screen.findViewById<View>(R.id.redeemButton).tap()
    }

    @Test
    fun redeemSubmitsOrderDeductsBalanceAndShowsOrderId() {
        val main = signInWithBalance(1200)
        val screen = main.tab("redeem")
        // Package 2 costs 1000 diamonds for 11, leaving 1200 - 1000 = 200.
        redeem(screen, R.id.package2, "12345", "678")
        // The dialog opens only when the backend's answer to the order arrives.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val order = backendList("orders", PreferenceManager(main).userId, "user_id").single()
        assertEquals(11, order.get("ml_diamonds").asInt)
        assertEquals(1000, order.get("zoq_diamonds_spent").asInt)
        assertEquals("12345", order.get("game_id").asString)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(shadowOf(dialog).message.contains("Order ID: ${order.get("order_id").asString}\nGame ID: 12345\nServer ID: 678"))
        assertEquals("200", screen.text(R.id.currentBalance))
        assertEquals("200", main.tab("home").text(R.id.diamondBalance))
        assertEquals(1000, PreferenceManager(main).totalRedeemed)
        // After success the form resets: inputs cleared, the package unchecked and the button text
        // restored.
        assertEquals("", screen.text(R.id.gameIdInput))
        assertFalse(screen.findViewById<RadioButton>(R.id.radio2).isChecked)
        assertEquals("Redeem Now", screen.text(R.id.redeemButton))

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).tap()
        // The dialog's positive button opens the redemption history.
        assertEquals(RedemptionHistoryActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun answersArrivingAfterTheScreenIsRecreatedAreKept() {
        val userId = PreferenceManager(signIn()).userId
        earnOnBackend(userId, 1200)
        val rotated = Robolectric.buildActivity(MainActivity::class.java).setup()
        rotated.get().binding.bottomNavigation.selectedItemId = R.id.nav_redeem
        rotated.get().tab("redeem").findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).pull()
        rotated.recreate()
        waitUntil { PreferenceManager(rotated.get()).diamonds == 1200 }
        redeem(rotated.get().tab("redeem"), R.id.package2, "12345", "678")
        rotated.recreate()
        waitUntil { PreferenceManager(rotated.get()).diamonds == 200 }
        // Lets any late callback run on the destroyed instance, so a crash there fails the test.
        idle()
        assertEquals(1000, backendList("orders", userId, "user_id").single().get("zoq_diamonds_spent").asInt)
    }

    @Test
    fun redeemChecksStopAtFirstFailure() {
        val main = signInWithBalance(400)
        val screen = main.tab("redeem")
        val button = screen.findViewById<View>(R.id.redeemButton)
        button.tap()
        assertEquals("Please select a package", toast())
        screen.findViewById<View>(R.id.radio1).tap()
        assertTrue(screen.findViewById<RadioButton>(R.id.radio1).isChecked)
        // A blank id counts as empty and puts its error on the field, not in a toast.
        screen.type(R.id.gameIdInput, "  ")
        button.tap()
        assertEquals("Enter your Game ID", screen.findViewById<TextView>(R.id.gameIdInput).error)
        assertNull(screen.findViewById<TextView>(R.id.serverIdInput).error)
        screen.type(R.id.gameIdInput, "12345")
        button.tap()
        assertEquals("Enter your Server ID", screen.findViewById<TextView>(R.id.serverIdInput).error)
        screen.type(R.id.serverIdInput, "678")
        button.tap()
        // Package 1 costs 500 and the balance is 400, so no order is sent and the button stays
        // enabled.
        assertEquals("Insufficient balance! Need 500 diamonds.", toast())
        assertTrue(button.isEnabled)
        assertTrue(backendList("orders", PreferenceManager(main).userId, "user_id").isEmpty())
        assertEquals("400", screen.text(R.id.currentBalance))
    }

    @Test
    fun historyListsOrdersOrEmptyStateAndShowsErrors() {
        val main = signInWithBalance(1000)
        val screen = main.tab("redeem")
        screen.findViewById<View>(R.id.historyButton).tap()
        val empty = next(main) as RedemptionHistoryActivity
        // With no orders the empty state shows once loading ends, and the spinner is hidden.
        waitUntil { empty.findViewById<View>(R.id.emptyState).isShown }
        assertFalse(empty.findViewById<View>(R.id.loadingProgress).isShown)

        // Two package 1 orders use up the 1000; the negative button closes each dialog without
        // opening history.
        repeat(2) {
            redeem(screen, R.id.package1, "1000$it", "20$it")
            waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).tap()
        }
        screen.findViewById<View>(R.id.historyButton).tap()
        val history = next(main) as RedemptionHistoryActivity
        val list = history.findViewById<RecyclerView>(R.id.redemptionsRecyclerView)
        waitUntil { list.childCount == 2 }
        assertFalse(history.findViewById<View>(R.id.emptyState).isShown)
        // The backend lists orders oldest first, so reversing them matches the history's
        // newest-first rows: row 0 is the second order, game id 10001.
        val orders = backendList("orders", PreferenceManager(main).userId, "user_id").reversed()
        for (i in 0..1) {
            val row = list.getChildAt(i)
            assertEquals(orders[i].get("order_id").asString, row.text(R.id.orderId))
            assertEquals("Pending", row.text(R.id.statusBadge))
            assertEquals(R.drawable.bg_status_pending, shadowOf(row.findViewById<View>(R.id.statusBadge).background).createdFromResId)
            assertEquals("5 ML Diamonds", row.text(R.id.mlDiamonds))
            assertEquals("-500 \uD83D\uDC8E", row.text(R.id.zoqDiamonds))
            assertEquals("Game ID: 1000${1 - i}", row.text(R.id.gameId))
            assertEquals("Server ID: 20${1 - i}", row.text(R.id.serverId))
            // The date shows as a two-digit day, a month word, a four-digit year, then hours and
            // minutes.
            assertTrue(row.text(R.id.createdDate).matches(Regex("\\d\\d \\w+ \\d{4}, \\d\\d:\\d\\d")))
            assertFalse(row.findViewById<View>(R.id.adminNote).isShown)
        }

        // Refreshing with the server down shows a toast and hides the spinner again.
        withApiUrl(DOWN) {
            history.findViewById<View>(R.id.refreshButton).tap()
            waitUntil { toast() == "Failed to load history: Connection failed. Please check your internet." }
        }
        assertFalse(history.findViewById<View>(R.id.loadingProgress).isShown)
        history.findViewById<View>(R.id.backButton).tap()
        assertTrue(history.isFinishing)
    }
}
