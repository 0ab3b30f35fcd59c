/*
 * Runs the whole app once for a person to watch. It prints its output and asserts nothing, so it
 * passes whatever the app does short of throwing. The superapp.api.url it sets lasts for the rest
 * of the JVM, and RemoteRepository keeps the first base URL it reads. This therefore points the
 * app at its server only when nothing else in the same JVM created RemoteRepository first.
 */
package ir.velritia.superapp

import android.app.Activity
import android.os.Looper
import apiserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The README's start, not part of the test run: Robolectric hosts the app. This does the host's
 * part only: it serves stubs/api through the API stand-in, points the app at it, lets Robolectric
 * create the application and start the manifest's launcher activity, runs the main looper for a
 * few seconds and prints each activity and intent that the app starts.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // use stops the server when the block ends, after the watching loop.
        ApiServer(File("stubs/api")).use { api ->
            System.setProperty("superapp.api.url", api.baseUrl)
            println("API stand-in: ${api.baseUrl}")
            val app = RuntimeEnvironment.getApplication()
            println("Application: ${app.javaClass.name}")
            // getLaunchIntentForPackage returns null, and the !! throws, when the manifest names
            // no launcher activity.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            println("Launcher: ${launch.component!!.className}")
            @Suppress("UNCHECKED_CAST")
            val launcher = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup()

            // Five seconds of wall-clock time.
            val end = System.currentTimeMillis() + 5_000
            while (System.currentTimeMillis() < end) {
                // Each pass moves the main looper's clock on by 100 ms and runs the tasks that
                // fell due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                // nextStartedActivity takes one intent off the queue per pass; any others wait for
                // later passes.
                shadowOf(app).nextStartedActivity?.let { println("Started: $it ${it.dataString ?: ""}") }
                // The sleep gives the app's background threads real time to progress.
                Thread.sleep(50)
            }
            println("Launcher finished: ${launcher.get().isFinishing}")
        }
    }
}
