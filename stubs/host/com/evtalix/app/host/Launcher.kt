// Stand-in for the Android launcher: Robolectric is the host here. `mvn test -Dtest=Launcher`
// starts the backend stand-in, launches the manifest's Application and MAIN/LAUNCHER activity and
// prints the texts the launched screen shows. It is a start command, not a test.
package com.evtalix.app.host

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.io.IOException
import java.net.Socket
import java.net.URL
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

object Backend {
    val url: String = System.getProperty("evtalix.api.url")
    private val port = URL(url).port

    /** Starts stubs/backend/server.py on the setting's port unless a server answers there. */
    fun ensureRunning() {
        if (answers()) return
        val process = ProcessBuilder("python3", "stubs/backend/server.py", port.toString())
            .redirectErrorStream(true).redirectOutput(File("target/backend.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        repeat(200) {
            if (answers()) return
            Thread.sleep(50)
        }
        error("the backend stand-in did not start; see target/backend.log")
    }

    private fun answers() = try {
        Socket("127.0.0.1", port).close()
        true
    } catch (e: IOException) {
        false
    }
}

/** Launches the activity the manifest names as MAIN/LAUNCHER, as the Android launcher does. */
fun launchFromManifest(): Activity {
    Backend.ensureRunning()
    val app = RuntimeEnvironment.getApplication()
    return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** Opens the activity an intent names, as the system does, and lets it settle. */
fun open(intent: Intent): Activity {
    @Suppress("UNCHECKED_CAST")
    val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
    // Unlike the system, which starts the activity in a task from the intent's flags, this builds
    // it in this process with Robolectric and runs it through create, start, resume and visible,
    // then drains the main looper.
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return activity
}

/** The texts (or hints of empty fields) of every shown TextView under view, in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val activity = launchFromManifest()
        println("Launched ${activity.javaClass.simpleName}; the screen shows:")
        shownTexts(activity.window.decorView).forEach { println("  $it") }
    }
}
