/*
 * Supplies what the Robolectric tests share: one local API server for the whole JVM, whose answers
 * are files in a folder, and helpers that wait on the main looper. Work such as API calls finishes
 * on other threads and posts back to the main looper, so a single idle is not enough. runUntil
 * keeps idling and sleeping until its condition holds, and nextStarted and the tests build on it.
 */
package ir.velritia.superapp

import android.content.Intent
import android.os.Looper
import apiserver.ApiServer
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The API stand-in, shared by the tests: each test writes the answers it needs into [folder]. */
object Api {
    /**
     * Relative to the working directory; mkdirs creates it on first use and leaves an existing one
     * as it is.
     */
    val folder = File("target/api-stand-in").apply { mkdirs() }

    init {
        // RemoteRepository keeps the base it first reads, so every test uses this one server.
        if (System.getProperty("superapp.api.url") == null) {
            // Runs on the first use of Api, so a test must touch Api, through answer, before
            // anything creates RemoteRepository.
            System.setProperty("superapp.api.url", ApiServer(folder).baseUrl)
        }
    }

    /**
     * A null body deletes the file, so the server answers 404 for it. For example, answer("{}",
     * null) serves {} as the version and 404 for the filters.
     */
    fun answer(version: String?, filters: String?) {
        for ((name, body) in listOf("version.json" to version, "filters.json" to filters)) {
            val file = File(folder, name)
            if (body == null) file.delete() else file.writeText(body)
        }
    }
}

/** Runs the main looper's due tasks until [done] holds; fails after 10 s. */
fun runUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        // check throws IllegalStateException with "timed out" once 10 s of wall-clock time have
        // passed.
        check(System.currentTimeMillis() < end) { "timed out" }
        // idle runs only tasks that are already due; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
}

/** The next activity that the app starts, waiting for it. */
fun nextStarted(): Intent {
    val application = shadowOf(RuntimeEnvironment.getApplication())
    var intent: Intent? = null
    // nextStartedActivity removes the intent it returns, so each started activity is seen once.
    runUntil { application.nextStartedActivity.also { intent = it } != null }
    return intent!!
}

/** Starts the launcher as the manifest's launcher entry does. */
fun startLauncher(): ActivityController<CustomTwaLauncherActivity> {
    val context = RuntimeEnvironment.getApplication()
    // Uses the manifest's launch intent, so the launcher gets the MAIN action and LAUNCHER
    // category, as from the home screen.
    val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
    return Robolectric.buildActivity(CustomTwaLauncherActivity::class.java, intent).setup()
}
