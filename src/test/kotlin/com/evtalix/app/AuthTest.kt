/*
 * Robolectric tests of the sign-in screen launched as the manifest's start activity. They cover
 * the ad setup at start, skipping sign-in when a login is stored, tab switching, login and
 * register against the backend, and the field checks made before any request. Screens are driven
 * through their decor view with tap and type. Outcomes are read from toasts, stored preferences
 * and the next started activity, and flagged fills a form and reports which fields carry an error
 * after a tap.
 */
package com.evtalix.app

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evtalix.app.activities.AuthActivity
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.host.launchFromManifest
import com.evtalix.app.host.shownTexts
import com.evtalix.app.utils.PreferenceManager
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    @Test
    fun appStartInitialisesAdsAndShowsSignIn() {
        val auth = launchFromManifest()
        assertTrue(auth is AuthActivity)
        assertEquals(EvtaLixApp.START_IO_APP_ID, StartAppSDK.appId)
        assertFalse(StartAppAd.splashEnabled)
        assertFalse(StartAppAd.autoInterstitialEnabled)
        // Only the login form's texts appear, so the register form starts hidden; Login occurs
        // twice, once as the tab and once as the button.
        assertEquals(listOf("ZoQuests", "Login", "Register", "Username", "Password", "Login"), shownTexts(auth.window.decorView))
    }

    @Test
    fun storedLoginSkipsSignIn() {
        signIn()
        val again = launchFromManifest()
        // With a stored login, the auth screen finishes itself at once and starts MainActivity.
        assertTrue(again.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    @Test
    fun tabsSwitchForms() {
        val screen = launchFromManifest().window.decorView
        val white = screen.resources.getColor(R.color.white, null)
        val grey = screen.resources.getColor(R.color.text_secondary, null)
        screen.findViewById<View>(R.id.registerTab).tap()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.loginForm).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.registerForm).visibility)
        // The chosen tab's text turns white and the other tab's turns grey.
        assertEquals(white, screen.findViewById<TextView>(R.id.registerTab).currentTextColor)
        assertEquals(grey, screen.findViewById<TextView>(R.id.loginTab).currentTextColor)
        screen.findViewById<View>(R.id.loginTab).tap()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.loginForm).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.registerForm).visibility)
        assertEquals(white, screen.findViewById<TextView>(R.id.loginTab).currentTextColor)
    }

    @Test
    fun loginShowsServerErrorThenStoresUserAndOpensMain() {
        val user = registerOnBackend("Ann")
        val auth = launchFromManifest()
        val screen = auth.window.decorView
        // Leading spaces on the username do not stop the later correct login, so the screen trims
        // the username before sending it.
        screen.type(R.id.loginUsername, "  " + user.get("username").asString)
        screen.type(R.id.loginPassword, "wrong-password")
        screen.findViewById<View>(R.id.loginButton).tap()
        waitUntil { toast() == "Invalid username or password" }
        assertNull(shadowOf(auth).peekNextStartedActivity())
        // After the refused attempt the button is enabled again and nothing was started, so the
        // user can retry.
        assertTrue(screen.findViewById<View>(R.id.loginButton).isEnabled)

        screen.type(R.id.loginPassword, "secret1")
        screen.findViewById<View>(R.id.loginButton).tap()
        waitUntil { shadowOf(auth).peekNextStartedActivity() != null }
        assertEquals("Welcome back, Ann!", toast())
        // A successful login stores the id, username and referral code from the server's user
        // record and marks the session as logged in.
        val prefs = PreferenceManager(auth)
        assertEquals(user.get("id").asString, prefs.userId)
        assertEquals(user.get("username").asString, prefs.username)
        assertEquals(user.get("referral_code").asString, prefs.referralCode)
        assertTrue(prefs.isLoggedIn)
        assertTrue(next(auth) is MainActivity)
    }

    @Test
    fun registerWithLowerCaseReferralCodeGetsBonus() {
        val inviter = registerOnBackend("Ivy")
        val auth = launchFromManifest()
        val screen = auth.window.decorView
        screen.findViewById<View>(R.id.registerTab).tap()
        screen.type(R.id.registerName, "Bea")
        screen.type(R.id.registerUsername, uniqueName())
        screen.type(R.id.registerPassword, "secret1")
        screen.type(R.id.registerConfirmPassword, "secret1")
        // A leading space and lower case still match the inviter's code: the new user gets 50
        // bonus diamonds, and the backend shows the inviter at 100.
        screen.type(R.id.registerReferralCode, " " + inviter.get("referral_code").asString.lowercase())
        screen.findViewById<View>(R.id.registerButton).tap()
        waitUntil { shadowOf(auth).peekNextStartedActivity() != null }
        assertEquals("Welcome, Bea! You got 50 bonus diamonds from Ivy's invite!", toast())
        assertEquals(50, PreferenceManager(auth).diamonds)
        val inviterNow = backend("/api/user/" + inviter.get("id").asString).getAsJsonObject("user")
        assertEquals(100, inviterNow.get("diamonds").asInt)
        assertTrue(next(auth) is MainActivity)
    }

    /** Fills the fields in order, taps, and names the one field that is flagged, with its text. */
    private fun flagged(screen: View, button: Int, fields: List<Int>, values: List<String>): List<String> {
        fields.zip(values).forEach { (id, value) ->
            screen.findViewById<EditText>(id).apply { error = null; setText(value) }
        }
        screen.findViewById<View>(button).tap()
        // Fields left out of the list are not read. Each flagged field becomes its resource entry
        // name plus the message, for example registerName: Enter your name.
        return fields.mapNotNull { id -> screen.findViewById<EditText>(id).error?.let { "${screen.resources.getResourceEntryName(id)}: $it" } }
    }

    @Test
    fun signInAndRegisterFieldChecksStopAtFirstFailure() {
        val auth = launchFromManifest()
        val screen = auth.window.decorView
        val login = listOf(R.id.loginUsername, R.id.loginPassword)
        // A lone space counts as an empty username, so the field is trimmed before the check.
        assertEquals(listOf("loginUsername: Enter username"), flagged(screen, R.id.loginButton, login, listOf(" ", "")))
        assertEquals(listOf("loginPassword: Enter password"), flagged(screen, R.id.loginButton, login, listOf("ann", "")))

        screen.findViewById<View>(R.id.registerTab).tap()
        val register = listOf(R.id.registerName, R.id.registerUsername, R.id.registerPassword, R.id.registerConfirmPassword)
        // Each case passes every check before the one it breaks, which shows the order: name,
        // username present, username at least 3 characters (ab has 2), password present, password
        // at least 6 (12345 has 5), then a matching confirmation.
        val cases = listOf(
            listOf("", "", "", "") to "registerName: Enter your name",
            listOf("Bea", " ", "", "") to "registerUsername: Enter username",
            listOf("Bea", "ab", "", "") to "registerUsername: Username must be at least 3 characters",
            listOf("Bea", "abc", "", "") to "registerPassword: Enter password",
            listOf("Bea", "abc", "12345", "12345") to "registerPassword: Password must be at least 6 characters",
            listOf("Bea", "abc", "123456", "654321") to "registerConfirmPassword: Passwords don't match"
        )
        for ((values, expected) in cases) {
            assertEquals(listOf(expected), flagged(screen, R.id.registerButton, register, values))
        }
        // No toast and no started activity: a failed field check never reaches the server.
        assertNull(toast())
        assertNull(shadowOf(auth).peekNextStartedActivity())
    }
}
