/*
 * Shared helpers for the Robolectric tests. They drive the app through its real screens on the
 * main looper, and they reach the local backend server directly over HTTP to seed or inspect
 * state. A typical test calls signIn, which registers an account on the backend, types it into the
 * launcher's sign-in screen and opens MainActivity. The test then taps views, pumps the looper
 * with idle or waitUntil, and reads toasts and texts. The backend calls and the app share one
 * server, so every account gets a random username to stay apart from the others.
 */
package com.evtalix.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evtalix.app.activities.MainActivity
import com.evtalix.app.host.Backend
import com.evtalix.app.host.launchFromManifest
import com.evtalix.app.host.open
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Lets the main looper run, with the frame clock, as a device between two touches. */
fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

/** Runs the main looper until cond holds: the app's network answers arrive on it. */
fun waitUntil(cond: () -> Boolean) {
    // The deadline is 10 s of real time. Each round advances the looper 50 ms, then sleeps 20 ms
    // so that the app's background network threads can finish and post their answers.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        idle()
        if (cond()) return
        // The check runs after cond, so a cond that becomes true on the last round still passes; a
        // timeout fails through check's IllegalStateException.
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        Thread.sleep(20)
    }
}

/**
 * Gives only the most recent toast, or null if none was shown in this test, so an earlier toast is
 * hidden by any later one.
 */
fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun View.tap() {
    // performClick runs the listener at once; the idle after it lets posted work such as fragment
    // switches and toasts happen.
    performClick()
    idle()
}

fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * Sets the text without idling, so listeners on the field see it only when the next tap or idle
 * runs.
 */
fun View.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

/** What a pull on the refresh layout ends in: its listener's onRefresh. */
fun SwipeRefreshLayout.pull() {
    // SwipeRefreshLayout has no public trigger for its listener, so the private field is read by
    // reflection; the layout must already have a listener, or the cast fails.
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}

/** Opens the activity that from started last, as the system does. */
fun next(from: Activity): Activity = open(shadowOf(from).nextStartedActivity!!)

/**
 * Throws if no fragment has this tag or if its view is not created yet.
 */
fun MainActivity.tab(tag: String): View = supportFragmentManager.findFragmentByTag(tag)!!.requireView()

/**
 * Gives "u" plus the first 8 hex digits of a random UUID, which keeps usernames distinct on the
 * shared backend.
 */
fun uniqueName() = "u" + UUID.randomUUID().toString().take(8)

/** A call to the backend stand-in, bypassing the app. */
fun backend(path: String, body: String? = null): JsonObject {
    Backend.ensureRunning()
    val connection = URL(Backend.url + path).openConnection() as HttpURLConnection
    connection.setRequestProperty("X-API-KEY", "YOUR_API_KEY")
    // With no body this is a GET; writing to the output stream with doOutput set makes
    // HttpURLConnection send a POST.
    if (body != null) {
        connection.doOutput = true
        connection.outputStream.use { it.write(body.toByteArray()) }
    }
    // Codes of 400 and above are read from errorStream, so error answers are parsed as JSON too; a
    // body that is not a JSON object makes asJsonObject throw.
    val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
    return JsonParser.parseString(stream.reader().readText()).asJsonObject
}

fun registerOnBackend(name: String): JsonObject =
    backend("/api/auth/register", """{"name":"$name","username":"${uniqueName()}","password":"secret1"}""")
        .getAsJsonObject("user")

fun earnOnBackend(userId: String, amount: Int) = backend("/api/user/$userId/earn", """{"amount":$amount}""")

fun backendList(key: String, userId: String, field: String) =
    backend("/state").getAsJsonArray(key).map { it.asJsonObject }.filter { it.get(field)?.asString == userId }

/** Signs a new account in through the launcher's sign-in screen; beforeMain runs before Main opens. */
fun signIn(name: String = "Tester", beforeMain: () -> Unit = {}): MainActivity {
    val username = registerOnBackend(name).get("username").asString
    val auth = launchFromManifest()
    val screen = auth.window.decorView
    screen.type(R.id.loginUsername, username)
    screen.type(R.id.loginPassword, "secret1")
    screen.findViewById<View>(R.id.loginButton).tap()
    // Waits for the login answer to start the next activity; peek leaves the intent in place for
    // next(auth) to consume.
    waitUntil { shadowOf(auth).peekNextStartedActivity() != null }
    // Gives a hook that runs before MainActivity is created, for example to make its first ad load
    // fail.
    beforeMain()
    return next(auth) as MainActivity
}

/** Points the app at url for the block; the backend stand-in keeps its own address. */
fun <T> withApiUrl(url: String, block: () -> T): T {
    // This runs first so that Backend reads its url from the real setting before the property is
    // replaced.
    Backend.ensureRunning()
    val old = System.getProperty("evtalix.api.url")
    System.setProperty("evtalix.api.url", url)
    try {
        // The finally block puts the old address back even if block throws.
        return block()
    } finally {
        System.setProperty("evtalix.api.url", old)
    }
}

/** Nothing listens here: the server is down. */
const val DOWN = "http://127.0.0.1:1"
