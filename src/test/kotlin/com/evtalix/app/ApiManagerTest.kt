/*
 * Robolectric tests that run ApiManager against the backend started by Backend.ensureRunning and
 * check both results and failure messages. The helper call turns each callback-style ApiManager
 * method into a blocking call that returns either the success value or an error: string. One test
 * walks a new account through every call in order. One checks that server refusals are passed on
 * word for word, and one checks the fixed messages for an unreachable server and for a reply that
 * is not JSON.
 */
package com.evtalix.app

import com.evtalix.app.host.Backend
import com.evtalix.app.models.Redemption
import com.evtalix.app.models.RedemptionStatus
import com.evtalix.app.utils.ApiManager
import com.evtalix.app.utils.UserData
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {

    /**
     * Built on the Robolectric application, so ApiManager gets a Context without a device.
     */
    private val api = ApiManager(RuntimeEnvironment.getApplication())

    /** Runs one ApiManager call and waits for its answer: the value, or "error: ..." on failure. */
    private fun <T> call(request: ((T) -> Unit, (String) -> Unit) -> Unit): Any? {
        // The backend must be up before any request, so every call goes through this step.
        Backend.ensureRunning()
        var answer: Any? = null
        var answered = false
        // Either callback sets answered, so waitUntil returns after success or failure. A failure
        // such as Not logged in comes back as error: Not logged in, which lets assertEquals
        // compare errors as plain strings.
        request({ answer = it; answered = true }, { answer = "error: $it"; answered = true })
        waitUntil { answered }
        return answer
    }

    @Test
    fun everyCallWorksAgainstTheBackend() {
        val username = uniqueName()
        // register hands a second value to its success callback, which is dropped here; getUserId
        // then already returns the new account's id.
        val registered = call<Any?> { ok, fail -> api.register("Cai", username, "secret1", null, { user, _ -> ok(user) }, fail) }
            as UserData
        assertEquals(registered.id, api.getUserId())
        val login = call { ok, fail -> api.login(username, "secret1", ok, fail) } as UserData
        assertEquals(registered.referral_code, login.referral_code)
        // A fresh account registered without a referral code earns 25 and then has exactly 25, so
        // it started at 0.
        assertEquals(25, (call { ok, fail -> api.earnDiamonds(25, ok, fail) } as UserData).diamonds)
        assertEquals("Cato", (call { ok, fail -> api.updateProfile("Cato", ok, fail) } as UserData).name)
        val user = call { ok, fail -> api.getUserData(ok, fail) } as UserData
        assertEquals(listOf("Cato", "25", "25"), listOf(user.name, "${user.diamonds}", "${user.total_earned}"))
        val orderId = call<String> { ok, fail -> api.submitRedemption("111", "222", 5, 500, ok, fail) }
        // single requires exactly one order, the one just submitted, with status PENDING and an
        // empty admin note.
        val orders = call { ok, fail -> api.getRedemptions(ok, fail) } as List<*>
        val order = orders.single() as Redemption
        assertEquals(listOf(orderId, "111", "222", 5, 500, RedemptionStatus.PENDING, ""),
            listOf(order.orderId, order.gameId, order.serverId, order.mlDiamonds, order.zoqDiamondsSpent, order.status, order.adminNote))
        assertEquals(Unit, call<Unit> { ok, fail -> api.updateFCMToken(registered.id, "tok-1", { ok(Unit) }, fail) })
    }

    @Test
    fun refusalsOfTheServerArePassedOn() {
        val taken = registerOnBackend("Dee").get("username").asString
        assertEquals("error: Username already taken",
            call<Any?> { ok, fail -> api.register("Dee", taken, "secret1", null, { u, _ -> ok(u) }, fail) })
        assertEquals("error: Invalid referral code",
            call<Any?> { ok, fail -> api.register("Eve", uniqueName(), "secret1", "NOPE", { u, _ -> ok(u) }, fail) })
        assertEquals("error: Invalid username or password", call { ok, fail -> api.login(taken, "wrong1", ok, fail) })
        assertEquals("error: Not logged in", call { ok, fail -> api.getRedemptions(ok, fail) })
    }

    @Test
    fun serverDownOrNotJsonGivesTheAppsMessages() {
        withApiUrl(DOWN) {
            assertEquals("error: Connection failed. Please check your internet.", call { ok, fail -> api.login("a", "b", ok, fail) })
            assertEquals("error: Failed to update token", call<Unit> { ok, fail -> api.updateFCMToken("1", "t", { ok(Unit) }, fail) })
        }
        // Port 0 picks a free port, and every path answers 502 with an HTML body, so the client
        // gets a reply that is not JSON.
        val html = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val page = "<html>502 Bad Gateway</html>".toByteArray()
                exchange.sendResponseHeaders(502, page.size.toLong())
                exchange.responseBody.use { it.write(page) }
            }
            start()
        }
        try {
            withApiUrl("http://127.0.0.1:${html.address.port}") {
                assertEquals("error: Server error. Please try again.", call { ok, fail -> api.login("a", "b", ok, fail) })
                assertEquals("error: Server error. Please try again.",
                    call<Any?> { ok, fail -> api.register("a", "abc", "secret1", null, { u, _ -> ok(u) }, fail) })
                assertEquals("error: Error", call<Unit> { ok, fail -> api.updateFCMToken("1", "t", { ok(Unit) }, fail) })
            }
        } finally {
            html.stop(0)
        }
    }
}
