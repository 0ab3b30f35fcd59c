/*
 * Polls the version endpoint every five seconds from the no-connection screen and, once a check
 * passes, swaps the task for the web app launcher. The loop has no exit of its own and ends only
 * when its coroutine is cancelled, which delay observes.
 */
package app.connectivity

import android.content.Intent
import ir.velritia.superapp.presentation.activity.connectivity.NoConnectionActivity
import ir.velritia.superapp.presentation.activity.twa.CustomTwaLauncherActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.time.Duration.Companion.seconds

class ConnectionRetryLoop(
    private val activity: NoConnectionActivity
) {
    suspend operator fun invoke() {
        while (true) {
            delay(5.seconds)
            // The request runs on the IO dispatcher so the wait stays off the caller's thread.
            if (withContext(Dispatchers.IO) { requestVersionCheck("https://app-api.example/api/app/version") }) {
                activity.startActivity(
                    Intent(activity, CustomTwaLauncherActivity::class.java).apply {
                        // CLEAR_TASK with NEW_TASK empties the task, so back cannot return here.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                )
                activity.finish()
            }
        }
    }
}
